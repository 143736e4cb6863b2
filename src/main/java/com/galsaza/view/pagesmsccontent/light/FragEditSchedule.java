package com.galsaza.view.pagesmsccontent.light;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galsaza.action.light.LightAlarmUtils;
import com.galsaza.action.light.LightSettingAction;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.LCDInfo;
import com.galsaza.view.iotaccountcontrol.utils.AlarmLightSerializer;
import com.galsaza.model.alarmlight.RoutineInfo;
import com.galsaza.utils.JsonUtils;
import com.galsaza.utils.http.ResponseCallback;
import com.galsaza.utils.http.ResponseData;
import com.galsaza.view.alarm.bean.AlarmTimeBean;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import config.ThemeColors;

/**
 * The schedule of a routine: its time (in local time; the routine keeps it in UTC) and the week
 * days it repeats on. The time is the one the routine list shows, the trigger's scheduledTime plus
 * lightDuration (RoutineAdapter); the picked time less lightDuration is saved as scheduledTime.
 * Save puts both in the routine's trigger and sends the routine to the device
 * (updateRoutine), then ends the edit as the routine page's save does. In "Clock Display" mode the page
 * is the clock display schedule of a device: the time its display turns to night mode, read with
 * getLCDInfo and saved with time_set ({"time":"HH:mm","nightDuration":minutes}).
 */
public class FragEditSchedule extends FragRoutineBase {
    private static final List<String> DAYS = Arrays.asList("MO", "TU", "WE", "TH", "FR", "SA", "SU");
    private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private String mode;
    private DeviceItem device;
    private RoutineInfo routineInfo;
    private TimePicker picker;
    private final List<CheckBox> dayBoxes = new ArrayList<>();
    private int nightDuration = 480;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setDevice(DeviceItem device) {
        this.device = device;
    }

    public void setRoutineInfo(RoutineInfo routineInfo) {
        this.routineInfo = routineInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_edit_schedule, container, false);
        rootView.setBackgroundColor(ThemeColors.cardColor);
        picker = rootView.findViewById(R.id.tp_schedule);
        picker.setIs24HourView(true);
        TextView title = rootView.findViewById(R.id.vtitle);
        title.setTextColor(ThemeColors.tabTextColor);
        rootView.findViewById(R.id.vback).setOnClickListener(v -> onBack());
        boolean clockDisplay = "Clock Display".equals(mode) || routineInfo == null;
        rootView.findViewById(R.id.vmore).setOnClickListener(v -> {
            if (clockDisplay) {
                saveClockDisplay();
            } else {
                saveRoutine();
            }
        });
        if (clockDisplay) {
            title.setText(SkinResources2.getString("setting_Clock_Display"));
            loadClockDisplay();
            return rootView;
        }
        title.setText(routineInfo.getName());
        RoutineInfo.TriggerDTO trigger = routineInfo.getTrigger();
        if (trigger != null && trigger.getScheduledTime() != null) {
            try {
                SimpleDateFormat utc = new SimpleDateFormat(UTC_FORMAT, Locale.US);
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                Calendar local = Calendar.getInstance();
                local.setTime(utc.parse(LightAlarmUtils.Companion.addUtcMinutes(trigger.getScheduledTime(), routineInfo.getLightDuration())));
                picker.setHour(local.get(Calendar.HOUR_OF_DAY));
                picker.setMinute(local.get(Calendar.MINUTE));
            } catch (java.text.ParseException e) {
                // an unreadable time leaves the picker at the current time
            }
        }
        List<String> byDay = trigger == null || trigger.getRecurrence() == null ? null : trigger.getRecurrence().getByDay();
        String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
        LinearLayout days = rootView.findViewById(R.id.ll_days);
        for (int i = 0; i < DAYS.size(); i++) {
            CheckBox box = new CheckBox(getActivity());
            // DAYS runs Monday (Calendar.MONDAY, 2) to Sunday (Calendar.SUNDAY, 1)
            box.setText(weekdays[i == 6 ? Calendar.SUNDAY : i + 2]);
            box.setTextColor(ThemeColors.tabTextColor);
            box.setChecked(byDay != null && byDay.contains(DAYS.get(i)));
            days.addView(box);
            dayBoxes.add(box);
        }
        return rootView;
    }

    /** Puts the picked time (the next one to come, in UTC) and days in the routine and sends it. */
    private void saveRoutine() {
        AlarmTimeBean time = new AlarmTimeBean();
        time.setHour(String.valueOf(picker.getHour()));
        time.setMinute(String.valueOf(picker.getMinute()));
        RoutineInfo.TriggerDTO trigger = routineInfo.getTrigger();
        if (trigger == null) {
            trigger = new RoutineInfo.TriggerDTO();
            routineInfo.setTrigger(trigger);
        }
        trigger.setScheduledTime(LightAlarmUtils.Companion.formatUtcMinusMinutes(time.getSendTime(), (int) routineInfo.getLightDuration()));
        List<String> byDay = new ArrayList<>();
        for (int i = 0; i < DAYS.size(); i++) {
            if (dayBoxes.get(i).isChecked()) {
                byDay.add(DAYS.get(i));
            }
        }
        RoutineInfo.TriggerDTO.RecurrenceDTO recurrence = new RoutineInfo.TriggerDTO.RecurrenceDTO();
        recurrence.setFreq("WEEKLY");
        recurrence.setByDay(byDay);
        // the routine page's rule (FragEditRoutine.saveRoutine): with no days it is Off, without a recurrence
        routineInfo.setStatus(byDay.isEmpty() ? "Off" : "On");
        trigger.setRecurrence(byDay.isEmpty() ? null : recurrence);
        DeviceItem target = device();
        LightSettingAction.updateRoutine(target, AlarmLightSerializer.serialize(routineInfo), new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                // as the routine page's own save does: the routines are read again, the edit ends
                LightAlarmUtils.Companion.getAllRoutines(target);
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /** Reads the clock display's night time and duration into the picker. */
    private void loadClockDisplay() {
        LightSettingAction.getLCDInfo(device, null, new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof ResponseData) || getActivity() == null) {
                    return;
                }
                LCDInfo info = JsonUtils.getInstance().fromJson(((ResponseData) result).body, LCDInfo.class);
                if (info == null || info.getParams() == null || !info.getParams().getTime().matches("\\d{1,2}:\\d{2}")) {
                    return;
                }
                String[] time = info.getParams().getTime().split(":");
                if (info.getParams().getNightDuration() > 0) {
                    nightDuration = info.getParams().getNightDuration();
                }
                getActivity().runOnUiThread(() -> {
                    picker.setHour(Integer.parseInt(time[0]));
                    picker.setMinute(Integer.parseInt(time[1]));
                });
            }
        });
    }

    private void saveClockDisplay() {
        String time = String.format(Locale.US, "%02d:%02d", picker.getHour(), picker.getMinute());
        LightSettingAction.setTimeSet(device, "{\"time\":\"" + time + "\",\"nightDuration\":" + nightDuration + "}", leaveOnSuccess());
    }

    private DeviceItem device() {
        return device != null ? device : com.galsaza.app.WAApplication.instance.currentDevice;
    }

    /** Leaves the page once the device has taken the clock display's schedule. */
    private ResponseCallback leaveOnSuccess() {
        return new ResponseCallback() {
            @Override
            public void onSuccess(Object result) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(FragEditSchedule.this::onBack);
                }
            }
        };
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
