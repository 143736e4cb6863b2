package com.galsaza.view.alarm;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.view.pagesmsccontent.globalactivity.FragGlobalActivity;

/**
 * Lets the user pick what an alarm plays: it shows the music sources, whose pages hand the chosen
 * item back through onMusicSelected. The choice is kept for the alarm settings, which take it
 * when they come back.
 */
public class AlarmMusicSelectActivity extends FragmentActivity {
    private static AlarmContextItem selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragGlobalActivity.hostMenu(this, savedInstanceState == null);
    }

    /** A source page chose the alarm's music: keep it and return to the alarm settings. */
    public void onMusicSelected(AlarmContextItem item) {
        synchronized (AlarmMusicSelectActivity.class) {
            selected = item;
        }
        finish();
    }

    /** The last choice, once; null when none was made since. */
    static synchronized AlarmContextItem takeSelected() {
        AlarmContextItem item = selected;
        selected = null;
        return item;
    }
}
