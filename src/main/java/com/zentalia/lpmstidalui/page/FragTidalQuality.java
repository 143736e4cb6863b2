/*
 * Lets the user pick a Tidal streaming quality from four levels, numbered 0 to 3 as standard,
 * high, HiFi and master. initData asks the host helper for the current level and falls back to
 * TidalManager's value. onResume runs initData again, so the mark is refreshed on each return. A
 * click stores the new level in TidalManager, sends a local broadcast and forwards the level to
 * the helper. The receiver registered in initView reads TidalManager back and moves the check
 * mark, and every mark change goes through setSelectedQuality on the main thread.
 */
package com.zentalia.lpmstidalui.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.lpms.callback.QualityCallback;
import com.lpms.core.AppContextHolder;
import com.common.ui.ActivityHelper;
import com.renlatra.service.TidalManager;
import com.lpms.tidalui.Drawables;
import com.lpms.tidalui.Ids;
import com.lpms.tidalui.Layouts;
import com.lpms.tidalui.Strings;

public class FragTidalQuality extends FragTidalBase implements View.OnClickListener {
    private View closeButton;
    private TextView titleView;
    private TextView standardQualityView;
    private TextView highQualityView;
    private TextView hiFiQualityView;
    private TextView masterQualityView;
    private View firstDivider;
    private View hiFiDivider;
    private QualityChangeReceiver qualityChangeReceiver;
    /**
     * -1 matches no option, so before a level is known no row is marked, and the first click on
     * any row, even standard, is applied.
     */
    private int selectedQuality = -1;
    /**
     * Main-looper handler used by setSelectedQuality, so quality callbacks from any thread update
     * the views on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected int getLayoutId() {
        return Layouts.frag_tidal_quality;
    }

    @Override
    protected void initData() {
        titleView.setText(AppContextHolder.getString(Strings.quality_title));

        // The master row and its divider are made visible only for a premium subscription named
        // "HiFi", compared ignoring case; this method never hides them again.
        if (TidalManager.getInstance().isPremiumSubscription() && "HiFi".equalsIgnoreCase(TidalManager.getInstance().getSubscription())) {
            hiFiDivider.setVisibility(View.VISIBLE);
            masterQualityView.setVisibility(View.VISIBLE);
        }
        if (AppContextHolder.lpmsHelper != null) {
            ActivityHelper.showLoading(getActivity(), 5000);
            AppContextHolder.lpmsHelper.getQuality("tidal", new QualityCallback() {
                @Override
                public void onQuality(int quality) {
                    // A negative level from the helper is treated as an error, which dismisses
                    // loading and marks TidalManager's current quality instead.
                    if (quality >= 0) {
                        ActivityHelper.dismissLoading(getActivity());
                        setSelectedQuality(quality);
                    } else {
                        onError(new Exception("quality error = " + quality));
                    }
                }

                @Override
                public void onError(Exception e) {
                    ActivityHelper.dismissLoading(getActivity());
                    setSelectedQuality(TidalManager.getInstance().getCurrentQuality());
                }
            });

        } else {
            setSelectedQuality(TidalManager.getInstance().getCurrentQuality());
        }
    }

    @Override
    protected void initListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.popFragment(FragTidalQuality.this);
            }
        });
        standardQualityView.setOnClickListener(this);
        highQualityView.setOnClickListener(this);
        hiFiQualityView.setOnClickListener(this);
        masterQualityView.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        closeButton = rootView.findViewById(Ids.quality_close);
        titleView = rootView.findViewById(Ids.quality_title);
        standardQualityView = rootView.findViewById(Ids.quality_standard);
        highQualityView = rootView.findViewById(Ids.quality_high);
        hiFiQualityView = rootView.findViewById(Ids.quality_hifi);
        masterQualityView = rootView.findViewById(Ids.quality_master);
        firstDivider = rootView.findViewById(Ids.quality_divider);
        hiFiDivider = rootView.findViewById(Ids.quality_master_divider);

        // The receiver is registered here and unregistered in onDestroy, both times on the app
        // context's local broadcast manager.
        IntentFilter filter = new IntentFilter();
        filter.addAction(QualityChangeReceiver.ACTION);
        filter.setPriority(Integer.MAX_VALUE);

        qualityChangeReceiver = new QualityChangeReceiver();

        // local broadcast manager of the app context
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.context).registerReceiver(qualityChangeReceiver, filter);

        standardQualityView.setText(AppContextHolder.getString(Strings.quality_standard));
        highQualityView.setText(AppContextHolder.getString(Strings.quality_high));
    }

    @Override
    public void onClick(View v) {
        // The row ids map to levels: high is 1, HiFi 2 and master 3; the standard row, and any
        // other view, gives 0.
        int quality = 0;
        if (v.getId() == Ids.quality_high) {
            quality = 1;
        } else if (v.getId() == Ids.quality_hifi) {
            quality = 2;
        } else if (v.getId() == Ids.quality_master) {
            quality = 3;
        }
        // Clicking the row that is already marked does nothing.
        if (selectedQuality == quality) return;

        // The level is stored before the broadcast is sent, so the receiver reads the new value;
        // onClick does not change selectedQuality itself, and the mark moves only when the
        // receiver handles the broadcast.
        TidalManager.getInstance().setQuality(quality);

        sendQualityChangeBroadcast();

        if (AppContextHolder.lpmsHelper != null) {
            // The helper receives the level as a string, such as "2" for HiFi.
            AppContextHolder.lpmsHelper.setQuality("tidal", String.valueOf(quality));
        }
    }

    private void sendQualityChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction(QualityChangeReceiver.ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.context).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(AppContextHolder.context).unregisterReceiver(qualityChangeReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData also runs on every resume, so the helper is queried and the loading dialog
        // shown again each time the page comes back.
        initData();
    }

    private class QualityChangeReceiver extends BroadcastReceiver {
        public static final String ACTION = "com.zentalia.lpmstidalui.page.QualityChangeNotify";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the page's own action is handled; the new level is read from TidalManager, not
            // from the intent.
            if (QualityChangeReceiver.ACTION.equals(intent.getAction())) {
                setSelectedQuality(TidalManager.getInstance().getCurrentQuality());
            }
        }
    }

    /**
     * Clears the check mark from all four rows and sets it on the row matching the quality; a
     * value outside 0 to 3 leaves every row unmarked.
     */
    private void setSelectedQuality(int quality) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                selectedQuality = quality;
                standardQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                highQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                hiFiQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                masterQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

                if(selectedQuality == 0) {
                    standardQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppContextHolder.resources.getDrawable(Drawables.ic_selected), null);
                } else if(selectedQuality == 1) {
                    highQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppContextHolder.resources.getDrawable(Drawables.ic_selected), null);
                } else if(selectedQuality == 2) {
                    hiFiQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppContextHolder.resources.getDrawable(Drawables.ic_selected), null);
                } else if(selectedQuality == 3) {
                    masterQualityView.setCompoundDrawablesWithIntrinsicBounds(null, null, AppContextHolder.resources.getDrawable(Drawables.ic_selected), null);
                }
            }
        });
    }
}
