package com.software.killerrech.networkscan;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.software.killerrech.ads.FullAdd;
import com.software.killerrech.db.AddInfoAsync;
import com.software.killerrech.db.TablesController;
import com.software.killerrech.networkscan.http.WebServiceHandler;
import com.software.killerrech.util.IabHelper;
import com.software.killerrech.util.IabResult;
import com.software.killerrech.util.Inventory;
import com.software.killerrech.util.Purchase;
import com.software.killerrech.utility.SharedPrefUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;
import javax.jmdns.ServiceTypeListener;

import jcifs.netbios.NbtAddress;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class IPListActivity extends AppCompatActivity {
    private static final int BUF = 8192;
    String ip;
    private ArrayList<HostBean> hosts;
    private List<HostBean> serviceHosts;
    private List<HostBean> dbHosts;
    private ListView hostsList;
    private RouterInfo routerInfo;
    private DecimalFormat mDecimalFormater;

    TextView tvSpeed;
    private int threadCounter = 0;
    private boolean isDBUpdated = false;
    private TextView countTxt;
    private TextView totalDevicesTxt;
    TextView lastScanTxt;
    private ImageButton moreButton;
    private LinearLayout refresh;
    private String gatewayIp;
    private String myPhonIp;

    private static final short NETBIOS_UDP_PORT = 137;

    private static final byte[] NETBIOS_REQUEST = new byte[]{(byte) 0x82,
            (byte) 0x28, 0x0, 0x0, 0x0, 0x1, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x20,
            0x43, 0x4b,
            0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
            0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41, 0x41,
            0x0, 0x0, 0x21, 0x0, 0x1};
    private final static int[] DPORTS = {139, 445, 22, 80};
    private static final String MAC_RE = "^%s\\s+0x1\\s+0x2\\s+([:0-9a-fA-F]+)\\s+\\*\\s+\\w+$";
    private static final String NOMAC = "00:00:00:00:00:00";
    private static final int EXPECTED_SIZE_IN_BYTES = 1048576;
    private static final double BYTE_TO_KILOBIT = 8.0 / 1024.0;
    private static final double KILOBIT_TO_MEGABIT = 1.0 / 1024.0;
    private static final double EDGE_THRESHOLD = 176.0;
    private static final int UPDATE_THRESHOLD = 300;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    private ImageButton imagebutton;
    ProgressBar updateProgress;
    LinearLayout progressLayout;
    SpinProgressDialog spinProgressDialog;
    private static int adCount;
    static long lastScanMilliSeconds;
    int longAdCount;
    IabHelper mHelper;
    private String TAG = "IPListActivity";
    public static final String SKU_REMOVE_ADS = "com.killerrech.networkscan";
    String EXTERNAL_IP_ROUTER, ISP;
    String LATILUDE, LONGITUDE;


    String SSID;

    /**
     * Listener for the query inventory operation.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");
            // mHelper being null means billing was torn down before the reply, so the result is
            // ignored.
            if (mHelper == null) return;
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
            } else {
                Log.d(TAG, "Query inventory was successful.");
                Purchase premiumPurchase = inventory.getPurchase(SKU_REMOVE_ADS);
                if (premiumPurchase != null) {
                    SharedPrefUtils.setRemoveAds();
                }
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");
            }
        }
    };

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result,
                                          Purchase purchase) {


            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                return;
            }
            // A purchase only removes ads when its SKU matches SKU_REMOVE_ADS.
            if (purchase.getSku().equals(SKU_REMOVE_ADS)) {
                SharedPrefUtils.setRemoveAds();
            }
        }
    };


    @SuppressLint("WifiManagerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_iplist);

        displayCustomActionBar();
        mDecimalFormater = new DecimalFormat("##.##");
        refresh = (LinearLayout) findViewById(R.id.refresh);
        moreButton = (ImageButton) findViewById(R.id.more_options);

        moreButton.setOnClickListener(listener);
        refresh.setOnClickListener(listener);
        refresh.setVisibility(View.VISIBLE);

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        initScreen();
        wifiInfoUpdate();
        checkInAppPurchase();
        checkSpeed();

    }

    private void checkSpeed() {
        Thread t = new Thread(mWorker);
        t.start();
    }

    private void checkInAppPurchase() {

        mHelper = new IabHelper(this, getResources().getString(R.string.base64EncodedPublicKey));

        // Billing setup and the inventory check are skipped once ads are already removed.
        if (!SharedPrefUtils.getRemoveAds()) {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        // Oh noes, there was a problem.
                        complain("Problem setting up in-app billing: " + result);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) return;

                    // IAB is fully set up. Now query the inventory.
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    try {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        complain("Error querying inventory. Another async operation in progress.");
                    }
                }
            });
        }
    }

    void complain(String message) {
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public void onPause() {

        super.onPause();
    }

    /**
     * Only scans when Wi-Fi is enabled and connected. Otherwise it just leaves refresh visible, so
     * the user can retry.
     */
    private void wifiInfoUpdate() {
        wifiInfo = wifiManager.getConnectionInfo();
        if (!wifiManager.isWifiEnabled()) {
            Toast.makeText(getApplicationContext(), "Please enable your Wifi", Toast.LENGTH_LONG).show();
            refresh.setVisibility(View.VISIBLE);
        } else {
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (!netInfo.isConnected()) {
                Toast.makeText(getApplicationContext(), "Please connect your device to any WiFi Network", Toast.LENGTH_LONG).show();
                refresh.setVisibility(View.VISIBLE);
            } else {
                refreshScreen();
            }
        }
    }

    private void displayCustomActionBar() {

        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.blue_theme_color));
        getSupportActionBar().setCustomView(R.layout.actionbar);

        TextView titleText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title);
        titleText.setText("WiFi Analyst");
        ImageButton routerHistory = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.imagebutton);

        routerHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFullAdLong();
                Intent intent = new Intent(IPListActivity.this, RouterHistoryActivity.class);
                startActivity(intent);
            }
        });

        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
    }

    /**
     * adCount is static and shared across instances. Starting from 0, an ad shows on the 3rd call,
     * then on every 2nd call after that (5th, 7th and so on), because the reset is followed by an
     * increment.
     */
    private void showFullAd() {
        if (adCount == 2) {
            FullAdd fullAd = new FullAdd();
            fullAd.fullAds(this);
            adCount = 0;
        }
        adCount++;
    }

    /**
     * longAdCount belongs to the instance. An ad shows on the 5th call, then on every 4th call
     * after that.
     */
    private void showFullAdLong() {
        if (longAdCount == 4) {
            FullAdd fullAd = new FullAdd();
            fullAd.fullAds(this);
            longAdCount = 0;
        }
        longAdCount++;
    }

    /**
     * Resets the progress and counters before the router and phone entries are added. It then
     * starts the scan chain: router vendor, then external IP and the subnet sweep.
     */
    private void refreshScreen() {
        threadCounter = 0;
        isDBUpdated = false;
        updateProgress.setProgress(1);
        lastScanTxt.setText(R.string.just_now);
        tvSpeed.setText("");
        progressLayout.setVisibility(View.VISIBLE);
        countTxt.setText("2");
        totalDevicesTxt.setText("2");
        spinProgressDialog.setTitle(wifiInfo.getSSID());
        spinProgressDialog.setMessage("Scanning for hosts........");
        spinProgressDialog.setCancelable(false);

        addLocalAndGateWayInfo();
        checkSpeed();
    }

    private void initScreen() {
        countTxt = (TextView) findViewById(R.id.txt_ip_count);
        totalDevicesTxt = (TextView) findViewById(R.id.txt_total_ip_count);
        lastScanTxt = (TextView) findViewById(R.id.txt_lastScan);
        progressLayout = (LinearLayout) findViewById(R.id.progressLayput);
        updateProgress = (ProgressBar) findViewById(R.id.progressBarUpdate);
        tvSpeed = (TextView) findViewById(R.id.wireless_wifi_speed);

        updateProgress.setMax(260);
        progressLayout.setVisibility(View.GONE);

        spinProgressDialog = new SpinProgressDialog(this);
        hosts = new ArrayList<HostBean>();
        serviceHosts = Collections.synchronizedList(new ArrayList<HostBean>());
        dbHosts = new ArrayList<HostBean>();
        hostsList = (ListView) findViewById(R.id.hosts_list);
        hostsList.setItemsCanFocus(false);
        hostsList.setOnItemClickListener(itemListener);

        RelativeLayout routerInfoLayout = (RelativeLayout) findViewById(R.id.router_info_layout);
        routerInfoLayout.setOnClickListener(listener);

    }

    AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            showFullAd();
            HostAdaptor hostAdaptor = (HostAdaptor) hostsList.getAdapter();
            HostBean host = (HostBean) hostAdaptor.getItem(position);
            Intent explicite = new Intent(IPListActivity.this,
                    IPDetailActivity.class);

            explicite.putExtra("ip", host.getIp());
            explicite.putExtra("mac", host.getMac());
            explicite.putExtra("device_name", host.getDeviceName());
            explicite.putExtra("first_scan", host.getFirstScan());
            explicite.putExtra("latest_scan", host.getLatestScan());
            explicite.putExtra("vendor_name", host.getVendorName());
            explicite.putExtra("deviceState", host.isOnline());
            startActivity(explicite);
        }
    };
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The host and mDNS lists are cleared before rescanning, so entries from the previous
            // scan don't stay next to the new results.
            if (v.getId() == R.id.refresh) {

                showFullAdLong();
                hosts.clear();
                serviceHosts.clear();
                wifiInfoUpdate();
            } else if (v.getId() == R.id.router_info_layout) {

                if (routerInfo != null) {
                    Intent intent = new Intent(IPListActivity.this, RouterDetailActivity.class);
                    intent.putExtra("ssid", routerInfo.getSSID());
                    intent.putExtra("gateway", routerInfo.getGateway());
                    intent.putExtra("subnet_mask", routerInfo.getSubnetMask());
                    intent.putExtra("mac", routerInfo.getMacAddress());
                    intent.putExtra("ssid", routerInfo.getSSID());
                    intent.putExtra("external_ip", routerInfo.getExternalIp());
                    intent.putExtra("location", routerInfo.getLocation());
                    intent.putExtra("first_scan", routerInfo.getFirstScan());
                    intent.putExtra("last_scan", routerInfo.getLastScan());
                    intent.putExtra("isp", routerInfo.getISP());
                    intent.putExtra("speed", routerInfo.getSpeed());

                    String discoveredDevices = countTxt.getText().toString();
                    String totalDiscoveredDevices = totalDevicesTxt.getText().toString();
                    intent.putExtra("discoveredDevices", discoveredDevices);
                    intent.putExtra("totalDiscoveredDevices", totalDiscoveredDevices);
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.more_options) {

                PopupMenu popup = new PopupMenu(IPListActivity.this, v);
                popup.getMenuInflater().inflate(R.menu.more_optons, popup.getMenu());
                MenuItem removeAds = popup.getMenu().findItem(R.id.remove_ads);
                if (SharedPrefUtils.getRemoveAds()) {
                    removeAds.setVisible(false);
                } else {
                    removeAds.setVisible(true);
                }
                //adding click listener

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        //handle menu item click
                        switch (item.getItemId()) {


                            case R.id.remove_ads: {
                                if (!SharedPrefUtils.getRemoveAds()) {
                                    try {
                                        mHelper.launchPurchaseFlow(IPListActivity.this, SKU_REMOVE_ADS, 10001,
                                                mPurchaseFinishedListener, null);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                            break;

                            case R.id.share:

                                try {
                                    Intent i = new Intent(Intent.ACTION_SEND);
                                    i.setType("text/plain");
                                    String sAux = "\nAwesome Wifi Analyst App\n\n";
                                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.killerrech.networkscan&hl=en \n\n";
                                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                                    startActivity(Intent.createChooser(i, "choose one"));
                                } catch (Exception e) {
                                }
                                break;
                            case R.id.more_apps:

                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("https://play.google.com/store/search?q=examplestudio&hl=en"));
                                startActivity(intent);
                                break;
                            case R.id.feedback:

                                Intent send = new Intent(Intent.ACTION_VIEW);
                                String uriText = "mailto:" + "feedback@example.com";

                                Uri uri = Uri.parse(uriText);

                                send.setData(uri);
                                send.putExtra(Intent.EXTRA_SUBJECT, "Wifi Analyst");
                                startActivity(send);
                                break;

                        }
                        return true;
                    }
                });

                popup.show(); //showing popup menu
            }
        }
    };


    @Override
    public void onBackPressed() {
        if (spinProgressDialog.isShowing()) {
            spinProgressDialog.cancel();
        }
        // Closes the shared DB controller when leaving, if it is still open.
        TablesController controller = TablesController.getTablesController(this);
        if (controller.isOpen()) {
            controller.close();
        }
        super.onBackPressed();
    }


    void printHost(List<HostBean> hostBeans) {
        Log.e("Host", "DB Hosts");
        for (int i = 0; i < hostBeans.size(); i++) {
            Log.e("DB Host", "Ip - " + hostBeans.get(i).getIp() + ", Mac - " + hostBeans.get(i).getMac() + ", Name - " + hostBeans.get(i).getDeviceName());
        }
    }


    private void addLocalAndGateWayInfo() {

        DhcpInfo d = wifiManager.getDhcpInfo();
        routerInfo = new RouterInfo(UUID.randomUUID().toString());
        ip = getIpFromIntSigned(d.gateway);

        SSID = wifiInfo.getSSID();
        // getSSID wraps UTF-8 names in double quotes, and this drops the first and last
        // characters. The SSID must be at least two characters long, or substring throws.
        String SSID_trimmed = SSID.substring(1, SSID.length() - 1);
        routerInfo.setSSID(SSID_trimmed);
        // The link speed, which WifiInfo gives in Mbps.
        routerInfo.setSpeed(wifiInfo.getLinkSpeed() + " Mbps");
        gatewayIp = getIpFromIntSigned(d.gateway);
        routerInfo.setGateway(gatewayIp);
        String wifiMac = wifiInfo.getBSSID();
        routerInfo.setMacAddress(wifiMac);
        int NumsubnetMask = calNumOfSubnetMask(getIpFromIntSigned(d.netmask));
        routerInfo.setSubnetMask(gatewayIp + "/" + NumsubnetMask);
        routerInfo.setFirstScan(getCurrentDate());
        routerInfo.setLastScan(getCurrentDate());
        TablesController tablesController = TablesController.getTablesController(IPListActivity.this);
        tablesController.open();
        List<RouterInfo> list = tablesController.getRouterInfo(SSID_trimmed, wifiMac);

        // A known router (same SSID and BSSID) keeps its id, first-scan date and totals. Its
        // stored hosts are loaded for mergeLists.
        if (list.size() != 0) {
            Log.i("DB", "Router is available in db");
            RouterInfo router = list.get(0);

            routerInfo.setFirstScan(router.getFirstScan());
            routerInfo.setDiscoveredDevices(router.getDiscoveredDevices());
            Log.i("DB", "Num - Dis " + router.getDiscoveredDevices());
            routerInfo.setId(router.getId());
            routerInfo.setAvailInDB(true);
            totalDevicesTxt.setText(String.valueOf(router.getTotalDiscoverdDevices()));
            Log.e("Total device", "is " + router.getTotalDiscoverdDevices());
            dbHosts = tablesController.getHosts(router.getId());

        } else
            Log.i("DB", "Router is not available in db");
        tablesController.close();
        TextView routerNameTxt = (TextView) findViewById(R.id.txt_router);
        routerNameTxt.setText(SSID_trimmed);
        lastScanMilliSeconds = System.currentTimeMillis();
        new routerVender(wifiMac).execute();
    }


    @Override
    protected void onResume() {
        super.onResume();

        long currentMilliSeconds = System.currentTimeMillis();

        // lastScanMilliSeconds is static, so it survives activity recreation; 0 means no scan yet.
        // For example, 125000 ms gives diffSecondQ = 2, which shows "2 min ago". Under 11 s shows
        // "just now". diffHoursQ counts whole days, so 50 hours gives 2.
        if (lastScanMilliSeconds < 1) {
            lastScanTxt.setText("");
        } else {
            long diffMilliSeconds = currentMilliSeconds - lastScanMilliSeconds;

            int diffSeconds = (int) (diffMilliSeconds / 1000) % 60;
            int diffSecondQ = (int) (diffMilliSeconds / 1000) / 60;

            if (diffSecondQ == 0) {
                //Seconds
                if (diffSeconds > 10) {
                    lastScanTxt.setText(diffSeconds + " sec ago");
                } else {
                    lastScanTxt.setText(R.string.just_now);
                }
            } else {
                //Minutes
                int diffMinutes = (int) ((diffMilliSeconds / (60 * 1000)) % 60);
                int diffMinutesQ = (int) ((diffMilliSeconds / (60 * 1000)) / 60);

                if (diffMinutesQ == 0) {
                    lastScanTxt.setText(diffMinutes + " min ago");
                } else {
                    //Hours
                    int diffHours = (int) ((diffMilliSeconds / (60 * 60 * 1000)) % 24);
                    int diffHoursQ = (int) ((diffMilliSeconds / (60 * 60 * 1000)) / 24);

                    if (diffHoursQ == 0) {
                        //Less than a day
                        lastScanTxt.setText(diffHours + " hour ago.");
                    } else {
                        lastScanTxt.setText(diffHoursQ + " days ago");
                    }
                }
            }
        }

    }

    public String getCurrentDate() {
        Date now = new Date();

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy hh:mm a");
        String nowDate = sdf.format(now);

        return nowDate;
    }

    private int calNumOfSubnetMask(String netMask) {
        String[] tokken = netMask.split("\\.");

        String bin = "";
        int count = 0;
        for (int i = 0; i < tokken.length; i++) {
            bin = bin + Integer.toBinaryString(Integer.parseInt(tokken[i])) + ".";
        }
        Log.e("Router Info", "Bin " + bin);
        char[] ch = bin.toCharArray();


        for (int j = 0; j < ch.length; j++) {
            if (ch[j] == '1')
                count++;
        }
        return count;
    }


    /**
     * Reads the current count back from the TextView, so countTxt and totalDevicesTxt must always
     * hold plain integers. refreshScreen seeds both with "2" for the router and the phone. The
     * total only ever grows.
     */
    public void updateCount() {
        int countInt = Integer.parseInt(countTxt.getText().toString().trim());
        int total = Integer.parseInt(totalDevicesTxt.getText().toString().trim());
        countTxt.setText(String.valueOf(++countInt));
        if (countInt > total)
            totalDevicesTxt.setText(String.valueOf(countInt));
    }

    public void updateCount(int n) {
        int countInt = Integer.parseInt(countTxt.getText().toString().trim());
        int total = Integer.parseInt(totalDevicesTxt.getText().toString().trim());
        countInt += n;
        countTxt.setText(String.valueOf(countInt));
        if (countInt > total)
            totalDevicesTxt.setText(String.valueOf(countInt));
    }

    public void doFinal() {
        int n = mergeLists();
        HostAdaptor adaptorHosts = new HostAdaptor(this, hosts);
        hostsList.setAdapter(adaptorHosts);
        updateCount(n);
        refresh.setVisibility(View.VISIBLE);
        if (!isDBUpdated) {
            AddInfoAsync dataTask = new AddInfoAsync(this, hosts, dbHosts, routerInfo);
            dataTask.execute("");
            isDBUpdated = true;
        }
    }

    /**
     * Merges three sources into hosts and returns k, the number of mDNS-only hosts appended. The
     * inner loop stops at hosts.size() - k, so hosts appended in this pass are not compared
     * against later service entries. A matching host only takes the service name when its own name
     * is empty.
     */
    public int mergeLists() {
        int k = 0;
        for (int i = 0; i < serviceHosts.size(); i++) {
            boolean isInList = false;
            HostBean serviceHost = serviceHosts.get(i);
            for (int j = 0; j < hosts.size() - k; j++) {
                HostBean itemHost = hosts.get(j);
                if (serviceHost.compareIp(itemHost)) {
                    if (itemHost.getDeviceName().equals(""))
                        itemHost.setDeviceName(serviceHost.getDeviceName());
                    isInList = true;
                    break;

                }
            }
            if (!isInList) {
                hosts.add(serviceHost);
                k++;
            }
        }
        routerInfo.setDiscoveredDevices(hosts.size());

        ArrayList<HostBean> deleteHost = new ArrayList<HostBean>();

        // Every stored host is marked offline first. A stored host with the same IP is dropped
        // from dbHosts; its first-scan date is kept only when the MAC also matches. A stored host
        // with the same MAC but a new IP is also dropped. Whatever remains in dbHosts was not seen
        // this scan and is appended as offline history.
        for (int i = 0; i < hosts.size(); i++) {

            for (int j = 0; j < dbHosts.size(); j++) {

                dbHosts.get(j).setOnline(false);

                if (hosts.get(i).compareIp(dbHosts.get(j))) {
                    if (hosts.get(i).compareMac(dbHosts.get(j))) {
                        hosts.get(i).setFirstScan(dbHosts.get(j).getFirstScan());
                        if (hosts.get(i).getDeviceName() == null || hosts.get(i).getDeviceName().equals(""))
                            hosts.get(i).setDeviceName(dbHosts.get(j).getDeviceName());
                    }

                    deleteHost.add(dbHosts.get(j));
                } else if (!hosts.get(i).compareIp(dbHosts.get(j)) && hosts.get(i).compareMac(dbHosts.get(j))) {

                    deleteHost.add(dbHosts.get(j));
                }
            }
        }
        dbHosts.removeAll(deleteHost);

        hosts.addAll(dbHosts);

        // The total shown here includes the offline stored hosts, while routerInfo's discovered
        // count, set above, covers only hosts seen now.
        totalDevicesTxt.setText(String.valueOf(hosts.size()));
        routerInfo.setTotalDiscoverdDevices(hosts.size());
        return k;
    }

    class routerVender extends AsyncTask<String, String, String> {
        String responce = null;
        String mac;

        public routerVender(String mac) {
            this.mac = mac;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(String... params) {


            responce = getVender(mac);

            return responce;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Index 0 is always the router and index 1 this phone. The scan only starts after both
            // are inserted, and its results skip these two IPs.
            HostBean host = new HostBean("", SSID, "", ip, mac, "", "", "", "");
            host.setOnline(true);
            host.setFirstScan(getCurrentDate());
            host.setLatestScan(getCurrentDate());
            host.setDeviceType("router");
            host.setVendorName(result);
            hosts.add(0, host);

            String myDeviceName = Build.MANUFACTURER + " " + Build.MODEL;
            ip = getIpFromIntSigned(wifiInfo.getIpAddress());
            myPhonIp = ip;
            String macVal = wifiInfo.getMacAddress();

            HostBean hostVal = new HostBean("", myDeviceName, "", ip, macVal, "", "", "", "");
            hostVal.setOnline(true);
            hostVal.setFirstScan(getCurrentDate());
            hostVal.setLatestScan(getCurrentDate());
            hostVal.setDeviceType("myPhone");
            hostVal.setVendorName(Build.MANUFACTURER);
            hosts.add(1, hostVal);
            Log.e("Find", "Exp 7");
            new routerExternaliP().execute();
            SearchTaskInMain searchTaskInMain = new SearchTaskInMain(myPhonIp);
            searchTaskInMain.execute(myPhonIp);
        }
    }

    class routerExternaliP extends AsyncTask<String, String, String> {
        String responce = null;
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected String doInBackground(String... params) {

            responce = getExternalIPRouter();

            return responce;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Any missing JSON key throws into the empty catch, leaving routerInfo's external
            // fields unset.
            if (responce != "") {
                try {
                    JSONObject json = new JSONObject(responce);
                    EXTERNAL_IP_ROUTER = json.getString("ip");
                    ISP = json.getString("isp");
                    LATILUDE = json.getString("latitude");
                    LONGITUDE = json.getString("longitude");
                    System.out.println("EXTERNAL IP IS::::" + EXTERNAL_IP_ROUTER);
                    routerInfo.setExternalIp(EXTERNAL_IP_ROUTER);
                    routerInfo.setISP(ISP);
                    routerInfo.setLocation(LATILUDE + "," + LONGITUDE + "," + json.getString("city") + "," + json.getString("country"));

                } catch (Exception e) {

                }
            }
        }
    }

    /**
     * Scans /proc/net/arp for a line whose address matches ip exactly, escaping the dots so they
     * are literal. It returns that line's MAC column, or NOMAC when the address is absent, the
     * file can't be read, or ip is null.
     */
    public static String getHardwareAddress(String ip) {
        String hw = "00:00:00:00:00:00";
        BufferedReader bufferedReader = null;
        try {

            if (ip == null)
                Log.e("Search IP", "ip is null");
            else {
                String ptrn = String.format(MAC_RE, ip.replace(".", "\\."));
                Pattern pattern = Pattern.compile(ptrn);
                bufferedReader = new BufferedReader(new FileReader("/proc/net/arp"), BUF);
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.matches()) {
                        hw = matcher.group(1);
                        break;

                    }
                }
            }
        } catch (IOException e) {
            Log.e("Search IP", "Can't open/read file ARP: " + e.getMessage());
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Log.e("Search IP", e.getMessage());
                }
            }
        }
        return hw;
    }

    public static String getIpFromIntSigned(int i) {
        String f = "";
        for (int k = 0; k < 4; k++) {
            int part = (i >> (k * 8));
            part = part & 255;
            f += "" + part + ".";
        }
        return f.substring(0, f.length() - 1);
    }

    private JmDNS jmdns = null;
    private WifiManager.MulticastLock lock;
    private final String SERVICE_TYPE = "_workstation._tcp.local.";

    /**
     * Holds a multicast lock while JmDNS runs, because Wi-Fi may filter multicast packets
     * otherwise. The lock is released in stopScan, which also ends a previous scan's lock and
     * JmDNS before a new scan takes their place.
     */
    public void setUp(String ip) {
        stopScan();
        lock = wifiManager.createMulticastLock(getClass().getName());
        lock.setReferenceCounted(true);
        lock.acquire();

        try {
            InetAddress inet = InetAddress.getByName(ip);
            jmdns = JmDNS.create(inet, getClass().getName());
            jmdns.addServiceTypeListener(serviceTypeListener);


        } catch (Exception ex) {
            Log.e("Jmdns Exp", " - " + ex.toString());
        }
    }

    private ServiceTypeListener serviceTypeListener = new ServiceTypeListener() {
        @Override
        public void serviceTypeAdded(ServiceEvent serviceEvent) {
            Log.e("Jmdns", "Service type : " + serviceEvent.getType());
            jmdns.addServiceListener(serviceEvent.getType(), serviceListener);

            try {
                Thread.sleep(500);
            } catch (Exception ex) {
            }
        }

        @Override
        public void subTypeForServiceTypeAdded(ServiceEvent serviceEvent) {

        }
    };

    private ServiceListener serviceListener = new ServiceListener() {
        @Override
        public void serviceAdded(ServiceEvent serviceEvent) {
            jmdns.requestServiceInfo(serviceEvent.getType(), serviceEvent.getName(), 1);

        }

        @Override
        public void serviceRemoved(ServiceEvent serviceEvent) {

            Log.i("Service Removed", "Name " + serviceEvent.getName());
        }

        @Override
        public void serviceResolved(ServiceEvent serviceEvent) {

            if (serviceEvent.getType().equals(SERVICE_TYPE)) {
                Log.e("JMDNS Bean", "Resolved : " + serviceEvent.getType());
                ServiceInfo serviceInfo = serviceEvent.getInfo();
                Log.e("JMdns", "name " + serviceInfo.getName());
                Log.e("JMdns", "name2 " + serviceInfo.getQualifiedName());
                Log.e("JMdns", "name2 "
                        + serviceInfo.getKey()
                        + ","
                        + serviceInfo.getHostAddresses()
                        + ", "
                        + serviceInfo.getInet4Addresses()
                        + ", "
                        + serviceInfo.getDomain() + ", "
                        + serviceInfo.getPropertyNames() + ", "
                        + serviceInfo.getQualifiedNameMap());


                // The instance name is expected as "name [mac]": the second token with its first
                // and last characters stripped becomes the MAC. A name without a space throws
                // here, inside the listener.
                HostBean hostBean = new HostBean(routerInfo.getId());

                String[] nameWithMac = serviceInfo.getName().split(" ");

                hostBean.setDeviceName(nameWithMac[0].trim());
                hostBean.setMac(nameWithMac[1].substring(1, nameWithMac[1].length() - 1));
                hostBean.setIp(serviceInfo.getInet4Addresses()[0].getHostAddress());
                hostBean.setOnline(true);
                hostBean.setFirstScan(getCurrentDate());
                hostBean.setLatestScan(getCurrentDate());
                Log.e("JMDNS Bean", "Name : " + hostBean.getDeviceName() + ", Mac : " + hostBean.getMac() + ", IP : " + hostBean.getIp() + " Service : " + serviceEvent.getType());
                serviceHosts.add(hostBean);

            }
        }
    };


    @Override
    protected void onStop() {
        Log.i(getClass().getName(), "Stopping ServiceActivity...");
        super.onStop();
        stopScan();
    }

    /**
     * Closes JmDNS before releasing the multicast lock. Both are nulled, so calling this again
     * does nothing.
     */
    private void stopScan() {

        final String TAG = getClass().getName();
        try {
            if (jmdns != null) {
                Log.i(TAG, "Stopping ZeroConf probe....");
                jmdns.unregisterAllServices();
                jmdns.close();
                jmdns = null;
            }
            if (lock != null) {
                Log.i(TAG, "Releasing Mutlicast Lock...");
                lock.release();
                lock = null;
            }
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex);
        }
    }


    /**
     * Returns "" for any non-200 status. It may return null when reading the body fails.
     */
    public String getExternalIPRouter() {

        String responce = null;
        WebServiceHandler mweb = WebServiceHandler.getInstance(this);
        HashMap<String, String> parameters = new HashMap<String, String>();
        String url = "http://www.telize.com/geoip";
        HttpResponse reqResponse = mweb.makeServiceCall(url, parameters, WebServiceHandler.HTTP_POST_REQUEST, null);
        System.out.println(">>>>>>>>>>>>>>>>>>>>LoginRequest url: " + url);
        System.out.println(">>>>>>>>><<<<<<<<<<<emergencylist" + reqResponse);

        int responseCode = mweb.getStatusCode(reqResponse);
        Log.d("responsedangerlist", Integer.toString(responseCode));

        System.out.println("-----------------emergencylistlocation" + responseCode);


        if (responseCode != 200) {
            responce = "";
        } else {


            try {


                try {


                    HttpEntity httpEntity = reqResponse.getEntity();

                    responce = EntityUtils.toString(httpEntity);
                    System.out.println("---------------emrgencydetail" + responce);


                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (Exception d) {
                d.printStackTrace();
            }
        }


        return responce;
    }

    public String getVender(String mac_address) {

        String responce = null;
        WebServiceHandler mweb = WebServiceHandler.getInstance(this);
        HashMap<String, String> parameters = new HashMap<String, String>();
        String url = "http://api.macvendors.com/" + mac_address;
        HttpResponse reqResponse = mweb.makeServiceCall(url, parameters, WebServiceHandler.HTTP_POST_REQUEST, null);
        System.out.println(">>>>>>>>>>>>>>>>>>>>LoginRequest url: " + url);
        System.out.println(">>>>>>>>><<<<<<<<<<<emergencylist" + reqResponse);

        int responseCode = mweb.getStatusCode(reqResponse);
        Log.d("responsedangerlist", Integer.toString(responseCode));

        System.out.println("-----------------emergencylistlocation" + responseCode);


        if (responseCode != 200) {
            responce = "";
        } else {


            try {


                try {


                    HttpEntity httpEntity = reqResponse.getEntity();

                    responce = EntityUtils.toString(httpEntity);
                    // Keeps only the text before the first space. With no space, substring throws
                    // and the catch leaves the full body in responce.
                    responce = responce.substring(0, responce.indexOf(" "));
                    System.out.println("---------------emrgencydetail" + responce);


                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (Exception d) {
                d.printStackTrace();
            }
        }


        return responce;
    }

    class SearchTaskInMain extends AsyncTask<String, Integer, String> {
        private int LoopCurrentIP = 0;
        private String YourPhoneIPAddress;

        public SearchTaskInMain(String myPhonIp) {
            YourPhoneIPAddress = myPhonIp;
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {


            LoopCurrentIP = 0;


            String ip_in_group[] = YourPhoneIPAddress.split("\\.");
            // Starts mDNS discovery before the sweep, so service replies can collect in
            // serviceHosts while the addresses are probed. They are merged in doFinal.
            setUp(YourPhoneIPAddress);

            // Queues all 256 addresses .0 to .255 of the phone's /24 on 50 threads. It then spins
            // until they all finish, so onPostExecute runs only after every probe is done.
            ExecutorService executor = Executors.newFixedThreadPool(50);
            try {
                for (int i = 0; i <= 255; i++) {

                    String name = ip_in_group[0] + "." + ip_in_group[1] + "." + ip_in_group[2] + "." + Integer.toString(LoopCurrentIP);
                    System.out.println("i:::" + i + "   " + name);
                    Runnable worker = new SearchAdr(name);
                    executor.execute(worker);
                    LoopCurrentIP++;

                }

                executor.shutdown();
                // Wait until every address has been probed
                while (!executor.isTerminated()) {

                }
            } catch (Exception ex) {
                Log.e("Async", "Exception : " + ex.toString());
            }
            return null;
        }

        @Override
        protected void onPostExecute(final String aVoid) {
            // doFinal merges and persists the results, once per scan: refreshScreen resets
            // isDBUpdated.
            doFinal();
            progressLayout.setVisibility(View.GONE);
            lastScanMilliSeconds = System.currentTimeMillis();
        }
    }

    /**
     * Probes one address from a pool thread. The ARP table is read again after each attempt (ping,
     * port connect) because a successful probe is what fills the kernel entry. A host counts only
     * once a non-zero MAC is found. The router and this phone are excluded, since they are already
     * at index 0 and 1.
     */
    class SearchAdr extends Thread {

        private String addr;
        private InetAddress inet;

        public SearchAdr(String addr) {
            this.addr = addr;

            try {
                inet = InetAddress.getByName(addr);
                System.out.println("inet address:::" + inet);
            } catch (Exception e) {
                Log.e("Exception", "::" + e.toString());
            }
        }

        @Override
        public void run() {
            try {
                final HostBean host = new HostBean(routerInfo.getId());

                boolean hasMac = false;
                String macAddress = null;

                macAddress = getHardwareAddress(addr);
                System.out.println("inet address:::" + macAddress);
                // isReachable waits up to 800 ms. A reply may add the ARP entry only after the
                // first read, hence the second read.
                if (inet.isReachable(800)) {

                    if (macAddress.equals(NOMAC)) {
                        macAddress = getHardwareAddress(addr);
                    }
                    host.setMac(macAddress);
                    host.setIp(addr);

                    if (!NOMAC.equals(macAddress)) {
                        hasMac = true;
                    }
                }

                if (!hasMac) {
                    macAddress = getHardwareAddress(addr);
                    if (!NOMAC.equals(macAddress)) {
                        host.setMac(macAddress);
                        host.setIp(addr);
                        hasMac = true;
                    }
                }

                if (!hasMac) {

                        /* Check every known service (SMB, SSH, HTTP...) */
                    for (int i = 0; i < DPORTS.length; i++) {
                        Socket s = new Socket();
                        try {
                            s.bind(null);
                            s.connect(new InetSocketAddress(addr, DPORTS[i]), 800);

                            if (macAddress.equals(NOMAC)) {
                                macAddress = getHardwareAddress(addr);
                            }
                            System.out.println("inet address:::" + macAddress);
                            host.setMac(macAddress);
                            host.setIp(addr);
                            if (!NOMAC.equals(macAddress)) {
                                hasMac = true;
                            }

                            break;
                        } catch (IOException e) {
                            // Ignore - just means not accessible.
                        } catch (IllegalArgumentException e) {
                            // Ignore - just means port not accessible.
                        } finally {
                            try {
                                s.close();
                            } catch (Exception e) {
                                // Ignore
                            }
                        }
                    }
                }

                if (!hasMac) {
                    macAddress = getHardwareAddress(addr);
                    if (!NOMAC.equals(macAddress)) {
                        host.setMac(macAddress);
                        host.setIp(addr);
                        hasMac = true;
                    }
                }
                // Ensure mac address is not 00:00:00:00:00:00
                if (!hasMac) {
                    macAddress = getHardwareAddress(addr);
                    if (!NOMAC.equals(macAddress)) {
                        host.setMac(macAddress);
                        host.setIp(addr);
                        hasMac = true;
                    }
                }
                // Try to get the device name using NetBIOS
                if (hasMac) {

                    String inetName = getNetBIOSName(addr);

                    System.out.println("inet deviceName:::" + inetName);
                    host.setDeviceName(inetName);

                }

                if (hasMac) {

                    host.setOnline(true);
                    host.setVendorName(getVender(host.getMac()));
                    // Touching hosts and the counters happens on the UI thread, because the
                    // adapter and TextViews are only safe to change there.
                    IPListActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("============================================" + addr + "==========================================================================");
                            if (!host.getIp().equals(myPhonIp) && !host.getIp().equals(gatewayIp)) {
                                host.setFirstScan(getCurrentDate());
                                host.setLatestScan(getCurrentDate());
                                hosts.add(host);


                                updateCount();


                            }

                        }
                    });

                }

                // Update progress
                IPListActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        System.out.println("============================================" + threadCounter + "==========================================================================");
                        updateProgress.setProgress(threadCounter);
                    }
                });
            } catch (Exception ex) {
                Log.e("Exception : ", "" + ex);
            } finally {
                // Runs in finally, so every address advances the progress once, even when it
                // throws; the pool threads take turns. 256 addresses fit under the bar max of 260.
                synchronized (IPListActivity.this) {
                    threadCounter++;
                }
            }

        }

        /**
         * Returns the first NetBIOS name jcifs reports, or "" when the lookup fails or gives no
         * entry.
         */
        String getNetBIOSName(String ip) {
            String inetName = "";
            try {
                NbtAddress[] addresses = NbtAddress.getAllByAddress(ip);
                inetName = addresses[0].getHostName();
            } catch (Exception e) {
                Log.e("JCIFS exaption", "::" + e.toString());
            }
            return inetName;
        }

        /**
         * Sends the fixed request up to three times on UDP 137, waiting up to 5 s for each reply.
         * It takes characters 57 to 72 of the reply as the name. Replies shorter than 74 bytes are
         * ignored, so the result stays "Unknown".
         */
        String getName(InetAddress address) throws Exception {

            SimpleDateFormat format = new SimpleDateFormat("HH:MM:SS");
            DatagramSocket socket = new DatagramSocket();
            Log.e("Netbios Time -" + addr, " - " + format.format(new Date()));
            socket.setSoTimeout(5000);
            byte[] reqpack = NETBIOS_REQUEST;
            byte[] buffer = new byte[128];
            DatagramPacket replyPacket = new DatagramPacket(buffer,
                    buffer.length, address, NETBIOS_UDP_PORT);
            DatagramPacket requestPacket = new DatagramPacket(reqpack,
                    reqpack.length, address, NETBIOS_UDP_PORT);
            String str = "Unknown";

            for (int i = 0; i < 3; i++) {
                try {
                    socket.send(requestPacket);
                    Log.e("Netbios 2 Time -" + addr, " - " + format.format(new Date()));
                    Log.e(" Netbios Try countTxt -" + addr, " - " + i);
                    socket.receive(replyPacket);
                    byte[] reply = replyPacket.getData();
                    Log.e("NetBios ", "-- "
                            + new String(reply, "ASCII"));
                    if (reply != null && reply.length >= 74) {
                        str = new String(reply, "ASCII").substring(57, 73).trim();
                        break;
                    }
                } catch (Exception e) {
                    Log.e("NetBios Exp" + addr, ":: "
                            + e.toString());
                } finally {
                    try {
                        socket.send(requestPacket);
                    } catch (Exception e) {
                    }
                }

            }
            socket.close();
            return str;
        }

    }

    /**
     * Downloads the test file once, byte by byte, timing it. About every 300 ms it posts the rate
     * for the bytes read since the last post, and the overall rate at the end. Percent is relative
     * to 1 MiB. Network errors end the measurement silently.
     */
    private final Runnable mWorker = new Runnable() {
        @Override
        public void run() {
            InputStream inputStream = null;

            try {
                long startRead = 0;
                long endCheck = 0;
                long endReal = 0;

                URLConnection conn = null;
                URL url = null;
                String downloadFileUrl = "http://2.testdebit.info/fichiers/1Mo.dat";

                try {
                    // Get start time
                    startRead = System.currentTimeMillis();

                    // Get url connection
                    url = new URL(downloadFileUrl);
                    conn = url.openConnection();
                    conn.setUseCaches(false);

                    // Get end time
                    endCheck = System.currentTimeMillis();

                    // Update UI
                    Message msg = Message.obtain(mHandler, MSG_UPDATE_CONNECTION_TIME);
                    msg.arg1 = (int) (endCheck - startRead);
                    mHandler.sendMessage(msg);

                    // Read file
                    inputStream = conn.getInputStream();
                    int count = 0;
                    int maxReadCount = 0;
                    long dataIn = 0;
                    int b = 0;
                    long time = 0;
                    long timeCheckPoint = 0;

                    timeCheckPoint = System.currentTimeMillis();
                    long startDownload = timeCheckPoint;

                    while ((b = inputStream.read()) != -1) {
                        dataIn++;
                        maxReadCount++;
                        endReal = System.currentTimeMillis();
                        int percent = (int) (((double) dataIn / EXPECTED_SIZE_IN_BYTES) * 100);

                        // Update UI
                        if ((endReal - timeCheckPoint) >= UPDATE_THRESHOLD) {
                            msg = Message.obtain(mHandler, MSG_UPDATE_STATUS, calculate((endReal - timeCheckPoint), maxReadCount));
                            msg.arg1 = percent;
                            msg.arg2 = (int) (dataIn);
                            mHandler.sendMessage(msg);
                            maxReadCount = 0;
                            timeCheckPoint = System.currentTimeMillis();
                        }

                        count++;
                    }

                    // Calculate
                    time = System.currentTimeMillis() - startDownload;
                    // Prevents division by zero in calculate when the download finishes within the
                    // same millisecond.
                    if (time == 0)
                        time = 1;

                    msg = Message.obtain(mHandler, MSG_COMPLETE_STATUS, calculate(time, count));
                    msg.arg1 = (int) (count);
                    mHandler.sendMessage(msg);

                } catch (MalformedURLException ex) {
                    Log.e(TAG, ex.getMessage());
                    return;
                } catch (IOException ex) {
                    Log.e(TAG, ex.getMessage());
                    return;
                }
            } finally {
                if (inputStream != null)
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                    }
            }
        }
    };
    /**
     * Types for message sent to UI Handler
     */
    private final int MSG_UPDATE_STATUS = 0;
    private final int MSG_UPDATE_CONNECTION_TIME = 1;
    private final int MSG_COMPLETE_STATUS = 2;
    /**
     * Created on the UI thread, so updateSpeed runs there even though mWorker posts from its own
     * thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_STATUS: {
                    SpeedInfo speedInfo = (SpeedInfo) msg.obj;
                    updateSpeed(speedInfo);
                    break;
                }
                case MSG_UPDATE_CONNECTION_TIME: {
                    break;
                }
                case MSG_COMPLETE_STATUS: {
                    SpeedInfo speedInfo = (SpeedInfo) msg.obj;
                    updateSpeed(speedInfo);
                    break;
                }
                default: {
                    super.handleMessage(msg);
                }
            }
        }
    };

    /**
     * Below 1024 kbit/s the speed is shown in Kb/s, otherwise in Mb/s, formatted to at most two
     * decimals.
     */
    private void updateSpeed(SpeedInfo result) {
        double speed;
        String unit = "";

        if (result.kilobits < 1024) {
            speed = result.kilobits;
            unit = "Kb/s";

        } else {
            //megabits
            speed = result.megabits;
            unit = "Mb/s";
        }
        String modificadVal = mDecimalFormater.format(speed) + " " + unit;
        tvSpeed.setText(modificadVal);

    }

    /**
     * Returns 0 below EDGE_THRESHOLD kbit/s, else 1.
     */
    private int networkType(double kbps) {
        return kbps < EDGE_THRESHOLD ? 0 : 1;
    }

    private static class SpeedInfo {
        public double kilobits = 0;
        public double megabits = 0;
        public double downspeed = 0;
    }

    /**
     * Turns a byte count read over a time in milliseconds into rates. For example, 30000 bytes in
     * 300 ms gives 100000 bytes/s. That becomes 100000 * 8 / 1024 = 781.25 kilobits, then
     * 781.25 / 1024 ≈ 0.76 megabits. The caller must pass time > 0; the final report forces 0 up
     * to 1 for this reason.
     */
    private SpeedInfo calculate(long time, long count) {
        SpeedInfo speedInfo = new SpeedInfo();
        double bps = count * 1000.0 / time;
        double kbps = bps * BYTE_TO_KILOBIT;
        double mbps = kbps * KILOBIT_TO_MEGABIT;

        speedInfo.downspeed = bps;
        speedInfo.kilobits = kbps;
        speedInfo.megabits = mbps;
        return speedInfo;
    }

    class SpinProgressDialog extends ProgressDialog {

        public SpinProgressDialog(Context context) {
            super(context);
        }

        /**
         * Back on the dialog is passed on to the activity's own back handling.
         */
        public void onBackPressed() {
            IPListActivity.this.onBackPressed();
            super.onBackPressed();
        }
    }
}
