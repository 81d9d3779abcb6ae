/*
 * Builds the home fragment. It first shows balance, name and UID from the static Const fields,
 * then refreshes them with a web-service query for the current UID. On a good reply,
 * parsingResponse updates Const and the labels and switches between the start-earning panel and
 * the cycle-status panel based on cycle_count. It then saves the values to "myPrefs". When cycles
 * exist, setCycleParsing builds a one-group list whose child rows the inner CycleAdapter draws
 * from CycleBean.getCycleCount. The refresh runs on create, on the refresh button, and on resume
 * when Const.isRefresh is set; without a UID the user is sent to Login.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.pelvelor.idunnololz.widgets.AnimatedExpandableListView;
import com.pelvelor.idunnololz.widgets.CycleBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class Main_Page extends Fragment
{
    TextView txtNameDisplay,txtCouponCode,txtCurrent_balance;
    Button btnStartEarn,btnRefresh;
    ImageView imageView1;

    /**
     * Shared between the fragment and CycleAdapter. The adapter reads this list directly in every
     * method, so setCycleParsing must refill this same list instance.
     */
    ArrayList<CycleBean> mCycleArrayList = new ArrayList<CycleBean>();
    AnimatedExpandableListView expandableListView1;

    CycleAdapter mCycleAdapter=null;
    /**
     * Remembers the group last toggled; it starts at 0, which is the only group setCycleParsing
     * ever creates.
     */
    int lastExpandedGroupPosition = 0;
    LinearLayout Lin_New_start_earning,Lin_Cycle_Status;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.main_page, container, false);
        imageView1=(ImageView)rootView.findViewById(R.id.imageView1);

        btnStartEarn=(Button)rootView.findViewById(R.id.btnStartEarn);
        btnRefresh=(Button)rootView.findViewById(R.id.btnRefresh);

        txtCurrent_balance=(TextView)rootView.findViewById(R.id.txtCurrent_balance);
        // Shows whatever Const holds right now, from Login or an earlier refresh, until the reply
        // to getFirstTimeUserDetail replaces it.
        txtCurrent_balance.setText("$"+Const.user_earning);

        txtNameDisplay=(TextView)rootView.findViewById(R.id.txtNameDisplay);
        txtNameDisplay.setText("Hello, "+Const.user_name);
        txtCouponCode=(TextView)rootView.findViewById(R.id.txtCouponCode);
        txtCouponCode.setText(Const.UID);
        Lin_Cycle_Status=(LinearLayout)rootView.findViewById(R.id.Lin_Cycle_Status);
        Lin_New_start_earning=(LinearLayout)rootView.findViewById(R.id.Lin_New_start_earning);

        expandableListView1 = (AnimatedExpandableListView) rootView.findViewById(R.id.expandableListView1);
        expandableListView1.setDummyListview(getActivity(),expandableListView1);

        // Every view that parsingResponse touches has already been found above, so the reply can
        // update them whenever it arrives.
        getFirstTimeUserDetail();

        //========================Open the drawer==========================

        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Relies on MainActivity's static mDrawerLayout having been set by the hosting
                // activity.
                MainActivity.mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        //================================Refresh Button===================================
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getFirstTimeUserDetail();
            }
        });

        //==========================Go to Start Your Cycle Screen===========================
        btnStartEarn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(getActivity(),Ask_Code_Screen.class);
                startActivity(in);
            }
        });

        expandableListView1.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // For example, with group 0 open, tapping 0 collapses it and tapping 0 again
                // expands it. Tapping a different group collapses the last one and expands the new
                // one. Returning true consumes the tap so the list's default toggle does not also
                // run.
                if (groupPosition != lastExpandedGroupPosition) {
                    expandableListView1.collapseGroupWithAnimation(lastExpandedGroupPosition);
                    expandableListView1.expandGroupWithAnimation(groupPosition);
                    lastExpandedGroupPosition = groupPosition;
                } else {
                    if (expandableListView1.isGroupExpanded(groupPosition))
                        expandableListView1.collapseGroupWithAnimation(lastExpandedGroupPosition);
                    else
                        expandableListView1.expandGroupWithAnimation(groupPosition);
                    lastExpandedGroupPosition = groupPosition;
                }

                return true;
            }
        });

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        return rootView;
    }


    /**
     * Rebuilds the list as a single CycleBean labelled "Current Cycle Status", with its count
     * parsed from Const.user_count; "" gives 0. Each call makes a new adapter and opens group 0. A
     * non-numeric count throws, which is caught by the try in parsingResponse that leads here.
     */
    public void setCycleParsing()
    {
        mCycleArrayList.clear();
        CycleBean cyBean=new CycleBean();
        cyBean.setCycle_ID("Current Cycle Status");
        if(!Const.user_count.equalsIgnoreCase(""))
            cyBean.setCycleCount(Integer.parseInt(Const.user_count));
        else
            cyBean.setCycleCount(0);
        mCycleArrayList.add(cyBean);

        mCycleAdapter = new CycleAdapter(getActivity());
        mCycleAdapter.setData(mCycleArrayList);
        expandableListView1.setAdapter(mCycleAdapter);
        expandableListView1.expandGroupWithAnimation(0);
    }

    //----------Refresh Screen on Resume-----------------
    @Override
    public void onResume() {
        super.onResume();
        // isRefresh acts as a one-shot flag: it is cleared before the reload so each set triggers
        // a single refresh.
        if(Const.isRefresh)
        {
            Const.isRefresh=false;
            getFirstTimeUserDetail();
        }
    }

    //-----------Response Parsing and Store data In Preferance---------------------
    public void parsingResponse(String resRes)
    {
        // The reply has the same shape as Login's: status "YES" plus rows in "result", of which
        // only row 0 is used. Any other reply changes nothing on screen. The greeting switches
        // from "Hello," to "Welcome," once a reply is applied.
        try
        {
            JSONObject JOBJ=new JSONObject(resRes);
            if((JOBJ.optString("status").equalsIgnoreCase("YES")))
            {
                JSONArray JArr=JOBJ.optJSONArray("result");
                if((JArr.length()>0))
                {
                    JSONObject job=JArr.optJSONObject(0);
                    Const.UID=job.optString("uid");
                    Const.user_name=job.optString("name");
                    Const.user_email=job.optString("email");
                    Const.user_paypal_id=job.optString("paypal_id");
                    // user_cycle_exist receives the cycle_count column that the query computes,
                    // which is the number of cycle_list rows for this uid.
                    Const.user_cycle_exist=job.optString("cycle_count");
                    Const.user_count=job.optString("user_count");
                    Const.user_earning=job.optString("earning");
                    txtCurrent_balance.setText("$"+Const.user_earning);
                    txtNameDisplay.setText("Welcome, "+Const.user_name);

                    // Every value except "0" shows the cycle panel, including "" when the key is
                    // missing. For example, "2" shows the status list, while "0" shows the
                    // start-earning panel instead.
                    if(!Const.user_cycle_exist.equalsIgnoreCase("0"))
                    {
                        Lin_New_start_earning.setVisibility(View.GONE);
                        Lin_Cycle_Status.setVisibility(View.VISIBLE);
                        getUserCycleDetail();
                    }
                    else {
                        Lin_New_start_earning.setVisibility(View.VISIBLE);
                        Lin_Cycle_Status.setVisibility(View.GONE);

                    }
                    setDetail_Preferance();
                }
            }

        }
        catch(Exception e)
        {
            System.out.println("Error in response parsing : "+e);
        }
    }

    //------------Save User Detail In SharedPreferance------------------------
    public void setDetail_Preferance()
    {
        try {
            // Writes to the same file as Login, so uid and email overwrite Login's entries, while
            // Login's pass entry is left as it was.
            SharedPreferences myPrefs = getActivity().getSharedPreferences("myPrefs", getActivity().MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = myPrefs.edit();
            prefsEditor.putString("uid", Const.UID);
            prefsEditor.putString("email", Const.user_email);
            prefsEditor.putString("cycle_count", Const.user_cycle_exist);
            prefsEditor.putString("user_count",Const.user_count);
            prefsEditor.putString("earning",Const.user_earning);

            prefsEditor.commit();
        }
        catch(Exception e)
        {
            System.out.println("Error in Save Preferance : "+e);
        }
    }


    //------------Get User Detail (User Count, Cycle Count and Earning)-----------------------------------
    public void getFirstTimeUserDetail()
    {
        // When Const.checkUID fails, the else branch sends the user to Login and finishes the host
        // activity.
        if(Const.checkUID(getActivity()))
        {
            // Besides the user's own columns, the query returns user_count, the number of cycle
            // rows whose ref_id is this uid, and cycle_count, the number of cycle_list rows for
            // this uid. Its only parameter is the UID.
            String strQuery="select u.*,(select count(ref_id) from cycle where ref_id=u.uid) as user_count,(select count(uid) from cycle_list where uid=u.uid) as cycle_count from user as u where u.uid=?";
            System.out.println("Query : "+strQuery);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("dbQuery",strQuery));
            nameValuePairs.add(new BasicNameValuePair("queryType","S"));
            nameValuePairs.add(new BasicNameValuePair("param1",Const.UID));

            //--------------------Call Webservice--------------------------
            final WebServiceHandler webHandler = new WebServiceHandler();
            webHandler.ClearAll();webHandler.Prepare();
            webHandler.setParameter("http://service.example/webservice/dbOpration.php", nameValuePairs);
            webHandler.FireCall(getActivity(),new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("Home Response : " + responce);
                    // the screen may have been left before the answer came
                    Activity activity = getActivity();
                    // The reply can arrive after the fragment has been detached, and calling
                    // runOnUiThread through a null activity would throw.
                    if (activity == null)
                        return;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parsingResponse(responce);
                        }
                    });

                }
                @Override
                public void FailerCB(String error) {
                    System.out.println("Error in webservice response : "+error);
                }
            });
        }
        else
        {
            Intent in=new Intent(getActivity(), Login.class);
            // CLEAR_TOP removes any activities above an existing Login in the task, and the host
            // activity is finished as well.
            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(in);
            getActivity().finish();
        }
    }


    //-----------Get User Cycle Details------------------
    public void getUserCycleDetail()
    {
                setCycleParsing();
    }


    //-------CycleAdapter-----------
    private class CycleAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter
    {
        /**
         * Every method looks items up through Main_Page.this.mCycleArrayList, which is also the
         * list that setData receives from setCycleParsing.
         */
        private LayoutInflater inflater;
        private ArrayList<CycleBean> items;
        int totalHeight=0;
        int lastExpandedGroupPosition = 0;

        public CycleAdapter(Context context) {
            inflater = LayoutInflater.from(context);

        }

        public void setData(ArrayList<CycleBean> items) {
            this.items = items;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which hasStableIds below reports as stable.
            return childPosition;
        }

        @Override
        public View getRealChildView(int groupPosition, int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parentView) {
            // A new row is inflated on every call; convertView is not reused. When the count is 0,
            // the only row shows the waiting text with the tick hidden. Otherwise, for a count of
            // 3, the rows read "User 1 Join " to "User 3 Join " and all are ticked, because every
            // childPosition is below the count.
            final CycleBean parent = Main_Page.this.mCycleArrayList.get(groupPosition);
            View view = inflater.inflate(R.layout.row_store_detail_kpi, parentView, false);

            TextView txtName=(TextView)view.findViewById(R.id.txtName);
            ImageButton imgbtnRightMark=(ImageButton)view.findViewById(R.id.imgbtnRightMark);

            if(parent.getCycleCount()==0)
                txtName.setText("Still No User Join You. wait while joining.");
            else
                txtName.setText("User "+(childPosition+1)+" Join ");

            if(childPosition<parent.getCycleCount())
                imgbtnRightMark.setVisibility(View.VISIBLE);
            else
                imgbtnRightMark.setVisibility(View.GONE);

            return view;
        }

        @Override
        public int getRealChildrenCount(int groupPosition) {
            // Always returns at least one child so that a zero count still shows the waiting row:
            // a count of 0 gives 1 and a count of 3 gives 3.
            return (Main_Page.this.mCycleArrayList.get(groupPosition).getCycleCount()==0)?1:Main_Page.this.mCycleArrayList.get(groupPosition).getCycleCount();
        }

        @Override
        public CycleBean getGroup(int groupPosition) {
            return Main_Page.this.mCycleArrayList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return Main_Page.this.mCycleArrayList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parentView) {
            final CycleBean parent = Main_Page.this.mCycleArrayList.get(groupPosition);
            View view = inflater.inflate(R.layout.row_group_kpi, parentView, false);

            System.out.println("Category ID : "+parent.getCycle_ID());


            TextView txtGroupName=(TextView)view.findViewById(R.id.txtGroupName);
            txtGroupName.setText(parent.getCycle_ID());

            ImageView group_indicator=(ImageView)view.findViewById(R.id.group_indicator);
            // The icon follows the expanded state given by the list: minus when the group is open,
            // plus when it is closed.
            group_indicator.setImageResource((isExpanded)?R.drawable.minus:R.drawable.plus);

            return view;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }
    }
}
