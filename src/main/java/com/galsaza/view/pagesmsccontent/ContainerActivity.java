/*
 * Hosts a single page at a time inside the activity_container view and picks that page from the
 * launching intent's extras. On first creation a string under "FRAGMENT_TAG" is matched against a
 * long chain of tags, and the chosen fragment is built and filled with values pulled from the
 * intent: device UUIDs resolved through DeviceManager2, URLs, mode strings, serialized alarm or
 * routine objects, or the device selected in the shared WAApplication instance. If that extra is
 * absent, a fragment class passed under "TAG_NEW_FRAGMENT" is instantiated by reflection instead.
 * Back key presses are routed to whichever fragment currently sits in the container. A later
 * intent tagged "Light_alarm" adds a fresh alarm page to the running activity. The base context
 * may be swapped for a language-adjusted one, and the screen is held in portrait unless landscape
 * was requested.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.galsaza.action.lan.LocaleLanConfigUtil;
import com.galsaza.app.FragGuide;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DataFragInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarmlight.AlarmLightInfo;
import com.galsaza.model.alarmlight.RoutineInfo;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.LanguageUtil;
import com.galsaza.utils.UrlProvider;
import com.galsaza.utils.WifiUtils;
import com.galsaza.utils.ui.ViewUtils;
import com.galsaza.view.pagesdevcenter.FragAudioInput;
import com.galsaza.view.pagesdevcenter.FragClockDisplay;
import com.galsaza.view.pagesdevcenter.FragOvrriedVolumeButton;
import com.galsaza.view.pagesdevcenter.FragTestUPNP;
import com.galsaza.view.pagesdevcenter.FragWiFiStatus;
import com.galsaza.view.pagesdevcenter.FragWifiRoaming;
import com.galsaza.view.pagesdevcenter.audioOutput.FragAudioSetting;
import com.galsaza.view.pagesdevcenter.audioOutput.FragSPDIF;
import com.galsaza.view.pagesdevcenter.device_unity_test.FragDevOnOffUnitTest;
import com.galsaza.view.pagesdevcenter.device_unity_test.FragDevRebootUnitTest;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragEQPlaceMent;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerEQ;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerEQMuzoTest;
import com.galsaza.view.pagesdevcenter.equalizersettings.FragSpeakerPlaceMent;
import com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.EqSettings;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view.FragIOT4NormalLightSetting;
import com.galsaza.view.pagesdevcenter.local.ChinaMusicEditFragment;
import com.galsaza.view.pagesdevcenter.local.FAQFragment;
import com.galsaza.view.pagesdevcenter.local.FragFreshdeskFragment;
import com.galsaza.view.pagesdevcenter.local.FragSendDebugLogH5;
import com.galsaza.view.pagesdevcenter.local.HelpCenterFragment;
import com.galsaza.view.pagesdevcenter.local.LogoFragment;
import com.galsaza.view.pagesdevcenter.local.SendDebugLogFragment;
import com.galsaza.view.pagesdevconfig.FragSilenceUpgrade;
import com.galsaza.view.pagesmsccontent.calibration.FragCalibrationDesc;
import com.galsaza.view.pagesmsccontent.chromecast.FragChromecastBase;
import com.galsaza.view.pagesmsccontent.chromecast.FragChromecastEnableService;
import com.galsaza.view.pagesmsccontent.chromecast.FragChromecastManager;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLElink3Product;
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.Fraghomewerkstep1;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.FragEasyLinkBackBase;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.FragFirstGuide;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.zolo.FragZoloLicense;
import com.galsaza.view.pagesmsccontent.light.FragAlarmFavoriteMusicChooser;
import com.galsaza.view.pagesmsccontent.light.FragAlarmLists;
import com.galsaza.view.pagesmsccontent.light.FragAlarmSetting;
import com.galsaza.view.pagesmsccontent.light.FragEditRoutine;
import com.galsaza.view.pagesmsccontent.light.FragEditSchedule;
import com.galsaza.view.pagesmsccontent.light.FragEditSleepAction;
import com.galsaza.view.pagesmsccontent.light.FragLightDeviceTutorial;
import com.galsaza.view.pagesmsccontent.light.FragLightGuide;
import com.galsaza.view.pagesmsccontent.light.FragMusicChooserSeeAll;
import com.galsaza.view.pagesmsccontent.light.FragRoutineActions;
import com.galsaza.view.pagesmsccontent.light.FragRoutineSetTime;
import com.galsaza.view.pagesmsccontent.remote.FragRemoteBase;
import com.galsaza.view.pagesmsccontent.remote.FragRemoteCantFind;
import com.galsaza.view.pagesmsccontent.remote.FragRemoteSwitch;
import com.galsaza.view.pagesmsccontent.remote.RemoteBleHidConfig;
import com.galsaza.view.pagesmsccontent.spotify.FragSpotifyInstructions;

import config.AppConfig;

import java.io.Serializable;

/**
 * Keeps no reference to its current page; every handler finds the shown fragment again through the
 * fragment manager by container id, so the container is the only place page state lives.
 */
public class ContainerActivity extends FragmentActivity {

    private long lastBackPressTime = 0;

    @Override
    protected void attachBaseContext(Context newBase) {
        // A null base context goes straight to the superclass, so the language helper is only ever
        // called with a real context.
        if (newBase == null) {
            super.attachBaseContext(newBase);
        } else if (AppConfig.enableAppLanguage) {
            // When app-level language switching is enabled, the activity is built on the context
            // returned by changeAppLan instead of the one the system supplied.
            Context context = LocaleLanConfigUtil.INSTANCE.changeAppLan(newBase);
            // The same adjusted context is also written to WAApplication.instance.appContext,
            // which is shared state outside this activity and is replaced each time such an
            // activity is attached.
            WAApplication.instance.appContext = context;
            super.attachBaseContext(context);
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any fragment is placed, because it provides the
        // activity_container view that every branch below targets.
        setContentView(R.layout.layout_activity_container);
        ViewUtils.applyWindowStyle(this);
        // Without this early return, a recreated activity, for example after rotation, would build
        // and add a second copy of its page on top of the restored one.
        if (savedInstanceState != null) {
            // Fragments restored from saved state are already in the container.
            return;
        }
        // FRAGMENT_TAG takes precedence: TAG_NEW_FRAGMENT is read only when no FRAGMENT_TAG extra
        // is present, and with neither extra the container stays empty.
        Intent intent = getIntent();
        if (intent.hasExtra("FRAGMENT_TAG")) {
            // A tag that matches none of the branches below, or matches a branch with an empty
            // body, leaves the activity showing an empty container.
            String tag = intent.getStringExtra("FRAGMENT_TAG");
            if (tag.equals("orbitsoud_edit_china_music")) {
                Fragment fragment = new ChinaMusicEditFragment();
                // This branch and the next three, plus first_guide_wiimhome, go through
                // replaceFragment; most other tags use addFragment with the same two false flags.
                FragmentNavigator.replaceFragment(ContainerActivity.this, R.id.activity_container,
                        fragment, false, false);
            } else if (tag.equals("silence_upgrade_fragment")) {
                FragSilenceUpgrade fragment = new FragSilenceUpgrade();
                FragmentNavigator.replaceFragment(ContainerActivity.this, R.id.activity_container,
                        fragment, false, false);
            } else if (tag.equals("first_guide_zolo")) {
                FragFirstGuide fragment = new FragFirstGuide();
                FragmentNavigator.replaceFragment(ContainerActivity.this, R.id.activity_container,
                        fragment, false, false);
            } else if (tag.equals("privacy_license_zolo")) {
                Fragment fragment = new FragZoloLicense();
                // The bundle under TYPE_HINT becomes the fragment's arguments as is; if that extra
                // is missing, getBundleExtra returns null and the fragment gets no arguments.
                fragment.setArguments(intent.getBundleExtra("TYPE_HINT"));
                FragmentNavigator.replaceFragment(ContainerActivity.this, R.id.activity_container,
                        fragment, false, false);
            } else if (tag.equals("spotify_instructions")) {
                Fragment fragment = new FragSpotifyInstructions();
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);
            } else if (tag.equals("equalizer_setting")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new FragSpeakerEQ(), false, false);
            } else if (tag.equals("equalizer_setting_muzo")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new FragSpeakerEQMuzoTest(), false, false);
            } else if (tag.equals("device_reboot_unit_test")) {
                FragDevRebootUnitTest fragment = new FragDevRebootUnitTest();
                // The device comes from the application-wide selection, not from the intent, so
                // the test runs against whatever device is selected in WAApplication when this
                // activity starts. The on/off test below does the same.
                fragment.setDeviceItem(WAApplication.instance.selectedDevice);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);

            } else if (tag.equals("device_onoff_unit_test")) {
                FragDevOnOffUnitTest fragment = new FragDevOnOffUnitTest();
                fragment.setDeviceItem(WAApplication.instance.selectedDevice);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);

            } else if (tag.equals("iot_light_settings")) {
                // With the IOT light setting flag off, this tag adds nothing and the container
                // stays empty.
                if (AppConfig.enableIotLightSetting) {
                    FragmentNavigator.addFragment(this, R.id.activity_container, new FragIOT4NormalLightSetting(), false, false);
                }

            } else if ("yamaha_sound_control".equals(tag)) {

            } else if ("yamaha_other_mcu_ver".equals(tag)) {

            } else if ("homenetwerks_light_control".equals(tag)) {

            } else if ("homenetwerks_fan_control".equals(tag)) {

            } else if (tag.equals("send_us_deedback")) {
                // AppConfig.useH5Feedback picks between the web-based feedback page and the native
                // one; both are flagged with setFinishOnExit(true).
                if (AppConfig.useH5Feedback) {
                    // The web-based page is added only when the network check passes; otherwise a
                    // toast is shown and no fragment is added, so the activity stays open and
                    // empty.
                    if (WifiUtils.isNetworkAvailable()) {
                        FragSendDebugLogH5 f = new FragSendDebugLogH5();
                        f.setFinishOnExit(true);
                        FragmentNavigator.addFragment(this, R.id.activity_container, f, false, false);
                    } else {
                        // The toast text is read from SkinResources2 by key, so it follows the
                        // current skin's strings.
                        WAApplication.instance.showToast(this, true,
                                SkinResources2.getString("content_The_device_isn_t_connected_to_the_internet"));
                    }

                } else {
                    SendDebugLogFragment fragment = new SendDebugLogFragment();
                    fragment.setFinishOnExit(true);
                    FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);
                }
            } else if (tag.equals("app_version")) {
                LogoFragment fragment = new LogoFragment();
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);
            } else if (tag.equals("privacy_details")) {

            } else if (tag.equals("device_settings")) {

            } else if (tag.equals("accept_terms")) {

            } else if (tag.equals("audio calibration")) {

            } else if (tag.equals("stream service")) {

            } else if (tag.equals("app pre language")) {

            } else if (tag.equals("app pre legal")) {

            } else if (tag.equals("app network management")) {

            } else if (tag.equals("app pre FAQ")) {
                // Title and URL both come from the intent; if header_title or faq_url is missing,
                // getStringExtra yields null and that null is passed to the fragment.
                String title = intent.getStringExtra("header_title");
                String u = intent.getStringExtra("faq_url");
                FAQFragment fragment = new FAQFragment();
                fragment.setTitle(title);
                fragment.setUrl(u);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);

            } else if (tag.equals("app txt FAQ")) {

            } else if (tag.equals("standby_mode")) {

            } else if (tag.equals("equalizer_setting_defunc")) {

            } else if (tag.equals("placement_defunc")) {

            } else if (tag.equals("how_to_preset_shortcut")) {
                // The URL is a template looked up by key from UrlProvider and completed with the
                // current language code.
                String u = UrlProvider.Companion.getInstance().getUrl("how_to_preset_shortcut_url");

                String str = LanguageUtil.getLanguageCode();
                // String.format fills the template's first %s with the language code, so a
                // template ending in "%s" with code "de" ends in "de"; a template with no format
                // slot comes back unchanged, because unused arguments are ignored.
                String url = String.format(u, str);

                FAQFragment fragment = new FAQFragment();
                fragment.setTitle("");
                fragment.setUrl(url);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);

            } else if (tag.equals("first_guide_wiimhome")) {
                FragmentNavigator.replaceFragment(ContainerActivity.this, R.id.activity_container,
                        new FragGuide(), false, false);
            } else if (tag.equals("config_dns")) {

            } else if (tag.equals("placement_pantheone")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new FragSpeakerPlaceMent(), false, false);

            } else if (tag.equals("can_not_control")) {
                // The same product fragment serves both this tag and the faq tag below; only the
                // mode string passed to setMode ("CNC" or "FAQ") differs between them.
                FragBLElink3Product fragment = new FragBLElink3Product();
                fragment.setMode("CNC");
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);

            } else if (tag.equals("can_not_search_ble")) {
                // The only branch that uses attachFragment, and it passes a single flag instead of
                // the two that add and replace take.
                FragmentNavigator.attachFragment(this, R.id.activity_container, new Fraghomewerkstep1(), false);

            } else if (tag.equals("faq")) {
                FragBLElink3Product fragment = new FragBLElink3Product();
                fragment.setMode("FAQ");
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);
            } else if (tag.equals("HDMI_control")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new HDMIControlFragment(), false, false);
            } else if (tag.equals("Audio_Settings")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new FragAudioSetting(), false, false);
            } else if (tag.equals("Audio_Output")) {

            } else if (tag.equals("check_indoor_mode")) {

            } else if (tag.equals("CALIBRATION")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new FragCalibrationDesc(), false, false);

            } else if (tag.equals("Out_Door")) {

            } else if (tag.equals("bit_perfect")) {

            } else if (tag.equals("SPDIF_STEAM")) {
                FragSPDIF fragment = new FragSPDIF();
                // Marked with setFinishOnBack(true) before being added; the other audio output
                // pages above are added without it.
                fragment.setFinishOnBack(true);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);
            } else if (tag.equals("need more help")) {
                // Built like the "app pre FAQ" page, from the same header_title and faq_url
                // extras, but additionally marked with setFinishOnBack(true).
                FAQFragment fragment = new FAQFragment();
                String title = intent.getStringExtra("header_title");
                String u = intent.getStringExtra("faq_url");
                fragment.setTitle(title);
                fragment.setUrl(u);
                fragment.setFinishOnBack(true);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);

            } else if (tag.equals("WiFi_Status")) {

                FragmentNavigator.addFragment(this, R.id.activity_container, new FragWiFiStatus(), false, false);
            } else if (tag.equals("ONLY5G")) {
                // FragWiFiStatus is reused by three tags: WiFi_Status shows it as is, ONLY5G sets
                // setFiveGhzOnly(true), and PREFERDNS below sets setDnsOnly(true).
                FragWiFiStatus fragment = new FragWiFiStatus();
                fragment.setFiveGhzOnly(true);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);

            } else if (tag.equals("Overried_Volume_Buttons")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new FragOvrriedVolumeButton(), false, false);

            } else if (tag.equals("app fresh FAQ")) {
                String title = intent.getStringExtra("header_title");
                String u = intent.getStringExtra("faq_url");
                // Reads the same header_title and faq_url extras as the FAQ pages, but this
                // fragment is set standalone and told to hide its own title bar.
                FragFreshdeskFragment fragment = new FragFreshdeskFragment();
                fragment.setHeaderTitle(title);
                fragment.setUrl(u);
                fragment.setStandalone(true);
                fragment.setShowTitleBar(false);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);

            } else if (tag.equals("help center")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new HelpCenterFragment(), false, false);

            } else if (tag.equals("PREFERDNS")) {
                FragWiFiStatus fragment = new FragWiFiStatus();
                fragment.setDnsOnly(true);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragment, false, false);
            } else if (tag.equals("new EQ")) {
                // The fragment comes from the EqSettings factory rather than a constructor, so
                // which concrete fragment appears is decided there.
                FragmentNavigator.addFragment(this, R.id.activity_container, EqSettings.createEqFragment(), false, false);
            } else if (tag.equals("Chromecast built in enable service")) {
                FragChromecastBase fragChromecastBase = new FragChromecastEnableService();
                // The device is looked up by the Device_UUID extra and passed into DataFragInfo as
                // returned, with no null check here.
                String deviceUUid = intent.getStringExtra("Device_UUID");
                // A missing Opt_Source extra falls back to DataFragInfo's default type, so the
                // page always receives a type value.
                int source = intent.getIntExtra("Opt_Source", DataFragInfo.Companion.getDefaultType());
                DataFragInfo frag = new DataFragInfo();
                frag.setDeviceItem(DeviceManager2.getInstance().getDeviceByUuid(deviceUUid));
                // DataFragInfo carries the container id along with the device, so the fragment
                // receives the id of the view it was placed in.
                frag.setFrameId(R.id.activity_container);
                frag.setType(source);
                fragChromecastBase.setFragInfo(frag);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container,
                        fragChromecastBase, false, false);
            } else if (tag.equals("Chromecast enable manager")) {
                FragChromecastBase fragChromecastBase = new FragChromecastManager();
                String deviceUUid = intent.getStringExtra("Device_UUID");
                // Unlike the enable-service branch, Opt_Source is not read and setType is never
                // called, so the type stays at whatever a new DataFragInfo holds.
                DataFragInfo frag = new DataFragInfo();
                frag.setDeviceItem(DeviceManager2.getInstance().getDeviceByUuid(deviceUUid));
                frag.setFrameId(R.id.activity_container);
                fragChromecastBase.setFragInfo(frag);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container,
                        fragChromecastBase, false, false);
            } else if (tag.equals("wifi roaming")) {
                // This tag reads its UUID under the key "DeviceUUID", not "Device_UUID" as the
                // Chromecast, remote and clock branches do, so callers must use this exact key.
                String uuid = intent.getStringExtra("DeviceUUID");
                FragWifiRoaming fragWifiRoaming = new FragWifiRoaming();
                fragWifiRoaming.setDeviceUuid(uuid);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragWifiRoaming, false, false);
            } else if (tag.equals("audio input")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new FragAudioInput(), false, false);

            } else if (tag.equals("Light_alarm")) {
                FragAlarmSetting fragAlarmSetting = new FragAlarmSetting();
                // Both extras are optional; a missing one leaves its field null, and a present one
                // is cast directly, so callers must put an AlarmLightInfo under ALARM_INFO and a
                // PlayMoreCurrentQueue under CurrentQueueInfo or the cast throws
                // ClassCastException.
                Serializable serializable = intent.getSerializableExtra("ALARM_INFO");
                Serializable serializable1 = intent.getSerializableExtra("CurrentQueueInfo");
                AlarmLightInfo alarmLightInfo = null;
                PlayMoreCurrentQueue playMoreCurrentQueue = null;
                if (serializable != null) {
                    alarmLightInfo = (AlarmLightInfo) serializable;
                }
                if (serializable1 != null) {
                    playMoreCurrentQueue = (PlayMoreCurrentQueue) serializable1;
                }
                fragAlarmSetting.setAlarmInfoField(alarmLightInfo);
                fragAlarmSetting.setCurrentQueue(playMoreCurrentQueue);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container,
                        fragAlarmSetting, false, false);
            } else if (tag.equals("LIGHT_ALARM_LIST")) {
                FragAlarmLists fragAlarmLists = new FragAlarmLists();
                // Only the current queue is passed here; a missing CurrentQueueInfo extra gives
                // the list page a null queue.
                Serializable serializable1 = intent.getSerializableExtra("CurrentQueueInfo");
                PlayMoreCurrentQueue playMoreCurrentQueue = null;
                if (serializable1 != null) {
                    playMoreCurrentQueue = (PlayMoreCurrentQueue) serializable1;
                }
                fragAlarmLists.setCurrentQueue(playMoreCurrentQueue);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container,
                        fragAlarmLists, false, false);
            } else if (tag.equals("EDIT_ROUTINE")) {
                // Casting null succeeds in Java, so a missing routineInfo extra hands the editor a
                // null routine instead of failing here.
                RoutineInfo routineInfo = (RoutineInfo) intent.getSerializableExtra("routineInfo");
                FragEditRoutine fragEditRoutine = new FragEditRoutine();
                fragEditRoutine.setRoutineInfo(routineInfo);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragEditRoutine, false, false);

            } else if (tag.equals("Remote Control")) {
                String uuid = intent.getStringExtra("Device_UUID");
                DataFragInfo frag = new DataFragInfo();
                // The device is kept in a local because, unlike the other branches, it is
                // inspected below to choose which remote page to show.
                DeviceItem deviceItem = DeviceManager2.getInstance().getDeviceByUuid(uuid);
                frag.setDeviceItem(deviceItem);
                frag.setFrameId(R.id.activity_container);
                // As in the Chromecast branch, a missing Opt_Source extra falls back to
                // DataFragInfo's default type.
                int source = intent.getIntExtra("Opt_Source", DataFragInfo.Companion.getDefaultType());
                frag.setType(source);

                // Open the remote switch page only when a named BLE HID remote is connected
                if (deviceItem != null
                        && deviceItem.remoteBleHIDStatus != null
                        && TextUtils.equals(deviceItem.remoteBleHIDStatus.getStatus(),
                        RemoteBleHidConfig.Companion.getConnectedStatus())
                        && !TextUtils.isEmpty(deviceItem.remoteBleHIDStatus.getName())) {
                    // For example, a device whose BLE HID status equals the connected status and
                    // whose name is "R1" gets FragRemoteSwitch; an unknown UUID, a missing status
                    // object, another status or an empty name all fall through to
                    // FragRemoteCantFind.
                    FragRemoteBase frgRemote = new FragRemoteSwitch();
                    frgRemote.setFragInfo(frag);
                    FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, frgRemote, false, false);
                    // Nothing follows the if-chain in onCreate, so this return only skips the
                    // can't-find fallback below.
                    return;
                }
                FragRemoteBase frgRemote = new FragRemoteCantFind();
                frgRemote.setFragInfo(frag);

                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, frgRemote, false, false);
            } else if (tag.equals("BTSpeakerSetting")) {

            } else if (tag.equals("PLACEMENT_EQ")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new FragEQPlaceMent(), false, false);

            } else if (tag.equals("SET_ROUTINES_TIME")) {
                FragRoutineSetTime fragRoutineSetTime = new FragRoutineSetTime();
                // The origin string is forwarded unchecked; a missing extra gives the fragment
                // null.
                String origin = intent.getStringExtra("origin");
                fragRoutineSetTime.setOrigin(origin);
                FragmentNavigator.addFragment(this, R.id.activity_container, fragRoutineSetTime, false, false);
            } else if (tag.equals("TEST_UPNP")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new FragTestUPNP(), false, false);
            } else if (tag.equals("Clock Display")) {
                String uuid = intent.getStringExtra("Device_UUID");
                FragClockDisplay fragClockDisplay = new FragClockDisplay();
                // The device may be null for an unknown or missing UUID; it is handed to the
                // fragment without a check.
                DeviceItem item = DeviceManager2.getInstance().getDeviceByUuid(uuid);
                fragClockDisplay.setDeviceItem(item);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container,
                        fragClockDisplay, false, false);
            } else if (tag.equals("Clock Display Time")) {
                String uuid = intent.getStringExtra("Device_UUID");
                FragEditSchedule fragEditSchedule = new FragEditSchedule();
                // The schedule editor is reused for clock display times, switched by the mode
                // string "Clock Display", which is the same text as the tag of the branch above.
                fragEditSchedule.setMode("Clock Display");
                DeviceItem item = DeviceManager2.getInstance().getDeviceByUuid(uuid);
                fragEditSchedule.setDevice(item);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container,
                        fragEditSchedule, false, false);
            } else if (tag.equals("Device Tutorial")) {
                Fragment deviceTutorial = new FragLightDeviceTutorial();
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container,
                        deviceTutorial, false, false);
            } else if (tag.equals("ROUTINE_ACTIONS")) {
                FragRoutineActions fragRoutineActions = new FragRoutineActions();
                // Reads the queue the same way as the alarm pages: left null when absent, cast
                // when present.
                Serializable serializable1 = intent.getSerializableExtra("CurrentQueueInfo");
                PlayMoreCurrentQueue playMoreCurrentQueue = null;
                if (serializable1 != null) {
                    playMoreCurrentQueue = (PlayMoreCurrentQueue) serializable1;
                }
                fragRoutineActions.setCurrentQueue(playMoreCurrentQueue);
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, fragRoutineActions, false, false);
            } else if (tag.equals("first_guide_wiimlight")) {
                FragmentNavigator.addFragment(this, R.id.activity_container, new FragLightGuide(), false, false);
            }
        } else if (intent.hasExtra("TAG_NEW_FRAGMENT")) {
            // The fragment class to show is passed directly in the intent
            if (intent.getSerializableExtra("TAG_NEW_FRAGMENT") instanceof Class) {
                Class fClass = (Class) intent.getSerializableExtra("TAG_NEW_FRAGMENT");
                try {
                    // newInstance needs an accessible no-argument constructor; if that fails, or
                    // the class is not a Fragment and the cast throws, the exception is caught
                    // below and the container stays empty.
                    Fragment fragInstance = (Fragment) fClass.newInstance();
                    // The optional bundle under "data" becomes the fragment's arguments only when
                    // present, leaving any default arguments untouched otherwise.
                    Bundle bundle = intent.getBundleExtra("data");
                    if (bundle != null) {
                        fragInstance.setArguments(bundle);
                    }
                    FragmentNavigator.addFragment(this, R.id.activity_container, fragInstance, false, false);
                } catch (Exception e) {
                    // Failures are only printed; the activity keeps running with no page added.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back handling runs in tiers: first the listed alarm and routine fragments, each of which
        // gets onBack and consumes the key so the activity's default back handling never runs for
        // them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The container is queried on every key press, so the check always applies to the page
            // on top at that moment.
            Fragment frag = getSupportFragmentManager().findFragmentById(R.id.activity_container);
            if (frag instanceof FragAlarmSetting) {
                FragAlarmSetting fragAlarmSetting = (FragAlarmSetting) frag;
                fragAlarmSetting.onBack();
                return true;
            } else if (frag instanceof FragMusicChooserSeeAll) {
                FragMusicChooserSeeAll fragAlarmMusicChooser = (FragMusicChooserSeeAll) frag;
                fragAlarmMusicChooser.onBack();
                return true;
            } else if (frag instanceof FragAlarmFavoriteMusicChooser) {
                FragAlarmFavoriteMusicChooser fragAlarmFavoriteMusicChooser = (FragAlarmFavoriteMusicChooser) frag;
                fragAlarmFavoriteMusicChooser.onBack();
                return true;
            } else if (frag instanceof FragEditRoutine) {
                FragEditRoutine fragEditRoutine = (FragEditRoutine) frag;
                fragEditRoutine.onBack();
                return true;
            } else if (frag instanceof FragEditSleepAction) {
                FragEditSleepAction fragEditSleepAction = (FragEditSleepAction) frag;
                fragEditSleepAction.onBack();
                return true;
            } else if (frag instanceof FragEditSchedule) {
                FragEditSchedule fragEditSchedule = (FragEditSchedule) frag;
                fragEditSchedule.onBack();
                return true;
            } else if (frag instanceof FragRoutineActions) {
                FragRoutineActions fragRoutineActions = (FragRoutineActions) frag;
                fragRoutineActions.onBack();
                return true;
            }
        }

        // Reached for any non-back key, and for back when the shown page is none of the types
        // above.
        Fragment fragmentFirst = getSupportFragmentManager().findFragmentById(R.id.activity_container);
        // While a FragTabBackBase page is shown, onBack runs only for the back key.
        if (fragmentFirst instanceof FragTabBackBase) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ((FragTabBackBase) fragmentFirst).onBack();
            }

            // True is returned for every key code, not just back, so volume and other keys are
            // consumed while such a page is shown and never reach the default handling.
            return true;
        } else {
            // For FragEasyLinkBackBase pages, onBack is called but the key still falls through to
            // super.onKeyDown, so the activity's default back handling is not suppressed.
            if (fragmentFirst instanceof FragEasyLinkBackBase) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ((FragEasyLinkBackBase) fragmentFirst).onBack();
                }
            }
        }
        // Any other page, or any key not handled above, gets the activity's default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intentNotify) {
        // getIntent() is not updated here, so it still returns the intent that first launched the
        // activity; only the new intent's extras are read below.
        super.onNewIntent(intentNotify);
        if (intentNotify.hasExtra("FRAGMENT_TAG")) {
            String tag = intentNotify.getStringExtra("FRAGMENT_TAG");
            // Light_alarm is the only tag handled for a later intent; any other tag arriving this
            // way is ignored, and an intent without FRAGMENT_TAG does nothing.
            if (tag.equals("Light_alarm")) {
                FragAlarmSetting fragAlarmSetting = new FragAlarmSetting();
                // The extras are read and cast exactly as in the Light_alarm branch of onCreate,
                // with the same null-when-absent behaviour.
                Serializable serializable = intentNotify.getSerializableExtra("ALARM_INFO");
                Serializable serializable1 = intentNotify.getSerializableExtra("CurrentQueueInfo");
                AlarmLightInfo alarmLightInfo = null;
                PlayMoreCurrentQueue playMoreCurrentQueue = null;
                if (serializable != null) {
                    alarmLightInfo = (AlarmLightInfo) serializable;
                }
                if (serializable1 != null) {
                    playMoreCurrentQueue = (PlayMoreCurrentQueue) serializable1;
                }
                fragAlarmSetting.setAlarmInfoField(alarmLightInfo);
                fragAlarmSetting.setCurrentQueue(playMoreCurrentQueue);
                // The first flag is true here, where the Light_alarm branch of onCreate passes
                // false, because this page is added on top of whatever the running activity
                // already shows.
                FragmentNavigator.addFragment(ContainerActivity.this, R.id.activity_container, fragAlarmSetting, true, false);
            }
        }
    }

    @Override
    protected void onResume() {
        // Force portrait unless landscape was explicitly requested
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The orientation is set before the superclass resume runs, so the activity resumes with
        // the adjusted orientation already requested.
        super.onResume();
    }
}
