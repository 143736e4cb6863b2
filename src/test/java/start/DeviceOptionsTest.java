/*
 * Drives the device options popup and the pages it opens from end to end, checking each change on
 * the speaker through its own HTTP command interface, not only in the app's state. Each test opens
 * the main screen and picks the device. It then opens the options list with openOptions, finds a
 * row with row, and follows it with tapRow, which returns the Intent that the tap started so the
 * test can build that activity itself. The speaker helper sends a raw command and returns the
 * reply text. Tests use it both to check results and, in finally blocks, to put the speaker back
 * so the next test starts from the same state. Polling through MainScreen.await covers the
 * asynchronous round trips between app and speaker.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.dlg_options.DlgPopupOptionsAdapter;
import com.galsaza.view.dlg.dlg_options.DlgPopupOptionsItemBase;
import com.galsaza.view.pagesdevcenter.AliasSettingActivity;
import com.galsaza.view.pagesdevcenter.VolumeLimitActivity;
import com.galsaza.view.pagesdevcenter.audioOutput.FragAuxOut;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.EnterPINActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.views.view.seekbar.rbalarm.AlarmRangeBar;
import com.zentalia.wiimlight.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** The device options and the pages they open, from the device page, against the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOptionsTest {
    /**
     * Activity from the latest MainScreen.open call. tapRow reads started activities from its
     * shadow, so openOptions, or a test's own MainScreen.open, must run first in the same test.
     */
    private MusicContentPagersActivity main;

    @BeforeClass
    public static void standIns() throws Exception {
        // Runs once for the whole class, so every test shares one speaker. This is why tests undo
        // their changes in finally blocks.
        MainScreen.startStandIns();
    }

    /** One httpapi command straight to the stand-in speaker (what the device itself holds). */
    static String speaker(String command) {
        // The speaker URL names its description.xml; removing that file name leaves the server
        // root, to which /httpapi.asp is appended.
        String base = MainScreen.speakerUrl.replace("/description.xml", "");
        // URLEncoder encodes for forms and turns spaces into '+'. Swapping those for %20 makes a
        // command with a space, such as a device name, arrive with a real space. JSON quotes,
        // braces and colons are percent-encoded too. try-with-resources closes the stream.
        try (InputStream in = new URL(base + "/httpapi.asp?command=" + URLEncoder.encode(command, "UTF-8").replace("+", "%20")).openStream()) {
            // The whole body is returned as is, so callers either compare it exactly, trim it or
            // test it with contains and matches.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Network and encoding failures become unchecked, so the method can run inside await
            // lambdas and finally blocks without throws clauses; a failed cleanup command surfaces
            // as a test error.
            throw new IllegalStateException(e);
        }
    }

    /** Opens the app, the device page and its settings button; the options popup. */
    private Dialog openOptions() {
        // Sets the field main, which tapRow depends on later.
        main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        // Tapping the "Light" entry on the main screen selects the device.
        MainScreen.findText(root, "Light").performClick();
        // The device is chosen asynchronously, and the settings button needs it, so this waits up
        // to 20 seconds for currentDevice before tapping.
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        main.findViewById(R.id.vsettings).performClick();
        // The options popup is a Dialog; getLatestDialog returns the one shown most recently,
        // which is the popup just opened by the tap.
        Dialog options = ShadowDialog.getLatestDialog();
        // The list fills only after the device data arrives. At least one child view must exist
        // before row can scroll it and read its children.
        assertTrue(MainScreen.await(() -> ((ListView) options.findViewById(R.id.vlist)).getChildCount() > 0, 5000));
        return options;
    }

    /** Scrolls the options list to the row titled name and gives its view. */
    private static View row(Dialog options, String name) {
        // Names are matched against the adapter's items, not the visible views, so a row can be
        // found even while it is scrolled out of sight.
        ListView list = options.findViewById(R.id.vlist);
        List<DlgPopupOptionsItemBase> items = ((DlgPopupOptionsAdapter) list.getAdapter()).getItems();
        int position = -1;
        // The loop does not stop at the first match, so if two items share a name, the later
        // position wins.
        for (int i = 0; i < items.size(); i++) {
            if (name.equals(items.get(i).name)) {
                position = i;
            }
        }
        // position stays -1 when no item has the name, and the failure message then names the
        // missing option.
        assertTrue(name + " is offered", position >= 0);
        // A ListView only creates views for rows on screen, so after scrolling the test waits
        // until the row lies in the visible range before reading its view.
        list.setSelection(position);
        // Effectively final copy of position for the lambda below.
        int p = position;
        assertTrue(MainScreen.await(() -> p >= list.getFirstVisiblePosition() && p <= list.getLastVisiblePosition(), 2000));
        // Child views are indexed from the first visible row. For example, item 12 with first
        // visible position 9 is child 3.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Taps a row that leads on, and gives the activity it starts. */
    private Intent tapRow(Dialog options, String name) {
        ListView list = options.findViewById(R.id.vlist);
        View v = row(options, name);
        // Passes the view's own adapter position, so the list's item click listener runs as it
        // would for a finger tap; the id argument is 0.
        list.performItemClick(v, list.getPositionForView(v), 0);
        // Returns the next activity intent recorded on main, or null if the tap started none. The
        // activity is not created; tests build it from this intent.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Depth-first, pre-order search. It returns root itself if it has the type, otherwise the
     * first match among the children in child order, and null when nothing in the tree matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the speaker's sleep timer, which counts down from the set time, is within a minute of seconds. */
    private static boolean sleepTimerNear(int seconds) {
        // getShutdown replies with the seconds left. trim drops surrounding whitespace; a
        // non-numeric reply makes parseInt throw, which fails the calling test.
        int left = Integer.parseInt(speaker("getShutdown").trim());
        // Accepts the half-open window (seconds - 60, seconds]. For 600 that is 541 to 600, so a
        // read up to 59 seconds after the timer was set still passes.
        return left > seconds - 60 && left <= seconds;
    }

    @Test
    public void optionSwitchAndRangeBarActOnTheSpeaker() {
        // The finally block switches the timer off and the light back on, whatever the asserts do.
        try {
            Dialog options = openOptions();
            Switch statusLight = find(row(options, "Status Light"), Switch.class);
            // The light starts on, which is the state the finally block restores for the other
            // tests.
            assertTrue(statusLight.isChecked());
            statusLight.performClick();
            // Compared as exactly "0", so the reply must carry no surrounding whitespace.
            assertTrue(MainScreen.await(() -> "0".equals(speaker("getStatusLight")), 10000));
            statusLight.performClick();
            assertTrue(MainScreen.await(() -> "1".equals(speaker("getStatusLight")), 10000));

            // Turning the timer on sets it to 600 seconds on the speaker, as the next wait checks.
            Switch sleepTimer = find(row(options, "Sleep Timer"), Switch.class);
            sleepTimer.performClick();
            assertTrue(MainScreen.await(() -> sleepTimerNear(600), 10000));
            // Looked up again through row, because the list may have rebuilt the row's views after
            // the switch changed.
            AlarmRangeBar bar = find(row(options, "Sleep Timer"), AlarmRangeBar.class);
            // Before layout the width is 0, and touch coordinates derived from it would be
            // meaningless.
            assertTrue(MainScreen.await(() -> bar.getWidth() > 0, 2000));
            long now = SystemClock.uptimeMillis();
            // A single ACTION_DOWN at the bar's far right edge (width - 1), a third of the way
            // down. The expected 7200 seconds shows that a touch there picks the bar's top value.
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() - 1, bar.getHeight() / 3f, 0));
            assertTrue(MainScreen.await(() -> sleepTimerNear(7200), 10000));

            // opened again, the popup reads the timer back from the speaker
            options.dismiss();
            // A fresh popup cannot reuse the old views, so its state here must come from reading
            // the speaker.
            Dialog again = openOptions();
            assertTrue(find(row(again, "Status Light"), Switch.class).isChecked());
            // Scrolls the Sleep Timer row into view so the adapter's shutdown switch and time text
            // exist.
            row(again, "Sleep Timer");
            DlgPopupOptionsAdapter adapter = (DlgPopupOptionsAdapter) ((ListView) again.findViewById(R.id.vlist)).getAdapter();
            assertTrue(MainScreen.await(() -> adapter.getShutdownSwitch().isChecked(), 5000));
            // the speaker counts down meanwhile: 120:00 within the first second, 119:xx after it
            String left = adapter.getShutdownTimeText().getText().toString();
            // The reply is mm:ss. For example, read 3 seconds after setting 7200 it shows 119:57,
            // which the pattern accepts.
            assertTrue(left, left.matches("120:00|119:\\d\\d"));
        } finally {
            speaker("setShutdown:0");
            speaker("setStatusLight:1");
        }
    }

    @Test
    public void renameTheSpeakerRefusingAnEmptyName() {
        Dialog options = openOptions();
        Intent rename = tapRow(options, "Rename");
        // The Rename row leads to AliasSettingActivity; the intent is built into that activity
        // below.
        assertEquals(AliasSettingActivity.class.getName(), rename.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(AliasSettingActivity.class, rename).setup().visible().get();
        EditText name = page.findViewById(R.id.vedit1);
        // The field opens holding the name the speaker reports.
        assertEquals(MainScreen.SPEAKER_NAME, name.getText().toString());
        try {
            name.setText("");
            page.findViewById(R.id.vmore).performClick();
            // The condition never holds, so this is only a half-second pause, giving a wrongly
            // sent request time to reach the speaker; the result is ignored.
            MainScreen.await(() -> false, 500);
            // The speaker still holds the old name and the page stays open, so an empty name was
            // refused on both counts.
            assertTrue(speaker("getStatusEx").contains("\"DeviceName\":\"" + MainScreen.SPEAKER_NAME + "\""));
            assertFalse(page.isFinishing());

            name.setText("Kitchen Speaker");
            page.findViewById(R.id.vmore).performClick();
            // A non-empty name is sent to the speaker, and the page then closes.
            assertTrue(MainScreen.await(() -> speaker("getStatusEx").contains("\"DeviceName\":\"Kitchen Speaker\""), 5000));
            assertTrue(MainScreen.await(page::isFinishing, 5000));
            // The app's own device record takes the new name as well, not only the speaker.
            assertEquals("Kitchen Speaker", WAApplication.instance.currentDevice.Name);
        } finally {
            // Restores the speaker's name for later tests that look for it.
            speaker("setDeviceName:" + MainScreen.SPEAKER_NAME);
        }
    }

    @Test
    public void manualAudioSync() {
        Dialog options = openOptions();
        Intent sync = tapRow(options, "Sync Audio");
        assertEquals(ContainerActivity.class.getName(), sync.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(ContainerActivity.class, sync).setup().visible().get();
        View root = page.getWindow().getDecorView();
        try {
            // Set before the manual sync page opens, so the 40ms the page shows can only come from
            // reading the speaker.
            speaker("setSyncPlayExtraDelay:40");
            MainScreen.findText(root, "MANUAL SYNC").performClick();
            assertTrue(MainScreen.await(() -> MainScreen.texts(root).contains("40ms"), 5000));
            // The add button raises the delay by one step: 40 becomes 41 on the speaker and on
            // screen.
            page.findViewById(R.id.manual_sync_add_btn).performClick();
            assertTrue(MainScreen.await(() -> speaker("getSyncPlayExtraDelay").contains(":41"), 5000));
            assertTrue(MainScreen.await(() -> MainScreen.texts(root).contains("41ms"), 5000));
        } finally {
            speaker("setSyncPlayExtraDelay:0");
        }
    }

    @Test
    public void ringingAlarmStoppedFromItsNotification() throws Exception {
        // The alarm is created already ringing, so the app should post its ringing notification as
        // soon as the device is selected.
        String created = speaker("createAlarm:{\"name\":\"Wake up\",\"status\":\"ringing\",\"active\":\"On\",\"type\":\"Alarm\","
                + "\"trigger\":{\"scheduledTime\":\"2024-01-01T07:00:00Z\"},\"light\":{\"status\":\"On\"},\"snooze\":{\"duration\":9},"
                + "\"tone\":{\"id\":\"0\",\"source\":\"default\",\"name\":\"Birds\",\"duration\":480,\"volume\":20}}");
        // Captures the value of the "id" field. Because the leading .* is greedy, the last "id" in
        // the reply is the one taken.
        String id = created.replaceAll(".*\"id\":\"([^\"]+)\".*", "$1");
        try {
            main = MainScreen.open();
            MainScreen.findText(main.getWindow().getDecorView(), "Light").performClick();
            NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
            // The ringing alarm is posted with notification id 1.
            assertTrue(MainScreen.await(() -> shadowOf(manager).getNotification(1) != null, 20000));
            Notification ringing = shadowOf(manager).getNotification(1);
            Notification.Action stop = null;
            // Action titles are CharSequence, hence contentEquals. The loop keeps the last action
            // titled Stop.
            for (Notification.Action action : ringing.actions) {
                if ("Stop".contentEquals(action.title)) {
                    stop = action;
                }
            }
            assertNotNull(stop);
            // Fires the action's PendingIntent as a tap on the button would.
            stop.actionIntent.send();
            // Stopping sets the alarm back to waiting on the speaker, and the notification is
            // removed.
            assertTrue(MainScreen.await(() -> speaker("getAllAlarms").contains("\"status\":\"waiting\""), 5000));
            assertEquals(0, shadowOf(manager).size());
        } finally {
            // Deletes the created alarm even when an assert fails, so it cannot ring in later
            // tests.
            speaker("deleteAlarm:" + id);
        }
    }

    @Test
    public void wrongAccessPinRefused() {
        Dialog options = openOptions();
        Intent pin = tapRow(options, "Access PIN");
        assertEquals(EnterPINActivity.class.getName(), pin.getComponent().getClassName());
        EnterPINActivity page = Robolectric.buildActivity(EnterPINActivity.class, pin).setup().visible().get();
        TextView confirm = page.findViewById(R.id.pinButton);
        ((EditText) page.findViewById(R.id.pinInput)).setText("9876");
        // Four digits entered are enough to enable the confirm button.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // A wrong PIN still closes the page but leaves checkAccessPin false on the current device.
        assertTrue(MainScreen.await(page::isFinishing, 5000));
        assertFalse(WAApplication.instance.currentDevice.checkAccessPin);

        // A second page built from the same intent. The test expects 1234 to be accepted, which
        // sets checkAccessPin.
        EnterPINActivity again = Robolectric.buildActivity(EnterPINActivity.class, pin).setup().visible().get();
        ((EditText) again.findViewById(R.id.pinInput)).setText("1234");
        again.findViewById(R.id.pinButton).performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice.checkAccessPin, 5000));
    }

    @Test
    public void audioOutputChosenFromItsList() {
        try {
            Dialog options = openOptions();
            // Scrolls the row into view; its label shows the current output only after it has been
            // read from the speaker.
            View outputRow = row(options, "Audio output");
            // Waits for "Aux Out" before tapping, so the popup opens from a row that has read its
            // state.
            assertTrue(MainScreen.await(() -> MainScreen.texts(options.getWindow().getDecorView()).contains("Aux Out"), 10000));
            ((ListView) options.findViewById(R.id.vlist)).performItemClick(outputRow, ((ListView) options.findViewById(R.id.vlist)).getPositionForView(outputRow), 0);
            // The output choices open in a PopupWindow, not a new activity; the shadow application
            // returns the latest one shown.
            PopupWindow outputs = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(outputs.isShowing());
            outputs.getContentView().findViewById(R.id.spdif_layout).performClick();
            // Picking SPDIF sets hardware mode 1 on the speaker, and the choice closes the popup.
            assertTrue(MainScreen.await(() -> speaker("getNewAudioOutputHardwareMode").contains("\"hardware\":\"1\""), 10000));
            assertFalse(outputs.isShowing());

            // Reopened, the row reads SPDIF back from the speaker.
            Dialog again = openOptions();
            row(again, "Audio output");
            assertTrue(MainScreen.await(() -> MainScreen.texts(again.getWindow().getDecorView()).contains("SPDIF"), 10000));
        } finally {
            // Restores hardware mode 2, the mode the test started from.
            speaker("setAudioOutputHardwareMode:2");
        }
    }

    @Test
    public void spdifTestTrackPlaysWhileTheTestPageShows() {
        // openOptions is an argument of tapRow, so it runs first and sets main before tapRow reads
        // it.
        ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, tapRow(openOptions(), "Audio Settings")).setup().visible().get();
        View root = page.getWindow().getDecorView();
        // each Audio Settings row opens the page its label names
        tapRowOf(root, "Volume limit");
        // Volume limit starts its own activity, while Aux out level below shows a fragment inside
        // this container.
        assertEquals(VolumeLimitActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        tapRowOf(root, "Aux out level");
        assertTrue(MainScreen.await(() -> MainScreen.page(page, FragAuxOut.class) != null, 5000));
        // Going back returns to the Audio Settings list so the next row can be tapped.
        MainScreen.page(page, FragAuxOut.class).getView().findViewById(R.id.vback).performClick();
        tapRowOf(root, "SPDIF Output Resolution");
        // the SPDIF page shows the speaker's resolution (48 kHz, 24 bits) before 96 kHz is picked
        assertTrue(MainScreen.await(() -> page.findViewById(R.id.rbh_48) != null && ((android.widget.RadioButton) page.findViewById(R.id.rbh_48)).isChecked(), 10000));
        // 176.4 kHz, in the other group, takes the place of 48 kHz
        page.findViewById(R.id.rbh_176).performClick();
        // Although the 48 kHz and 176.4 kHz buttons sit in different groups, choosing one clears
        // the other.
        assertFalse(((android.widget.RadioButton) page.findViewById(R.id.rbh_48)).isChecked());
        assertEquals("Selected output resolution: 24 bits, 176.4 kHz", ((TextView) page.findViewById(R.id.tvlab4)).getText().toString());
        // The last choice wins: 96 kHz replaces 176.4 kHz in the label.
        page.findViewById(R.id.rbh_96).performClick();
        assertEquals("Selected output resolution: 24 bits, 96 kHz", ((TextView) page.findViewById(R.id.tvlab4)).getText().toString());
        // Starts the test track for the chosen resolution on the speaker.
        page.findViewById(R.id.vtxt_connect).performClick();
        // The track path is built from the app.resource.base system property; its file name
        // matches the 24-bit, 96 kHz choice.
        String track = System.getProperty("app.resource.base") + "/music/July-MySoul_24bits_96kHz.flac";
        // The pattern needs "status":"play" before the Title field in the reply. The player status
        // is the failure message.
        assertTrue(speaker("getPlayerStatus"), MainScreen.await(() -> speaker("getPlayerStatus").matches(".*\"status\":\"play\".*\"Title\":\"" + track + "\".*"), 10000));
        // While the track plays, the buttons read Next and Cancel.
        assertEquals("Next Cancel", ((TextView) page.findViewById(R.id.btn_next)).getText() + " " + ((TextView) page.findViewById(R.id.btnCancel)).getText());
        page.findViewById(R.id.btn_next).performClick();
        // Moving on with Next stops playback on the speaker.
        assertTrue(MainScreen.await(() -> speaker("getPlayerStatus").contains("\"status\":\"stop\""), 10000));
    }

    @Test
    public void equalizerSwitchedOnWithAPreset() {
        try {
            // Switched off first so the page opens with its switch unchecked.
            speaker("EQOff");
            Dialog options = openOptions();
            Intent eq = tapRow(options, "Equalizer");
            Activity page = Robolectric.buildActivity(ContainerActivity.class, eq).setup().visible().get();
            View root = page.getWindow().getDecorView();
            // the page has read its presets and bands from the speaker (it shows the band grid then)
            assertTrue(MainScreen.await(() -> ((RecyclerView) page.findViewById(R.id.rv_eq_band)).getAdapter() != null, 10000));
            Switch eqSwitch = page.findViewById(R.id.sw_eq);
            assertFalse(eqSwitch.isChecked());
            eqSwitch.performClick();
            assertTrue(MainScreen.await(() -> speaker("EQGetStat").contains("On"), 10000));
            RecyclerView presets = page.findViewById(R.id.rv_eq_preset);
            // More than four presets are needed for position 4 to exist.
            assertTrue(presets.getAdapter().getItemCount() > 4);
            // Scrolling creates the views near position 4, so the wait below can find the Rock
            // label.
            presets.scrollToPosition(4);
            assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Rock") != null, 5000));
            ((View) MainScreen.findText(root, "Rock").getParent()).performClick();
            // Choosing the preset loads it on the speaker, whose band reply then names Rock.
            assertTrue(MainScreen.await(() -> speaker("EQGetBand").contains("\"Name\":\"Rock\""), 10000));
        } finally {
            // Load Flat first and then switch off, returning the speaker to the state this and the
            // custom band test expect.
            speaker("EQLoad:Flat");
            speaker("EQOff");
        }
    }

    @Test
    public void clockDisplaySwitchesTo12Hours() {
        try {
            Dialog options = openOptions();
            Intent clock = tapRow(options, "Clock Display");
            // The row passes the current device's uuid as the Device_UUID extra.
            assertEquals(WAApplication.instance.currentDevice.uuid, clock.getStringExtra("Device_UUID"));
            Activity page = Robolectric.buildActivity(ContainerActivity.class, clock).setup().visible().get();
            Switch hours24 = page.findViewById(R.id.sw_24_hours);
            // The 24-hour switch starts on once the page has read the speaker.
            assertTrue(MainScreen.await(hours24::isChecked, 10000));
            // the Time zone row names the zone the speaker keeps its clock in
            String zone = speaker("getStatusEx").replaceAll(".*\"app_timezone_id\":\"([^\"]+)\".*", "$1");
            assertEquals(zone, ((TextView) page.findViewById(R.id.tv_network_time)).getText().toString());
            // Marked pressed so the change counts as the user's and is sent. The routine test
            // below shows that unpressed changes are not sent.
            hours24.setPressed(true);
            hours24.performClick();
            // clockFormat 0 on the speaker after the 24-hour switch is turned off.
            assertTrue(MainScreen.await(() -> speaker("getLCDInfo").contains("\"clockFormat\":0"), 10000));

            // Built again from the same intent, so the switch state must come from the speaker.
            Activity again = Robolectric.buildActivity(ContainerActivity.class, clock).setup().visible().get();
            Switch reread = again.findViewById(R.id.sw_24_hours);
            // The switch is checked only after a text of exactly "4" appears on the new page.
            assertTrue(MainScreen.await(() -> MainScreen.texts(again.getWindow().getDecorView()).contains("4"), 10000));
            assertFalse(reread.isChecked());
        } finally {
            // Puts the speaker back on format 1.
            speaker("setClockFormat:1");
        }
    }

    @Test
    public void wifiStatusShowsEachValueUnderItsLabel() {
        Activity page = Robolectric.buildActivity(ContainerActivity.class, tapRow(openOptions(), "Wi-Fi status")).setup().visible().get();
        View root = page.getWindow().getDecorView();
        // The BSSID appearing means the page has filled from the speaker.
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "02:00:00:00:00:02") != null, 10000));
        List<String> texts = MainScreen.texts(root);
        // Pairs of label and value; even indexes are labels, odd ones their values.
        String[] shown = {"IP", WAApplication.instance.currentDevice.IP, "RSSI", "-50", "MAC", WAApplication.instance.currentDevice.devStatus.mac,
                "BSSID", "02:00:00:00:00:02", "Band", "5GHz", "TX rate", "433", "SNR", "40"};
        for (int i = 0; i < shown.length; i += 2) {
            // Each value must be the text right after its label in the order texts lists them. For
            // example, if "RSSI" is at index k, "-50" must be at k + 1. The whole list is the
            // failure message.
            assertEquals(texts.toString(), shown[i + 1], texts.get(texts.indexOf(shown[i]) + 1));
        }
    }

    @Test
    public void heldWakeUpRoutineSwitchedOffAndItsSunriseEdited() {
        // the wake-up routine the speaker holds, on its tab
        main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        // Routines are read after the device, so the wait also needs a non-empty routine list,
        // allowing up to 30 seconds.
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null
                && !WAApplication.instance.currentDevice.getRoutineInfos().isEmpty(), 30000));
        // The Routine tab lists the routines the speaker holds.
        MainScreen.findText(root, "Routine").performClick();
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Wake up routine") != null, 5000));
        ((View) MainScreen.findText(root, "Wake up routine").getParent()).performClick();
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "The wake up routine will slowly light up...") != null, 5000));
        // The description's parent view is the routine page, which later lookups are scoped to.
        View page = (View) MainScreen.findText(root, "The wake up routine will slowly light up...").getParent();
        // The first Switch in the routines list belongs to the wake-up routine.
        assertTrue(MainScreen.await(() -> find(page.findViewById(R.id.rv_routines), Switch.class) != null, 5000));
        Switch toggle = find(page.findViewById(R.id.rv_routines), Switch.class);
        assertTrue(toggle.isChecked());
        // Pressed before the click so the change is taken as the user's and sent to the speaker.
        toggle.setPressed(true);
        toggle.performClick();
        // the finger lifts: the list's later redraws set the switch without sending it
        toggle.setPressed(false);
        // The speaker reports the routine as Off.
        assertTrue(MainScreen.await(() -> speaker("getAllRoutines").contains("\"status\":\"Off\""), 10000));
        // its steps, in the list and in its edit page, don't read as the bedtime routine's
        assertTrue(MainScreen.findText(page, "Happy Morning") != null && MainScreen.findText(page, "After bedtime routine is over") == null);
        // its edit page: the sunrise opens the wake-up editor, and the routine's save sends the brightness set there
        page.findViewById(R.id.iv_edit_icon).performClick();
        // The edit icon starts an activity from main, which the test builds itself.
        Activity edit = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        assertTrue(MainScreen.await(() -> MainScreen.findText(edit.getWindow().getDecorView(), "sunrise") != null, 5000));
        assertTrue(MainScreen.findText(edit.getWindow().getDecorView(), "After bedtime routine is over") == null);
        // tapRowOf climbs from the label to its clickable row.
        tapRowOf(edit.getWindow().getDecorView(), "sunrise");
        // The seek bar exists only after the sunrise editor opens, and it needs a width before
        // touches can be placed on it.
        assertTrue(MainScreen.await(() -> edit.findViewById(R.id.v_sb) != null && edit.findViewById(R.id.v_sb).getWidth() > 0, 5000));
        android.widget.SeekBar brightness = edit.findViewById(R.id.v_sb);
        // The editor opens at 50.
        assertEquals(50, brightness.getProgress());
        long now = SystemClock.uptimeMillis();
        // A down and an up at 90% of the width. The progress the bar settles on is read back
        // instead of being computed.
        brightness.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, brightness.getWidth() * 0.9f, brightness.getHeight() / 2f, 0));
        brightness.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, brightness.getWidth() * 0.9f, brightness.getHeight() / 2f, 0));
        int set = brightness.getProgress();
        // vmore closes the sunrise editor; tv_save then saves the routine to the speaker.
        edit.findViewById(R.id.vmore).performClick();
        edit.findViewById(R.id.tv_save).performClick();
        // The speaker holds the brightness the bar showed.
        assertTrue(MainScreen.await(() -> speaker("getAllRoutines").contains("\"brightness\":" + set), 10000));
        // the save switched the routine (it has days) on again on the speaker: the list shows it once it has read the speaker
        assertTrue(speaker("getAllRoutines").contains("\"status\":\"On\""));
        // The list switch follows only after the app rereads the speaker, hence the longer wait.
        assertTrue(MainScreen.await(() -> find(page.findViewById(R.id.rv_routines), Switch.class).isChecked(), 15000));
    }
    /** Taps the list row that shows text (its nearest clickable parent). */
    private static void tapRowOf(View root, String text) {
        // If no view shows the text, v is null and the loop below throws.
        View v = MainScreen.findText(root, text);
        // Climbs to the nearest ancestor with a click listener. If none has one, the climb reaches
        // a parent that is not a View and the cast throws instead of looping forever.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    @Test
    public void clockDisplayScheduleSaved() {
        try {
            Intent clock = tapRow(openOptions(), "Clock Display");
            Activity page = Robolectric.buildActivity(ContainerActivity.class, clock).setup().visible().get();
            // The schedule row starts its editor as a separate activity.
            page.findViewById(R.id.tv_clock_schedule).performClick();
            Intent schedule = shadowOf(page).getNextStartedActivity();
            Activity edit = Robolectric.buildActivity(ContainerActivity.class, schedule).setup().visible().get();
            android.widget.TimePicker picker = edit.findViewById(R.id.tp_schedule);
            // 22:15 is set on the picker and saved with vmore.
            picker.setHour(22);
            picker.setMinute(15);
            edit.findViewById(R.id.vmore).performClick();
            assertTrue(MainScreen.await(() -> speaker("getLCDInfo").contains("\"time\":\"22:15\""), 10000));
            // opened again, the page shows the speaker's schedule
            Activity again = Robolectric.buildActivity(ContainerActivity.class, schedule).setup().visible().get();
            android.widget.TimePicker reread = again.findViewById(R.id.tp_schedule);
            assertTrue(MainScreen.await(() -> reread.getHour() == 22 && reread.getMinute() == 15, 10000));
        } finally {
            // Clears the schedule on the speaker.
            speaker("time_set:{}");
        }
    }

    @Test
    public void customEqualizerBandSet() {
        try {
            // Loaded first so every band starts at 50.
            speaker("EQLoad:Flat");
            Intent eq = tapRow(openOptions(), "Equalizer");
            Activity page = Robolectric.buildActivity(ContainerActivity.class, eq).setup().visible().get();
            // Waits until all 10 band rows are laid out, so the first one can be touched.
            assertTrue(MainScreen.await(() -> page.findViewById(R.id.rv_eq_band) != null
                    && ((RecyclerView) page.findViewById(R.id.rv_eq_band)).getChildCount() == 10, 10000));
            android.widget.SeekBar band = ((RecyclerView) page.findViewById(R.id.rv_eq_band)).getChildAt(0).findViewById(R.id.sb_band);
            assertEquals(50, band.getProgress());
            assertTrue(MainScreen.await(() -> band.getWidth() > 0, 2000));
            long now = SystemClock.uptimeMillis();
            float y = band.getHeight() / 2f;
            // A down and an up at 90% of the bar's width move the first band up. The check above
            // 60 shows the touch changed it.
            band.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, band.getWidth() * 0.9f, y, 0));
            band.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, band.getWidth() * 0.9f, y, 0));
            int set = band.getProgress();
            assertTrue(String.valueOf(set), set > 60);
            // The speaker holds band 0 at exactly the progress the bar shows.
            assertTrue(MainScreen.await(() -> speaker("EQGetBand").contains("{\"index\":0,\"value\":" + set + "}"), 10000));
            // Changing a band by hand makes the speaker's preset name Custom.
            assertTrue(speaker("EQGetBand").contains("\"Name\":\"Custom\""));
        } finally {
            speaker("EQLoad:Flat");
            speaker("EQOff");
        }
    }

    @Test
    public void inputSwitchedFromAudioInput() {
        try {
            Intent input = tapRow(openOptions(), "Audio input");
            Activity page = Robolectric.buildActivity(ContainerActivity.class, input).setup().visible().get();
            View root = page.getWindow().getDecorView();
            // The sources appear only after the page has loaded, so the test waits before tapping.
            assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Bluetooth") != null, 10000));
            tapRowOf(root, "Bluetooth");
            // The test expects mode 41 after Bluetooth, 40 after Line In and 10 after Wi-Fi. The
            // player status is the failure message.
            assertTrue(speaker("getPlayerStatus"), MainScreen.await(() -> speaker("getPlayerStatus").contains("\"mode\":\"41\""), 10000));
            // the speaker's own inputs are listed beside Wi-Fi and Bluetooth
            tapRowOf(root, "Line In");
            assertTrue(MainScreen.await(() -> speaker("getPlayerStatus").contains("\"mode\":\"40\""), 10000));
            tapRowOf(root, "Wi-Fi");
            assertTrue(MainScreen.await(() -> speaker("getPlayerStatus").contains("\"mode\":\"10\""), 10000));
        } finally {
            // Switches the speaker back to Wi-Fi playback.
            speaker("setPlayerCmd:switchmode:wifi");
        }
    }

    @Test
    public void autoSyncFinishes() {
        Intent sync = tapRow(openOptions(), "Sync Audio");
        Activity page = Robolectric.buildActivity(ContainerActivity.class, sync).setup().visible().get();
        View root = page.getWindow().getDecorView();
        // Auto sync runs on its own; the test waits up to 20 seconds for the finished message.
        MainScreen.findText(root, "AUTO SYNC").performClick();
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "All done!") != null, 20000));
    }
    @Test
    public void remotePaired() {
        try {
            // a remote in pairing mode near the phone: its Bluetooth on, the remote found by the scan
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT);
            // With the scan permissions granted and the shadow adapter enabled, the app can start
            // a scan.
            android.bluetooth.BluetoothAdapter bluetooth = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
            shadowOf(bluetooth).setEnabled(true);
            android.bluetooth.BluetoothDevice remote = bluetooth.getRemoteDevice("02:00:00:00:52:43");
            // The name is set on the shadow device that the scan result below carries.
            shadowOf(remote).setName("Stand-in Remote");
            Intent pairing = tapRow(openOptions(), "Remote Control");
            Activity page = Robolectric.buildActivity(ContainerActivity.class, pairing).setup().visible().get();
            // Starting pairing registers a scan callback on the LE scanner, which the test waits
            // for.
            page.findViewById(R.id.btn_start_pair).performClick();
            org.robolectric.shadows.ShadowBluetoothLeScanner scanner = shadowOf(bluetooth.getBluetoothLeScanner());
            assertTrue(MainScreen.await(() -> !scanner.getScanCallbacks().isEmpty(), 5000));
            // Delivers the remote as a scan result with RSSI -40 and no scan record, as though the
            // scan had found it.
            scanner.getScanCallbacks().iterator().next().onScanResult(0, new android.bluetooth.le.ScanResult(remote, null, -40, 0));
            // The app then tells the speaker to pair, and its BLE HID status becomes connected.
            assertTrue(MainScreen.await(() -> speaker("getBleHidStatus").contains("\"status\":\"connected\""), 5000));
            // the app reads the pairing back when its wait is over
            View root = page.getWindow().getDecorView();
            // Up to 40 seconds, covering the app's wait before it reads the pairing back.
            assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Your device is connected to remote successfully") != null, 40000));
            // The device status records the remote as connected.
            assertEquals("1", WAApplication.instance.currentDevice.devStatus.BleRemoteConnected);
        } finally {
            // Clears the remote connection on the speaker.
            speaker("setBleRemoteConnected:0");
        }
    }

    @Test
    public void auxOutLevelPickedIsCheckedWhenReopened() {
        try {
            ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, tapRow(openOptions(), "Audio Settings")).setup().visible().get();
            tapRowOf(page.getWindow().getDecorView(), "Aux out level");
            assertTrue(MainScreen.await(() -> MainScreen.page(page, FragAuxOut.class) != null, 5000));
            View levels = MainScreen.page(page, FragAuxOut.class).getView();
            // Picking the fourth level sets aux out level 4 on the speaker; the reply is compared
            // exactly.
            levels.findViewById(R.id.vlayout4).performClick();
            assertTrue(MainScreen.await(() -> speaker("getAuxOutLevel").equals("4"), 10000));
            levels.findViewById(R.id.vback).performClick();
            // opened again, the page checks the level the speaker holds (500 mVrms) alone
            tapRowOf(page.getWindow().getDecorView(), "Aux out level");
            // A new fragment view, unlike the old one, ensures the checks read a freshly built
            // page.
            assertTrue(MainScreen.await(() -> MainScreen.page(page, FragAuxOut.class) != null && MainScreen.page(page, FragAuxOut.class).getView() != levels, 5000));
            View again = MainScreen.page(page, FragAuxOut.class).getView();
            // Once the fresh page has read the speaker, only the fourth check mark shows; the
            // first and second are gone.
            assertTrue(MainScreen.await(() -> again.findViewById(R.id.vcheck1).getVisibility() == View.GONE, 10000));
            assertEquals(View.VISIBLE, again.findViewById(R.id.vcheck4).getVisibility());
            assertEquals(View.GONE, again.findViewById(R.id.vcheck2).getVisibility());
        } finally {
            // Puts the aux out level back to 2.
            speaker("setAuxOutLevel:2");
        }
    }
}
