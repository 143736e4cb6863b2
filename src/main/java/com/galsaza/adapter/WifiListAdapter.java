/*
 * Feeds a list view one row per scanned access point, with the scan name passed through
 * NumberUtils.decode before it is shown. The page supplies three inputs: the scan results through
 * setItems, the current network through setConnectedSsid and the chosen row through
 * setSelectedIndex. getView reads all three each time a row is drawn. None of these setters calls
 * notifyDataSetChanged, so the caller must refresh the list after changing any of them.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.NumberUtils;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/** The networks a device sees (names decoded), the chosen one marked, the device's own in bold. */
public class WifiListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * setItems swaps the reference and getItems returns that same list, so a caller's later edits
     * to it show on the next redraw.
     */
    private List<ApScanItem> items = new ArrayList<>();
    private String connectedSsid = "";
    /**
     * -1 matches no position, so no row shows the check icon until setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    public WifiListAdapter(Context context) {
        this.context = context;
    }

    public List<ApScanItem> getItems() {
        return items;
    }

    public void setItems(List<ApScanItem> items) {
        this.items = items;
    }

    /** The network the device is on now. */
    public void setConnectedSsid(String ssid) {
        connectedSsid = ssid;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused and inflated only when the list has none to give.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_setup_row, parent, false);
        }
        String name = NumberUtils.decode(items.get(position).SSID);
        TextView title = view.findViewById(R.id.tv_title);
        title.setText(name);
        // Both names go through stripQuotes before equals, so the decoded scan name and the
        // connected SSID are compared in the same form; a match draws the title bold.
        title.setTypeface(null, WAApplication.stripQuotes(name).equals(WAApplication.stripQuotes(connectedSsid))
                ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
        // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not a
        // row is checked.
        view.findViewById(R.id.iv_icon).setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
