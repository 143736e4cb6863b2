/*
 * Checks Chromecast built-in from the device's settings menu, with DeviceOptionsTest.speaker both
 * setting the speaker's state and reading it back. openChromecast opens the main screen again,
 * selects the Light device, finds "Chromecast built-in" by name in the settings popup, clicks it,
 * builds the ContainerActivity that opens and clicks that page's last row. It is called twice:
 * before Cast is enabled, and again once it is, to reach the usage reports switch.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.galsaza.app.WAApplication;
import com.galsaza.view.dlg.dlg_options.DlgPopupOptionsAdapter;
import com.galsaza.view.dlg.dlg_options.DlgPopupOptionsItemBase;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.zentalia.wiimlight.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Chromecast built-in, from the device's settings: enabling it, then its usage reports. */
@RunWith(RobolectricTestRunner.class)
public class ChromecastTest {

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    /** Opens the device's settings, taps "Chromecast built-in" and its row on the page it opens. */
    private static View openChromecast() {
        MusicContentPagersActivity main = MainScreen.open();
        View root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        main.findViewById(R.id.vsettings).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ListView list = options.findViewById(R.id.vlist);
        assertTrue(MainScreen.await(() -> list.getChildCount() > 0, 5000));
        List<DlgPopupOptionsItemBase> items = ((DlgPopupOptionsAdapter) list.getAdapter()).getItems();
        // -1 marks "not found"; if the name appeared twice, the loop keeps the last match.
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            if ("Chromecast built-in".equals(items.get(i).name)) {
                position = i;
            }
        }
        assertTrue(position >= 0);
        list.performItemClick(null, position, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The settings page is built from the recorded Intent, because Robolectric does not start
        // it.
        Activity page = Robolectric.buildActivity(ContainerActivity.class, intent).setup().visible().get();
        View pageRoot = page.getWindow().getDecorView();
        ListView rows = pageRoot.findViewById(R.id.vlist);
        assertTrue(MainScreen.await(() -> rows.getCount() > 0, 5000));
        // The Chromecast entry is taken to be the page's last row.
        rows.performItemClick(null, rows.getCount() - 1, 0);
        return pageRoot;
    }

    @Test
    public void enablingCastThenSwitchingItsUsageReports() {
        // Cast is turned off first, so the page opens on its terms and Enable Service whatever an
        // earlier run left.
        DeviceOptionsTest.speaker("setCastEnable:0");
        View root = openChromecast();
        // not enabled yet: the service's terms, and Enable Service
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "Enable Service") != null, 5000));
        MainScreen.findText(root, "Enable Service").performClick();
        assertTrue(MainScreen.await(() -> DeviceOptionsTest.speaker("getCastEnable").equals("1"), 10000));
        // the next page asks for usage reports: yes
        assertTrue(MainScreen.await(() -> root.findViewById(R.id.btn_yes) != null && root.findViewById(R.id.btn_yes).isShown(), 5000));
        root.findViewById(R.id.btn_yes).performClick();
        assertTrue(MainScreen.await(() -> DeviceOptionsTest.speaker("getCastUsageReport").equals("1"), 10000));

        // enabled: the page of its usage reports, whose switch turns them off
        View again = openChromecast();
        assertTrue(MainScreen.await(() -> again.findViewById(R.id.vonoff) != null && again.findViewById(R.id.vonoff).isShown(), 5000));
        Switch usage = again.findViewById(R.id.vonoff);
        boolean wasOn = usage.isChecked();
        usage.setPressed(true);
        usage.performClick();
        assertEquals(!wasOn, usage.isChecked());
        // wasOn is read before the click, so the expected value is its opposite: "0" if reports
        // were on, "1" if they were off.
        assertTrue(MainScreen.await(() -> DeviceOptionsTest.speaker("getCastUsageReport").equals(wasOn ? "0" : "1"), 10000));
    }
}
