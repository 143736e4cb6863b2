package com.galsaza.view.pagesmsccontent.light;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarmlight.RoutineInfo;
import com.skin.SkinResources2;
import com.zentalia.baseui.FragUtils;
import com.zentalia.wiimlight.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The schedule of a routine: its time and the week days it repeats on, checked; a tap on a day
 * adds or removes it (in the routine's trigger, which the routine page keeps). In "Clock
 * Display" mode the page is the clock display schedule of a device, titled with it.
 */
public class FragEditSchedule extends FragRoutineBase {
    private static final List<String> DAYS = Arrays.asList("MO", "TU", "WE", "TH", "FR", "SA", "SU");
    private String mode;
    private DeviceItem device;
    private RoutineInfo routineInfo;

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
        if ("Clock Display".equals(mode) || routineInfo == null) {
            rootView = FragUtils.simplePage(this, inflater, container, SkinResources2.getString("setting_Clock_Display"),
                    device == null ? null : java.util.Collections.singletonList(device.Name), null);
            return rootView;
        }
        RoutineInfo.TriggerDTO trigger = routineInfo.getTrigger();
        if (trigger == null) {
            trigger = new RoutineInfo.TriggerDTO();
            routineInfo.setTrigger(trigger);
        }
        if (trigger.getRecurrence() == null) {
            RoutineInfo.TriggerDTO.RecurrenceDTO recurrence = new RoutineInfo.TriggerDTO.RecurrenceDTO();
            recurrence.setFreq("WEEKLY");
            trigger.setRecurrence(recurrence);
        }
        final RoutineInfo.TriggerDTO.RecurrenceDTO recurrence = trigger.getRecurrence();
        List<String> rows = new ArrayList<>(DAYS);
        rows.add(0, String.valueOf(trigger.getScheduledTime()));
        rootView = FragUtils.simplePage(this, inflater, container, routineInfo.getName(), rows,
                (parent, view, position, id) -> {
                    if (position == 0) {
                        return;
                    }
                    List<String> days = recurrence.getByDay() == null ? new ArrayList<>() : new ArrayList<>(recurrence.getByDay());
                    String day = DAYS.get(position - 1);
                    if (!days.remove(day)) {
                        days.add(day);
                    }
                    recurrence.setByDay(days);
                });
        ListView list = rootView.findViewById(R.id.vlist);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < DAYS.size(); i++) {
            list.setItemChecked(i + 1, recurrence.getByDay() != null && recurrence.getByDay().contains(DAYS.get(i)));
        }
        return rootView;
    }

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
