/*
 * Saves a finished scan off the UI thread: the router row is inserted or updated, then that
 * router's host rows are replaced by the given hosts.
 */
package com.software.killerrech.db;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.software.killerrech.networkscan.HostBean;
import com.software.killerrech.networkscan.RouterInfo;

import java.util.List;

public class AddInfoAsync extends AsyncTask<String, Void, String>
{
	private Context context;
	private List<HostBean> hosts;
	private RouterInfo routerInfo;
	private TablesController tablesController;
	private List<HostBean> dbHost;

	public AddInfoAsync( Context context, List<HostBean> hosts,List<HostBean> dbHost, RouterInfo routerInfo)
	{
		this.context = context;
		this.hosts = hosts;
		this.routerInfo = routerInfo;
		this.dbHost=dbHost;
	}


	@Override
	protected String doInBackground(String... params)
	{
		Log.e("DB - Add service","Adding information ......");
		tablesController = TablesController.getTablesController(context);
		// open adds one to the shared controller's open count, which the close in onPostExecute
		// takes back.
		tablesController.open();  

		// isAvailInDB picks the write: a new router gets a fresh row, a known one has its row
		// updated by id.
		if( !routerInfo.isAvailInDB() ) 
			tablesController.insertRouterInfo(routerInfo);
		else
			tablesController.updateRouterInfo( routerInfo );
		
		
		// Host rows have no key, so this router's old set is deleted before the new set goes in;
		// otherwise each save would duplicate them.
		tablesController.deleteHostByRouterID(routerInfo.getId());
		for( HostBean hostBean : hosts ) {
			hostBean.setRouterId(routerInfo.getId());
			tablesController.insertHostBean( hostBean );
		}
		
		Log.e("DB - Add service","Information Added");
		return null;
	}

	@Override
	protected void onPostExecute( String result )
	{
		// Closing happens on the UI thread after the work; the shared DBHelper stays open while
		// another TablesController user, such as the next save, still has it open.
		tablesController.close();
	}
}
