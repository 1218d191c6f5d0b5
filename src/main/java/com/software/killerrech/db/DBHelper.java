/*
 * Creates and hands out one SQLite helper for network.db, whose two tables hold scanned hosts and
 * the routers they were found on.
 */
package com.software.killerrech.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "network.db";
	/**
	 * onCreate runs only when network.db does not exist yet, so a schema change made there reaches
	 * only fresh installs while the version stays 1.
	 */
	private static final int DB_VERSION = 1;
	private static final String HOST_TABLE = "host_table";
	private static final String ROUTER_TABLE = "router_table";
	/**
	 * Shared instance; the first caller's context is the one kept, and later contexts are ignored.
	 */
	private static DBHelper dbHelper = null;

	Context context;

	private DBHelper(Context context) {
		super( context,DB_NAME,null,DB_VERSION );
		this.context = context;
	}

	public static DBHelper getDbHelper(Context context) {
		if(dbHelper == null) {
			dbHelper = new DBHelper(context);
		}

		return dbHelper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Every column is text and not null, and neither table has a primary key, so duplicate
		// rows are allowed; host rows link to a router only by router_id matching the router
		// table's id column.
		String CREATE_HOST_TABLE = "create table " + HOST_TABLE + " ("
				+ "router_id text not null ," 
				+ "ip text not null ," 
				+ "device_name text not null ," 
				+ "device_type text not null ," 
				+ "mac text not null ,"
				+ "vendor_name text not null ," 
				+ "first_scan text not null ," 
				+ "latest_scan text not null ,"
				+ "location text not null " + ")";  

		db.execSQL(CREATE_HOST_TABLE);
		
		String CREATE_ROUTER_TABLE = "create table " + ROUTER_TABLE + " ("
				+ "id text not null ," 
				+ "ssid text not null ," 
				+ "gateway text not null ," 
				+ "subnet_mask text not null ,"
				+ "mac text not null ," 
				+ "isp text not null ,"
				+ "external_ip text not null ," 
				+ "location text not null ," 
				+ "discovered_device text not null ,"
				+ "first_scan text not null ," 
				+ "last_scan text not null ,"
				+ "total_discovered_device text not null " + ")";  

		db.execSQL(CREATE_ROUTER_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {	

	}
}
