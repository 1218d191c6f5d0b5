/*
 * Mutable record for one discovered host. HostAdaptor reads and edits it and matches hosts by IP
 * through compareIp. Both constructors start the online flag at false.
 */
package com.software.killerrech.networkscan;

public class HostBean {
	
	private String routerId;
	private  String ip;
	private  String deviceName;
	private String deviceType;
	private  String vendorName;
	private  String mac;
	private String firstScan;
	private String latestScan;
	private String location;
	private boolean isOnline;
	
	/**
	 * String keys for the stored fields, one for each string field; the online flag has none.
	 */
	public static final String KEY_IP = "ip";
	public static final String KEY_DEVICE_NAME = "device_name";
	public static final String KEY_DEVICE_TYPE="device_type";
	public static final String KEY_ROUTER_ID = "router_id";
	public static final String KEY_VENDOR_NAME = "vendor_name";
	public static final String KEY_MAC = "mac";
	public static final String KEY_FIRST_SCAN = "first_scan";
	public static final String KEY_LATEST_SCAN = "latest_scan";
	public static final String KEY_LOCATION = "location";

	
	
	
	/**
	 * Values are stored as given, so nulls pass through. The compare methods call equals on this
	 * object's field and throw NullPointerException when that field is null.
	 */
	public HostBean(String routerId,String deviceName, String deviceType,
			String ip, String mac, String vendorName, String firstScan,
			String latestScan, String location) {
		super();
		this.routerId = routerId;
		this.ip = ip;
		this.deviceName = deviceName;
		this.deviceType = deviceType;
		this.mac = mac;
		this.vendorName = vendorName;
		this.firstScan = firstScan;
		this.latestScan = latestScan;
		this.location = location;
		this.isOnline = false;
	}

	
	/**
	 * Blank host for routerId: every other string is empty rather than null, so the compare
	 * methods and the equals checks in HostAdaptor work on it.
	 */
	public HostBean(String routerId) {
		super();
		this.routerId = routerId;
		this.ip = "";
		this.deviceName = "";
		this.deviceType = "";
		this.mac = "";
		this.vendorName = "";
		this.firstScan = "";
		this.latestScan = "";
		this.location = "";
		this.isOnline = false;
	}


	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getVendorName() {
		return vendorName;
	}

	public void setVendorName(String vendorName) {
		this.vendorName = vendorName;
	}

	public boolean compareIp(HostBean host) {
		if (this.ip.equals(host.ip))
			return true;
		else
			return false;

	}
	
	public boolean compareName(HostBean host) {
		if (this.deviceName.equals(host.deviceName))
			return true;
		else
			return false;

	}
	
	public boolean compareMac(HostBean host) {
		if (this.mac.equals(host.mac))
			return true;
		else
			return false;

	}

	
	public String getFirstScan() {
		return firstScan;
	}

	public void setFirstScan(String firstScan) {
		this.firstScan = firstScan;
	}
	
	
    public String getLatestScan() {
		return latestScan;
	}

	public String getRouterId() {
		return routerId;
	}

	public void setRouterId(String routerId) {
		this.routerId = routerId;
	}


	public String getDeviceType() {
		return deviceType;
	}


	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}
	

	public void setLatestScan(String latestScan) {
		this.latestScan = latestScan;
	}

	public String getLocation() {
		return location;
	}
	/**
	 * Set only through setOnline; HostAdaptor picks colours and icons from it.
	 */
	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	
	
	
}
