/*
 * Runs every read and write on the router and host tables through one shared writable database.
 * Callers take the single instance from getTablesController, call open before any query and call
 * close when done; open and close keep a count so the helper shuts only after the last open is
 * matched. Router rows are updated by their id column and looked up by SSID and MAC, while host
 * rows point at a router through router_id and are read, updated or deleted with it. Reads copy
 * each cursor row into a new RouterInfo or HostBean.
 */
package com.software.killerrech.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.software.killerrech.networkscan.HostBean;
import com.software.killerrech.networkscan.RouterInfo;

import java.util.ArrayList;
import java.util.List;

public class TablesController {
	private static final String HOST_TABLE = "host_table";
	private static final String ROUTER_TABLE = "router_table";
	/**
	 * Set by open and used by every query method; it is null until the first open, so a query
	 * before that throws NullPointerException.
	 */
	private SQLiteDatabase database;
	private Context ourcontext;
	private DBHelper dbHelper;
	private static TablesController tablesController = null;
	/**
	 * Number of open calls not yet matched by close; only the synchronized open and close change
	 * it.
	 */
	private int openCount = 0;

	private TablesController(Context context) {
		ourcontext = context;
	}

	/**
	 * Lazily created single instance; the context from the first call is the one every later open
	 * passes to DBHelper.
	 */
	public static TablesController getTablesController( Context context ) {
		if(tablesController == null) {
			tablesController = new TablesController(context);
		}

		return tablesController;
	}

	/**
	 * Each call fetches the helper's writable database again and adds one to the count.
	 */
	public synchronized TablesController open() throws SQLException {
		dbHelper = DBHelper.getDbHelper(ourcontext);
		database = dbHelper.getWritableDatabase();
		openCount++;
		return this;
	}	

	public synchronized void close() {
		// The shared helper is closed only when every caller that opened it has closed, so a
		// writer still running keeps its database.
		openCount = Math.max(0, openCount - 1);
		// With openCount at 1 before the call the count reaches 0 here and the helper closes; from
		// 2 it drops to 1 and the database stays usable.
		if (openCount == 0)
			dbHelper.close();
	}

	/**
	 * Reports only the count, not whether SQLite itself still has the database open.
	 */
	public boolean isOpen() {
		return openCount > 0;
	}
	

	/**
	 * Writes one router row; both device counts end up as text and are read back with
	 * Integer.parseInt, so they must be whole decimal numbers.
	 */
	public void insertRouterInfo( RouterInfo router ) {
		ContentValues contentValue = new ContentValues();

		contentValue.put( "id", router.getId() );
		contentValue.put( "ssid", router.getSSID() );
		contentValue.put( "gateway", router.getGateway() );
		contentValue.put( "subnet_mask", router.getSubnetMask() );
		contentValue.put( "mac", router.getMacAddress() );
		contentValue.put( "isp", router.getISP() );
		contentValue.put( "external_ip", router.getExternalIp() );
		contentValue.put( "location", router.getLocation() );
		contentValue.put( "discovered_device", String.valueOf( router.getDiscoveredDevices() ) );
		contentValue.put( "first_scan", router.getFirstScan() );
		contentValue.put( "last_scan", router.getLastScan() );
		contentValue.put( "total_discovered_device", router.getTotalDiscoverdDevices() );

		Log.e( "DB Insert Router", "-> " + router.getGateway() + ", " + 
				router.getSSID() + ", " + router.getMacAddress() + ", " + router.getDiscoveredDevices() + ", "+
				router.getTotalDiscoverdDevices() );		

		// SQLiteDatabase.insert returns -1 instead of throwing when a row breaks a constraint,
		// such as a null value in a not-null column, and that result is not read here.
		database.insert( ROUTER_TABLE, null, contentValue );

	}

	/**
	 * Finds routers whose SSID and MAC both match exactly; an empty list means nothing was saved
	 * for that pair.
	 */
	public List<RouterInfo> getRouterInfo( String ssid, String mac ) {
		String SELECT_COMMAND = "select * from " + ROUTER_TABLE + " where " + "ssid=? and " +
				"mac=?" ;	
		List<RouterInfo> routerInfoList = new ArrayList<RouterInfo>();

		// String.valueOf turns a null argument into the text "null", so a null SSID or MAC matches
		// only rows storing that literal text.
		Cursor cursor = database.rawQuery( SELECT_COMMAND, new String[] { String.valueOf( ssid ), String.valueOf( mac ) } );
		if( cursor != null ) {
			if( cursor.moveToFirst() ) {
				do {
					String routerId = cursor.getString( cursor.getColumnIndex( "id" ) );
					RouterInfo routerInfo = new RouterInfo( routerId );

					routerInfo.setSSID( cursor.getString( cursor.getColumnIndex( "ssid" ) ) );
					routerInfo.setGateway( cursor.getString( cursor.getColumnIndex( "gateway" ) ) );
					routerInfo.setSubnetMask( cursor.getString( cursor.getColumnIndex( "subnet_mask" ) ) );
					routerInfo.setMacAddress( cursor.getString( cursor.getColumnIndex( "mac" ) ) );
					routerInfo.setISP( cursor.getString( cursor.getColumnIndex( "isp" ) ) );
					routerInfo.setExternalIp( cursor.getString( cursor.getColumnIndex( "external_ip" ) ) );
					routerInfo.setLocation( cursor.getString( cursor.getColumnIndex( "location" ) ) );
					// parseInt throws NumberFormatException unless the column holds a decimal
					// integer, e.g. "12" gives 12 but "null" throws.
					routerInfo.setDiscoveredDevices(Integer.parseInt(cursor.getString(cursor.getColumnIndex("discovered_device"))));
					routerInfo.setFirstScan( cursor.getString( cursor.getColumnIndex( "first_scan" ) ) );
					routerInfo.setLastScan( cursor.getString( cursor.getColumnIndex( "last_scan" ) ) );
					routerInfo.setTotalDiscoverdDevices(Integer.parseInt(cursor.getString(cursor.getColumnIndex("total_discovered_device"))));

					Log.e( "DB fetching Router Info", "-> " + routerInfo.getGateway() + ", " + 
							routerInfo.getSSID() + ", " + routerInfo.getMacAddress() + ", " + 
							routerInfo.getDiscoveredDevices() + ", "+routerInfo.getTotalDiscoverdDevices() );

					routerInfoList.add( routerInfo );
				} while( cursor.moveToNext() );
			}
			// Closed after every row is copied, so the returned objects do not depend on the
			// cursor.
			cursor.close();
		}

		return routerInfoList;
	}

	/**
	 * Returns every router row.
	 */
	public List<RouterInfo> getALLRouterInfoFromTable() {
		// Same row mapping as getRouterInfo with no filter, so an empty table yields an empty
		// list.
		String SELECT_COMMAND = "select * from " + ROUTER_TABLE;
		List<RouterInfo> routerInfoList = new ArrayList<RouterInfo>();

		Cursor cursor = database.rawQuery( SELECT_COMMAND, null );

		if( cursor != null ) {
			if( cursor.moveToFirst() ) {
				do {
					String routerId = cursor.getString( cursor.getColumnIndex( "id" ) );

					RouterInfo routerInfo = new RouterInfo( routerId );
					routerInfo.setSSID( cursor.getString( cursor.getColumnIndex( "ssid" ) ) );
					routerInfo.setGateway( cursor.getString( cursor.getColumnIndex( "gateway" ) ) );
					routerInfo.setSubnetMask( cursor.getString( cursor.getColumnIndex( "subnet_mask" ) ) );
					routerInfo.setMacAddress( cursor.getString( cursor.getColumnIndex( "mac" ) ) );					
					routerInfo.setISP( cursor.getString( cursor.getColumnIndex( "isp" ) ) );
					routerInfo.setExternalIp( cursor.getString( cursor.getColumnIndex( "external_ip" ) ) );
					routerInfo.setLocation( cursor.getString( cursor.getColumnIndex( "location" ) ) );						
					routerInfo.setDiscoveredDevices(Integer.parseInt(cursor.getString(cursor.getColumnIndex("discovered_device"))));
					routerInfo.setFirstScan( cursor.getString( cursor.getColumnIndex( "first_scan" ) ) );
					routerInfo.setLastScan( cursor.getString( cursor.getColumnIndex( "last_scan" ) ) );
					routerInfo.setTotalDiscoverdDevices(Integer.parseInt(cursor.getString(cursor.getColumnIndex("total_discovered_device"))));

					routerInfoList.add( routerInfo );
				} while( cursor.moveToNext() );
			}
			cursor.close();
		}

		return routerInfoList;
	}

	/**
	 * Rewrites every stored field except ssid and mac on the row whose id matches; with no such
	 * row nothing changes and no error is raised.
	 */
	public boolean updateRouterInfo( RouterInfo routerInfo ) {
		String UPDATE_COMMAND = "update " + ROUTER_TABLE + " set " +
				"gateway=?," +
				"subnet_mask=?," +
				"isp=?," +
				"external_ip=?," +
				"location=?," +
				"discovered_device=?," +
				"first_scan=?," +
				"last_scan=? ,"+
				"total_discovered_device=? " +
				"where id=?";

		// Each argument goes through String.valueOf, so counts become decimal text and a null
		// field is written as the text "null", which the not-null columns accept.
		database.execSQL( UPDATE_COMMAND, new Object[] {
				String.valueOf( routerInfo.getGateway() ),
				String.valueOf( routerInfo.getSubnetMask() ),
				String.valueOf( routerInfo.getISP() ),
				String.valueOf( routerInfo.getExternalIp() ),
				String.valueOf( routerInfo.getLocation() ),
				String.valueOf( routerInfo.getDiscoveredDevices() ),
				String.valueOf( routerInfo.getFirstScan() ),
				String.valueOf( routerInfo.getLastScan() ),
				String.valueOf( routerInfo.getTotalDiscoverdDevices() ),
				String.valueOf( routerInfo.getId() ) } );
		return true;
	}

	/**
	 * Deletes by the same SSID and MAC pair getRouterInfo searches on, and leaves that router's
	 * host rows in place.
	 */
	public boolean deleteRouterInfo( String ssid, String mac ) {
		String DELETE_COMMAND = "delete from " + ROUTER_TABLE + " where " +
				"ssid=? and " +
				"mac=?";

		database.execSQL( DELETE_COMMAND, new Object[] { String.valueOf( ssid ), String.valueOf( mac ) } );
		return true;
	}
	

	/**
	 * Adds one host row tied to a router by router_id; the id must be set first, as AddInfoAsync
	 * does, for getHosts to find it.
	 */
	public void insertHostBean( HostBean host ) {
		ContentValues contentValue = new ContentValues();

		contentValue.put( "router_id", host.getRouterId() );
		contentValue.put( "ip", host.getIp() );
		contentValue.put( "device_name", host.getDeviceName() );
		contentValue.put( "device_type", host.getDeviceType() );	
		contentValue.put( "mac", host.getMac() );
		contentValue.put( "vendor_name", host.getVendorName() );
		contentValue.put( "first_scan", host.getFirstScan() );
		contentValue.put( "latest_scan", host.getLatestScan() );
		contentValue.put( "location", host.getLocation() );


		database.insert( HOST_TABLE, null, contentValue );

	}

	/**
	 * Lists the hosts stored under one router id, building each HostBean from the row's router_id.
	 */
	public List<HostBean> getHosts( String router_id ) {
		String SELECT_COMMAND = "select * from " + HOST_TABLE + " where " + "router_id=?" ;	
		List<HostBean> hostBeanList = new ArrayList<HostBean>();

		Cursor cursor = database.rawQuery( SELECT_COMMAND, new String[] { String.valueOf( router_id ) } );
		if( cursor != null ) {
			if( cursor.moveToFirst() ) {
				do {
					String routerId = cursor.getString( cursor.getColumnIndex( "router_id" ) );

					HostBean host = new HostBean( routerId );
					host.setIp( cursor.getString( cursor.getColumnIndex( "ip" ) ) );
					host.setDeviceName( cursor.getString( cursor.getColumnIndex( "device_name" ) ) );
					host.setDeviceType( cursor.getString( cursor.getColumnIndex( "device_type" ) ) );
					host.setMac( cursor.getString( cursor.getColumnIndex( "mac" ) ) );
					host.setVendorName( cursor.getString( cursor.getColumnIndex("vendor_name")) );
					host.setFirstScan( cursor.getString( cursor.getColumnIndex("first_scan")) );
					host.setLatestScan( cursor.getString( cursor.getColumnIndex("latest_scan")) );
					host.setLocation( cursor.getString( cursor.getColumnIndex( "location" ) ) );

					hostBeanList.add( host );
				} while( cursor.moveToNext() );
			}
			cursor.close();
		}

		return hostBeanList;
	}
	
	/**
	 * Lists the hosts of every router together; callers can tell them apart by getRouterId.
	 */
	public List<HostBean> getAllHostsFromTable() {
		String SELECT_COMMAND = "select * from " + HOST_TABLE;
		List<HostBean> hostBeanList = new ArrayList<HostBean>();

		Cursor cursor = database.rawQuery( SELECT_COMMAND, null );

		if( cursor != null ) {
			if( cursor.moveToFirst() ) {
				do {
					String routerId = cursor.getString( cursor.getColumnIndex( "router_id" ) );

					HostBean host = new HostBean( routerId );
					host.setIp( cursor.getString( cursor.getColumnIndex( "ip" ) ) );
					host.setDeviceName( cursor.getString( cursor.getColumnIndex( "device_name" ) ) );
					host.setDeviceType( cursor.getString( cursor.getColumnIndex( "device_type" ) ) );
					host.setMac( cursor.getString( cursor.getColumnIndex( "mac" ) ) );
					host.setVendorName( cursor.getString( cursor.getColumnIndex("vendor_name")) );
					host.setFirstScan( cursor.getString( cursor.getColumnIndex("first_scan")) );
					host.setLatestScan( cursor.getString( cursor.getColumnIndex("latest_scan")) );
					host.setLocation( cursor.getString( cursor.getColumnIndex( "location" ) ) );

					hostBeanList.add( host );
				} while( cursor.moveToNext() );
			}
			cursor.close();
		}

		return hostBeanList;
	}
	public void updateHost( HostBean host  ) {
		// Rows are matched by IP and router id, so a host with the same IP under another router
		// stays as it is.
		String UPDATE_COMMAND = "update " + HOST_TABLE + " set " +
				"router_id=?," +
				"device_name=?," +
				"device_type=?," +
				"mac=?," +
				"vendor_name=?," +
				"first_scan=?," +
				"latest_scan=?," +
				"location=? " +
				"where ip=? and router_id=?";

		// The router id is bound twice, written back unchanged and used to pick the row, so this
		// method cannot move a host to another router.
		database.execSQL( UPDATE_COMMAND, new Object[] {
				String.valueOf( host.getRouterId() ),
				String.valueOf( host.getDeviceName() ),
				String.valueOf( host.getDeviceType() ),
				String.valueOf( host.getMac() ),
				String.valueOf( host.getVendorName() ),
				String.valueOf( host.getFirstScan() ),
				String.valueOf( host.getLatestScan() ),
				String.valueOf( host.getLocation() ),
				String.valueOf( host.getIp() ),
				String.valueOf( host.getRouterId() ) } );
	}

	/**
	 * Removes one host from one router by MAC; the same MAC under another router is kept.
	 */
	public void deleteHostByMac( String mac, String router_id ) {
		String DELETE_COMMAND = "delete from " + HOST_TABLE + " where " +
				"mac=? and router_id=?";

		database.execSQL( DELETE_COMMAND, new Object[] { String.valueOf( mac ), String.valueOf( router_id ) } );
	}
	
	/**
	 * Clears a router's hosts; AddInfoAsync calls this before inserting a fresh host list.
	 */
	public void deleteHostByRouterID( String router_id ) {
		String DELETE_COMMAND = "delete from " + HOST_TABLE + " where " +
				"router_id=?";

		database.execSQL( DELETE_COMMAND, new Object[] { String.valueOf( router_id ) } );
	}
	
	/**
	 * Empties the host table but keeps every router row.
	 */
	public void deleteAllHosts() {
		String DELETE_ALL_COMMAND = "delete from " + HOST_TABLE;

		database.execSQL( DELETE_ALL_COMMAND );
	}
	
	/**
	 * Empties the router table; host rows stay and still carry the removed router ids.
	 */
	public void deleteAllRouterInfo() {
		String DELETE_ALL_COMMAND = "delete from " + ROUTER_TABLE;

		database.execSQL( DELETE_ALL_COMMAND );
	}
}
