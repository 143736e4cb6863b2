/*
 * Lists the selected device's Spotify presets, marks the one matching the current alarm source,
 * and sets a tapped preset as the alarm. initView calls loadPresets. Its callback parses the
 * Result entry into presets and posts message 1. refreshList then marks the current preset and
 * fills the adapter. A tap records pendingPosition and calls setAlarmPreset. On success,
 * TimeConverter.sourceItem.Name is updated and message 2 moves the checkmark in updateCheckedItem.
 * selectedPosition and pendingPosition use -1 for "none". setSourceType must be called before the
 * view is created.
 */
package com.galsaza.view.pagesdevconfig.alexa_alarm.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.custom_view.EmptyRecyclerView;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmSourceTypeItem;
import com.galsaza.view.pagesdevconfig.alexaalarm.adapter.AlarmPresetAdapter;
import com.galsaza.view.pagesdevconfig.alexaalarm.TimeConverter;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.spotify.PresetItemSpotify;

public class FragAlarmSpotify extends FragAlexaAlarmBase {
    EmptyRecyclerView recyclerView;
    TextView titleView;
    Button backButton;
    Button moreButton;
    DeviceItem device;
    AlarmPresetAdapter adapter;
    /**
     * Holds only PresetItemSpotify entries, because addPresets filters out every other type.
     * refreshList hands this list to the adapter, so presets indices, adapter rows and the two
     * position fields all refer to the same rows.
     */
    List<SourceItemBase> presets = new ArrayList();
    TextView emptyView;
    /**
     * Row whose checkmark is currently shown, or -1 when none is checked.
     */
    private int selectedPosition = -1;
    AlarmSourceTypeItem sourceType;
    /**
     * Row most recently tapped and waiting for the set result. markCheckedPreset sets it equal to
     * selectedPosition.
     */
    private int pendingPosition = -1;
    /**
     * Message what 1 rebuilds the list after presets load, and 2 moves the checkmark after a
     * successful alarm set.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int i = message.what;
            if (i == 1) {
                FragAlarmSpotify.this.refreshList();
            } else if (i == 2) {
                FragAlarmSpotify.this.updateCheckedItem();
            }
        }
    };

    /**
     * Must be called before onCreateView. initView reads this item's name and source type, and a
     * null value there throws.
     */
    public void setSourceType(AlarmSourceTypeItem alarmSourceTypeItem) {
        this.sourceType = alarmSourceTypeItem;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing if there is no device or the device has no player service. On failure the list
     * stays empty, and only a log entry shows the error.
     */
    private void loadPresets() {
        if (this.device != null) {
            PlayerService playerService = DeviceManager.getInstance().getPlayerService(this.device.uuid);
            if (playerService != null) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), true, SkinResources2.getString("content_Please_wait"));
                playerService.browseSpotifyPresets(new QueueCallback() {

                    @Override
                    public void onFailure(Throwable th) {
                        WAApplication.instance.toggleLoadingDialog(FragAlarmSpotify.this.getActivity(), false, null);
                        Logger2.e("MUZO-UI", "Browse Spotify List exception : " + th.getMessage());
                    }

                    @Override
                    public void onSuccess(Map map) {
                        WAApplication.instance.toggleLoadingDialog(FragAlarmSpotify.this.getActivity(), false, null);
                        if (map != null) {
                            Logger2.e("MUZO-UI", map.toString());
                            // If the Result key is missing, the dialog closes and the list is left
                            // unchanged.
                            if (map.containsKey("Result")) {
                                FragAlarmSpotify.this.addPresets(org.teleal.cling.support.playqueue.callback.spotify.a.a(map.get("Result").toString()));
                                FragAlarmSpotify.this.handler.sendEmptyMessage(1);
                            }
                        }
                    }
                });
            }
        }
    }

    private void addPresets(org.teleal.cling.support.playqueue.callback.spotify.b_2 result) {
        // A null result, a null item list or an empty item list adds nothing.
        if (!(result == null || result.c == null || result.c.size() <= 0)) {
            Iterator<SourceItemBase> it = result.c.iterator();
            while (it.hasNext()) {
                SourceItemBase next = it.next();
                if (next instanceof PresetItemSpotify) {
                    PresetItemSpotify presetItemSpotify = (PresetItemSpotify) next;
                    // Name is set to the formatted PresetName, which is the same text
                    // markCheckedPreset and onItemClick later rely on.
                    presetItemSpotify.PresetName = PresetDialog.formatPresetName(presetItemSpotify.PresetName);
                    presetItemSpotify.Name = presetItemSpotify.PresetName;
                    this.presets.add(next);
                }
            }
        }
    }

    /**
     * The first preset with a non-empty PresetName contained in the formatted current alarm source
     * name wins. Example: for the alarm name "Morning Mix" and presets ["Mix", "Morning Mix"],
     * index 0 matches first. If nothing matches, both positions keep their previous values. An
     * empty list resets both to -1.
     */
    private void markCheckedPreset() {
        if (this.presets == null || this.presets.size() <= 0) {
            this.selectedPosition = -1;
            this.pendingPosition = -1;
            return;
        }
        int size = this.presets.size();
        for (int i = 0; i < size; i++) {
            SourceItemBase sourceItemBase = this.presets.get(i);
            if (sourceItemBase instanceof PresetItemSpotify) {
                PresetItemSpotify presetItemSpotify = (PresetItemSpotify) sourceItemBase;
                // An empty PresetName is skipped, because an empty string is contained in every
                // name and would always match.
                if (!StringUtils.isEmpty(presetItemSpotify.PresetName) && PresetDialog.formatPresetName(TimeConverter.sourceItem.Name).contains(presetItemSpotify.PresetName)) {
                    presetItemSpotify.isChecked = true;
                    this.selectedPosition = i;
                    this.pendingPosition = i;
                    return;
                }
            }
        }
    }

    private void setSpotifyAlarm(final PresetItemSpotify presetItemSpotify) {
        // The "6" sent here pairs with the toneid 6 that onItemClick sets on the preset before
        // this call.
        PlayerService.setAlarmPreset(WAApplication.instance.selectedDevice, "6", presetItemSpotify, new ResponseCallback() {

            @Override
            public void onFailure(Exception exc) {
                super.onFailure(exc);
                WAApplication.instance.showToast(FragAlarmSpotify.this.getActivity(), true, SkinResources2.getString("Fail"));
                Logger2.e("MUZO-UI", "set spotify alarm failure " + exc.getMessage());
            }

            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                // The new name is stored so that a later markCheckedPreset finds this preset as
                // the current one.
                TimeConverter.sourceItem.Name = presetItemSpotify.Name;
                // The checkmark move is posted as message 2, so onPause can cancel it. If it is
                // cancelled, TimeConverter already holds the new name, but the checkmark is not
                // redrawn.
                Message obtain = Message.obtain();
                obtain.what = 2;
                FragAlarmSpotify.this.handler.sendMessage(obtain);
                WAApplication.instance.showToast(FragAlarmSpotify.this.getActivity(), true, SkinResources2.getString("Success"));
                Logger2.e("MUZO-UI", "set spotify alarm success");
            }
        });
    }

    private void refreshList() {
        // Marking runs before setData, so the adapter binds rows with the isChecked flags already
        // set.
        markCheckedPreset();
        this.adapter.setData(this.presets);
        this.adapter.notifyDataSetChanged();
    }

    /**
     * This runs after a successful set, unchecking the old row and checking the tapped one. If
     * nothing was checked yet, the tapped position is only recorded and no row is redrawn.
     */
    private void updateCheckedItem() {
        if (this.pendingPosition >= 0 && this.selectedPosition >= 0) {
            // findViewHolderForLayoutPosition returns null for rows that are not laid out. Visible
            // rows are changed directly; other rows are left to rebind from their isChecked flag.
            AlarmPresetAdapter.ViewHolder holder = (AlarmPresetAdapter.ViewHolder) this.recyclerView.findViewHolderForLayoutPosition(this.selectedPosition);
            if (holder != null) {
                holder.checkView.setVisibility(View.GONE);
            } else {
                this.adapter.notifyItemChanged(this.pendingPosition);
            }
            ((PresetItemSpotify) this.presets.get(this.selectedPosition)).isChecked = false;
            // The isChecked flags are updated whether or not a holder was found, so any later
            // rebind shows the new selection.
            this.selectedPosition = this.pendingPosition;
            ((PresetItemSpotify) this.presets.get(this.selectedPosition)).isChecked = true;
            AlarmPresetAdapter.ViewHolder selectedHolder = (AlarmPresetAdapter.ViewHolder) this.recyclerView.findViewHolderForLayoutPosition(this.selectedPosition);
            if (selectedHolder != null) {
                selectedHolder.checkView.setVisibility(View.VISIBLE);
            } else {
                this.adapter.notifyItemChanged(this.selectedPosition);
            }
        } else if (this.pendingPosition >= 0) {
            this.selectedPosition = this.pendingPosition;
        }
    }

    @Override
    public void bindListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                if (FragAlarmSpotify.this.getActivity() != null) {
                    FragmentNavigator.goBack(FragAlarmSpotify.this.getActivity());
                }
            }
        });
        this.adapter.setOnItemClickListener(new AlarmPresetAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int i) {
                // The tapped row is only recorded here. It becomes selectedPosition only after a
                // successful set. On failure, pendingPosition stays at the tapped row while
                // selectedPosition keeps the old one.
                FragAlarmSpotify.this.pendingPosition = i;
                // The adapter data is the presets list passed in refreshList, so the cast to
                // PresetItemSpotify holds.
                PresetItemSpotify presetItemSpotify = (PresetItemSpotify) FragAlarmSpotify.this.adapter.getData().get(i);
                presetItemSpotify.toneid = 6;
                // Name is copied from PresetName so that, on success,
                // TimeConverter.sourceItem.Name receives the preset's display name.
                presetItemSpotify.Name = presetItemSpotify.PresetName;
                FragAlarmSpotify.this.setSpotifyAlarm(presetItemSpotify);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The inflated view is cached in rootView, so presets load only on the first onCreateView.
        // A returning view shows the list already in memory.
        if (rootView == null) {
            rootView = layoutInflater.inflate(R.layout.frag_alarm_spotify, null);
            initView();
            bindListeners();
            initData();
        }
        return rootView;
    }

    @Override
    public void initView() {
        this.recyclerView = (EmptyRecyclerView) rootView.findViewById(R.id.recycle_view);
        this.titleView = (TextView) rootView.findViewById(R.id.vtitle);
        this.backButton = (Button) rootView.findViewById(R.id.vback);
        this.moreButton = (Button) rootView.findViewById(R.id.vmore);
        this.emptyView = (TextView) rootView.findViewById(R.id.tv_alarm_empty);
        // This throws if setSourceType was not called before the view is built.
        this.titleView.setText(this.sourceType.getName().toUpperCase());
        initPageView(rootView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        this.adapter = new AlarmPresetAdapter(getActivity());
        this.adapter.setSourceType(this.sourceType.getSourceType());
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setEmptyView(this.emptyView);
        // The empty view is attached but hidden while the presets are still loading.
        this.recyclerView.setEmptyViewVisible(false);
        this.device = WAApplication.instance.selectedDevice;
        // With no selected device, deviceUuid is not set and no presets load, so the list stays
        // empty.
        if (this.device == null) {
            return;
        }
        deviceUuid = this.device.uuid;
        loadPresets();
    }

    @Override
    public void initData() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pending refresh and checkmark messages are dropped, so no list or row updates run after
        // the pause.
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
