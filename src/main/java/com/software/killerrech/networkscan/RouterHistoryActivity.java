/*
 * Lists every stored router record. onCreate titles the action bar with the history string.
 * initScreen then opens the database through TablesController, reads all rows into a List of
 * RouterInfo, hands that list to RouterHistoryAdapter and closes the database. Both Up and the
 * back key advance the ad counter before leaving.
 */
package com.software.killerrech.networkscan;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.software.killerrech.ads.FullAdd;
import com.software.killerrech.db.TablesController;

import java.util.List;

public class RouterHistoryActivity extends ActionBarActivity {
	/**
	 * Package-visible and static, so all instances share it; it is separate from the counters in
	 * the detail screens.
	 */
	static int adCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_router_history);
		
		displayCustomActionBar();
		initScreen();
	}
	
	
	private void displayCustomActionBar() {
       
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.blue_theme_color));
		getSupportActionBar().setCustomView(R.layout.actionbar_detail);          
       
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
       
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		
		TextView actionBarTitle = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
		
		actionBarTitle.setText(R.string.history);
	}
	public void initScreen() {

		 TablesController db = TablesController.getTablesController(this);
	        db.open();

	    // The list is read while the database is open, and close runs only after the ListView has
	    // been given the adapter.
	    List<RouterInfo> routerInfoList = db.getALLRouterInfoFromTable();
	    
	    Log.e("History", "Total device"+routerInfoList.size());
		RouterHistoryAdapter adaptor = new RouterHistoryAdapter(this, routerInfoList);
	      

	        ListView routerListView = (ListView) findViewById(R.id.router_history_list);
	        routerListView.setAdapter(adaptor);
	      
	        db.close();
	        
	}

	private void showFullAd() {
		// The first ad comes on the fifth call since launch, then one on every fourth call, with
		// Up presses and back-key presses counted together.
		if (adCount == 4) {
			FullAdd fullAd = new FullAdd();
			fullAd.fullAds(this);

			adCount = 0;
		}
		adCount++;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button calls showFullAd and then the platform's back handling, so one Up press
		// counts once.
		switch (item.getItemId()) {
		case android.R.id.home: {
			showFullAd();
			super.onBackPressed();
			return true;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		showFullAd();
		super.onBackPressed();

	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

}
