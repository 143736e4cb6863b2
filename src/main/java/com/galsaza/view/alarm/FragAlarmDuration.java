package com.galsaza.view.alarm;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.skin.SkinResources2;

/**
 * Chooses how long an alarm plays: a list of lengths and "no limit". The choice goes to the
 * listener in seconds, -1 for no limit, and the page closes.
 */
public class FragAlarmDuration extends FragTabAlarmBase {
    /** Takes the chosen length in seconds; -1 means no limit. */
    public interface OnDurationSelectedListener {
        void onDurationSelected(int seconds);
    }

    private static final int[] MINUTES = {5, 10, 15, 30, 45, 60, 90, 120};

    private OnDurationSelectedListener listener;
    private int duration;

    public void setOnDurationSelectedListener(OnDurationSelectedListener listener) {
        this.listener = listener;
    }

    /** The current length in seconds, marked in the list. */
    public void setDuration(int seconds) {
        this.duration = seconds;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createListPage(SkinResources2.getString("alarm_Duration"));
        for (int m : MINUTES) {
            String text = m < 60 ? m + " mins" : m / 60 + " hour" + (m >= 120 ? "s " : " ") + m % 60 + " min";
            mark(addRow(text, v -> choose(m * 60)), m * 60 == duration);
        }
        mark(addRow(SkinResources2.getString("alarm_No_limit"), v -> choose(-1)), duration <= 0);
        return root;
    }

    private void mark(TextView row, boolean current) {
        if (current) {
            row.setText("\u2713 " + row.getText());
        }
    }

    private void choose(int seconds) {
        if (listener != null) {
            listener.onDurationSelected(seconds);
        }
        goBack();
    }
}
