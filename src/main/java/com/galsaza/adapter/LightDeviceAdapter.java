/*
 * Fills a drop-down of lights from a copy of the device list, marking the app's current device
 * with a check. A tap on another row switches the app-wide current device, spreads the change
 * through DeviceChangeObservable and DeviceListAdapter.announceCurrent, redraws the list and then
 * calls the listener's primary action. A tap on the current row only calls the secondary action.
 */
package com.galsaza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * The drop-down list of lights: a tap on another light makes it the current device (primary
 * action); a tap on the current one just closes the list (secondary action).
 */
public class LightDeviceAdapter extends BaseAdapter {

    /** Told after a row was tapped. */
    public interface DeviceActionListener {
        void onPrimaryAction();

        void onSecondaryAction();
    }

    private final Context context;
    private List<DeviceItem> devices = new ArrayList<>();
    private DeviceActionListener listener;

    public LightDeviceAdapter(Context context, List<DeviceItem> devices) {
        this.context = context;
        setDeviceList(devices);
    }

    public void setDeviceActionListener(DeviceActionListener listener) {
        this.listener = listener;
    }

    public List<DeviceItem> getDeviceList() {
        return devices;
    }

    public void setDeviceList(List<DeviceItem> list) {
        // Copied so the filtering below leaves the caller's list unchanged; null gives an empty
        // list.
        devices = list == null ? new ArrayList<DeviceItem>() : new ArrayList<>(list);
        // the device list's rows for leaving a group are no lights
        devices.removeIf(item -> "end release".equals(item.pendSlave));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public DeviceItem getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_light_device, parent, false);
        final DeviceItem item = getItem(position);
        DeviceItem current = WAApplication.instance.currentDevice;
        // Rows match the current device by uuid; with no current device no row is marked.
        final boolean isCurrent = current != null && item.uuid.equals(current.uuid);
        TextView name = view.findViewById(R.id.tv_device_name);
        name.setText(item.Name);
        name.setTextColor(ThemeColors.tabTextColor);
        ImageView check = view.findViewById(R.id.iv_device_check);
        // INVISIBLE rather than GONE keeps the check's space, so names line up whether or not
        // their row is checked.
        check.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCurrent) {
                    if (listener != null) {
                        listener.onSecondaryAction();
                    }
                    return;
                }
                // The application state is set before any notice goes out, so anything the notices
                // trigger that reads currentDevice or deviceTag sees the new device.
                WAApplication.instance.currentDevice = item;
                WAApplication.instance.deviceTag = item.uuid;
                DeviceChangeObservable.getInstance().notifyDeviceChanged(item.uuid);
                DeviceListAdapter.announceCurrent(item);
                // isCurrent is fixed when a row is bound, so the rows are redrawn to move the
                // check and the tap behaviour to the new device.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPrimaryAction();
                }
            }
        });
        return view;
    }
}
