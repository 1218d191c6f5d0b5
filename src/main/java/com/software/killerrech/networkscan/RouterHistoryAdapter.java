/*
 * Shows a list of RouterInfo records in an Android list view, one row per record, with the SSID,
 * gateway, both device counts and the last scan time. The adapter keeps a reference to the
 * caller's list rather than a copy, and every method reads it directly. Changes the caller makes
 * to that list appear once the view asks again, such as after notifyDataSetChanged. Rows are
 * inflated only when the list view has no recycled view to hand over.
 */
package com.software.killerrech.networkscan;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class RouterHistoryAdapter extends BaseAdapter {

    /**
     * getCount, getItem and getView all read this list directly, so a null list throws on the
     * first call.
     */
    private List<RouterInfo> routerList;
    private Context context;

    public RouterHistoryAdapter(Context context, List<RouterInfo> routerList) {
        this.context = context;
        this.routerList = routerList;
        Log.e("history", "Constructor of adapter");
    }

    @Override
    public int getCount() {
        return routerList.size();
    }

    @Override
    public Object getItem(int position) {
        return routerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after items are inserted or removed, the same id can
        // refer to a different record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already holds the same layout, so inflating happens only for new rows;
        // passing parent with false keeps its layout params without attaching the row twice.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.router_history_item, parent,
                    false);
        }
        // The five lookups run on every call, recycled rows included.
        TextView routerNameTxt = (TextView) convertView
                .findViewById(R.id.router_name_onHistory);
        TextView gatewayTxt = (TextView) convertView
                .findViewById(R.id.gatway_onHistory);
        TextView discoveredDeviceTxt = (TextView) convertView
                .findViewById(R.id.dis_device_onHistory);
        TextView totalDisDevicesTxt = (TextView) convertView
                .findViewById(R.id.total_device_onHistory);
        TextView connectedLastTxt = (TextView) convertView
                .findViewById(R.id.conected_last_onHistory);
        RouterInfo routerInfo = routerList.get(position);
        routerNameTxt.setText(routerInfo.getSSID());
        gatewayTxt.setText(routerInfo.getGateway());
        // The counts are ints and go through String.valueOf, because setText(int) would read the
        // number as a string resource id.
        discoveredDeviceTxt.setText(String.valueOf(routerInfo.getDiscoveredDevices()));
        totalDisDevicesTxt.setText(String.valueOf(routerInfo.getTotalDiscoverdDevices()));
        connectedLastTxt.setText(routerInfo.getLastScan());
        Log.e("history", "IP " + routerInfo.getGateway());
        return convertView;
    }
}
