/*
 * Shows one host's details taken from Intent extras. onCreate installs a custom action bar, then
 * initScreen fills the views from the extras ip, mac, device_name, first_scan, latest_scan,
 * vendor_name and deviceState. initScreen writes to topHostName, which only displayCustomActionBar
 * assigns, so that call has to come first. Pressing Up advances an ad counter before going back.
 */
package com.software.killerrech.networkscan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.software.killerrech.ads.FullAdd;

public class IPDetailActivity extends ActionBarActivity {
	private TextView topHostName;
	/**
	 * Static, so the count is shared by every instance of this activity and lasts as long as the
	 * process.
	 */
	private static int adCount=0;
	
	private void showFullAd(){
		// Checked before the increment. Starting from 0, calls one to four raise the count to 4;
		// the fifth call runs FullAdd and resets it, and after that every fourth call does.
		if(adCount == 4){
			FullAdd fullAd = new FullAdd();
			fullAd.fullAds(IPDetailActivity.this);
			
			adCount=0;
		}
		adCount++;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ipdetail);
		
	
		
		displayCustomActionBar();
		initScreen();
	}
	
	private void displayCustomActionBar(){
	
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.blue_theme_color));

		
		getSupportActionBar().setCustomView(R.layout.actionbar_detail);          

		topHostName = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
		
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
       
		getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Home button should be showing
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
	}
	
	public void initScreen(){

		Intent intent = getIntent();
		
		String ip_address = intent.getStringExtra("ip");
		String mac_address = intent.getStringExtra("mac");
		String host_name = intent.getStringExtra("device_name");
		
		// A missing or empty name shows No Hostname in both the body and the action bar title.
		if (host_name == null||host_name.equals("")){
			host_name= "No Hostname";
		}
		
		String firstScan = intent.getStringExtra("first_scan");
		String latestScan = intent.getStringExtra("latest_scan");
		String vendor = intent.getStringExtra("vendor_name");
		// Defaults to false, so an intent without deviceState shows the host as offline.
		boolean isOnline = intent.getBooleanExtra("deviceState", false);

		TextView ip = (TextView)findViewById(R.id.ip_address_onDetail);
		TextView mac = (TextView)findViewById(R.id.mac_address_onDetail);
		TextView name = (TextView)findViewById(R.id.host_name_onDetail);
		TextView onOffState = (TextView)findViewById(R.id.device_onOff_state);
		TextView firstScanTxt = (TextView)findViewById(R.id.first_scan_onDetail);
		TextView latestScanTxt = (TextView)findViewById(R.id.latest_scan_onDetail);
		
		ImageView on_off = (ImageView)findViewById(R.id.on_off_image);
		
		TextView vendor_name = (TextView)findViewById(R.id.vender_name);
		
		if (isOnline) {
			onOffState.setText("Device is Online");
			on_off.setImageResource(R.drawable.online);
		}else{
			onOffState.setText("Device is Offline");
			on_off.setImageResource(R.drawable.offline);
		}
		
		ip.setText(ip_address);
		mac.setText(mac_address);
		
		name.setText(host_name);
		topHostName.setText(host_name);
		
		
		firstScanTxt.setText(firstScan);
		latestScanTxt.setText(latestScan);
		vendor_name.setText(vendor);
		
		
	}
	
	
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	       switch (item.getItemId()) {
	            case android.R.id.home: {
	            	// Only Up advances the counter; the onBackPressed override just defers to the
	            	// platform, so the system back key does not count.
	            	showFullAd();
	            	onBackPressed();
	                return true;
	            }
	        }
	        return super.onOptionsItemSelected(item);
	    }
	  
	  
	    @Override
		protected void onResume() {
			
			super.onResume();
			
		}

		@Override
		protected void onPause() {
			
			super.onPause();
		}
		
		@Override
	    public void onBackPressed() {
			
			
	       super.onBackPressed();
	        
	    }
	 
}
