/*
 * Backs a ListView of scanned hosts with the caller's own List of HostBean, which it edits in
 * place. Scanning code feeds it through addHost, updateGateway, updateName, addServiceHosts and
 * addHostFromService. Each of these is synchronized on the adaptor and ends with
 * notifyDataSetChanged so the list redraws. getView turns one HostBean into a row: it picks
 * colours and an icon from the host's online state and device type, and puts placeholders in place
 * of missing fields. Entry 0 is treated as the gateway.
 */
package com.software.killerrech.networkscan;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class HostAdaptor extends BaseAdapter {

	private Context context;
	private List<HostBean> itemList;
	private String routerName;
	private boolean isListAdded = false;
	/**
	 * getView shows a MAC equal to this string as Unknown, the same as a null or empty MAC.
	 */
	private String NOMAC = "00:00:00:00:00:00";
	private boolean isRouterSet = false;

	public HostAdaptor(Context context, List<HostBean> itemList) {
		this.context = context;
		this.itemList = itemList;
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a null convertView is inflated; a recycled row from the ListView is reused.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.scanned_host, parent, false);
		}
		TextView ip_address = (TextView) convertView
				.findViewById(R.id.ip_address);

		TextView device_name = (TextView) convertView
				.findViewById(R.id.device_name);

		TextView mac_address = (TextView) convertView
				.findViewById(R.id.mac_address);

		TextView vendor_name = (TextView) convertView
				.findViewById(R.id.vendor_name);

		ImageView device_image = (ImageView) convertView
				.findViewById(R.id.device_image);



		HostBean host = itemList.get(position);
		boolean isOnline = host.isOnline();


		// Offline hosts get the offline colour on all four texts. Online hosts get the theme
		// colour on the first two and gray on the last two. Both branches set every colour because
		// a recycled row keeps the colours of the host it showed before.
		if (!isOnline) {
			ip_address.setTextColor(context.getResources().getColor(
					R.color.offline_host));

			device_name.setTextColor(context.getResources().getColor(
					R.color.offline_host));

			mac_address.setTextColor(context.getResources().getColor(
					R.color.offline_host));

			vendor_name.setTextColor(context.getResources().getColor(
					R.color.offline_host));

		} else {

			ip_address.setTextColor(context.getResources().getColor(
					R.color.blue_theme_color));

			device_name.setTextColor(context.getResources().getColor(
					R.color.blue_theme_color));

			mac_address.setTextColor(context.getResources().getColor(
					R.color.gray));

			vendor_name.setTextColor(context.getResources().getColor(
					R.color.gray));
		}

		String hostname = host.getDeviceName();
		String hostIp = host.getIp();
		String hostMac = host.getMac();
		String hostVendor = host.getVendorName();

		// A null, empty or literal Unknown name becomes empty, and a missing IP or MAC becomes
		// Unknown. A vendor is padded with one space on each side, so a vendor X becomes " X ".
		if (hostname == null || hostname.equals("")
				|| hostname.equals("Unknown")) {
			hostname = "";
		}

		if (hostIp == null || hostIp.equals("")) {
			hostIp = "Unknown";
		}
		if (hostMac == null || hostMac.equals("") || hostMac.equals(NOMAC)) {
			hostMac = "Unknown";
		}

		if (hostVendor == null || hostVendor.equals("")) {
			hostVendor = "";
		} else {
			hostVendor = " " + hostVendor + " ";
		}


		System.out.println("Device type:::" + host.getDeviceType());
		// The types router and myPhone get fixed icons whatever the state; any other type gets the
		// generic icon, or its offline variant. getDeviceType must not be null.
		if (host.getDeviceType().equals("router")) {
			device_image.setImageResource(R.drawable.router);
			isRouterSet = true;

		} else if (host.getDeviceType().equals("myPhone")) {
			device_image.setImageResource(R.drawable.your_device);

		} else {
			if (host.isOnline()) {
				device_image.setImageResource(R.drawable.ic_generic);
			} else {
				device_image.setImageResource(R.drawable.ic_genric_offline);
			}
		}

		ip_address.setText(hostIp);
		device_name.setText(hostVendor);
		mac_address.setText(hostMac);
		// The first row always shows empty text here; other rows show the cleaned host name.
		if (position == 0) {
			vendor_name.setText("");
		} else {
			vendor_name.setText(hostname);

		}
		return convertView;
	}

	public synchronized void addHost(HostBean host) {

		itemList.add(host);

		notifyDataSetChanged();
	}

	/**
	 * Callers treat entry 0 as the gateway. An empty list throws IndexOutOfBoundsException.
	 */
	public synchronized void updateGateway(String macGateway) {

		itemList.get(0).setMac(macGateway);

		notifyDataSetChanged();
	}

	/**
	 * Renames every entry whose IP matches, not just the first one.
	 */
	public synchronized void updateName(String ip, String name) {

		for (int i = 0; i < itemList.size(); i++) {
			if (itemList.get(i).getIp().equals(ip)) {
				itemList.get(i).setDeviceName(name);
			}
		}

		notifyDataSetChanged();
	}

	/**
	 * Merges hosts by IP and returns the number of hosts appended.
	 */
	public synchronized int addServiceHosts(List<HostBean> serviceList) {

		int added = 0;

		for (int i = 0; i < serviceList.size(); i++) {

			HostBean serviceHost = serviceList.get(i);

			boolean isInList = false;

			// The bound stops before the entries appended in this call, so each service host is
			// matched only against entries that were present before the call. An existing entry's
			// name is replaced only when it is empty. Example: with 3 entries and two unmatched
			// service hosts that share an IP, both are appended and 2 is returned.
			for (int j = 0; j < itemList.size() - added; j++) {

				HostBean itemHost = itemList.get(j);
				if (serviceHost.compareIp(itemHost)) {
					if (itemHost.getDeviceName().equals("")) {
						itemHost.setDeviceName(serviceHost.getDeviceName());
					}
					isInList = true;

					break;
				}
			}
			if (!isInList) {
				itemList.add(serviceHost);
				added++;
			}
		}
		notifyDataSetChanged();

		return added;
	}

	public synchronized void addHostFromService(HostBean host) {

		Log.e("JMdns", "Adding " + host.getDeviceName());
		boolean isInList = false;

		for (int i = 0; i < itemList.size(); i++) {

			HostBean itemHost = itemList.get(i);
			if (host.compareIp(itemHost)) {
				if (itemHost.getDeviceName().equals("")) {
					itemHost.setDeviceName(host.getDeviceName());
				}

				isInList = true;

				break;
			}
		}

		if (!isInList) {
			itemList.add(host);
		}

		notifyDataSetChanged();
		Log.e("JMdns", "Added " + host.getDeviceName() + " Is in list "
				+ isInList);

	}

	public void setNewList(List<HostBean> list) {
		this.itemList.clear();
		Log.e("Size of list", "::"+list.size());
		Log.e("Size of itemList", "::"+itemList.size());
		
		this.itemList.addAll(list);
		Log.e("Size of itemList again", "::"+itemList.size());

		notifyDataSetChanged();

	}

}
