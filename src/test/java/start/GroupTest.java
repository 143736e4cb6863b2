package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.view.pagesmsccontent.FragMenuContentRT;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Groups of the two stand-in speakers, by drag-and-drop on the device page's list. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @After
    public void bothAloneAndSearchedNoMore() {
        Screens.speaker(MainScreen.speaker2Url, "multiroom:Ungroup");
        MainScreen.searchBoth(false);
        // the first speaker's group name back, and the devices found forgotten (the app's registry and its static
        // list of devices, which the next test's app would start with), as a new start would find them
        Screens.speaker("setGroupName:" + MainScreen.SPEAKER_NAME);
        WAApplication.resetUpnpService();
    }

    /** The list row that shows text; its position in the list. */
    private static int rowOf(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (MainScreen.findText(list.getChildAt(i), text) != null) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    private static int centerY(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return row.getTop() + row.getHeight() / 2;
    }

    /**
     * Presses the row at from long enough to lift it, moves it onto the row at to (near the list's
     * edge first, so that the list scrolls it into view), and lets go.
     */
    private static void drag(ListView list, int from, java.util.function.IntSupplier to) {
        int x = list.getWidth() / 2;
        int y = centerY(list, from);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        MainScreen.await(() -> false, 1000);
        for (int i = 0; i < 20 && list.getChildAt(to.getAsInt() - list.getFirstVisiblePosition()) == null; i++) {
            int edge = to.getAsInt() < list.getFirstVisiblePosition() ? 2 : list.getHeight() - 2;
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, edge, 0));
            MainScreen.await(() -> false, 300);
        }
        int target = centerY(list, to.getAsInt());
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y + (target - y) * i / 5, 0));
            MainScreen.await(() -> false, 100);
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, target, 0));
    }

    private static boolean isSlave(String name) {
        DeviceItem item = DeviceManager2.getInstance().findByName(name);
        return item != null && "slave".equals(item.pendSlave);
    }

    @Test
    public void speakersGroupByDragAndDropAndLeaveAgain() {
        MusicContentPagersActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> MainScreen.texts(root).contains(MainScreen.SPEAKER_NAME), 20000));
        MainScreen.findText(root, "OK").performClick();
        MainScreen.searchBoth(true);
        ((View) main.findViewById(R.id.vpauseall).getParent()).findViewById(R.id.vmore).performClick();
        ListView list = main.findViewById(R.id.vdslv);
        assertTrue(MainScreen.await(() -> rowOf(list, MainScreen.SPEAKER2_NAME) >= 0, 15000));
        MainScreen.await(() -> false, 6000);

        // the second speaker dropped on the first joins its group, and the group gets a name
        drag(list, rowOf(list, MainScreen.SPEAKER2_NAME), () -> rowOf(list, MainScreen.SPEAKER_NAME));
        assertTrue(MainScreen.await(() -> Screens.speaker(MainScreen.speaker2Url, "getStatusEx").contains("\"group\":1"), 10000));
        assertTrue(MainScreen.await(() -> isSlave(MainScreen.SPEAKER2_NAME), 30000));
        assertTrue(MainScreen.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.group_name_edit) != null, 10000));
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.group_name_edit)).setText("Living Room");
        nameDialog.findViewById(R.id.group_name_ok).performClick();
        assertTrue(MainScreen.await(() -> Screens.speaker("getStatusEx").contains("\"GroupName\":\"Living Room\""), 10000));
        assertTrue(MainScreen.await(() -> MainScreen.texts(list).contains("Living Room"), 10000));

        // the group's volume: the player's bar sets the master and its slave
        Activity player = Screens.openPlayer(main);
        View view = ((androidx.fragment.app.FragmentActivity) player).getSupportFragmentManager().findFragmentByTag("sliding up").getView();
        view.findViewById(R.id.vvolume_bar).performClick();
        SeekBar bar = view.findViewById(R.id.vseek_vol);
        assertTrue(MainScreen.await(() -> bar.getProgress() > 0, 10000));
        int level = bar.getProgress() + 8;
        PlayerTest.drag(bar, level);
        String vol = "\"vol\":\"" + bar.getProgress() + "\"";
        assertTrue(MainScreen.await(() -> Screens.speaker("getPlayerStatus").contains(vol), 10000));
        assertTrue(MainScreen.await(() -> Screens.speaker(MainScreen.speaker2Url, "getPlayerStatus").contains(vol), 10000));
        player.finish();

        // dropped on the row below the list, the slave leaves the group
        drag(list, rowOf(list, MainScreen.SPEAKER2_NAME), () -> list.getCount() - 1);
        assertTrue(MainScreen.await(() -> Screens.speaker(MainScreen.speaker2Url, "getStatusEx").contains("\"group\":0"), 10000));
        assertTrue(MainScreen.await(() -> !isSlave(MainScreen.SPEAKER2_NAME), 30000));
        // the page ends the change once the search shows both speakers alone again
        assertTrue(MainScreen.await(() -> !FragMenuContentRT.isGrouping, 30000));
        assertEquals("{\"slaves\":0,\"slave_list\":[]}", Screens.speaker("multiroom:getSlaveList"));
    }
}

