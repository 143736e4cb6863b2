package com.galsaza.view.alarm;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.playlist.PlaybackController;
import com.galsaza.app.WAApplication;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.model.albuminfo.MessageAlbumType;
import com.galsaza.service.PlayerService;
import com.galsaza.view.alarm.bean.AlarmRepeatDays;
import com.zentalia.wiimlight.R;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

/**
 * The alarm settings screen. It shows FragAlarmSetting and keeps the state of the alarm being
 * set: what it plays (from the player's "more" menu or the music picker), its repeat days and
 * its duration. The extra "sourcItemBase" takes the playing queue from PlaybackController; the
 * extra "presetalarmItem" "spotify" sets Spotify.
 */
public class AlarmSettingMainActivity extends FragmentActivity {
    /** Name of the device alarm slot a new alarm goes to. */
    private static final String NEW_ALARM = "clock_0";

    private AlarmInfo alarmInfo = newAlarm("");
    private AlarmInfo modeOneAlarmInfo = alarmInfo;
    private AlarmContextItem contextItem;
    private AlarmRepeatDays repeatDays = new AlarmRepeatDays();
    private String duration = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(R.id.vfrag);
        setContentView(root);
        FragAlarmSetting frag = new FragAlarmSetting();
        frag.setUse24Hour(DateFormat.is24HourFormat(this));
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("sourcItemBase")) {
            SourceItemBase source = PlaybackController.getInstance().getSourceItem();
            if (source != null) {
                contextItem = new AlarmContextItem(source.Source, source);
                contextItem.setName(source.Name);
                modeOneAlarmInfo = newAlarm(source.Name);
                frag.setAlarmMode(1);
            }
        } else if (extras != null && "spotify".equals(extras.getString("presetalarmItem"))) {
            contextItem = new AlarmContextItem("Spotify", null);
            contextItem.setName("Spotify");
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.vfrag, frag).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlarmContextItem picked = AlarmMusicSelectActivity.takeSelected();
        if (picked != null) {
            setContextItem(picked);
        }
    }

    /** A new alarm in the slot NEW_ALARM; its context is what the page shows as its music. */
    private static AlarmInfo newAlarm(String context) {
        AlarmInfo info = new AlarmInfo();
        info.setName(NEW_ALARM);
        info.setContext(context);
        return info;
    }

    /** Sets what the alarm plays and tells the alarm page, which shows its name. */
    public void setContextItem(AlarmContextItem item) {
        contextItem = item;
        AlbumInfoManager.getInstance().notify(MessageAlbumType.TYPE_ALARM_CONTEXT_CHANGED, null, item);
    }

    /** The player of the device the alarm is set on. */
    public static PlayerService getPlayerService() {
        return WAApplication.instance.getPlayerService();
    }

    /** The alarm being set: a new one, as this screen sets new alarms. */
    public AlarmInfo getAlarmInfo() {
        return alarmInfo;
    }

    /** The new alarm of the playing queue (mode 1): its context names the queue. */
    public AlarmInfo getModeOneAlarmInfo() {
        return modeOneAlarmInfo;
    }

    public AlarmInfo getModeTwoAlarmInfo() {
        return alarmInfo;
    }

    /** What the alarm plays; null until chosen. */
    public AlarmContextItem getContextItem() {
        return contextItem;
    }

    public AlarmContextItem getModeOneContextItem() {
        return contextItem;
    }

    public AlarmContextItem getModeTwoContextItem() {
        return contextItem;
    }

    public String getAlarmName() {
        return NEW_ALARM;
    }

    /** The alarm's play duration in seconds as text; "" keeps the page's default. */
    public String getDuration() {
        return duration;
    }

    public AlarmRepeatDays getRepeatDays() {
        return repeatDays;
    }

    /** Forgets the choices made, so the next alarm starts afresh. */
    public void clearAlarmState() {
        contextItem = null;
        repeatDays = new AlarmRepeatDays();
        duration = "";
    }
}
