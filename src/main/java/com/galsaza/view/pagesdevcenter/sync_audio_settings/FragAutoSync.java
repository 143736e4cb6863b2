/*
 * Runs the automatic audio sync page: while it is visible it tells the selected device's player to
 * start syncing, spins a loading image and waits for a success result. Two sources can report
 * success, and both lead to onSyncSucceeded, which replaces this page with the success page once.
 * One source is a broadcast carrying a JSON delay result; the other is a single delay query sent
 * 10 s after resume. A 30 s timer instead reports a timeout and pops back. onStop cancels both
 * timers and sends the stop command, so each resume starts a fresh attempt.
 */
package com.galsaza.view.pagesdevcenter.sync_audio_settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.PlayerService;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.dlg.StopSyncDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import config.ThemeColors;

public class FragAutoSync extends FragBaseSyncAudio {

    private final String TAG = "FragAutoSync_TAG";
    private View headerView;
    private Button backButton;
    private TextView titleText;
    private TextView tipText;
    private TextView desText;


    private ImageView loadingImage;
    private Animation rotateAnimation;
    private StopSyncDialog loadingDialog;
    PlayerService player;

    /**
     * delayTimer holds the 30 s timeout and syncTimer holds the one-shot delay query; both are
     * recreated in every onResume and cancelled in onStop.
     */
    private Timer delayTimer;
    private Timer syncTimer;

    /**
     * 30 000 ms = 30 s after resume before the timeout toast appears and the page pops back.
     */
    private final long setupTimeoutMs = 30000;
    /**
     * 10 000 ms = 10 s after resume before the single delay query, which leaves 20 s before the
     * timeout.
     */
    private final long delayQueryDelayMs = 10000;
    /**
     * Latch so success handling runs at most once, even when both the broadcast and the delay
     * query report success.
     */
    private boolean syncSucceeded = false;

    /**
     * Shared failure path: shows the setup-failed toast and leaves this page.
     */
    private void showSetupFailed() {
        String setupFailedMsg = SkinResources.getString("adddevice_Setup_failed");
        WAApplication.instance.showToast(getActivity(), true, setupFailedMsg);
        FragmentNavigator.popBack(getActivity());
    }

    /**
     * Dismisses the stop dialog and cancels the timeout before switching pages, so neither can act
     * after the success page is shown.
     */
    private void onSyncSucceeded() {
        if (syncSucceeded) {
            return;
        }
        syncSucceeded = true;

        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (delayTimer != null) {
            delayTimer.cancel();
        }

        FragAutoSyncSuccess fragment = new FragAutoSyncSuccess();
        FragmentNavigator.showFragment(getActivity(), R.id.vfrag_sync_audio, fragment, false);
    }

    /**
     * Called from findViews, which is why findViews must run before bindListeners: this creates
     * the stop dialog that bindListeners wires up. player stays null when no device is selected,
     * and the Start/Stop commands are then skipped. The null check stops a reused instance from
     * registering a second receiver.
     */
    private void registerSyncReceiver() {
        titleText.setText(SkinResources.getString("devicelist_AUTO_SYNC"));
        loadingDialog = new StopSyncDialog(getActivity());

        // 音响播放
        if (WAApplication.instance.selectedDevice != null) {
            DeviceItem selectDevice = WAApplication.instance.selectedDevice;
            player = DeviceManager.getInstance().getPlayer(selectDevice.uuid);
        }

        if (syncReceiver == null) {
            syncReceiver = new SyncResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("syncaudio success");
            getActivity().registerReceiver(syncReceiver, filter);
        }
    }

    /**
     * The back button does not leave directly; it opens the stop dialog, and the dialog's callback
     * decides.
     */
    private void onStopClick(View view) {
        showLoadingDialog();
    }

    private SyncResultReceiver syncReceiver;

    /**
     * The delayTime extra must be JSON with integer status and delay fields. Status 0 means
     * success; any other status, or JSON that fails to parse or lacks a key (getInt throws), takes
     * the failure path.
     */
    private class SyncResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String delayTimeDate = intent.getStringExtra("delayTime");
            try {
                JSONObject delayTimeJsonObject = new JSONObject(delayTimeDate);
                int status = delayTimeJsonObject.getInt("status");
                int delay = delayTimeJsonObject.getInt("delay");

                if (status == 0) {
                    onSyncSucceeded();
                } else {
                    showSetupFailed();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                showSetupFailed();
            }
        }
    }


    /**
     * tipText and desText are used without null checks, so findViews must have run.
     */
    private void applySkinColors() {
        if (headerView != null) {
            headerView.setBackgroundColor(ThemeColors.cardColor);
        }
        tipText.setTextColor(ThemeColors.tabTextColor);
        desText.setTextColor(ThemeColors.tabTextColor);
    }


    public void showLoadingDialog() {
        loadingDialog.show();
    }


    @Override
    public void bindListeners() {
        backButton.setOnClickListener(view -> onStopClick(view));

        // Stop sends the Stop command when a player was found and then leaves. Cancel does nothing
        // here, so the sync and both timers keep running.
        loadingDialog.setCallback(new StopSyncDialog.Callback() {

            @Override
            public void onStop() {
                if (player != null) {
                    player.sendSyncCommand("Stop");
                }

                FragmentNavigator.popBack(getActivity());
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // A retained root view is reused, but findViews and bindListeners run again, so a new stop
        // dialog is created and wired on each call.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_auto_sync, null);
        }

        findViews();
        bindListeners();
        applySkin();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed only here, not in onStop; the activity check skips the call when
        // the fragment is detached.
        if (syncReceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(syncReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.e("UI", "page=" + this.getClass().getSimpleName());
        loadingImage.startAnimation(rotateAnimation);

        // 开始音响播放
        if (player != null) {
            player.sendSyncCommand("Start");
        }

        // If nothing cancels it within 30 s, shows the timeout toast and pops back.
        delayTimer = new Timer();
        delayTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                String setupFailedMsg = SkinResources.getString("adddevice_Wi_Fi_Setup_Timeout");
                WAApplication.instance.showToast(getActivity(), true, setupFailedMsg);
                FragmentNavigator.popBack(getActivity());
            }
        }, setupTimeoutMs);

        syncTimer = new Timer();
        // One-shot query 10 s after resume. A SyncPlayExtraDelay of 0 or more counts as success:
        // for example, 120 opens the success page, while -1 changes nothing and leaves the
        // decision to the 30 s timeout.
        syncTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DeviceActions.getSyncPlayExtraDelay(WAApplication.instance.selectedDevice, new ResponseCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        super.onFailure(e);

                        LogUtils.dTag("MUZO-UI", "GetSyncPlayExtraDelay e=" + e);
                    }

                    @Override
                    public void onSuccess(Object data) {
                        if (data != null && data instanceof ResponseData) {
                            ResponseData response = (ResponseData) data;
                            String strData = response.body;

                            // An empty body is only logged; it counts as neither success nor
                            // failure.
                            if (TextUtils.isEmpty(strData)) {
                                LogUtils.dTag("MUZO-UI", "GetSyncPlayExtraDelay body is empty");
                                return;
                            }
                            try {
                                JSONObject jsonObject = new JSONObject(strData);
                                int delay = jsonObject.getInt("SyncPlayExtraDelay");

                                if (delay >= 0) {
                                    onSyncSucceeded();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return;
                        }
                        // Reached only when data is null or is not a ResponseData; onFailure just
                        // logs.
                        onFailure(new Exception("err"));
                        LogUtils.dTag("MUZO-UI", "GetSyncPlayExtraDelay response error");
                    }
                });
            }
        }, delayQueryDelayMs);
    }

    @Override
    public void onStop() {
        // Cancelling both timers stops a timeout or query from firing after the page leaves the
        // screen; the next onResume schedules new ones.
        super.onStop();
        if (syncTimer != null) {
            syncTimer.cancel();
        }

        if (delayTimer != null) {
            delayTimer.cancel();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        /*停止音响播放*/
        if (player != null) {
            player.sendSyncCommand("Stop");
        }
    }

    @Override
    public void applySkin() {
        applySkinColors();
    }

    @Override
    public void findViews() {
        // The header must be found before its back button and title, and registerSyncReceiver at
        // the end needs titleText.
        loadingImage = rootView.findViewById(R.id.auto_sync_loading);
        headerView = rootView.findViewById(R.id.vheader);
        backButton = headerView.findViewById(R.id.vback);
        titleText = headerView.findViewById(R.id.vtitle);
        tipText = rootView.findViewById(R.id.auto_sync_tip);
        desText = rootView.findViewById(R.id.auto_sync_des);

        // The linear interpolator makes the spinner turn at a constant speed.
        rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_auto_audio_circle);
        LinearInterpolator interpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(interpolator);
        registerSyncReceiver();
    }
}
