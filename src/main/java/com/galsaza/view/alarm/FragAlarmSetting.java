/*
 * Drives the screen for creating or editing one device alarm: three wheel pickers for period, hour
 * and minute, plus rows for music, repeat days, volume, duration and delete, all filled from the
 * host AlarmSettingMainActivity. onCreateView runs findViews, bindListeners, initData and
 * applyTheme in that order, and initData ends in refreshAlarmViews, which loads the stored
 * AlarmInfo into the widgets. Pressing Done converts the picked time, asks the device for its
 * clock, then buildAlarmSource turns the chosen context item into either a queue expression or a
 * direct context, and submitAlarm sends it through the player service under a 12-second loading
 * timeout. The fragment also observes AlbumInfoManager so that choices made in child screens
 * update its labels, and it repeatedly triggers UPnP searches while alive. The setters at the end
 * are read while views are built, so they must be called before the view is created.
 */
package com.galsaza.view.alarm;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.blankj.utilcode.util.NetworkUtils;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.wiimlight.R;
import com.renlatra.service.TidalManager;
import com.skin.SkinResources2;
import com.galsaza.action.DeviceActions;
import com.galsaza.action.iheartradio.IHeartRadioAccountManager;
import com.galsaza.action.log.LogManager.Logger2;
import com.galsaza.action.playlist.tunein.api.TuneInBrowser;
import com.galsaza.action.rhapsody.RhapsodyActionManager;
import com.galsaza.action.tidal.TidalAccountManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.SourceAlbumInfo;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoEvent;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.service.PlaybackService;
import com.galsaza.service.PlayerService;
import com.galsaza.service.callback.QueueCallback;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.MyScrollView;
import com.galsaza.view.alarm.bean.AlarmRepeatDays;
import com.galsaza.view.alarm.bean.AlarmTimeBean;
import com.galsaza.view.alarm.bean.ItemPicker;
import com.galsaza.view.dlg.PresetDialog;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import config.AppConfig;
import config.ThemeColors;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

public class FragAlarmSetting extends FragTabAlarmBase implements View.OnClickListener, Observer {
    /**
     * Collects the picked hour and minute as strings in applyPickedTime; saveAlarm later asks it
     * for a UTC time relative to deviceTime.
     */
    private AlarmTimeBean timeFormatter;
    private List<ItemPicker> periodItems;
    private List<ItemPicker> hourItems;
    private List<ItemPicker> minuteItems;
    private PickerScrollView periodPicker;
    private PickerScrollView hourPicker;
    private PickerScrollView minutePicker;
    /**
     * The three selected items are written by the picker listeners and by selectHour, selectMinute
     * and selectPeriod, and are read only by applyPickedTime when Done is pressed.
     */
    private ItemPicker selectedPeriod;
    private ItemPicker selectedHour;
    private ItemPicker selectedMinute;
    private Button doneButton;
    private Button cancelButton;
    private TextView titleText;
    private RelativeLayout headerLayout;
    private View rootView;
    private MyScrollView scrollView;
    private RelativeLayout pickerGroup;
    private RelativeLayout pickerWrapper;
    private CheckBox rateOneBox, rateTwoBox, rateThreeBox, rateFourBox, rateFiveBox, rateSixBox, rateSevenBox;
    private RelativeLayout pickerContainer, repeatContainer, repeatDaysLayout, musicLayout, rateLayout, durationLayout;
    private RelativeLayout deleteLayout;
    private LinearLayout midLayout;
    private TextView musicText, rateText, volumeText, deleteText, durationText;
    private SeekBar volumeSeekBar;
    private ImageView volumeIcon;
    TextView musicLabel, rateLabel, volumeLabel, durationLabel;
    View firstLine;
    View secondLine;
    View thirdLine;
    /**
     * Created on the thread that constructs the fragment; it carries timeoutRunnable, the
     * preset-load fallback and the posted label updates. loadPresetName calls
     * removeCallbacksAndMessages(null) on it, which also drops a pending timeoutRunnable.
     */
    Handler handler = new Handler();
    private String amLabel = null;
    private String pmLabel = null;
    /**
     * Set by buildAlarmSource to the "alarm_Set_fail" text and shown by every failure path of
     * submitAlarm, replaceAlarm and saveAlarm.
     */
    String failMessage;
    /**
     * Chooses the submit path: null means the alarm is saved directly with itemName as its
     * context, non-null means a play queue is created from this expression first.
     */
    String sourceUri = null;
    /**
     * Holds the device's "date time" string from the last status request; toUtcTime uses it, so it
     * must be filled before saveAlarm runs.
     */
    private String deviceTime = "";
    private String[] weekNames = null;
    private Switch repeatSwitch;
    private boolean use24Hour = false;
    private boolean forceAuxInput = false;
    CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Default play duration in seconds: 45 * 60 = 2700, shown by formatDuration as "45 mins".
     * refreshAlarmViews replaces it with the stored duration when that parses as an integer.
     */
    private int durationSeconds = 45 * 60;
    /**
     * Set when the duration screen returns -1; saveAlarm then sends a play time of "0" regardless
     * of durationSeconds.
     */
    private boolean noLimit;
    private boolean editMode = false;
    private String queueName;
    /**
     * Posted for 12000 ms by submitAlarm so the loading dialog is dismissed even when no callback
     * arrives; every callback path removes it first.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }
    };
    /**
     * Filled by buildAlarmSource from activity.getAlarmName() and passed to the save calls as the
     * alarm's name, despite the field name.
     */
    String deviceId = null;
    /**
     * Becomes the alarm context: normally the alarm name joined to the item name by "_", a preset
     * index string for preset keys, or "" for Aux in.
     */
    String itemName = null;
    /**
     * Copy of itemName taken before branches overwrite itemName; the queue builders use it as the
     * queue name.
     */
    String sourceName = null;
    /**
     * When true, saveAlarm switches the method to Auxin with device source "line-in".
     * buildAlarmSource resets it at the start of every submission.
     */
    boolean isAuxIn = false;
    /**
     * Values 1 and 2 make refreshAlarmViews and buildAlarmSource read the activity's mode-one or
     * mode-two alarm data; any other value uses the default alarm info and context item. Mode 1
     * also enables the generic SourceItemBase path in buildAlarmSource.
     */
    private int alarmMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreation, so widget state survives returning
        // from child screens.
        if (rootView == null) {
            if (AppConfig.alarmNewLayout) {
                rootView = inflater.inflate(R.layout.frag_alarm_picker_layout_new, null);
            } else {
                rootView = inflater.inflate(R.layout.frag_alarm_picker_layout_new, null);
            }
            // With customTheme and inlineRepeatDays both on, the muzo2 layout replaces the one
            // inflated above, which carries the inline day check boxes and repeat switch.
            if (AppConfig.customTheme) {
                if (AppConfig.inlineRepeatDays) {
                    rootView = inflater.inflate(R.layout.frag_alarm_picker_layout_muzo2, null);
                }
            }
        } else {
            // A reused view must be removed from its old parent first; Android throws
            // IllegalStateException when a view that already has a parent is added to another
            // container.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }
        // findViews must run first because the later three steps dereference the fields it fills;
        // applyTheme runs last so it styles views that already hold their data.
        findViews();
        bindListeners();
        initData();
        applyTheme();
        return rootView;
    }

    @Override
    public void initData() {
        ViewUtils.setupView(rootView, true);

        // Built after findViews because createPeriodItems uses amLabel and pmLabel, which
        // findViews loads.
        periodItems = createPeriodItems();
        hourItems = createHourItems();
        minuteItems = createMinuteItems();
        timeFormatter = new AlarmTimeBean();

        periodPicker.setData(periodItems);
        hourPicker.setData(hourItems);
        minutePicker.setData(minuteItems);

        // Starts each wheel at its middle: period list of 2 gives index 1 (PM), 12 hours give
        // index 6 (label "7"), 24 hours give index 12 ("12"), 60 minutes give index 30 ("30").
        // refreshAlarmViews then moves them to the stored time when one exists.
        periodPicker.setSelected(periodItems.size() / 2);
        hourPicker.setSelected(hourItems.size() / 2);
        minutePicker.setSelected(minuteItems.size() / 2);

        // Runs last so the stored alarm overrides the default middle selections.
        refreshAlarmViews();
    }

    /**
     * Copies the host activity's stored alarm into the widgets: repeat text, volume, duration,
     * music label and picked time. It also browses the alarm's queue on the device and caches its
     * context. Without an attached activity it returns before touching any view.
     */
    private void refreshAlarmViews() {
        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The default alarm info is replaced by the mode-one or mode-two variant when alarmMode is
        // 1 or 2.
        AlarmInfo alarmInfo = activity.getAlarmInfo();
        if (alarmMode == 1) {
            alarmInfo = activity.getModeOneAlarmInfo();
        } else if (alarmMode == 2) {
            alarmInfo = activity.getModeTwoAlarmInfo();
        }
        // Any exception inside this block only shows the "alarm_Fail" toast; the steps after the
        // block still run with whatever was set before the failure.
        try {
            rateText.setText(describeRepeat(activity.getRepeatDays()));
            // readVolume prefers the alarm's own volume and falls back to the device's current
            // volume; the same number drives both the label and the seek bar.
            int volume = readVolume(alarmInfo);
            volumeText.setText(volume + "%");
            volumeSeekBar.setProgress(volume);
            // A non-numeric duration keeps the previous durationSeconds; a value of 0 or less
            // shows the no-limit text instead of a formatted time.
            if (!TextUtils.isEmpty(activity.getDuration())) {
                try {
                    durationSeconds = Integer.parseInt(activity.getDuration());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (durationText != null) {
                if (durationSeconds > 0) {
                    durationText.setText(formatDuration(durationSeconds));
                } else {
                    durationText.setText(SkinResources2.getString("alarm_No_limit"));
                }
            }
            // The regex removes "clock_", one digit and an optional underscore, then
            // stripTrailingTag cuts any "_#~" tail: "clock_1_Morning_#~x" becomes "Morning_#~x"
            // and then "Morning".
            musicText.setText(stripTrailingTag(alarmInfo.getContext().replaceAll("clock_\\d[_]?", "")));
            // This regex keeps the underscore, so "clock_1_Morning" gives queueName "_Morning";
            // the same value is also stored in WAApplication.lastSsid.
            WAApplication.lastSsid = this.queueName = alarmInfo.getContext().replaceAll("clock_\\d", "");
            Logger2.e("MUZO-UI", "current queueName= " + queueName);

            // Asynchronous: on success the queue context is cached in WAApplication.localStringMap
            // under queueName; nothing on this screen waits for it, and failures are only logged.
            PlaybackService.browseQueue(WAApplication.instance.selectedDevice, queueName, new PlaybackService.QueueContextCallback() {
                @Override
                public void onFailure(Throwable msg) {
                    msg.printStackTrace();
                    Logger2.e("MUZO-UI", "queueName_queueContext browseQueue   onFailed  " + msg.getMessage());
                }

                @Override
                public void onSuccess(String queue_context) {
                    WAApplication.localStringMap.put(queueName, queue_context);
                    Logger2.e("MUZO-UI", "save queueName   queueContext = " + queueName + "    ");
                }
            });

            // Expects local time as "<date> HH:MM..." with a space: "<date> 07:05:00" gives
            // hourTime "07:05:00", hour "07" and minute "05". A value without a space or colon
            // leaves the pickers at their defaults.
            String locTime = alarmInfo.getLocalTime();
            Logger2.e("MUZO-UI", "ALARM locTime: " + locTime);
            String spVal = String.valueOf(' ');
            if (locTime != null && locTime.contains(spVal) && locTime.contains(":")) {
                String hourTime = locTime.split(spVal)[1];
                selectHour(hourTime.split(":")[0]);
                selectMinute(hourTime.split(":")[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            String str = SkinResources2.getString("alarm_Fail");
            WAApplication.instance.showToast(null, true, str);
        }

        // In edit mode a context of at most two characters is treated as a preset key number, and
        // loadPresetName replaces the music label with that preset's display name.
        if (editMode) {
            if (alarmInfo.getContext() != null && alarmInfo.getContext().length() <= 2) {
                loadPresetName(alarmInfo);
            }
        }

        // In the inline layout the repeat switch and day boxes mirror the activity's repeat days.
        if (AppConfig.inlineRepeatDays) {
            syncRepeatBoxes();
        }

        // Aux-in alarms have no play duration, so the duration row is hidden and the music label
        // shows "Aux in", or "Line in" for the project type tested here.
        if (alarmInfo.getMethod() == AlarmInfo.AlarmMethod.Auxin) {
            durationLayout.setVisibility(View.GONE);
            String str = SkinResources2.getString("Aux in");
            if (DeviceProperty.isMuzoProProject(WAApplication.instance.selectedDevice.devStatus.project))
                str = SkinResources2.getString("Line in");
            musicText.setText(str);
        } else {
            durationLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Read by buildAlarmSource to decide whether an alarm without a newly chosen item may keep its
     * stored context.
     */
    private boolean isEditMode() {
        return editMode;
    }

    /**
     * Looks up every widget, sets localized label texts and applies layout choices that depend on
     * editMode, use24Hour and the AppConfig flags. Many lookups are null-checked because the two
     * layouts do not hold the same views.
     */
    @Override
    public void findViews() {
        // Loaded here first because createPeriodItems and selectPeriod compare and display these
        // exact strings.
        amLabel = SkinResources2.getString("alarm_AM");
        pmLabel = SkinResources2.getString("alarm_PM");
        musicLabel = (TextView) rootView.findViewById(R.id.textView11);
        if (musicLabel != null)
            musicLabel.setText(SkinResources2.getString("alarm_Music"));
        rateLabel = (TextView) rootView.findViewById(R.id.alarm_rate_text);
        if (rateLabel != null)
            rateLabel.setText(SkinResources2.getString("alarm_Rate"));
        volumeLabel = (TextView) rootView.findViewById(R.id.vtxt_volume);
        durationLabel = (TextView) rootView.findViewById(R.id.textView16);
        if (volumeLabel != null)
            volumeLabel.setText(SkinResources2.getString("alarm_Volume"));
        if (durationLabel != null)
            durationLabel.setText(SkinResources2.getString("alarm_Duration"));
        volumeIcon = (ImageView) rootView.findViewById(R.id.vdevice_select_volimg1);
        periodPicker = (PickerScrollView) rootView.findViewById(R.id.pickerscrlllview);
        periodPicker.setClickable(false);
        hourPicker = (PickerScrollView) rootView.findViewById(R.id.pickerscrlllview1);
        minutePicker = (PickerScrollView) rootView.findViewById(R.id.pickerscrlllview2);
        doneButton = (Button) rootView.findViewById(R.id.vmore);
        cancelButton = (Button) rootView.findViewById(R.id.vback);
        titleText = (TextView) rootView.findViewById(R.id.vtitle);
        durationText = (TextView) rootView.findViewById(R.id.duration_text);
        cancelButton.setText(SkinResources2.getString("alarm_Cancel"));
        doneButton.setText(SkinResources2.getString("alarm_Done"));
        doneButton.setVisibility(View.VISIBLE);
        scrollView = (MyScrollView) rootView.findViewById(R.id.alarm_setting_sc);
        pickerGroup = (RelativeLayout) rootView.findViewById(R.id.picker_group);
        // The scroll view is handed the picker group only when both exist in the inflated layout.
        if (scrollView != null && pickerGroup != null) {
            scrollView.setListView(pickerGroup);
        }
        firstLine = rootView.findViewById(R.id.v_line_1);
        secondLine = rootView.findViewById(R.id.v_line_2);
        thirdLine = rootView.findViewById(R.id.vlin6);
        rateOneBox = (CheckBox) rootView.findViewById(R.id.rb_one);
        rateTwoBox = (CheckBox) rootView.findViewById(R.id.rb_two);
        rateThreeBox = (CheckBox) rootView.findViewById(R.id.rb_thr);
        rateFourBox = (CheckBox) rootView.findViewById(R.id.rb_four);
        rateFiveBox = (CheckBox) rootView.findViewById(R.id.rb_fiv);
        rateSixBox = (CheckBox) rootView.findViewById(R.id.rb_six);
        rateSevenBox = (CheckBox) rootView.findViewById(R.id.rb_seven);
        weekNames = SkinResources2.getStringArray("alarm_Rate_Weeks");
        pickerContainer = (RelativeLayout) rootView.findViewById(R.id.picker_relative);
        repeatContainer = (RelativeLayout) rootView.findViewById(R.id.ll_repeat);
        repeatDaysLayout = (RelativeLayout) rootView.findViewById(R.id.repeat_rl);
        midLayout = (LinearLayout) rootView.findViewById(R.id.ll_mid);
        repeatSwitch = (Switch) rootView.findViewById(R.id.onOff);

        // editMode is read here during view creation, so setEditMode must be called before the
        // fragment's view is built to get the right title and delete row.
        if (!editMode) {
            titleText.setText(SkinResources2.getString("alarm_New_Clock"));
        } else {
            titleText.setText(SkinResources2.getString("alarm_Edit_clock"));
        }

        initPageView(rootView);
        cancelButton.setBackground(null);
        doneButton.setBackground(null);

        musicLayout = (RelativeLayout) rootView.findViewById(R.id.relative_music);
        rateLayout = (RelativeLayout) rootView.findViewById(R.id.relative_pinglu);
        durationLayout = (RelativeLayout) rootView.findViewById(R.id.rl_duration);
        deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rl_del);
        deleteText = (TextView) rootView.findViewById(R.id.tv_del);
        if (deleteText != null) {
            deleteText.setText(SkinResources2.getString("alarm_setting_delete"));
        }

        volumeText = (TextView) rootView.findViewById(R.id.alarm_volume_text);
        volumeSeekBar = (SeekBar) rootView.findViewById(R.id.vdevice_select_volseeker1);
        rateText = (TextView) rootView.findViewById(R.id.choos_music_text1);
        musicText = (TextView) rootView.findViewById(R.id.choos_music_text);
        // With showAlarmDuration the duration row is shown here; refreshAlarmViews may hide it
        // again for Aux-in alarms.
        if (AppConfig.showAlarmDuration) {
            durationLayout.setVisibility(View.VISIBLE);
        }
        if (editMode) {
            if (deleteLayout != null) deleteLayout.setVisibility(View.VISIBLE);
        }
        // The AM/PM wheel is made visible only in 12-hour mode; in 24-hour mode it is left as the
        // layout defines it.
        if (!use24Hour) {
            periodPicker.setVisibility(View.VISIBLE);
        }
        // Every wheel first gets font_20 for the centre item and font_14 for the others; the
        // custom inline layout then enlarges the hour and minute wheels to font_30 and font_17.
        periodPicker.setmMaxTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_20));
        periodPicker.setmMinTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_14));
        hourPicker.setmMaxTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_20));
        hourPicker.setmMinTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_14));
        minutePicker.setmMaxTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_20));
        minutePicker.setmMinTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_14));
        if (AppConfig.customTheme) {
            if (AppConfig.inlineRepeatDays) {
                hourPicker.setmMaxTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_30));
                hourPicker.setmMinTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_17));
                minutePicker.setmMaxTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_30));
                minutePicker.setmMinTextSize(WAApplication.instance.getResources().getDimension(R.dimen.font_17));
            }
        }
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.vheader);
        pickerWrapper = (RelativeLayout) rootView.findViewById(R.id.picker_rel);
    }

    /**
     * Wires clicks, picker selections, the repeat switch and the volume seek bar to this
     * fragment's state.
     */
    @Override
    public void bindListeners() {
        // These day-box listeners do nothing; the checked state of each box is read directly in
        // saveAlarm when the alarm is submitted.
        if (rateOneBox != null) {
            rateOneBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        if (rateTwoBox != null) {
            rateTwoBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        if (rateThreeBox != null) {
            rateThreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        if (rateFourBox != null) {
            rateFourBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        if (rateFiveBox != null) {
            rateFiveBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                }
            });
        }

        if (rateSixBox != null) {
            rateSixBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        if (rateSevenBox != null) {
            rateSevenBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
        }

        doneButton.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        rateLayout.setOnClickListener(this);
        if (durationLayout != null) {
            durationLayout.setOnClickListener(this);
        }
        if (deleteLayout != null) {
            deleteLayout.setOnClickListener(this);
        }

        if (repeatSwitch != null) {
            // Turning repeat on shows the day row and checks all seven boxes; turning it off hides
            // the row and clears them. syncRepeatBoxes relies on this by setting the switch first
            // and then correcting each box.
            repeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (repeatDaysLayout != null) {
                            repeatDaysLayout.setVisibility(View.VISIBLE);
                            rateOneBox.setChecked(true);
                            rateTwoBox.setChecked(true);
                            rateThreeBox.setChecked(true);
                            rateFourBox.setChecked(true);
                            rateFiveBox.setChecked(true);
                            rateSixBox.setChecked(true);
                            rateSevenBox.setChecked(true);
                        }
                    } else {
                        if (repeatDaysLayout != null) {
                            repeatDaysLayout.setVisibility(View.GONE);
                            rateOneBox.setChecked(false);
                            rateTwoBox.setChecked(false);
                            rateThreeBox.setChecked(false);
                            rateFourBox.setChecked(false);
                            rateFiveBox.setChecked(false);
                            rateSixBox.setChecked(false);
                            rateSevenBox.setChecked(false);
                        }
                    }
                }
            });
        }

        // Returning true consumes every touch on the root, so taps do not fall through to the
        // screen underneath this added fragment.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Each wheel records its current item; applyPickedTime reads these three fields when Done
        // is pressed.
        periodPicker.setOnSelectListener(new PickerScrollView.OnItemSelectListener() {
            @Override
            public void onItemSelected(ItemPicker item, int idx) {
                selectedPeriod = item;
            }
        });

        hourPicker.setOnSelectListener(new PickerScrollView.OnItemSelectListener() {
            @Override
            public void onItemSelected(ItemPicker item, int idx) {
                selectedHour = item;
            }
        });

        minutePicker.setOnSelectListener(new PickerScrollView.OnItemSelectListener() {
            @Override
            public void onItemSelected(ItemPicker item, int idx) {
                selectedMinute = item;
            }
        });

        // The percent label changes only when the finger is lifted; saveAlarm reads the bar's
        // progress directly, so the label is display only.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                volumeText.setText(seekBar.getProgress() + "%");
            }
        });

        // Cancel clears the alarm state held by the activity before popping back, so the next
        // visit starts clean.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();
                activity.clearAlarmState();
                FragmentNavigator.goBack(activity);
            }
        });
    }

    /**
     * Dispatches clicks on Done, the music, repeat, duration and delete rows; the row screens are
     * added into R.id.vfrag on top of this one.
     */
    @Override
    public void onClick(View v) {
        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();
        // applyPickedTime runs first so the time is fixed before the asynchronous device status
        // call; the device clock is needed because the UTC conversion works against it. Without a
        // selected device nothing is submitted, and a failed status request ends the flow
        // silently.
        if (v == doneButton) {
            applyPickedTime();
            if (WAApplication.instance.selectedDevice == null) return;
            DeviceActions.requestDeviceStatus(WAApplication.instance.selectedDevice, new DeviceActions.DeviceStatusListener() {
                @Override
                public void onFailure(Throwable error) {
                }

                @Override
                public void onSuccess(String Mcu, DeviceProperty properties) {
                    // Joined with a single space, matching the "<date> <time>" form that toUtcTime
                    // receives.
                    deviceTime = properties.date + " " + properties.time;
                    buildAlarmSource();
                }
            });
        } else if (v == musicLayout) {
            if (activity == null) return;
            FragmentNavigator.addFragment(activity, R.id.vfrag, new FragAlarmMusicChooser(), true);
        } else if (v == rateLayout) {
            // In the inline layout repeat days are edited on this screen, so the separate chooser
            // is not opened.
            if (AppConfig.inlineRepeatDays) return;
            if (activity == null) return;
            FragAlarmRateChooser chooser = new FragAlarmRateChooser();
            chooser.setRepeatDays(activity.getRepeatDays());
            FragmentNavigator.addFragment(activity, R.id.vfrag, chooser, true);
        } else if (v == durationLayout) {
            if (activity == null) return;
            FragAlarmDuration frag = new FragAlarmDuration();
            // The duration screen reports -1 for no limit; that keeps the previous durationSeconds
            // and only sets noLimit. Any other value clears noLimit and stores the seconds, with 0
            // or less shown as no limit.
            frag.setOnDurationSelectedListener(new FragAlarmDuration.OnDurationSelectedListener() {
                @Override
                public void onDurationSelected(int seconds) {
                    if (seconds == -1) {
                        noLimit = true;
                        durationText.setText(SkinResources2.getString("alarm_No_limit"));
                        return;
                    }
                    noLimit = false;
                    durationSeconds = seconds;
                    if (durationText != null) {
                        if (durationSeconds > 0) {
                            durationText.setText(formatDuration(durationSeconds));
                        } else {
                            durationText.setText(SkinResources2.getString("alarm_No_limit"));
                        }
                    }
                }
            });
            // The chooser starts from the current duration, for example 2700 seconds for a new
            // alarm.
            frag.setDuration(durationSeconds);
            FragmentNavigator.addFragment(activity, R.id.vfrag, frag, true);
        } else if (v == deleteLayout) {
            AlarmSettingMainActivity delActivity = (AlarmSettingMainActivity) getActivity();
            if (delActivity == null) return;
            // Deletion always targets the activity's default alarm info, not the mode-one or
            // mode-two variant.
            deleteAlarm(delActivity.getAlarmInfo());
        }
    }

    /**
     * Deletes the alarm by name through the player service behind a loading dialog; without a
     * player service nothing happens. On success it notifies AlbumInfoManager so observers
     * refresh, clears the activity's alarm state and navigates back.
     */
    private void deleteAlarm(AlarmInfo alarmInfo) {
        PlayerService musicPlayer = AlarmSettingMainActivity.getPlayerService();
        if (musicPlayer != null) {
            String str = SkinResources2.getString("alarm_Deleting____");
            WAApplication.instance.toggleLoadingDialog(getActivity(), true, str);
            musicPlayer.deleteAlarm(alarmInfo.getName(), new QueueCallback() {
                @Override
                public void onFailure(Throwable msg) {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    String str = SkinResources2.getString("alarm_Delete_fail");
                    WAApplication.instance.showToast(getActivity(), true, str);
                }

                @Override
                public void onSuccess(Map response) {
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    String str = SkinResources2.getString("alarm_Delete_success");
                    WAApplication.instance.showToast(getActivity(), true, str);
                    AlbumInfoManager.getInstance().notifyAlarmChanged();
                    AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();
                    activity.clearAlarmState();
                    FragmentNavigator.goBack(activity);
                }
            });
        }
    }

    /**
     * Creates the play queue from the expression first and saves the alarm only after the device
     * confirms it, so an alarm never points at a queue that failed to be created. The saved alarm
     * always uses PlayQueue, as needShift is passed as false.
     */
    private void replaceAlarm(final PlayerService player, final String expression, final String names, final String people, final String newTask) {
        player.createQueue(expression, new QueueCallback() {
            @Override
            public void onFailure(Throwable msg) {
                // On failure the message passed as newTask is shown, and the timeout and loading
                // dialog are cleared because saveAlarm will not run.
                WAApplication.instance.showToast(null, true, newTask);
                handler.removeCallbacks(timeoutRunnable);
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }

            @Override
            public void onSuccess(Map response) {
                saveAlarm(player, names, people, false, newTask);
            }
        });
    }

    /**
     * Builds the AlarmInfo from the widget state and sends it with setAlarm; the second argument
     * becomes the alarm name and the third its context. Both callback outcomes clear the timeout,
     * hide the loading dialog and navigate back.
     */
    private void saveAlarm(final PlayerService player, String string, String context, boolean needShift, final String newTask) {
        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();
        if (activity == null) {
            return;
        }
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setName(string);
        // Preset keys use PlayKeyMap and everything else PlayQueue; an Aux-in alarm then overrides
        // either with Auxin and the "line-in" device source.
        if (needShift) {
            alarmInfo.setMethod(AlarmInfo.AlarmMethod.PlayKeyMap);
        } else {
            alarmInfo.setMethod(AlarmInfo.AlarmMethod.PlayQueue);
        }
        if (isAuxIn) {
            alarmInfo.setMethod(AlarmInfo.AlarmMethod.Auxin);
            alarmInfo.setDeviceSource("line-in");
        }

        int volumeLevel = volumeSeekBar.getProgress();

        Logger2.e("MUZO-UI", "ALARM Progress: " + volumeLevel);

        // A progress of 0 is sent as 50, so a zero-volume alarm cannot be stored; any other value
        // is sent as is.
        alarmInfo.setVolume(volumeLevel == 0 ? 50 : volumeLevel);
        // Play time is a string of seconds, for example "2700" for 45 minutes, or "0" when noLimit
        // is set.
        alarmInfo.setPlayTime(noLimit ? "0" : "" + durationSeconds);

        alarmInfo.setEnable(AlarmInfo.AlarmEnable.Enable);
        alarmInfo.setContext(context);

        // In the inline layout the switch gives the trigger and each box maps to one day index:
        // rateOneBox to 0 up to rateSevenBox to 6, matching syncRepeatBoxes.
        if (AppConfig.inlineRepeatDays) {
            AlarmRepeatDays repeatDays = new AlarmRepeatDays();
            if (!repeatSwitch.isChecked()) {
                alarmInfo.setTrigger(AlarmInfo.AlarmTrigger.Once);
            } else {
                alarmInfo.setTrigger(AlarmInfo.AlarmTrigger.EveryDay);
            }
            if (rateSevenBox.isChecked()) {
                repeatDays.setDay(6);
            } else {
                repeatDays.clearDay(6);
            }
            if (rateSixBox.isChecked()) {
                repeatDays.setDay(5);
            } else {
                repeatDays.clearDay(5);
            }
            if (rateFiveBox.isChecked()) {
                repeatDays.setDay(4);
            } else {
                repeatDays.clearDay(4);
            }
            if (rateFourBox.isChecked()) {
                repeatDays.setDay(3);
            } else {
                repeatDays.clearDay(3);
            }
            if (rateThreeBox.isChecked()) {
                repeatDays.setDay(2);
            } else {
                repeatDays.clearDay(2);
            }
            if (rateTwoBox.isChecked()) {
                repeatDays.setDay(1);
            } else {
                repeatDays.clearDay(1);
            }
            if (rateOneBox.isChecked()) {
                repeatDays.setDay(0);
            } else {
                repeatDays.clearDay(0);
            }
            alarmInfo.setDaysSpecial(repeatDays.toDaysSpecial());
        } else {
            // Otherwise the repeat days chosen in the separate rate screen, held by the activity,
            // are used unchanged.
            AlarmRepeatDays repeatDays = activity.getRepeatDays();
            if (repeatDays.isOnce()) {
                alarmInfo.setTrigger(AlarmInfo.AlarmTrigger.Once);
            } else {
                alarmInfo.setTrigger(AlarmInfo.AlarmTrigger.EveryDay);
            }
            alarmInfo.setDaysSpecial(repeatDays.toDaysSpecial());
        }
        // Converts the picked hour and minute against the device clock captured at Done.
        String sendTime = timeFormatter.toUtcTime(WAApplication.instance, deviceTime);
        Logger2.e("MUZO-UI", "ALARM sendTime: " + sendTime);
        alarmInfo.setUTCTime(sendTime);
        if (player != null) {
            player.setAlarm(alarmInfo, new QueueCallback() {
                @Override
                public void onFailure(Throwable msg) {
                    msg.printStackTrace();
                    handler.removeCallbacks(timeoutRunnable);
                    WAApplication.instance.showToast(getActivity(), true, newTask);
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    FragmentNavigator.goBack(getActivity());
                }

                @Override
                public void onSuccess(Map response) {
                    // Success also notifies AlbumInfoManager after navigating back, so alarm lists
                    // observing it reload.
                    handler.removeCallbacks(timeoutRunnable);
                    WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                    String str = SkinResources2.getString("alarm_Successfully_Set");
                    WAApplication.instance.showToast(getActivity(), true, str);
                    FragmentNavigator.goBack(getActivity());
                    AlbumInfoManager.getInstance().notifyAlarmChanged();
                }
            });
        } else {
            // Without a player service the failure message is shown and the dialog hidden, but the
            // screen stays open.
            handler.removeCallbacks(timeoutRunnable);
            WAApplication.instance.showToast(getActivity(), true, newTask);
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
        }
    }

    /**
     * Starts the loading dialog and its 12-second timeout, then chooses the direct save or the
     * queue-then-save path from sourceUri. isPresetKey reaches saveAlarm only on the direct path.
     */
    private void submitAlarm(final boolean isPresetKey) {
        final PlayerService player = AlarmSettingMainActivity.getPlayerService();
        // Posted before any work so the dialog is dismissed even if the device never answers.
        handler.postDelayed(timeoutRunnable, 12000);
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, null);

        try {
            if (sourceUri == null) {
                saveAlarm(player, deviceId, itemName, isPresetKey, failMessage);
            } else {
                replaceAlarm(player, sourceUri, deviceId, itemName, failMessage);
            }
        } catch (Exception e) {
            WAApplication.instance.showToast(getActivity(), true, failMessage);
            WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            FragmentNavigator.goBack(getActivity());
            AlbumInfoManager.getInstance().notifyAlarmChanged();
        }
    }

    /**
     * Turns the picked wheel items into a 24-hour hour and a minute on timeFormatter. AM 12
     * becomes 0, PM 12 stays 12 and other PM hours gain 12: "7" PM becomes 19, "12" AM becomes 0.
     * In 24-hour mode the hour is taken as shown.
     */
    private void applyPickedTime() {
        // Integer.valueOf accepts the zero-padded labels, so "07" and "05" parse to 7 and 5.
        int hour = Integer.valueOf(selectedHour.getShowContent());
        int minute = Integer.valueOf(selectedMinute.getShowContent());
        if (!use24Hour) {
            if (selectedPeriod.getShowContent().equals(amLabel)) {
                if (hour == 12) hour = 0;
            } else {
                if (hour == 12) hour = 12;
                else hour += 12;
            }
        }
        Logger2.e("MUZO-UI", "ALARM hour: " + hour + "  minute:" + minute);
        timeFormatter.setHour(String.valueOf(hour));
        timeFormatter.setMinute(String.valueOf(minute));
    }

    /**
     * Index 0 is AM and any other index PM, matching the order built by createPeriodItems.
     */
    private void selectPeriod(int index) {
        periodPicker.setSelected(index);
        String period = null;
        if (index == 0) period = amLabel;
        else period = pmLabel;
        selectedPeriod = new ItemPicker(period);
    }

    /**
     * Moves the hour wheel to a device hour string such as "07". In 12-hour mode it also picks the
     * period: hours 12 to 23 select PM, 0 to 11 select AM.
     */
    private void selectHour(String hourStr) {
        int hour = Integer.valueOf(hourStr);
        int idx = hourToIndex(hour);
        hourPicker.setSelected(idx);
        if (use24Hour) {
            // In 24-hour mode the raw string is kept, so "7" stays "7" while the wheel labels are
            // zero-padded; applyPickedTime parses it either way.
            selectedHour = new ItemPicker(String.valueOf(hourStr));
        } else {
            selectedHour = toHourItem(hour);
            if (hour >= 12) selectPeriod(1);
            else selectPeriod(0);
        }
    }

    /**
     * Maps a 0..23 hour to a wheel index. The 12-hour wheel holds "1".."12" at indices 0..11, so 7
     * gives 6, 13 gives 0, 19 gives 6, and both 0 and 12 give 11; the 24-hour wheel uses the hour
     * itself.
     */
    private int hourToIndex(int hour) {
        if (use24Hour) {
            return hour;
        } else {
            if (hour >= 12) {
                if (hour == 12) return 11;
                else return hour - 12 - 1;
            } else {
                if (hour == 0) return 11;
                else return hour - 1;
            }
        }
    }

    /**
     * Builds the 12-hour label for a 0..23 hour: 0 and 12 give "12", 15 gives "3", 7 gives "7".
     */
    private ItemPicker toHourItem(int hour) {
        String hourString = null;
        if (hour >= 12) {
            if (hour == 12) hourString = "12";
            else hourString = String.valueOf(hour - 12);
        } else {
            if (hour == 0) hourString = "12";
            else hourString = String.valueOf(hour);
        }
        return new ItemPicker(hourString);
    }

    /**
     * The minute wheel holds "00".."59" at indices 0..59, so the minute value is its own index.
     * "%2s" pads to two characters with a space, which is then replaced by "0": "5" becomes "05".
     */
    private void selectMinute(String minuteStr) {
        int minuteInt = Integer.valueOf(minuteStr);
        minutePicker.setSelected(minuteInt);
        minuteStr = String.format("%2s", minuteStr);
        minuteStr = minuteStr.replace(" ", "0");
        selectedMinute = new ItemPicker(minuteStr);
    }

    /**
     * Cuts the string at the first "_#~": "Song_#~abc" gives "Song"; strings without that marker
     * are returned unchanged.
     */
    private String stripTrailingTag(String raw) {
        if (raw.contains("_#~")) return raw.substring(0, raw.indexOf("_#~"));
        return raw;
    }

    /**
     * Runs after the device clock is known. It resolves the alarm name and context item, builds
     * itemName, and then by the item's type sets sourceUri either to a queue expression or to null
     * before calling submitAlarm. Branches whose extras are missing or of another class return
     * without submitting, so no dialog is shown.
     */
    private void buildAlarmSource() {
        // Reset on every attempt so an Aux-in choice from an earlier attempt does not carry over.
        isAuxIn = false;
        handler.removeCallbacks(timeoutRunnable);
        failMessage = SkinResources2.getString("alarm_Set_fail");
        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();
        if (activity == null) {
            return;
        }
        AlarmContextItem item = activity.getContextItem();

        // The mode-specific context item is only a fallback when the activity has no freshly
        // chosen item.
        if (alarmMode == 1 && item == null) {
            item = activity.getModeOneContextItem();
        } else if (alarmMode == 2 && item == null) {
            item = activity.getModeTwoContextItem();
        }

        deviceId = activity.getAlarmName();
        String name = "";
        // A "clock_" name longer than eight characters loses its first eight: "clock_1_Jazz"
        // becomes "Jazz". Names of eight characters or fewer are kept whole.
        if (item != null && !TextUtils.isEmpty(item.getName())) {
            name = item.getName();
            if (name.startsWith("clock_")) {
                if (name.length() > 8) {
                    name = name.substring(8);
                }
            }
        }
        // With an item the context is the alarm name plus "_" plus the item name, for example "A"
        // and "Jazz" give "A_Jazz". Editing without a new item keeps the stored context; a new
        // alarm without an item shows a toast and stops.
        if (isEditMode()) {
            if (item != null) {
                itemName = deviceId + "_" + name;
            } else {
                itemName = activity.getAlarmInfo().getContext();
            }
        } else {
            if (item != null) {
                itemName = deviceId + "_" + name;
            } else {
                String emptySource = SkinResources2.getString("alarm_Content_is_empty__please_choose_a_valid_music");
                WAApplication.instance.showToast(getActivity(), true, emptySource);
                return;
            }
        }
        sourceName = itemName;
        String source = null;
        if (item != null) source = item.getType();
        // The type string selects how the queue expression is built; an item without a type falls
        // to the final else, which saves the stored or joined context directly.
        if (source != null) {
            // In mode 1 any item whose extras are a SourceItemBase takes this generic path before
            // the type-specific branches below.
            if (alarmMode == 1 && item.getExtras() != null && item.getExtras() instanceof SourceItemBase) {
                // Pandora is saved directly under the item's own name, with no queue.
                if ("Pandora".equalsIgnoreCase(source)) {
                    sourceUri = null;
                    itemName = item.getName();
                    submitAlarm(false);
                    return;
                }

                SourceItemBase i = (SourceItemBase) item.getExtras();
                // The item is renamed to sourceName and marked as a custom list; for Tidal and
                // iHeartRadio its albumInfos are set to null before the expression is built.
                i.Name = sourceName;
                i.bCustomList = true;
                if (source.equalsIgnoreCase("Tidal") || source.equalsIgnoreCase("iHeartRadio")) {
                    i.albumInfos = null;
                }
                sourceUri = org.teleal.cling.c.a.a.n.B(i);
                // CalmRadio items replace the expression just built with one from a different
                // builder.
                if (source.equalsIgnoreCase("CalmRadio")) {
                    sourceUri = org.teleal.cling.c.a.a.n.i(i);
                }
                submitAlarm(false);
                return;
            }

            // Aux in creates no queue and sends an empty context; isAuxIn makes saveAlarm switch
            // the method to Auxin.
            if (source.equals("Aux in")) {
                sourceUri = null;
                isAuxIn = true;
                itemName = "";
                submitAlarm(false);
            } else if (source.equals(org.teleal.cling.c.a.a.z.a.d)) {
                // Here the extras are expected to be the song list and the item's search URL goes
                // into the queue model.
                String url = item.getSearchUrl();
                if (item.getExtras() != null) {
                    List songs = (List) item.getExtras();
                    sourceUri = org.teleal.cling.c.a.a.v.a.g(new org.teleal.cling.support.playqueue.callback.model.a(sourceName, org.teleal.cling.c.a.a.z.a.d, url), songs);
                    submitAlarm(false);
                }
            } else if (source.equals("MyFavouriteQueue")) {
                // A single favourite AlbumInfo is wrapped in a one-element list, and its play URI
                // is used for the queue model.
                if (item.getExtras() instanceof AlbumInfo) {
                    AlbumInfo info = (AlbumInfo) item.getExtras();
                    List<AlbumInfo> items = new ArrayList<>();
                    items.add(info);
                    sourceUri = org.teleal.cling.c.a.a.v.a.e(new org.teleal.cling.support.playqueue.callback.model.a(sourceName, "MyFavouriteQueue", info.playUri), items);
                    submitAlarm(false);
                }
            } else if (source.equals("PresetSongs")) {
                sourceUri = null;
                itemName = String.valueOf(item.getPresetIndex());
                submitAlarm(true);
            } else if (source.equals("iHeartRadio")) {
                if (item.getExtras() instanceof IHeartRadioAlbumInfo) {
                    IHeartRadioAlbumInfo albumInfo = (IHeartRadioAlbumInfo) item.getExtras();
                    org.teleal.cling.support.playqueue.callback.model.a e = new org.teleal.cling.support.playqueue.callback.model.a(sourceName, "iHeartRadio", albumInfo.presetSearchUrl);
                    // The queue is tied to the iHeartRadio account registered for the selected
                    // device's uuid.
                    e.p = IHeartRadioAccountManager.getInstance().getAccount(WAApplication.instance.selectedDevice.uuid).name;
                    sourceUri = org.teleal.cling.c.a.a.v.a.b(e);
                    submitAlarm(false);
                }
            } else if (source.equals("TuneIn")) {
                // TuneIn and vTuner need the station list in an ArrayList; the expression starts
                // at index 0 and is marked as radio.
                if (item.getExtras() != null && (item.getExtras() instanceof ArrayList)) {
                    List tuneInfos = (List) item.getExtras();
                    SourceItemBase i = new SourceItemBase();
                    i.Name = itemName;
                    i.Source = "TuneIn";
                    i.SearchUrl = item.getSearchUrl();
                    i.isRadio = true;
                    i.bCustomList = true;
                    sourceUri = org.teleal.cling.c.a.a.n.r(i, tuneInfos, 0);
                    submitAlarm(false);
                }
            } else if (source.equals("newTuneIn")) {
                // Unlike TuneIn this branch needs no extras and passes no station list.
                SourceItemBase i = new SourceItemBase();
                i.Name = itemName;
                i.Source = "newTuneIn";
                String u = item.getSearchUrl() != null ? item.getSearchUrl() : "";
                // When TuneInBrowser.isEnabled() holds, an https search URL is downgraded to http. A
                // null URL becomes "".
                i.SearchUrl = TuneInBrowser.isEnabled() && u.startsWith("https") ? u.replace("https", "http") : u;
                i.bCustomList = true;
                sourceUri = org.teleal.cling.c.a.a.n.r(i, null, 0);
                submitAlarm(false);
            } else if (source.equals("vTuner")) {
                if (item.getExtras() != null && (item.getExtras() instanceof ArrayList)) {
                    List tuneInfos = (List) item.getExtras();
                    SourceItemBase i = new SourceItemBase();
                    i.Name = itemName;
                    i.Source = "vTuner";
                    i.SearchUrl = item.getSearchUrl();
                    i.isRadio = true;
                    i.bCustomList = true;
                    sourceUri = org.teleal.cling.c.a.a.n.r(i, tuneInfos, 0);
                    submitAlarm(false);
                }
            } else if (source.equals("RadioParadise")) {
                // The RadioParadise expression is built from the LPPlayItem and the context name.
                if (item.getExtras() != null && item.getExtras() instanceof LPPlayItem) {
                    LPPlayItem e = (LPPlayItem) item.getExtras();
                    sourceUri = org.teleal.cling.c.a.a.z.c_2.a(e, itemName, true);
                    submitAlarm(false);
                }
            } else if (source.equals("Qobuz")) {
                // Qobuz reuses the SourceItemBase held in the album info, renamed to itemName and
                // not marked as a custom list.
                if (item.getExtras() != null && item.getExtras() instanceof SourceAlbumInfo) {
                    SourceAlbumInfo e = (SourceAlbumInfo) item.getExtras();
                    SourceItemBase i = e.sourceItem;
                    i.Name = itemName;
                    i.bCustomList = false;
                    sourceUri = org.teleal.cling.c.a.a.n.p(i, true, -1);
                    submitAlarm(false);
                }
            } else if (source.equals("Qingtingfm")) {
                // Qingtingfm with no extras returns without submitting; otherwise its album items
                // become the queue contents from index 0.
                if (item.getExtras() == null) return;
                if (item.getExtras() instanceof SourceAlbumInfo) {
                    SourceAlbumInfo e = (SourceAlbumInfo) item.getExtras();
                    SourceItemBase i = e.sourceItem;
                    i.Name = itemName;
                    i.bCustomList = true;
                    sourceUri = org.teleal.cling.c.a.a.n.r(i, e.items, 0);
                    submitAlarm(false);
                }
            } else if (source.equals("Douban")) {
                // Douban, like Pandora below, is saved directly under the item's own name with no
                // queue.
                sourceUri = null;
                itemName = item.getName();
                submitAlarm(false);
            } else if ("Pandora".equalsIgnoreCase(source)) {
                sourceUri = null;
                itemName = item.getName();
                submitAlarm(false);
            } else if (source.equals("Rhapsody")) {
                if (item.getExtras() != null && item.getExtras() instanceof org.teleal.cling.support.playqueue.callback.model.a) {
                    // The model object held in the extras is reused and overwritten with the queue
                    // name, source, account username and a true o flag.
                    org.teleal.cling.support.playqueue.callback.model.a e = (org.teleal.cling.support.playqueue.callback.model.a) item.getExtras();
                    e.a = sourceName;
                    e.b = "Rhapsody";
                    e.p = RhapsodyActionManager.getInstance().getAccount(WAApplication.instance.selectedDevice.uuid, "Rhapsody").username;
                    e.o = true;
                    sourceUri = org.teleal.cling.c.a.a.v.a.c(e, null);
                    submitAlarm(false);
                }
            } else if (source.equalsIgnoreCase("Tidal")) {
                // Tidal items arrive in two shapes: a ready queue model, or an album info whose
                // search URL and items are copied into a new model. Each gets its account from a
                // different account manager.
                if (item.getExtras() != null && item.getExtras() instanceof org.teleal.cling.support.playqueue.callback.model.a) {
                    org.teleal.cling.support.playqueue.callback.model.a e = (org.teleal.cling.support.playqueue.callback.model.a) item.getExtras();
                    e.a = sourceName;
                    e.b = "Tidal";
                    String username = TidalManager.getInstance().getAccount().getUserName();
                    e.p = username;
                    e.o = true;
                    sourceUri = org.teleal.cling.c.a.a.v.a.h(e, null);
                    submitAlarm(false);
                } else if (item.getExtras() != null && item.getExtras() instanceof SourceAlbumInfo) {
                    SourceAlbumInfo albumInfos = (SourceAlbumInfo) item.getExtras();
                    SourceItemBase sourceItemBase = albumInfos.sourceItem;
                    org.teleal.cling.support.playqueue.callback.model.a tidalAccountItems = new org.teleal.cling.support.playqueue.callback.model.a();
                    tidalAccountItems.c = sourceItemBase.SearchUrl;
                    tidalAccountItems.a = sourceName;
                    tidalAccountItems.b = "Tidal";
                    tidalAccountItems.o = true;
                    tidalAccountItems.p = TidalAccountManager.getInstance().getAccount(WAApplication.instance.selectedDevice.uuid).username;
                    sourceUri = org.teleal.cling.c.a.a.v.a.h(tidalAccountItems, albumInfos.items);
                    submitAlarm(false);
                }
            } else if (source.equalsIgnoreCase("Ximalaya")
                    || source.equalsIgnoreCase("QQFM")) {
                // Ximalaya and QQFM share one path: renamed, marked as a custom list and built
                // from the album items at index 0.
                if (item.getExtras() != null && item.getExtras() instanceof SourceAlbumInfo) {
                    SourceAlbumInfo e = (SourceAlbumInfo) item.getExtras();
                    SourceItemBase i = e.sourceItem;
                    i.Name = itemName;
                    i.bCustomList = true;
                    sourceUri = org.teleal.cling.c.a.a.n.r(i, e.items, 0);
                    submitAlarm(false);
                }
            } else if (source.equalsIgnoreCase("Deezer")) {
                // Deezer items are built as a custom list at index -1.
                if (item.getExtras() != null && item.getExtras() instanceof SourceAlbumInfo) {
                    SourceAlbumInfo e = (SourceAlbumInfo) item.getExtras();
                    SourceItemBase i = e.sourceItem;
                    i.Name = itemName;
                    i.bCustomList = true;
                    sourceUri = org.teleal.cling.c.a.a.n.k(i, -1);
                    submitAlarm(false);
                }
            } else if (source.equalsIgnoreCase("Prime")) {
                // Prime, SoundMachine, CalmRadio and SoundCloud each rename the item to itemName,
                // clear bCustomList and use their own builder.
                if (item.getExtras() != null && item.getExtras() instanceof SourceAlbumInfo) {
                    SourceAlbumInfo e = (SourceAlbumInfo) item.getExtras();
                    SourceItemBase i = e.sourceItem;
                    i.Name = itemName;
                    i.bCustomList = false;
                    sourceUri = org.teleal.cling.c.a.a.n.o(i);
                    submitAlarm(false);
                }
            } else if (source.equalsIgnoreCase("SoundMachine")) {
                if (item.getExtras() != null && item.getExtras() instanceof SourceAlbumInfo) {
                    SourceAlbumInfo e = (SourceAlbumInfo) item.getExtras();
                    SourceItemBase i = e.sourceItem;
                    i.Name = itemName;
                    i.bCustomList = false;
                    sourceUri = org.teleal.cling.c.a.a.n.L(i);
                    submitAlarm(false);
                }
            } else if (source.equalsIgnoreCase("CalmRadio")) {
                if (item.getExtras() != null && item.getExtras() instanceof SourceAlbumInfo) {
                    SourceAlbumInfo e = (SourceAlbumInfo) item.getExtras();
                    SourceItemBase i = e.sourceItem;
                    i.Name = itemName;
                    i.bCustomList = false;
                    sourceUri = org.teleal.cling.c.a.a.n.i(i);
                    submitAlarm(false);
                }
            } else if (source.equalsIgnoreCase("SoundCloud")) {
                if (item.getExtras() != null && item.getExtras() instanceof SourceAlbumInfo) {
                    SourceAlbumInfo e = (SourceAlbumInfo) item.getExtras();
                    SourceItemBase i = e.sourceItem;
                    i.Name = itemName;
                    i.bCustomList = false;
                    sourceUri = org.teleal.cling.c.a.a.n.J(i);
                    submitAlarm(false);
                }
            } else if (source.equalsIgnoreCase("UPnPServer") && item.getExtras() != null && item.getExtras() instanceof SourceAlbumInfo) {
                SourceAlbumInfo e = (SourceAlbumInfo) item.getExtras();
                SourceItemBase i = e.sourceItem;
                i.Name = deviceId + "_" + i.Name;
                i.bCustomList = true;
                i.LastPlayIndex = String.valueOf(item.getPresetIndex());
                sourceUri = org.teleal.cling.c.a.a.n.r(i, e.items, -1);
                submitAlarm(false);
            }
        } else {
            // a context of at most two characters is a preset key number
            boolean isPresetKey = itemName != null && itemName.length() <= 2;

            // forceAuxInput only takes effect for items without a type, turning the direct save
            // into an Aux-in alarm.
            if (forceAuxInput) {
                isAuxIn = true;
            }
            submitAlarm(isPresetKey);
        }
    }

    /**
     * AM first, PM second; selectPeriod depends on this order for its index.
     */
    private List<ItemPicker> createPeriodItems() {
        List<ItemPicker> items = new ArrayList<>();
        items.add(new ItemPicker(amLabel));
        items.add(new ItemPicker(pmLabel));
        return items;
    }

    /**
     * 24-hour labels are zero-padded "00".."23", built with "%2s" and space replacement; 12-hour
     * labels are "1".."12" unpadded, matching toHourItem.
     */
    private List<ItemPicker> createHourItems() {
        List<ItemPicker> items = new ArrayList<>();
        if (use24Hour) {
            for (int i = 0; i < 24; i++) {
                String zh = String.format("%2s", i);
                zh = zh.replace(" ", "0");
                items.add(new ItemPicker(zh));
            }
        } else {
            for (int i = 1; i <= 12; i++) {
                items.add(new ItemPicker(String.valueOf(i)));
            }
        }
        return items;
    }

    /**
     * Labels "00".."59", so each minute's label sits at the index equal to its value, as
     * selectMinute assumes.
     */
    private List<ItemPicker> createMinuteItems() {
        List<ItemPicker> items = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            if (i < 10 && i >= 0) items.add(new ItemPicker("0" + i));
            else items.add(new ItemPicker("" + i));
        }
        return items;
    }

    /**
     * Resolves a preset-number context to a display name for the music label. The loading dialog
     * gets a 10-second fallback dismiss, and both callbacks clear every pending message on the
     * handler, including that fallback.
     */
    private void loadPresetName(final AlarmInfo alarmInfo) {
        WAApplication.instance.toggleLoadingDialog(getActivity(), true, null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
            }
        }, 10000);

        PlaybackService.getPresetList(WAApplication.instance.selectedDevice, new PlaybackService.ServiceCallback() {
            @Override
            public void onFailure(Throwable error) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onSuccess(final List<org.teleal.cling.c.a.a.x.b_2> list) {
                WAApplication.instance.toggleLoadingDialog(getActivity(), false, null);
                if (handler == null) return;
                handler.removeCallbacksAndMessages(null);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The device's preset key count is capped at AppConfig.maxPresetCount
                        // before limiting the list.
                        int keyIndex = WAApplication.instance.selectedDevice.devStatus.preset_key;
                        if (keyIndex > AppConfig.maxPresetCount) keyIndex = AppConfig.maxPresetCount;
                        List<org.teleal.cling.c.a.a.x.b_2> itemsAllPresets = PresetDialog.limitPresets(list, keyIndex);
                        try {
                            // Contexts count from 1: "3" selects index 2, and "0" is clamped to 0.
                            // A non-numeric context or an index past the list end is caught and
                            // leaves the label unchanged.
                            int index = Integer.parseInt(alarmInfo.getContext()) - 1;
                            index = index < 0 ? 0 : index;
                            org.teleal.cling.c.a.a.x.b_2 item = itemsAllPresets.get(index);
                            musicText.setText(stripTrailingTag(PresetDialog.getDisplayName(item.a)));
                        } catch (Exception e) {
                            return;
                        }
                    }
                });
            }
        });
    }

    /**
     * Applies theme colours, the volume icon tint and the seek bar style; under customTheme it
     * overrides label colours, adds arrows and dividers, and with inlineRepeatDays sizes and
     * styles the day boxes and switch.
     */
    public void applyTheme() {
        if (AppConfig.customTheme) {
            if (AppConfig.inlineRepeatDays) {
                // Box sizes are set before the styling below, which only changes backgrounds and
                // text colours.
                layoutDayBoxes();
            }
        }
        Drawable d = WAApplication.instance.getResources().getDrawable(R.drawable.devicemanage_alarmsetting_002_an);
        d = SkinResources2.wrapDrawable(d);
        int c = ThemeColors.accentColor;
        ColorStateList centerColor = SkinResources2.createColorStateList(c, c);
        d = SkinResources2.tintDrawable(d, centerColor);
        if (volumeIcon != null) {
            if (null != d)
                volumeIcon.setImageDrawable(d);
        }
        // These black label colours are replaced by tabTextColor further down when customTheme is
        // on.
        if (musicLabel != null) musicLabel.setTextColor(ThemeColors.blackColor);
        if (rateLabel != null) rateLabel.setTextColor(ThemeColors.blackColor);
        if (volumeLabel != null) volumeLabel.setTextColor(ThemeColors.blackColor);
        if (durationLabel != null) durationLabel.setTextColor(ThemeColors.blackColor);
        styleVolumeSeekBar();
        tintArrows();
        View emptyView = rootView.findViewById(R.id.v_empty_1);
        if (emptyView != null) emptyView.setBackgroundColor(Color.TRANSPARENT);
        if (AppConfig.customTheme) {
            if (hourPicker != null) hourPicker.setTextColor(ThemeColors.tabTextColor);
            if (minutePicker != null) minutePicker.setTextColor(ThemeColors.tabTextColor);
            if (periodPicker != null) periodPicker.setTextColor(ThemeColors.tabTextColor);
            if (musicLabel != null) musicLabel.setTextColor(ThemeColors.tabTextColor);
            if (rateLabel != null) rateLabel.setTextColor(ThemeColors.tabTextColor);
            if (volumeLabel != null) volumeLabel.setTextColor(ThemeColors.tabTextColor);
            if (durationLabel != null) durationLabel.setTextColor(ThemeColors.tabTextColor);
            // This repeats the arrow set by tintArrows and also adds it to durationText, which
            // only the custom theme gets.
            Drawable drawable = SkinResources2.getDrawableByName("devicelist_settings_more_default");
            drawable = SkinResources2.tintDrawable(drawable, ColorStateList.valueOf(ThemeColors.blackColor));
            rateText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            musicText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            if (durationText != null) {
                durationText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
            }
            firstLine.setBackgroundColor(WAApplication.appResources.getColor(R.color.color_9B9B9B));
            secondLine.setBackgroundColor(WAApplication.appResources.getColor(R.color.color_9B9B9B));
            if (thirdLine != null)
                thirdLine.setBackgroundColor(WAApplication.appResources.getColor(R.color.color_9B9B9B));
            if (AppConfig.inlineRepeatDays) {
                // Each card background is tinted with tabTextColor at 4% alpha; the tint relies on
                // each view having a background drawable from the layout.
                if (pickerContainer != null)
                    pickerContainer.getBackground().setTint(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
                if (repeatContainer != null)
                    repeatContainer.getBackground().setTint(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
                if (midLayout != null)
                    midLayout.getBackground().setTint(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
                if (durationLayout != null)
                    durationLayout.getBackground().setTint(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
                if (deleteLayout != null)
                    deleteLayout.getBackground().setTint(SkinResources2.applyAlpha(0.04f, ThemeColors.tabTextColor));
                if (repeatSwitch != null) {
                    repeatSwitch.setBackground(null);
                    int s = ThemeColors.accentColor;
                    repeatSwitch.setThumbResource(R.drawable.global_switch_thumb);
                    Drawable dBottom = SkinResources2.loadDrawable(WAApplication.instance, 0, "global_switch_track");
                    // The switch track is tinted with a two-colour list built from tabIdleColor
                    // and the accent colour.
                    dBottom = SkinResources2.tintDrawable(dBottom, SkinResources2.createColorStateList(ThemeColors.tabIdleColor, s));
                    if (dBottom != null) repeatSwitch.setTrackDrawable(dBottom);
                }

                if (rateOneBox != null) {
                    // Checked boxes show the accent-tinted filled background, unchecked ones the
                    // outline shape stroked at width_1 with tabTextColor at 50% alpha. Each box
                    // builds its own drawables so the boxes do not share drawable state.
                    StateListDrawable sld = new StateListDrawable();
                    GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);
                    shape.setStroke(getResources().getDimensionPixelSize(R.dimen.width_1), SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor));
                    Drawable dcGrap = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);
                    dcGrap.setTint(ThemeColors.accentColor);
                    sld.addState(new int[]{android.R.attr.state_checked}, dcGrap);
                    sld.addState(new int[]{-android.R.attr.state_checked}, shape);
                    int checked = SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor);
                    int primaryTint = getResources().getColor(R.color.black);
                    ColorStateList textColors = SkinResources2.createColorStateList(checked, primaryTint);
                    rateOneBox.setBackground(sld);
                    rateOneBox.setTextColor(textColors);
                }
                if (rateTwoBox != null) {
                    StateListDrawable sld = new StateListDrawable();
                    GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);
                    shape.setStroke(getResources().getDimensionPixelSize(R.dimen.width_1), SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor));
                    Drawable dcGrap = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);
                    dcGrap.setTint(ThemeColors.accentColor);
                    sld.addState(new int[]{android.R.attr.state_checked}, dcGrap);
                    sld.addState(new int[]{-android.R.attr.state_checked}, shape);
                    int checked = SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor);
                    int primaryTint = getResources().getColor(R.color.black);
                    ColorStateList textColors = SkinResources2.createColorStateList(checked, primaryTint);
                    rateTwoBox.setBackground(sld);
                    rateTwoBox.setTextColor(textColors);
                }
                if (rateThreeBox != null) {
                    StateListDrawable sld = new StateListDrawable();
                    GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);
                    shape.setStroke(getResources().getDimensionPixelSize(R.dimen.width_1), SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor));
                    Drawable dcGrap = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);
                    dcGrap.setTint(ThemeColors.accentColor);
                    sld.addState(new int[]{android.R.attr.state_checked}, dcGrap);
                    sld.addState(new int[]{-android.R.attr.state_checked}, shape);
                    int checked = SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor);
                    int primaryTint = getResources().getColor(R.color.black);
                    ColorStateList textColors = SkinResources2.createColorStateList(checked, primaryTint);
                    rateThreeBox.setBackground(sld);
                    rateThreeBox.setTextColor(textColors);
                }
                if (rateFourBox != null) {
                    StateListDrawable sld = new StateListDrawable();
                    GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);
                    shape.setStroke(getResources().getDimensionPixelSize(R.dimen.width_1), SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor));
                    Drawable dcGrap = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);
                    dcGrap.setTint(ThemeColors.accentColor);
                    sld.addState(new int[]{android.R.attr.state_checked}, dcGrap);
                    sld.addState(new int[]{-android.R.attr.state_checked}, shape);
                    int checked = SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor);
                    int primaryTint = getResources().getColor(R.color.black);
                    ColorStateList textColors = SkinResources2.createColorStateList(checked, primaryTint);
                    rateFourBox.setBackground(sld);
                    rateFourBox.setTextColor(textColors);
                }
                if (rateFiveBox != null) {
                    StateListDrawable sld = new StateListDrawable();
                    GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);
                    shape.setStroke(getResources().getDimensionPixelSize(R.dimen.width_1), SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor));
                    Drawable dcGrap = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);
                    dcGrap.setTint(ThemeColors.accentColor);
                    sld.addState(new int[]{android.R.attr.state_checked}, dcGrap);
                    sld.addState(new int[]{-android.R.attr.state_checked}, shape);
                    int checked = SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor);
                    int primaryTint = getResources().getColor(R.color.black);
                    ColorStateList textColors = SkinResources2.createColorStateList(checked, primaryTint);
                    rateFiveBox.setBackground(sld);
                    rateFiveBox.setTextColor(textColors);
                }
                if (rateSixBox != null) {
                    StateListDrawable sld = new StateListDrawable();
                    GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);
                    shape.setStroke(getResources().getDimensionPixelSize(R.dimen.width_1), SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor));
                    Drawable dcGrap = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);
                    dcGrap.setTint(ThemeColors.accentColor);
                    sld.addState(new int[]{android.R.attr.state_checked}, dcGrap);
                    sld.addState(new int[]{-android.R.attr.state_checked}, shape);
                    int checked = SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor);
                    int primaryTint = getResources().getColor(R.color.black);
                    ColorStateList textColors = SkinResources2.createColorStateList(checked, primaryTint);
                    rateSixBox.setBackground(sld);
                    rateSixBox.setTextColor(textColors);
                }
                if (rateSevenBox != null) {
                    StateListDrawable sld = new StateListDrawable();
                    GradientDrawable shape = (GradientDrawable) getResources().getDrawable(R.drawable.alarm_rate_bg);
                    shape.setStroke(getResources().getDimensionPixelSize(R.dimen.width_1), SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor));
                    Drawable dcGrap = getResources().getDrawable(R.drawable.alarm_rate_checked_bg);
                    dcGrap.setTint(ThemeColors.accentColor);
                    sld.addState(new int[]{android.R.attr.state_checked}, dcGrap);
                    sld.addState(new int[]{-android.R.attr.state_checked}, shape);
                    int checked = SkinResources2.applyAlpha(0.5f, ThemeColors.tabTextColor);
                    int primaryTint = getResources().getColor(R.color.black);
                    ColorStateList textColors = SkinResources2.createColorStateList(checked, primaryTint);
                    rateSevenBox.setBackground(sld);
                    rateSevenBox.setTextColor(textColors);
                }
            }
        }
    }

    /**
     * Puts the themed arrow on the right of the repeat and music rows only; durationText gets it
     * in applyTheme under customTheme.
     */
    private void tintArrows() {
        Drawable drawable = SkinResources2.getDrawableByName("devicelist_settings_more_default");
        drawable = SkinResources2.tintDrawable(drawable, ColorStateList.valueOf(ThemeColors.blackColor));
        rateText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        musicText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Sizes the seven day boxes as equal squares filling the screen width less two width_24 and
     * two width_12 paddings and six width_15 gaps. With, say, a 1080-pixel width and dimensions of
     * 72, 45 and 36 pixels: (1080 - 144 - 270 - 72) / 7 = 84 after integer division.
     */
    private void layoutDayBoxes() {
        int W = (getResources().getDisplayMetrics().widthPixels
                - getResources().getDimensionPixelSize(R.dimen.width_24) * 2
                - getResources().getDimensionPixelSize(R.dimen.width_15) * 6
                - getResources().getDimensionPixelSize(R.dimen.width_12) * 2) / 7;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(W, W);
        lp.gravity = Gravity.CENTER_VERTICAL;
        rateOneBox.setLayoutParams(lp);

        // Boxes two to seven each take one width_15 left margin, giving the six gaps counted in W.
        lp = new LinearLayout.LayoutParams(W, W);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);
        rateTwoBox.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(W, W);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);
        rateThreeBox.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(W, W);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);
        rateFourBox.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(W, W);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);
        rateFiveBox.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(W, W);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);
        rateSixBox.setLayoutParams(lp);

        lp = new LinearLayout.LayoutParams(W, W);
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.width_15);
        rateSevenBox.setLayoutParams(lp);
    }

    /**
     * Replaces the seek bar's progress drawable with a gray background and secondary layer and a
     * themed progress layer.
     */
    private void styleVolumeSeekBar() {
        if (volumeSeekBar == null) return;
        //background
        ColorDrawable background = new ColorDrawable(WAApplication.appResources.getColor(R.color.gray));
        ColorDrawable background1 = new ColorDrawable(WAApplication.appResources.getColor(R.color.gray));
        //progress
        ColorDrawable progress = new ColorDrawable(ThemeColors.tabSelectedColor);
        // A ScaleDrawable with width scale 1 and height scale -1 scales only horizontally by its
        // level, so the filled width follows the bar's progress.
        ScaleDrawable progressDraw = new ScaleDrawable(progress, Gravity.LEFT, 1, -1);
        LayerDrawable layer = new LayerDrawable(new Drawable[]{background, background1, progressDraw});
        // These ids let SeekBar find each layer and set the progress layer's level.
        layer.setId(0, android.R.id.background);
        layer.setId(1, android.R.id.secondaryProgress);
        layer.setId(2, android.R.id.progress);
        // The new drawable has no bounds until the next layout, so the old drawable's bounds are
        // copied to keep it drawn at the same size.
        Rect rct = volumeSeekBar.getProgressDrawable().getBounds();
        volumeSeekBar.setProgressDrawable(layer);
        volumeSeekBar.getProgressDrawable().setBounds(rct);
    }

    /**
     * Describes repeat days as the "Once" or "Everyday" text, otherwise as space-separated day
     * names. Day index i below 6 uses array entry i + 1 and index 6 uses entry 0, and each entry
     * is itself looked up as a string key. With days 0 and 6 set the result is entry 1's text, a
     * space, then entry 0's text.
     */
    public static String describeRepeat(AlarmRepeatDays days) {
        StringBuffer sb = new StringBuffer();
        if (days.isOnce()) sb.append(SkinResources2.getString("alarm_Once"));
        else if (days.isEveryday()) sb.append(SkinResources2.getString("alarm_Everyday"));
        else {
            String[] dayStrings = SkinResources2.getStringArray("alarm_Rate_Weeks");
            for (int i = 0; i < dayStrings.length; i++) {
                if (days.isDaySet(i)) {
                    if (i < 6) {
                        sb.append(SkinResources2.getString(dayStrings[i + 1]) + " ");
                    } else {
                        sb.append(SkinResources2.getString(dayStrings[0]) + " ");
                    }
                }
            }
            // Removes the trailing space left after the last day name.
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Starts from the device's current DLNA volume, or 0 without a selected device, and replaces
     * it with the alarm's stored volume when that parses; a parse failure keeps the starting
     * value.
     */
    private int readVolume(AlarmInfo alarmInfo) {
        int volNow = 0;
        if (WAApplication.instance.selectedDevice != null) {
            volNow = WAApplication.instance.selectedDevice.devInfoExt.getDlnaCurrentVolume();
        }
        try {
            volNow = Integer.parseInt(alarmInfo.getVolume());
        } catch (Exception e) {
        }
        return volNow;
    }

    /**
     * Drops leftover seconds and drops the plural only for 0 or 1: 2700 gives "45 mins", 5400
     * gives "1 hour 30 mins", 7260 gives "2 hours 1 min", 3600 gives "1 hour 0 min", 90 gives "1
     * min".
     */
    private String formatDuration(long seconds) {
        if (seconds <= 0) {
            return SkinResources2.getString("alarm_No_limit");
        }
        long hrs = seconds / 3600;
        long mins = (seconds % 3600) / 60;
        if (hrs > 0) {
            return hrs + " hour" + (hrs > 1 ? "s " : " ") + mins + " min" + (mins <= 1 ? "" : "s");
        } else {
            return mins + " min" + (mins <= 1 ? "" : "s");
        }
    }

    /**
     * Copies the activity's repeat days into the inline switch and day boxes; without an attached
     * activity the switch is disabled.
     */
    public void syncRepeatBoxes() {
        AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();
        if (activity != null) {
            repeatSwitch.setEnabled(true);
            AlarmRepeatDays days = activity.getRepeatDays();
            if (days.isOnce()) {
                repeatSwitch.setChecked(false);
                repeatDaysLayout.setVisibility(View.GONE);
            } else {
                // Turning the switch on fires its listener, which checks all seven boxes when the
                // state changes; the loop below then sets each box to its stored state, so this
                // order must stay.
                repeatSwitch.setChecked(true);
                repeatDaysLayout.setVisibility(View.VISIBLE);
                // Bounded by the length of the week-names array and by i <= 6, since only seven
                // boxes exist.
                for (int i = 0; i < weekNames.length; i++) {
                    if (i <= 6) {
                        if (days.isDaySet(i)) {
                            if (i == 0) rateOneBox.setChecked(true);
                            if (i == 1) rateTwoBox.setChecked(true);
                            if (i == 2) rateThreeBox.setChecked(true);
                            if (i == 3) rateFourBox.setChecked(true);
                            if (i == 4) rateFiveBox.setChecked(true);
                            if (i == 5) rateSixBox.setChecked(true);
                            if (i == 6) rateSevenBox.setChecked(true);
                        } else {
                            if (i == 0) rateOneBox.setChecked(false);
                            if (i == 1) rateTwoBox.setChecked(false);
                            if (i == 2) rateThreeBox.setChecked(false);
                            if (i == 3) rateFourBox.setChecked(false);
                            if (i == 4) rateFiveBox.setChecked(false);
                            if (i == 5) rateSixBox.setChecked(false);
                            if (i == 6) rateSevenBox.setChecked(false);
                        }
                    }
                }
            }
        } else {
            repeatSwitch.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers as an observer before the view exists; onAlbumMessage ignores events until
        // rootView is set.
        super.onCreate(savedInstanceState);
        AlbumInfoManager.getInstance().addObserver(this);
        startPolling();
    }

    @Override
    public void onDestroy() {
        // Deregisters and disposes the polling subscriptions so the singleton manager and the
        // timers no longer reach this fragment.
        AlbumInfoManager.getInstance().deleteObserver(this);
        super.onDestroy();
        if (!disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     * Clears earlier subscriptions first so repeated calls do not stack timers. The first stream
     * fires five times at 0 to 4 seconds, the second every 15 seconds from 15 seconds on; each
     * tick triggers a UPnP search only while the app is in the foreground, the network is
     * connected and the UPnP service exists.
     */
    public void startPolling() {
        disposables.clear();
        disposables.add(
                Flowable.intervalRange(0, 5, 0, 1, TimeUnit.SECONDS, Schedulers.io())
                        .filter(v -> com.blankj.utilcode.util.AppUtils.isAppForeground())
                        .filter(v -> NetworkUtils.isConnected())
                        .filter(v -> WAApplication.instance.upnpService != null)
                        .subscribe(v -> {
                            WAApplication.instance.upnpService.getControlPoint().search();
                        })
        );
        disposables.add(
                Flowable.interval(15L, 15L, TimeUnit.SECONDS, Schedulers.io())
                        .filter(v -> com.blankj.utilcode.util.AppUtils.isAppForeground())
                        .filter(v -> NetworkUtils.isConnected())
                        .filter(v -> WAApplication.instance.upnpService != null)
                        .subscribe(v -> {
                            WAApplication.instance.upnpService.getControlPoint().search();
                        })
        );
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only AlbumInfoEvent payloads are handled; other notifications from AlbumInfoManager are
        // ignored.
        if (data instanceof AlbumInfoEvent) {
            onAlbumMessage((AlbumInfoEvent) data);
        }
    }

    /**
     * Updates labels when a child screen changes the alarm context: repeat days refresh the rate
     * text, and a context item refreshes the music label and duration row.
     */
    private void onAlbumMessage(AlbumInfoEvent message) {
        if (rootView == null) return;

        if (message.getType() == MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED) {
            final Object payload = message.getData();
            if (payload == null) return;

            // The repeat text is rebuilt from the activity's current repeat days, not from the
            // payload, and is set on the notifying thread.
            if (payload instanceof AlarmRepeatDays) {
                if (rateText != null) {
                    AlarmSettingMainActivity activity = (AlarmSettingMainActivity) getActivity();
                    if (activity != null) {
                        rateText.setText(describeRepeat(activity.getRepeatDays()));
                    }
                }
            } else if (payload instanceof AlarmContextItem) {
                // The music label update is posted to the fragment's handler; Aux-in items hide
                // the duration row and any other type shows it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AlarmContextItem item = (AlarmContextItem) payload;
                        musicText.setText(stripTrailingTag(PresetDialog.getDisplayName(item.getName())));
                        if (item.getType().equalsIgnoreCase("Aux in")) {
                            durationLayout.setVisibility(View.GONE);
                        } else {
                            durationLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Read in findViews, createHourItems, hourToIndex and selectHour, so it must be set before the
     * view is created.
     */
    public void setUse24Hour(boolean hour24) {
        this.use24Hour = hour24;
    }

    /**
     * Read when the title and delete row are built and by refreshAlarmViews and buildAlarmSource,
     * so it must be set before the view is created.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
    }

    public void setAlarmMode(int mode) {
        this.alarmMode = mode;
    }

    /**
     * Consulted only in buildAlarmSource for items without a type, where it turns the save into an
     * Aux-in alarm.
     */
    public void setForceAuxInput(boolean force) {
        this.forceAuxInput = force;
    }
}
