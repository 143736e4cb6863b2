package com.galsaza.view.alarm;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.view.pagesmsccontent.FragMenuContentLT;
import com.zentalia.wiimlight.R;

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
        FrameLayout root = new FrameLayout(this);
        FrameLayout menu = new FrameLayout(this);
        menu.setId(R.id.vbrowse_root);
        root.addView(menu);
        // the pages that the menu opens, over it, as on the main screen
        FrameLayout pages = new FrameLayout(this);
        pages.setId(R.id.vfrag);
        root.addView(pages);
        setContentView(root);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.vbrowse_root, new FragMenuContentLT()).commit();
        }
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
