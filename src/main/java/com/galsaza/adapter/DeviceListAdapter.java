package com.galsaza.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.action.light.LightAlarmUtils;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.playviewmore.PlayMoreQueueManager;
import com.galsaza.model.rightfrag_obervable.DeviceChangeObservable;
import com.galsaza.service.DeviceManager2;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.view.pagesmsccontent.FragMenuContentRT;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import org.teleal.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

/**
 * A list of devices. With the device list page it shows the speakers (masters, each followed by
 * its slaves) with name, group, state and a volume bar, and marks the current one; on its own it
 * shows the media servers found on the LAN by name.
 */
public class DeviceListAdapter extends BaseAdapter {

    /** The views of one speaker row. */
    public static class ViewHolder {
        public String uuid = "";
        public TextView nameView;
        public TextView infoView;
        public LinearLayout volumeLayout;
        public SeekBar volumeSeekBar;
    }

    private final Activity activity;
    private final FragMenuContentRT page;
    private List<DeviceItem> devices = new ArrayList<>();
    private List<Device> servers = new ArrayList<>();
    /** While a speaker is dragged, the rows to drop it on to leave its group show. */
    private boolean dragging;

    /** The speaker list of the device list page. */
    public DeviceListAdapter(Activity activity, FragMenuContentRT page) {
        this.activity = activity;
        this.page = page;
    }

    /** A list of media servers. */
    public DeviceListAdapter(Activity activity) {
        this(activity, null);
    }

    public List<Device> getDevices() {
        return servers;
    }

    public void setDevices(List<Device> list) {
        servers = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /** All speakers of the list. */
    public List<DeviceItem> getDeviceList() {
        return devices;
    }

    /** The speakers found now (DeviceManager2), in the order shown: each master, then its slaves. */
    public List<DeviceItem> getDisplayList() {
        return buildDragList(DeviceManager2.getInstance().getDeviceList());
    }

    public void setDeviceList(List<DeviceItem> list) {
        devices = list == null ? new ArrayList<>() : list;
        dragging = false;
        notifyDataSetChanged();
    }

    /**
     * Orders speakers for the list: each master followed by the slaves whose Router is its uuid,
     * between the two "end release" rows that a dragged speaker is dropped on to leave its group.
     */
    public List<DeviceItem> buildDragList(List<DeviceItem> list) {
        List<DeviceItem> ordered = new ArrayList<>();
        ordered.add(releaseRow("end release first uuid"));
        for (DeviceItem master : list) {
            if (!"slave".equals(master.pendSlave) && !"end release".equals(master.pendSlave)) {
                ordered.add(master);
                for (DeviceItem slave : list) {
                    if ("slave".equals(slave.pendSlave) && master.uuid.equals(slave.Router)) {
                        ordered.add(slave);
                    }
                }
            }
        }
        for (DeviceItem item : list) {
            if (!ordered.contains(item) && !"end release".equals(item.pendSlave)) {
                ordered.add(item);
            }
        }
        ordered.add(releaseRow("end release remain uuid"));
        return ordered;
    }

    private static DeviceItem releaseRow(String uuid) {
        DeviceItem row = new DeviceItem();
        row.uuid = uuid;
        row.pendSlave = "end release";
        return row;
    }

    /** Makes the speaker the current device, marks it, shows what it plays and its light (fetched when not known yet). */
    public void selectDevice(DeviceItem item, boolean scroll, boolean notify) {
        if (item == null) {
            return;
        }
        WAApplication.instance.currentDevice = item;
        WAApplication.instance.deviceTag = item.uuid;
        notifyDataSetChanged();
        // the player views show what the new current device plays
        AlbumInfoManager.getInstance().notifyAlbumInfo(item.uuid);
        announceCurrent(item);
    }

    /**
     * Tells the pages of the new current device: its light (read first when not known yet) and its
     * queue; commands go to its player from now on.
     */
    public static void announceCurrent(DeviceItem item) {
        WAApplication.instance.setCurrentServer(null);
        if (item.getLightInfo() != null) {
            DeviceChangeObservable.getInstance().notifyLightChanged();
        } else {
            LightAlarmUtils.Companion.getLightInfo(item);
        }
        PlayMoreQueueManager.getInstance().currentChanged();
    }

    /** Replaces the list's entry for the same device with item. */
    public void updateDevice(DeviceItem item) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).uuid.equals(item.uuid)) {
                devices.set(i, item);
            }
        }
    }

    public String getGroupName(DeviceItem master) {
        return master == null ? "" : master.getGroupName();
    }

    /** Tells the user that a speaker cannot be moved while it builds a backup. */
    public void showBackupTip(DeviceItem item) {
        WAApplication.instance.showToast(activity, true, SkinResources2.getString("devicelist_backup_building"));
    }

    /** A drag started: the rows to leave a group on show. */
    public void onDragStart() {
        dragging = true;
        notifyDataSetChanged();
    }

    public void updateItemView(ViewHolder holder, DeviceItem item, int position, boolean full) {
        bind(holder, item);
    }

    public void updateSleepTimer(ViewHolder holder, DeviceItem item, int position) {
        bind(holder, item);
    }

    public void updatePowerState(ViewHolder holder, DeviceItem item, int position) {
        bind(holder, item);
    }

    public void updateGroupVolume(ViewHolder holder, DeviceItem item, int position) {
        bind(holder, item);
    }

    public void updateVersion(ViewHolder holder, DeviceItem item, int position) {
        bind(holder, item);
    }

    public void updateBattery(ViewHolder holder, DeviceItem item, int position) {
        bind(holder, item);
    }

    public void updateChannel(ViewHolder holder, DeviceItem item, int position) {
        bind(holder, item);
    }

    @Override
    public int getCount() {
        return page != null ? devices.size() : servers.size();
    }

    @Override
    public Object getItem(int position) {
        return page != null ? devices.get(position) : servers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        if (row == null || !(row.getTag() instanceof ViewHolder)) {
            row = newRow();
        }
        holder = (ViewHolder) row.getTag();
        if (page != null && "end release".equals(devices.get(position).pendSlave)) {
            holder.nameView.setText(SkinResources2.getString("devicelist_Drag_and_drop_to_enter_single_mode"));
            holder.infoView.setVisibility(View.GONE);
            holder.volumeLayout.setVisibility(View.GONE);
            row.setVisibility(dragging ? View.VISIBLE : View.GONE);
        } else if (page != null) {
            row.setVisibility(View.VISIBLE);
            holder.infoView.setVisibility(View.VISIBLE);
            holder.volumeLayout.setVisibility(View.VISIBLE);
            bind(holder, devices.get(position));
            DeviceItem item = devices.get(position);
            // the list's tap listener clicks the row's vsong_album view; not clickable itself, the
            // row leaves its touches to the list's drag controller
            row.setOnClickListener(v -> selectDevice(item, false, true));
            row.setClickable(false);
        } else {
            holder.nameView.setText(servers.get(position).getDisplayString());
            holder.infoView.setVisibility(View.GONE);
            holder.volumeLayout.setVisibility(View.GONE);
        }
        return row;
    }

    private View newRow() {
        LinearLayout row = new LinearLayout(activity);
        row.setId(R.id.vsong_album);
        row.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        ViewHolder holder = new ViewHolder();
        holder.nameView = new TextView(activity);
        holder.infoView = new TextView(activity);
        holder.volumeLayout = new LinearLayout(activity);
        holder.volumeSeekBar = new SeekBar(activity);
        holder.volumeLayout.addView(holder.volumeSeekBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        row.addView(holder.nameView);
        row.addView(holder.infoView);
        row.addView(holder.volumeLayout);
        row.setTag(holder);
        return row;
    }

    private void bind(ViewHolder holder, final DeviceItem item) {
        if (holder == null || item == null) {
            return;
        }
        holder.uuid = item.uuid;
        boolean current = item.uuid.equals(WAApplication.instance.deviceTag);
        holder.nameView.setText(item.getSpeakerName());
        holder.nameView.setTextColor(current ? ThemeColors.accentColor : ThemeColors.tabTextColor);
        DeviceItem master = "slave".equals(item.pendSlave) ? DeviceManager2.getInstance().getDevice(item.Router) : null;
        String info = master != null ? master.getGroupName() : item.devInfoExt.albumInfo.title;
        holder.infoView.setText(info);
        holder.infoView.setTextColor(ThemeColors.subtitleColor);
        holder.volumeSeekBar.setMax(item.devStatus.max_volume);
        holder.volumeSeekBar.setProgress(item.devInfoExt.getDlnaCurrentVolume());
        holder.volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                item.devInfoExt.setDlnaCurrentVolumeByLocal(seekBar.getProgress());
                PlayerService player = DeviceManager.getInstance().getServiceProvider(item.uuid);
                if (player != null) {
                    player.setVolume(seekBar.getProgress());
                }
            }
        });
    }
}
