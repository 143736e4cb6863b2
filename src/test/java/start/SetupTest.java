package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.app.Splash2Activity;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager2;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.zentalia.setup.RenameActivity;
import com.zentalia.wiimlight.R;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Setting up a new device, from the device page, against a stand-in device in set-up mode (its
 * own process on 127.0.0.x, "New Speaker x"): the app reaches it over BLE (stand-in devices in
 * range: setting ble.devices) and on its own network (setting device.ap.ip), and it shows on the
 * LAN once it has joined one.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    private static final String HOME = "StandInNet";
    private static final String HOME_PASSWORD = "standin-wifi";

    private Process device;
    private String deviceName;
    private String deviceHost;
    private String deviceUrl;
    private String searchUrls;
    private ActivityController<MusicContentPagersActivity> mainController;
    private MusicContentPagersActivity main;
    private View mainRoot;

    @BeforeClass
    public static void standIns() throws Exception {
        MainScreen.startStandIns();
    }

    /** A new device in set-up mode nearby, the phone on the home network with Bluetooth and location on. */
    @Before
    public void newDevice() throws Exception {
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        device = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", classPath,
                "standin.speaker.StandInSpeaker", "setup").redirectErrorStream(true).start();
        String line = new BufferedReader(new InputStreamReader(device.getInputStream())).readLine();
        deviceName = line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
        String url = line.substring(line.indexOf("http"));
        deviceUrl = url;
        deviceHost = url.substring(7, url.indexOf(':', 7));
        searchUrls = System.getProperty("cling.search.urls");
        System.setProperty("cling.search.urls", searchUrls + "," + url);
        System.setProperty("ble.devices", deviceHost);
        System.setProperty("device.ap.ip", deviceHost);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        phoneOn(HOME, "192.168.1.1");
    }

    @After
    public void removeDevice() throws Exception {
        // searches stop reading it, and it has stopped answering, before the list lets it go: a search
        // in between would add it back
        System.setProperty("cling.search.urls", searchUrls);
        device.destroy();
        device.waitFor();
        // gone from the LAN: the app's device list (a static that outlives each test's app) lets it go, so
        // that the next test's new device, which may take its address and name, is not taken for it
        DeviceItem gone = DeviceManager2.getInstance().getDeviceByIp(deviceHost);
        if (gone != null) {
            DeviceManager2.getInstance().removeDevice(gone.uuid);
        }
        System.clearProperty("ble.devices");
        System.clearProperty("device.ap.ip");
    }

    /** The phone's Wi-Fi on network ssid, whose gateway is gateway. */
    private static void phoneOn(String ssid, String gateway) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        String[] b = gateway.split("\\.");
        dhcp.gateway = Integer.parseInt(b[0]) | Integer.parseInt(b[1]) << 8 | Integer.parseInt(b[2]) << 16 | Integer.parseInt(b[3]) << 24;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(network);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
    }

    /** The main screen's device page. */
    private void openDevicePage() {
        Activity splash = Robolectric.buildActivity(Splash2Activity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        while (!MusicContentPagersActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        // past the first-run guide that the launcher may also open
        while (shadowOf(splash).getNextStartedActivity() != null) {
            continue;
        }
        mainController = Robolectric.buildActivity(MusicContentPagersActivity.class, next);
        main = mainController.setup().visible().get();
        mainRoot = main.getWindow().getDecorView();
        MainScreen.findText(mainRoot, "Light").performClick();
    }

    /** Whether the device page lists the device (in the drop-down of its device card). */
    private boolean listed(String name) {
        main.findViewById(R.id.rl_device_info).performClick();
        PopupWindow list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return MainScreen.await(() -> MainScreen.texts(list.getContentView()).contains(name), 20000);
    }

    /** The set-up is over: the main screen shows again. */
    private void backToMain() {
        mainController.pause().resume();
    }

    /** The activity that from started last, opened. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().visible().get();
    }

    /** Waits until from starts an activity of type (the page after the set-up) and finishes; its intent. */
    private static Intent awaitStarted(Activity from, Class<? extends Activity> type) {
        assertTrue(MainScreen.await(() -> shadowOf(from).peekNextStartedActivity() != null, 60000));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        assertTrue(from.isFinishing());
        return next;
    }

    /** Waits for the "device nearby" prompt of the new device and taps its button. */
    private void acceptPrompt() {
        assertTrue(MainScreen.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.ble_title) != null
                    && deviceName.equals(((TextView) d.findViewById(R.id.ble_title)).getText().toString());
        }, 20000));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_connect).performClick();
    }

    private static void tap(View root, String text) {
        View v = MainScreen.findText(root, text);
        assertTrue("no " + text + " in " + MainScreen.texts(root), v != null);
        if (!v.performClick()) {
            ((View) v.getParent()).performClick();
        }
    }

    /** Waits until root shows text. */
    private static void expect(View root, String text, long timeoutMs) {
        if (!MainScreen.await(() -> MainScreen.texts(root).contains(text), timeoutMs)) {
            throw new AssertionError("no " + text + " in " + MainScreen.texts(root));
        }
    }

    /** "Other network…" on the set-up's network page, with this network name and password. */
    private static void otherNetwork(LinkDeviceAddActivity setup, String ssid, String password) {
        View page = setup.getWindow().getDecorView();
        tap(page, "Other network…");
        expect(page, "Other Network", 5000);
        ((EditText) setup.findViewById(R.id.et_ssid)).setText(ssid);
        ((EditText) setup.findViewById(R.id.et_password)).setText(password);
        tap(page, "Next");
    }

    /** A text that starts with start shows under root within timeoutMs. */
    private static void expectStart(View root, String start, long timeoutMs) {
        if (!MainScreen.await(() -> MainScreen.texts(root).stream().anyMatch(t -> t.startsWith(start)), timeoutMs)) {
            throw new AssertionError("no " + start + "... in " + MainScreen.texts(root));
        }
    }

    /** "+" on the device page, then the prompt for the new device: its network page (the set-up). */
    private LinkDeviceAddActivity plusThenPrompt() {
        openDevicePage();
        main.findViewById(R.id.vadd).performClick();
        LinkDeviceAddActivity setup = follow(main, LinkDeviceAddActivity.class);
        acceptPrompt();
        expect(setup.getWindow().getDecorView(), HOME, 20000);
        return setup;
    }

    /** "+", the prompt, the home network's password: the rename step that follows. */
    private RenameActivity setUpOverBle() {
        LinkDeviceAddActivity setup = plusThenPrompt();
        View page = setup.getWindow().getDecorView();
        ((EditText) setup.findViewById(R.id.et_password)).setText(HOME_PASSWORD);
        tap(page, "Next");
        expect(page, "The device is connected to " + HOME + " successfully.", 20000);
        tap(page, "OK");
        return Robolectric.buildActivity(RenameActivity.class, awaitStarted(setup, RenameActivity.class)).setup().get();
    }

    @Test
    public void addsADeviceOverBleFromPlus() {
        RenameActivity rename = setUpOverBle();
        assertEquals(deviceName, ((EditText) rename.findViewById(R.id.vedit1)).getText().toString());
        backToMain();
        assertTrue(listed(deviceName));
    }

    @Test
    public void refusesAWrongPasswordOnTheFailurePage() {
        LinkDeviceAddActivity setup = plusThenPrompt();
        View page = setup.getWindow().getDecorView();
        ((EditText) setup.findViewById(R.id.et_password)).setText("not-the-password");
        tap(page, "Next");
        expect(page, "UH OH!", 20000);
        tap(page, "Retry");
        expect(page, HOME, 20000);
        ((EditText) setup.findViewById(R.id.et_password)).setText(HOME_PASSWORD);
        tap(page, "Next");
        expect(page, "The device is connected to " + HOME + " successfully.", 20000);
    }

    @Test
    public void joinsAHiddenNetworkFromTheNearbyPrompt() {
        openDevicePage();
        acceptPrompt();
        LinkDeviceAddActivity setup = follow(main, LinkDeviceAddActivity.class);
        View page = setup.getWindow().getDecorView();
        expect(page, HOME, 20000);
        otherNetwork(setup, "Hidden Net", "hidden-wifi");
        expect(page, "The device is connected to Hidden Net successfully.", 20000);
        tap(page, "OK");
        awaitStarted(setup, RenameActivity.class);
    }

    /** A network the device can't find, then a device gone out of reach: each failure page says what went wrong. */
    @Test
    public void failurePagesTellWhatWentWrong() throws Exception {
        LinkDeviceAddActivity setup = plusThenPrompt();
        View page = setup.getWindow().getDecorView();
        otherNetwork(setup, "Far Away Net", "far-away");
        expectStart(page, "Your device failed to connect to your network.", 20000);

        main.findViewById(R.id.vadd).performClick();
        LinkDeviceAddActivity again = follow(main, LinkDeviceAddActivity.class);
        assertTrue(MainScreen.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_connect) != null, 20000));
        device.destroy();
        device.waitFor();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_connect).performClick();
        expectStart(again.getWindow().getDecorView(), "Your phone failed to connect to your device over Bluetooth", 20000);
    }

    @Test
    public void setsUpADeviceOnItsOwnNetwork() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        phoneOn(deviceName, deviceHost);
        openDevicePage();
        main.findViewById(R.id.vadd).performClick();
        LinkDeviceAddActivity setup = follow(main, LinkDeviceAddActivity.class);
        View page = setup.getWindow().getDecorView();
        expect(page, "Add Device", 20000);
        tap(page, "Add Device");
        expect(page, HOME, 20000);
        tap(page, HOME);
        expect(page, "Speaker network", 5000);
        ((EditText) setup.findViewById(R.id.edit_password)).setText(HOME_PASSWORD);
        tap(page, "Continue");
        expect(page, "CONNECTING", 5000);
        phoneOn(HOME, "192.168.1.1");
        expect(page, "The device is connected to " + HOME + " successfully.", 60000);
        tap(page, "OK");
        awaitStarted(setup, RenameActivity.class);
        backToMain();
        assertTrue(listed(deviceName));
    }

    /** The new device's reply to an httpapi.asp command. */
    private String newDevice(String command) throws Exception {
        try (java.io.InputStream in = new java.net.URL(deviceUrl.replace("/description.xml", "/httpapi.asp?command=") + command).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void routineTimesGoToTheNewDeviceAndTheSetUpEndsOnTheMainScreen() throws Exception {
        String speakerAlarms = MainScreen.speaker("getAllAlarms");
        RenameActivity rename = setUpOverBle();
        ((EditText) rename.findViewById(R.id.vedit1)).setText("Kitchen_2");
        tap(rename.getWindow().getDecorView(), "Next");
        assertTrue(MainScreen.await(() -> shadowOf(rename).peekNextStartedActivity() != null, 20000));
        Activity routine = follow(rename, ContainerActivity.class);
        View times = routine.getWindow().getDecorView();
        expect(times, "What time do you want to wake up in the morning", 5000);
        tap(times, "Next");
        expect(times, "What time do you usually go to bed", 5000);
        tap(times, "Next");
        assertTrue(MainScreen.await(() -> routine.isFinishing() && rename.isFinishing(), 30000));
        assertTrue(newDevice("getAllAlarms").contains("scheduledTime"));
        assertTrue(newDevice("getAllRoutines").contains("\"Sleep\""));
        assertEquals(speakerAlarms, MainScreen.speaker("getAllAlarms"));
        backToMain();
        expect(mainRoot.findViewById(R.id.vlight_name), "Kitchen_2", 20000);
    }

    /** A set-up cancelled on the failure page, then another device's: that device joins. */
    @Test
    public void aSecondDeviceJoinsAfterACancelledSetUp() throws Exception {
        LinkDeviceAddActivity setup = plusThenPrompt();
        otherNetwork(setup, "Far Away Net", "far-away");
        expectStart(setup.getWindow().getDecorView(), "Your device failed to connect to your network.", 20000);
        tap(setup.getWindow().getDecorView(), "Cancel set-up");
        Process first = device;
        String urls = searchUrls;
        newDevice();
        searchUrls = urls;
        main.findViewById(R.id.vadd).performClick();
        LinkDeviceAddActivity again = follow(main, LinkDeviceAddActivity.class);
        acceptPrompt();
        expect(again.getWindow().getDecorView(), HOME, 20000);
        ((EditText) again.findViewById(R.id.et_password)).setText(HOME_PASSWORD);
        tap(again.getWindow().getDecorView(), "Next");
        expect(again.getWindow().getDecorView(), "The device is connected to " + HOME + " successfully.", 20000);
        assertTrue(newDevice("getStatusEx").contains("\"netstat\":2"));
        first.destroy();
    }
}
