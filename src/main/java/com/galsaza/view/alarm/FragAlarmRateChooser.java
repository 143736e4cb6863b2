package com.galsaza.view.alarm;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.view.alarm.bean.AlarmRepeatDays;
import com.skin.SkinResources2;

/**
 * Chooses the weekdays an alarm repeats on: a box per day, Monday to Sunday. Each change is made
 * on the alarm's own AlarmRepeatDays and announced as TYPE_ALARM_CONTEXT_CHANGED, so the alarm
 * settings show the new repeat text.
 */
public class FragAlarmRateChooser extends FragTabAlarmBase {
    private AlarmRepeatDays repeatDays = new AlarmRepeatDays();

    public void setRepeatDays(AlarmRepeatDays days) {
        this.repeatDays = days;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createListPage(SkinResources2.getString("alarm_Rate"));
        String[] weeks = SkinResources2.getStringArray("alarm_Rate_Weeks");
        for (int i = 0; i < 7 && weeks.length == 7; i++) {
            final int day = i;
            CheckBox box = new CheckBox(getActivity());
            // Day i is labelled with weeks[i + 1], day 6 (Sunday) with weeks[0], as describeRepeat does.
            box.setText(SkinResources2.getString(weeks[(i + 1) % 7]));
            box.setTextColor(Color.BLACK);
            box.setChecked(repeatDays.isDaySet(day));
            box.setOnCheckedChangeListener((b, checked) -> {
                if (checked) {
                    repeatDays.setDay(day);
                } else {
                    repeatDays.clearDay(day);
                }
                AlbumInfoManager.getInstance().notify(MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED, null, repeatDays);
            });
            listContainer.addView(box);
        }
        return root;
    }
}
