/*
 * Shows the signed-in user's 25 most recent money transfers, sent or received, as a list. onCreate
 * either starts getHistory or sends the user to Login and closes this screen. getHistory posts a
 * parameterised select to the dbOpration endpoint, and its success callback passes the JSON reply
 * to parsingHistory on the UI thread. parsingHistory rebuilds mHistoryArray, switches between the
 * list and the empty-state text, and installs a fresh MyAdapter. MyAdapter reads mHistoryArray
 * directly and compares each row's sender with Const.UID to label the row as sent or received.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvelor.idunnololz.widgets.MoneyHistoryBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MoneyTransferHistory extends Activity{
	ListView listViewHistory;
	MyAdapter mAdapter=null;
	TextView txtNoTransaction;
	/**
	 * Shared by parsingHistory, which refills it, and MyAdapter, which reads it; the shown code
	 * only changes it inside runOnUiThread, so reads and writes stay on the UI thread.
	 */
	ArrayList<MoneyHistoryBean> mHistoryArray=new ArrayList<MoneyHistoryBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moneyhistory);
		listViewHistory=(ListView)findViewById(R.id.listViewHistory);
		txtNoTransaction=(TextView)findViewById(R.id.txtNoTransaction);
		// Stays hidden until a parsed reply reports zero rows, so it does not show while the
		// request is still in flight.
		txtNoTransaction.setVisibility(View.GONE);
		// Without a UID the query placeholders would have nothing to bind. CLEAR_TOP closes any
		// activities above an existing Login in the task, and finish() removes this screen in
		// either case.
		if(Const.checkUID(MoneyTransferHistory.this))
		{
			getHistory();
		}
		else
		{
			Intent in=new Intent(MoneyTransferHistory.this,Login.class);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(in);
			finish();
		}
		
	}
	public void getHistory()
	{
			// The UID fills both placeholders, so a row matches whether the user is the sender
			// (from1) or the receiver (to1); ORDER BY tid DESC with LIMIT 25 keeps only the newest
			// 25.
			String strQuery = "SELECT * FROM transaction where from1=? or to1=? ORDER BY tid DESC LIMIT 25";
			
	        System.out.println("Query : " + strQuery);

	        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	        nameValuePairs.add(new BasicNameValuePair("dbQuery", strQuery));
	        nameValuePairs.add(new BasicNameValuePair("queryType", "S"));
	        nameValuePairs.add(new BasicNameValuePair("param1", Const.UID));
	        nameValuePairs.add(new BasicNameValuePair("param2", Const.UID));

	        WebServiceHandler webHandler = new WebServiceHandler();
	        webHandler.ClearAll();
	        webHandler.Prepare();
	        webHandler.setParameter("http://backend.example/webservice/dbOpration.php", nameValuePairs);
	        webHandler.FireCall(MoneyTransferHistory.this,
	                new WebServiceHandler.WebServiceCallBack() {
	                    @Override
	                    public void SuccessCB(final String responce) {
	                        System.out.println("Home Response : " + responce);
	                        // parsingHistory touches views, so it is routed through runOnUiThread,
	                        // which runs it at once if the callback is already on the UI thread.
	                        runOnUiThread(new Runnable() {
	                            @Override
	                            public void run() {
	                            	parsingHistory(responce);
	                            }
	                        });
	                    }

	                    @Override
	                    public void FailerCB(String error) {
	                        // A failure is only logged: no adapter is set and the empty-state text
	                        // stays hidden.
	                        System.out.println("Error in webservice response : " + error);
	                    }
	                });	
		
		
	}
	public void parsingHistory(String strRes)
	{
		try
		{
			// Cleared before parsing, so a second reply replaces the rows instead of appending to
			// them.
			mHistoryArray.clear();
			JSONObject JOBJ=new JSONObject(strRes);
			// Any status other than a case-insensitive YES skips both visibility changes but still
			// reaches setMyAdapter, which then binds the now-empty list.
			if(JOBJ.optString("status").equalsIgnoreCase("YES"))
			{
			
				JSONArray JARR=JOBJ.optJSONArray("result");
				// A reply without a result array leaves JARR null; the length call then throws
				// into the catch, and setMyAdapter is skipped.
				if(JARR.length()>0)
				{						
				for(int i=0;i<JARR.length();i++)
				{
					JSONObject job=JARR.optJSONObject(i);
					MoneyHistoryBean mHistory=new MoneyHistoryBean();
					// The raw date string is reformatted with the patterns "dd MMM" and
					// "yyyy-MM-dd hh:mm:ss" before it is stored on the row.
					String tDate=Const.convertDateFormat(job.optString("date"),"dd MMM","yyyy-MM-dd hh:mm:ss");
					mHistory.setAmount(job.optString("amount"));
					mHistory.setDate(tDate);
					mHistory.setFrom(job.optString("from1"));
					mHistory.setTo(job.optString("to1"));
					mHistory.setFrom_name(job.optString("from_name"));
					mHistory.setTo_name(job.optString("to_name"));
					mHistory.setFrom_email(job.optString("from_email"));
					mHistory.setTo_email(job.optString("to_email"));
					mHistoryArray.add(mHistory);
				}
				
				txtNoTransaction.setVisibility(View.GONE);
				listViewHistory.setVisibility(View.VISIBLE);
				}
				else
				{
					txtNoTransaction.setVisibility(View.VISIBLE);
					listViewHistory.setVisibility(View.GONE);
				}
			}
		
			// A new adapter is built on every parse instead of notifying the existing one.
			setMyAdapter();
		}
		catch(Exception e){
			System.out.println("Error in parsing Refer Code : "+e);
		}
	}
	public void setMyAdapter()
	{
		try
		{
			mAdapter=new MyAdapter();
			listViewHistory.setAdapter(mAdapter);
		}
		catch(Exception e)
		{
			System.out.println("Error in setAdapter : "+e);
		}
		
	}
	/**
	 * Holds no data of its own; its count and rows come straight from mHistoryArray, so the
	 * adapter must be replaced or notified after that list changes.
	 */
	class MyAdapter extends BaseAdapter
	{

		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return mHistoryArray.size();
		}

		@Override
		public Object getItem(int position) {
			return mHistoryArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, so nothing from an earlier row carries over. This is
			// why only the received branch needs to set a text color.
			View v = LayoutInflater.from(MoneyTransferHistory.this).inflate(R.layout.row_moneyhistory, null);
			TextView txtAmount=(TextView)v.findViewById(R.id.txtAmount);
			TextView txtDate=(TextView)v.findViewById(R.id.txtDate);
			TextView txtFromEmail=(TextView)v.findViewById(R.id.txtFromEmail);
			TextView txtFromName=(TextView)v.findViewById(R.id.txtFromName);
			TextView txtCashHeading=(TextView)v.findViewById(R.id.txtCashHeading);
			ImageView imgSelect=(ImageView)v.findViewById(R.id.imgSelect);
			
			txtAmount.setText("$"+mHistoryArray.get(position).getAmount());
			txtDate.setText(mHistoryArray.get(position).getDate());
			// Compares the user with from1, ignoring case. Example: UID "12", from "12", to "40"
			// gives "Cash Transfer" with the recipient's name and email; any other sender gives
			// "Cash Received" with the sender's details.
			if(Const.UID.equalsIgnoreCase(mHistoryArray.get(position).getFrom()))
			{
				txtCashHeading.setText("Cash Transfer");
				txtFromName.setText("To: "+mHistoryArray.get(position).getTo_name());
				txtFromEmail.setText("Email: "+mHistoryArray.get(position).getTo_email());
			}
			else
			{
				txtCashHeading.setTextColor(Color.parseColor("#048966"));
				txtCashHeading.setText("Cash Received");
				txtFromName.setText("From: "+mHistoryArray.get(position).getFrom_name());
				txtFromEmail.setText("Email: "+mHistoryArray.get(position).getFrom_email());
			}
			
			return v;
		}
		
	}
	
}
