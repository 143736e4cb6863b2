/*
 * Tests the Light and Routine tabs against the speaker started by MainScreen.startStandIns, and
 * reads the speaker's state back with DeviceOptionsTest.speaker commands such as getLightInfo,
 * getAllAlarms and getAllRoutines. Before each test, open calls deleteWhatWasMade and then opens
 * the Light tab; deleteWhatWasMade also runs after each test, so every test starts with no alarms
 * or routines. Robolectric records the activities the app starts instead of running them, so the
 * tests take the next started Intent from a shadow and build the page from it. MainScreen.await
 * polls both the views and the speaker until each change shows up or the wait runs out.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.DeviceOptionsTest.speaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.DlgAlarmSnoozeActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.google.android.material.tabs.TabLayout;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.temporal.ChronoUnit;

/** The light, its alarms and bedtime routines, through the app as it starts, against the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
public class LightTest {
    /**
     * Both are set anew by open before each test; root is main's window decor view, which
     * MainScreen.findText and texts search.
     */
    private MusicContentPagersActivity main;
    private View root;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    /** Opens the app on the Light tab, once the speaker's light is known. */
    @Before
    public void open() {
        // each test starts without alarms or routines, also without the wake-up routine the speaker holds
        deleteWhatWasMade();
        main = MainScreen.open();
        root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        // Waits for both the current device and its light info, since the Light tab's controls act
        // on that device; 20 s covers the first discovery.
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null
                && WAApplication.instance.currentDevice.getLightInfo() != null, 20000));
    }

    /** The speaker serves the test classes that follow: the alarms and routines made here go. */
    @After
    public void deleteWhatWasMade() {
        // The speaker's command names are built from each kind: "Alarm" gives getAllAlarms, the
        // "alarms" array under params, and deleteAlarm:<id> for each entry.
        for (String kind : new String[] {"Alarm", "Routine"}) {
            com.google.gson.JsonObject reply = com.google.gson.JsonParser.parseString(speaker("getAll" + kind + "s")).getAsJsonObject();
            for (com.google.gson.JsonElement made : reply.getAsJsonObject("params").getAsJsonArray(kind.toLowerCase() + "s")) {
                speaker("delete" + kind + ":" + made.getAsJsonObject().get("id").getAsString());
            }
        }
    }

    /** The Routine tab, on its alarm (0) or bedtime routine (1) page. */
    private void openRoutines(int page) {
        MainScreen.findText(root, "Routine").performClick();
        // a person taps the page's tabs once it shows (its pager laid out)
        MainScreen.await(() -> main.findViewById(R.id.mytab).isLaidOut(), 5000);
        ((TabLayout) main.findViewById(R.id.mytab)).getTabAt(page).select();
        // A short pause lets the selected page show and load before the test looks for its views.
        MainScreen.await(() -> false, 500);
    }

    /** A dialog's text input set to text and confirmed. */
    private static void enter(String text) {
        // Acts on whichever dialog was shown last, so it must be called right after the click that
        // opens the input dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_edit)).setText(text);
        dialog.findViewById(R.id.input_ok).performClick();
    }

    @Test
    public void lightTurnsOffAndOnAgain() {
        TextView state = main.findViewById(R.id.tv_light_power_state);
        // The light must start on; the test also ends with it on, so later tests find the same
        // state.
        assertTrue(speaker("getLightInfo").contains("\"light_on\":1"));
        main.findViewById(R.id.rl_power).performClick();
        assertTrue(MainScreen.await(() -> "OFF".equals(state.getText().toString()), 10000));
        assertTrue(speaker("getLightInfo").contains("\"light_on\":0"));
        main.findViewById(R.id.rl_power).performClick();
        assertTrue(MainScreen.await(() -> "ON".equals(state.getText().toString()), 10000));
        assertTrue(speaker("getLightInfo").contains("\"light_on\":1"));
    }

    @Test
    public void colourWheelSetsTheColourOnTheFirstTouch() {
        main.findViewById(R.id.rl_color).performClick();
        // The colour wheel opens in a PopupWindow, taken from the application shadow rather than
        // from main's views.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        com.skydoves.colorpickerview.ColorPickerView wheel = popup.findViewById(R.id.colorPickerView);
        // Waits for layout because the touch point comes from the wheel's size: a 300×300 wheel is
        // touched at (210, 120).
        assertTrue(MainScreen.await(() -> wheel.getWidth() > 0, 5000));
        long now = android.os.SystemClock.uptimeMillis();
        float x = wheel.getWidth() * 0.7f;
        float y = wheel.getHeight() * 0.4f;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // The colour is read back from the wheel after the touch, so the test expects whatever
        // colour lies at that point rather than a fixed value.
        int picked = wheel.getColor();
        String rgb = "{\"R\":" + android.graphics.Color.red(picked) + ",\"G\":" + android.graphics.Color.green(picked)
                + ",\"B\":" + android.graphics.Color.blue(picked) + "}";
        // The RGB string doubles as the failure message; the speaker's JSON must hold the same
        // components in R, G, B order, with no spaces.
        assertTrue(rgb, MainScreen.await(() -> speaker("getLightInfo").contains("\"light_color_RGB\":" + rgb), 10000));
    }

    @Test
    public void newAlarmIsHeldBySpeakerAndAnEmptyNameIsRefused() {
        openRoutines(0);
        main.findViewById(R.id.btn_add).performClick();
        // Robolectric records the start of the alarm page instead of running it; the page is built
        // from that Intent and made visible by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(ContainerActivity.class, next).setup().visible().get();
        TextView name = page.findViewById(R.id.tv_alarm_name_txt);
        page.findViewById(R.id.rl_alarm_name).performClick();
        // the app shows no toast within 2 s of its start (WAApplication.showToast)
        MainScreen.await(() -> false, 2100);
        enter("");
        // The toast's text is compared exactly.
        assertEquals("Content is empty", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.rl_alarm_name).performClick();
        enter("Wake up");
        assertEquals("Wake up", name.getText().toString());
        page.findViewById(R.id.vmore).performClick();
        // The save button finishes the page, and the speaker must already hold the alarm once the
        // page is finishing.
        assertTrue(MainScreen.await(page::isFinishing, 10000));
        assertTrue(speaker("getAllAlarms").contains("\"name\":\"Wake up\""));
        // the alarm list shows it once the app has read the speaker's alarms again
        androidx.recyclerview.widget.RecyclerView list = main.findViewById(R.id.listview_all_alarm);
        // Scrolls to the last item before each check, because a RecyclerView only has views for
        // rows on screen; the check looks for the text "Once" rather than the alarm's name.
        assertTrue(MainScreen.await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return MainScreen.texts(list).contains("Once");
        }, 15000));
    }

    @Test
    public void bedtimeRoutineIsCreatedAndSwitchedOff() {
        openRoutines(1);
        // the empty page shows once the app has read the speaker's routines
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Go to Create") != null, 15000));
        MainScreen.findText(root, "Go to Create").performClick();
        // "Go to Create" opens a PopupWindow; its next button creates the routine, which the
        // speaker must then hold with the days Monday to Friday.
        View dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        dialog.findViewById(R.id.btn_next).performClick();
        assertTrue(MainScreen.await(() -> speaker("getAllRoutines").contains("\"byDay\":[\"MO\",\"TU\",\"WE\",\"TH\",\"FR\"]"), 10000));
        // the list shows the new routines, switched on; a tap switches the first off on the speaker
        Switch[] toggle = new Switch[1];
        // The one-element array lets the lambda hand back the switch it found, since a lambda
        // cannot assign a local variable.
        assertTrue(MainScreen.await(() -> (toggle[0] = firstSwitch(main.findViewById(R.id.rv_routines))) != null, 15000));
        assertTrue(toggle[0].isChecked());
        // The switch is marked pressed before the click, as a finger would leave it.
        toggle[0].setPressed(true);
        toggle[0].performClick();
        assertTrue(MainScreen.await(() -> speaker("getAllRoutines").contains("\"status\":\"Off\""), 10000));
        // and on again: the switch stays on as the speaker has it
        MainScreen.await(() -> false, 3000);
        // Looked up again because the list may have rebuilt its rows after reading the speaker's
        // routines.
        Switch again = firstSwitch(main.findViewById(R.id.rv_routines));
        assertTrue(!again.isChecked());
        again.setPressed(true);
        again.performClick();
        assertTrue(MainScreen.await(() -> !speaker("getAllRoutines").contains("\"status\":\"Off\""), 10000));
        // The 5 s wait before the last check gives a later read of the speaker time to reset the
        // switch, which the check then rules out.
        MainScreen.await(() -> false, 5000);
        assertTrue(firstSwitch(main.findViewById(R.id.rv_routines)).isChecked());
    }

    @Test
    public void routineScheduleEditedAndSaved() {
        // The routine is made on the speaker, not in the app, so the app must read it back: a
        // scheduled time of 06:30Z with a 30-minute sunrise step.
        speaker("createRoutine:{\"name\":\"Weekday wake-up\",\"type\":\"Wakeup\",\"status\":\"On\","
                + "\"trigger\":{\"scheduledTime\":\"2024-01-01T06:30:00Z\",\"recurrence\":{\"freq\":\"WEEKLY\",\"byDay\":[\"MO\",\"TU\"]}},"
                + "\"steps\":[{\"name\":\"Sunrise\",\"type\":\"Light\",\"light\":{\"mode\":\"sunrise\",\"duration\":30}}]}");
        // Allows up to 30 s for the app to read the new routine into the current device's routine
        // list.
        assertTrue(MainScreen.await(() -> !WAApplication.instance.currentDevice.getRoutineInfos().isEmpty(), 30000));
        MainScreen.findText(root, "Routine").performClick();
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Wake up routine") != null, 5000));
        ((View) MainScreen.findText(root, "Wake up routine").getParent()).performClick();
        assertTrue(MainScreen.await(() -> main.findViewById(R.id.iv_edit_icon) != null && main.findViewById(R.id.iv_edit_icon).isShown(), 5000));
        // the list shows the wake time, after the 30 minutes of light: the editor opens at it
        String shown = ((TextView) main.findViewById(R.id.tv_time)).getText().toString();
        main.findViewById(R.id.iv_edit_icon).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(ContainerActivity.class, edit).setup().visible().get();
        page.findViewById(R.id.rl_time).performClick();
        assertTrue(MainScreen.await(() -> page.findViewById(R.id.tp_schedule) != null, 5000));
        android.widget.TimePicker picker = page.findViewById(R.id.tp_schedule);
        // The picker must open at the time the list shows, in the same format, so an hour of 7 and
        // a minute of 0 must match "07:00 AM".
        assertEquals(shown, clock(picker.getHour(), picker.getMinute()));
        // a wake time past midnight: the light starts the day before, the list shows the time picked
        picker.setHour(0);
        picker.setMinute(10);
        View days = page.findViewById(R.id.ll_days);
        // Tuesday is clicked off and Saturday on, which leaves Monday and Saturday, the byDay the
        // speaker is expected to hold next.
        MainScreen.findText(days, "Tuesday").performClick();
        MainScreen.findText(days, "Saturday").performClick();
        ((View) picker.getParent()).findViewById(R.id.vmore).performClick();
        // With 00:10 picked and 30 minutes of light, the scheduled minutes must be 40; the hour
        // and date are left open. The getAllRoutines reply is the failure message.
        assertTrue(speaker("getAllRoutines"), MainScreen.await(() -> speaker("getAllRoutines").contains("\"byDay\":[\"MO\",\"SA\"]")
                && speaker("getAllRoutines").matches(".*\"scheduledTime\":\"[-0-9]+T\\d\\d:40:00Z\".*"), 10000));
        assertTrue(MainScreen.await(page::isFinishing, 5000));
        // The list shows the time picked, 12:10 AM, and not the time the light starts.
        assertTrue(MainScreen.await(() -> "12:10 AM".equals(((TextView) main.findViewById(R.id.tv_time)).getText().toString()), 10000));
        // with no day left the routine is switched off, as the routine page saves it
        Activity again = Robolectric.buildActivity(ContainerActivity.class, edit).setup().visible().get();
        again.findViewById(R.id.rl_time).performClick();
        assertTrue(MainScreen.await(() -> again.findViewById(R.id.ll_days) != null, 5000));
        ViewGroup left = again.findViewById(R.id.ll_days);
        // Every checked day box is clicked, so afterwards none stays checked.
        for (int i = 0; i < left.getChildCount(); i++) {
            if (((android.widget.CheckBox) left.getChildAt(i)).isChecked()) {
                left.getChildAt(i).performClick();
            }
        }
        ((View) again.findViewById(R.id.tp_schedule).getParent()).findViewById(R.id.vmore).performClick();
        // The saved routine must have status Off and no byDay key at all.
        assertTrue(speaker("getAllRoutines"), MainScreen.await(() -> speaker("getAllRoutines").contains("\"status\":\"Off\"")
                && !speaker("getAllRoutines").contains("byDay"), 10000));
    }

    @Test
    public void alarmRepeatDaysSaved() {
        openRoutines(0);
        main.findViewById(R.id.btn_add).performClick();
        Activity page = Robolectric.buildActivity(ContainerActivity.class, shadowOf(main).getNextStartedActivity()).setup().visible().get();
        Switch repeat = page.findViewById(R.id.onOff);
        // Clicked only when off, since each click toggles the switch.
        if (!repeat.isChecked()) {
            repeat.performClick();
        }
        androidx.recyclerview.widget.RecyclerView days = page.findViewById(R.id.rv_repeat);
        // Seven day rows are expected; the test takes row 0 as Monday and row 2 as Wednesday, as
        // the expected byDay shows.
        assertTrue(MainScreen.await(() -> days.getChildCount() == 7, 5000));
        for (int i = 0; i < 7; i++) {
            android.widget.CheckBox day = days.getChildAt(i).findViewById(R.id.v_cb);
            // A box is clicked only when its state differs from the wanted one, so only rows 0 and
            // 2 end up checked; a checked row 1 would be unchecked.
            if (day.isChecked() != (i == 0 || i == 2)) {
                day.performClick();
            }
        }
        page.findViewById(R.id.vmore).performClick();
        assertTrue(MainScreen.await(page::isFinishing, 10000));
        // Checked at once, because the page finishes only after the save.
        assertTrue(speaker("getAllAlarms"), speaker("getAllAlarms").contains("\"byDay\":[\"MO\",\"WE\"]"));
    }

    /** A time as the routine list writes it, "07:00 AM". */
    private static String clock(int hour, int minute) {
        // (hour + 11) % 12 + 1 turns 0 into 12, 12 into 12 and 13 into 1, so clock(0, 10) is
        // "12:10 AM" and clock(19, 5) is "07:05 PM".
        return String.format(java.util.Locale.US, "%02d:%02d %s", (hour + 11) % 12 + 1, minute, hour < 12 ? "AM" : "PM");
    }

    /**
     * Searches depth first, in child order, for the first Switch that is shown; a hidden Switch is
     * passed over, and null comes back when there is none.
     */
    private static Switch firstSwitch(View v) {
        if (v instanceof Switch && v.isShown()) {
            return (Switch) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Switch found = firstSwitch(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void ringingAlarmIsStoppedFromItsDialog() {
        // an alarm set on the speaker for two seconds from now rings there, and the app shows its dialog
        String at = Instant.now().plusSeconds(2).truncatedTo(ChronoUnit.SECONDS).toString();
        // The id is cut out of the reply with a regex; if no id matches, replaceAll returns the
        // whole reply, and the checks that follow fail.
        String id = speaker("createAlarm:{\"name\":\"Ring\",\"trigger\":{\"scheduledTime\":\"" + at + "\"},"
                + "\"snooze\":{\"duration\":9},\"tone\":{\"name\":\"Alarm Clock\",\"source\":\"default\",\"volume\":30,\"duration\":60}}")
                .replaceAll(".*\"id\":\"(\\w+)\".*", "$1");
        // A one-element array so that the polling lambda can keep the Intent once it has seen it.
        Intent[] ring = new Intent[1];
        assertTrue(MainScreen.await(() -> {
            // Each poll takes the next started Intent off the queue, and any other activity's
            // Intent is dropped, so ring[0] keeps only the alarm dialog's.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && DlgAlarmSnoozeActivity.class.getName().equals(started.getComponent().getClassName())) {
                ring[0] = started;
            }
            return ring[0] != null;
        }, 20000));
        // Checked without waiting: by the time the dialog starts, the speaker must already report
        // the alarm as on and ringing.
        assertTrue(speaker("getAllAlarms").contains("\"id\":\"" + id + "\",\"active\":\"ON\",\"status\":\"ringing\""));
        // The alarm dialog is built from the recorded Intent, because Robolectric did not start
        // it.
        Activity dialog = Robolectric.buildActivity(DlgAlarmSnoozeActivity.class, ring[0]).setup().visible().get();
        MainScreen.findText(dialog.getWindow().getDecorView(), "Stop").performClick();
        // Stop must finish the dialog at once, while the speaker's change is polled for.
        assertTrue(dialog.isFinishing());
        assertTrue(MainScreen.await(() -> speaker("getAllAlarms").contains("\"id\":\"" + id + "\",\"active\":\"OFF\",\"status\":\"waiting\""), 10000));
    }
}
