/*
 * Holds one router's scan record as plain mutable fields: its SSID, gateway, subnet mask, MAC
 * address, ISP, external IP, location, two device counts, first and last scan times and a speed
 * string. Both constructors set the flag that marks the record as stored to false. Only
 * setAvailInDB changes it. The id-only constructor builds a blank record for filling in through
 * the setters. The KEY_ constants give one string key per stored attribute.
 */
package com.software.killerrech.networkscan;

public class RouterInfo {

    /**
     * No code in this class reads these keys, so their values matter only to code that refers to
     * them.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_SSID = "ssid";
    public static final String KEY_GATEWAY = "gateway";
    public static final String KEY_SUBNET_MASK = "subnet_mask";
    public static final String KEY_MAC = "mac";
    public static final String KEY_ISP = "isp";
    public static final String KEY_EXTERNAL_IP = "external_ip";
    public static final String KEY_LOCATIN = "location";
    public static final String KEY_DISCOVERED_DEVICE = "discovered_device";
    public static final String KEY_TOTAL_DISCOVERED_DEVICE = "total_discovered_device";
    public static final String KEY_FIRST_SCAN = "first_scan";
    public static final String KEY_LAST_SCAN = "last_scan";


    public static final String KEY_SPEED ="speed" ;

    private String id;
    private String SSID;
    private String gateway;
    private String subnetMask;
    private String macAddress;
    private String ISP;
    private String externalIp;
    private String location;
    /**
     * Set by the full constructor; the adapter shows it next to totalDiscoverdDevices as a
     * separate figure.
     */
    private int discoveredDevices;
    /**
     * Neither constructor assigns this, so it stays 0 until setTotalDiscoverdDevices is called.
     */
    private int totalDiscoverdDevices;
    private String firstScan;
    private String lastScan;
    /**
     * Starts false in both constructors; setAvailInDB is the only way to turn it on.
     */
    private boolean isAvailInDB;
    /**
     * No constructor sets speed, so getSpeed returns null until setSpeed is called, even on a
     * blank record.
     */
    private String speed;

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    /**
     * Every field except totalDiscoverdDevices and speed comes from the arguments as given, so
     * null strings passed here stay null.
     */
    public RouterInfo(String id, String SSID, String gateway, String subnetMask,
                      String macAddress, String ISP, String externalIp,
                      String location, int discoveredDevices, String firstScan,
                      String lastScan) {
        super();
        this.id = id;
        this.SSID = SSID;
        this.gateway = gateway;
        this.subnetMask = subnetMask;
        this.macAddress = macAddress;
        this.ISP = ISP;
        this.externalIp = externalIp;
        this.location = location;
        this.discoveredDevices = discoveredDevices;
        this.firstScan = firstScan;
        this.lastScan = lastScan;
        isAvailInDB=false;

    }


    /**
     * In the blank record, every string except speed is "" rather than null, and discoveredDevices
     * is 0. For example, new RouterInfo("5").getSSID() returns "" while getSpeed() returns null.
     */
    public RouterInfo(String id) {
        super();
        this.id = id;
        this.SSID ="";
        this.gateway = "";
        this.subnetMask = "";
        this.macAddress = "";
        this.ISP = "";
        this.externalIp = "";
        this.location = "";
        this.discoveredDevices = 0;
        this.firstScan = "";
        this.lastScan =  "";
        isAvailInDB=false;

    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getISP() {
        return ISP;
    }

    public void setISP(String ISP) {
        this.ISP = ISP;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getDiscoveredDevices() {
        return discoveredDevices;
    }

    public void setDiscoveredDevices(int discoveredDevices) {
        this.discoveredDevices = discoveredDevices;
    }

    public String getFirstScan() {
        return firstScan;
    }

    public void setFirstScan(String firstScan) {
        this.firstScan = firstScan;
    }

    public String getLastScan() {
        return lastScan;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastScan(String lastScan) {
        this.lastScan = lastScan;
    }

    public boolean isAvailInDB() {
        return isAvailInDB;
    }

    public void setAvailInDB(boolean isAvailInDB) {
        this.isAvailInDB = isAvailInDB;
    }

    /**
     * Spelled as the field is; the adapter calls it by this name.
     */
    public int getTotalDiscoverdDevices() {
        return totalDiscoverdDevices;
    }

    public void setTotalDiscoverdDevices(int totalDiscoverdDevices) {
        this.totalDiscoverdDevices = totalDiscoverdDevices;
    }


}
