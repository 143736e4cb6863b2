/*
 * Fills a list of the networks the device reports. It takes them from the activity-scoped
 * APViewModel when that list is already loaded; otherwise it fetches them from the selected
 * device. Two lists share positions: networks holds the scan items, and rows holds their decoded
 * names for the adapter. A tap stores the item in the static LinkDeviceAddActivity.selectedAp
 * before moving to the password step. A failed fetch shows an error and turns the next button into
 * Retry, which repeats the fetch.
 */
package com.galsaza.view.pagesmsccontent.easylink.directez4;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.common.ui.ActivityHelper;
import com.galsaza.action.DeviceActions;
import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.utils.NumberUtils;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.galsaza.view.pagesmsccontent.easylink.SetupRowAdapter;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase;
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.FragOtherNetwork;
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.APViewModel;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Step of a direct set-up: the networks the device sees (APViewModel's list, asked of the device
 * when there is none yet); a tap chooses the one it is to join (selectedAp) and its password comes
 * next; a network the device does not list is typed in on FragOtherNetwork.
 */
public class FragDirectEZ4ChooseNetwork extends FragDirectLinkBase {
    /**
     * Index-aligned with rows, so a tapped position picks the matching scan item; both are
     * refilled only in show.
     */
    private final List<ApScanItem> networks = new ArrayList<>();
    private final List<String> rows = new ArrayList<>();
    private SetupRowAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = stepPage(inflater, SkinResources2.getString("adddevice_SELECT_NETWORK"));
        showText(rootView, R.id.tv_label1, SkinResources2.getString("adddevice_Select_your_Wi_Fi_Network_"));
        showText(rootView, R.id.tv_label2, null);
        RecyclerView list = rootView.findViewById(R.id.recycleView);
        list.setVisibility(View.VISIBLE);
        adapter = new SetupRowAdapter(rows);
        adapter.setOnItemClickListener((a, v, position) -> {
            // Set before showStep, so the password step finds the chosen network in this static
            // field.
            LinkDeviceAddActivity.selectedAp = networks.get(position);
            ((LinkDeviceAddActivity) getActivity()).showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_INPUT_WIFI_PASSWORD);
        });
        list.setAdapter(adapter);
        showText(rootView, R.id.btn_next, null);
        showText(rootView, R.id.btn_cancel, SkinResources2.getString("setup_other_network")).setOnClickListener(v ->
                ((LinkDeviceAddActivity) getActivity()).showFragment(new FragOtherNetwork(), true));
        // Scoped to the activity, so the list is shared with its other set-up pages and outlives
        // this fragment's view.
        APViewModel model = new ViewModelProvider(requireActivity()).get(APViewModel.class);
        // Only null counts as not loaded; an empty list is shown as is, without a request.
        if (model.getApList().getValue() != null) {
            show(model.getApList().getValue());
        } else {
            loadApList();
        }
        return rootView;
    }

    private void loadApList() {
        // Clears the error text and the retry button before each attempt, so a retry does not keep
        // showing the old failure while it loads.
        showText(rootView, R.id.tv_label2, null);
        showText(rootView, R.id.btn_next, null);
        DeviceActions.getApListEx(WAApplication.instance.selectedDevice, new DeviceActions.ApListCallback() {
            @Override
            public void onSuccess(String response, List<ApScanItem> list) {
                // View and adapter work is passed through ActivityHelper.post rather than done
                // inside the callback.
                ActivityHelper.post(() -> show(list));
            }

            @Override
            public void onFailed(Throwable error) {
                ActivityHelper.post(() -> {
                    showText(rootView, R.id.tv_label2, SkinResources2.getString("adddevice_connection_failed"));
                    // setOnClickListener replaces the previous listener, so repeated failures
                    // leave a single Retry action on the button.
                    showText(rootView, R.id.btn_next, SkinResources2.getString("adddevice_Retry")).setOnClickListener(v -> loadApList());
                });
            }
        });
    }

    private void show(List<ApScanItem> list) {
        // Replaces both lists instead of merging, so calling show again never duplicates rows.
        networks.clear();
        rows.clear();
        for (ApScanItem ap : list) {
            networks.add(ap);
            // Only the displayed text is decoded; networks keeps the item itself, so selectedAp
            // carries the SSID as the device sent it.
            rows.add(NumberUtils.decode(ap.SSID));
        }
        adapter.notifyDataSetChanged();
    }
}
