/*
 * Fetches up to 200 randomly ordered referral candidates from the web service, shows each one as a
 * cell in a grid, and lets the user pick one before moving on to PaymentOption. The chosen code
 * lives in the static Const.Referal_Code: onCreate resets it, each cell reads it to decide whether
 * to show its check mark, and a cell tap overwrites it. The request callback hands off to the UI
 * thread, parsingReferCode fills mReferCodeArray, and setMyAdapter attaches a fresh MyAdapter over
 * that list. The Next button stays hidden until the first tap, so PaymentOption is only reached
 * after a selection.
 */
package com.pelvelor.s;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvelor.idunnololz.widgets.ReferCodeBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReferCodeSugestion extends Activity{

	Button btnNext;
	GridView listCodeSugestion;
	LinearLayout Lin_bottom;
	/**
	 * MyAdapter reads this list by position. It is cleared and refilled on every parse, and that
	 * parse runs from the UI-thread runnable.
	 */
	public ArrayList<ReferCodeBean> mReferCodeArray = new ArrayList<ReferCodeBean>();
	MyAdapter mAdapter = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.refer_code_sugestion);
		// Clearing the shared selection first means no cell shows a check mark when the grid first
		// draws, even if a code was chosen on an earlier visit.
		Const.Referal_Code ="";
		btnNext = (Button)findViewById(R.id.btnNext);
		listCodeSugestion = (GridView)findViewById(R.id.listCodeSugestion);
		Lin_bottom = (LinearLayout)findViewById(R.id.Lin_bottom);
		btnNext.setVisibility(View.GONE);
		getReferCode();
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent in = new Intent(ReferCodeSugestion.this,PaymentOption.class);
				startActivity(in);
				// finish removes this screen, so pressing back from PaymentOption does not return
				// to the grid.
				finish();
			}
		});


	}

	public void getReferCode()
	{
		// The query text itself is sent as a parameter. The server returns c_id and name per row,
		// and the parser also reads an "adv" field from each row.
		String strQuery = "SELECT c.uid as c_id, u.name FROM cycle_list as c , user as u where is_done='n' and c.uid = u.uid ORDER BY RAND() LIMIT 200";
		System.out.println("Query : "+strQuery);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("dbQuery", strQuery));
		nameValuePairs.add(new BasicNameValuePair("queryType", "S"));

		WebServiceHandler webHandler = new WebServiceHandler();
		webHandler.ClearAll();
		webHandler.Prepare();
		webHandler.setParameter("http://service.example/webservice/getRefercode.php", nameValuePairs);
		webHandler.FireCall(ReferCodeSugestion.this, new WebServiceHandler.WebServiceCallBack() {

			@Override
			public void SuccessCB(final String responce) {
				System.out.println("Home Response : "+responce);
				// Parsing and the adapter update touch views, so they are posted to the UI thread
				// rather than run inside the callback.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						parsingReferCode(responce);
					}
				});

			}

			@Override
			public void FailerCB(String error) {
				// On failure only a log line is written; the grid stays empty and Next stays
				// hidden.
				System.out.println("Error in webservice response : "+error);
			}
		});
	}


	public void parsingReferCode(String strRes)
	{
		try
		{
			// Clearing before parsing means a repeated call never duplicates entries. If status is
			// not YES, the list stays empty and the grid is rebuilt with no cells.
			mReferCodeArray.clear();
			JSONObject JOBJ = new JSONObject(strRes);
			if(JOBJ.optString("status").equalsIgnoreCase("YES"))
			{
				JSONArray JARR = JOBJ.optJSONArray("result");
				// A missing "result" array makes JARR null, so this call throws. The catch then
				// skips setMyAdapter, leaving any earlier adapter in place.
				if(JARR.length() > 0)
				{
					for (int i = 0; i < JARR.length(); i++) 
					{
						JSONObject job = JARR.optJSONObject(i);
						ReferCodeBean mRefCode = new ReferCodeBean();

						mRefCode.setCode(job.optString("c_id"));
						// "adv" decides the cell colour in getView. A missing key gives "" through
						// optString, which counts as not recommended.
						mRefCode.setIsReco(job.optString("adv"));
						mRefCode.setName(job.optString("name"));
						mReferCodeArray.add(mRefCode);
					}
				}

			}
			setMyAdapter();
		}
		catch (Exception e) 
		{
			System.out.println("Error in parsing Refer Code : "+e);
		}
	}


	public void setMyAdapter()
	{
		try
		{
			mAdapter = new MyAdapter();
			listCodeSugestion.setAdapter(mAdapter);
		}
		catch (Exception e) 
		{
			System.out.println("Error in setAdapter : "+e);
		}
	}

	class MyAdapter extends BaseAdapter
	{

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return mReferCodeArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mReferCodeArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing here looks items up by id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			View view = LayoutInflater.from(ReferCodeSugestion.this).inflate(R.layout.row_refer_code_sugetion, null);
			TextView txtCodeNo = (TextView)view.findViewById(R.id.txtCodeNo);
			TextView txtRecommended = (TextView)view.findViewById(R.id.txtRecommended);
			ImageView imgSelect = (ImageView)view.findViewById(R.id.imgSelect);

			txtCodeNo.setText(mReferCodeArray.get(position).getCode());
			
			// The comparison ignores case, so a stored code "ab12" also marks a cell showing
			// "AB12".
			if(Const.Referal_Code.equalsIgnoreCase(mReferCodeArray.get(position).getCode()))
			{
				imgSelect.setVisibility(View.VISIBLE);
			}
			else
			{
				imgSelect.setVisibility(View.GONE);
			}
			
			// For "y" rows only the colour changes, and the label keeps whatever text the row
			// layout inflates with. Other rows show the user's name in the second colour.
			if(mReferCodeArray.get(position).getIsReco().equalsIgnoreCase("y"))
			{
				txtRecommended.setTextColor(Color.parseColor("#880000"));
			}
			else
			{
				txtRecommended.setText(""+mReferCodeArray.get(position).getName());
				txtRecommended.setTextColor(Color.parseColor("#036843"));
			}

			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is captured as final per cell, so each listener writes its own
					// row's code.
					Const.Referal_Code = mReferCodeArray.get(position).getCode();
					btnNext.setVisibility(View.VISIBLE);
					// Invalidating redraws every cell, which moves the check mark: the old cell's
					// code no longer matches Const.Referal_Code and the tapped one does.
					mAdapter.notifyDataSetInvalidated();
					
				}
			});
			return view;
		}

	}
}
