package start;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceListManager;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyMusicTest {
    private MusicContentPagersActivity main;
    private View root;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    @Before
    public void open() {
        main = MainScreen.open();
        root = main.getWindow().getDecorView();
        MainScreen.findText(root, "Light").performClick();
        assertTrue(MainScreen.await(() -> WAApplication.instance.currentDevice != null, 20000));
        WAApplication.instance.upnpService.getRegistry().addListener(new org.teleal.cling.registry.DefaultRegistryListener() {
            @Override public void remoteDeviceDiscoveryFailed(org.teleal.cling.registry.Registry r, org.teleal.cling.model.meta.RemoteDevice d, Exception ex) { System.out.println("FAILED " + d); ex.printStackTrace(System.out); }
        });
        for (org.teleal.cling.model.meta.RemoteDevice d : new java.util.ArrayList<>(WAApplication.instance.upnpService.getRegistry().getRemoteDevices())) {
            if (!org.teleal.cling.model.k.b(d.getType().toString())) WAApplication.instance.upnpService.getRegistry().removeDevice(d);
        }
        WAApplication.instance.upnpService.getControlPoint().search();
        assertTrue(MainScreen.await(() -> DeviceListManager.getInstance().getDeviceListCount() > 0, 20000));
        MainScreen.findText(root, "Browse").performClick();
        assertTrue(MainScreen.await(() -> MainScreen.findText(root, "My Music") != null, 5000));
        ((View) MainScreen.findText(root, "My Music").getParent()).performClick();
    }

    @Test
    public void explore() {
        MainScreen.await(() -> false, 2000);
        System.out.println("TEXTS1 " + MainScreen.texts(root));
        tap("Stand-in NAS");
        MainScreen.await(() -> false, 3000);
        System.out.println("TEXTS2 " + MainScreen.texts(root));
        tap("Music");
        MainScreen.await(() -> false, 3000);
        System.out.println("TEXTS3 " + MainScreen.texts(root));
    }

    private void tap(String text) {
        View v = MainScreen.findText(root, text);
        System.out.println("TAP " + text + " -> " + v);
        while (v != null && !v.isClickable() && !(v.getParent() instanceof android.widget.AdapterView)) {
            v = (View) v.getParent();
        }
        if (v != null && v.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
            int pos = list.getPositionForView(v);
            list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
        } else if (v != null) {
            v.performClick();
        }
    }
}
