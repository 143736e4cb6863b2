/*
 * Builds the side-menu contents for the currently selected device and sends them, along with
 * various device and UI events, to java.util.Observable observers as MessageMenuObject payloads
 * tagged with a MessageMenuType. setDeviceId drives the main path: when the device id changes, it
 * updates the play mode. reloadMenu then loads the music services, optionally sorts them by cached
 * sort keys, and passes them to updateSupportMenu for the new menu style, or to buildLegacyMenu
 * and refreshMenuItems for the legacy style. getPlmItems separately turns the device's capability
 * bits and flags into input-source rows, shaped for the style AppConfig selects. Every
 * notification is sent between setChanged and notifyObservers while one reentrant lock is held.
 */
package com.galsaza.model.menuslide;

import android.content.Intent;
import android.text.TextUtils;

import com.zentalia.lpmdpkit.observer.LPDeviceObserverManager;
import com.zentalia.lpmdpkit.observer.LPNotification;
import com.zentalia.lpmdpkit.observer.LPNotificationType;
import com.zentalia.wiimlight.R;
import com.skin.SkinResources2;
import com.sortkey.cache.SortKeyStore;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.model.MenuSlideItem.EnumSlideGroup;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.model.PlayQueueMessage;
import com.galsaza.model.local_music.MusicServiceLoader;
import com.galsaza.model.capability.CapabilityState;
import com.galsaza.model.capability.DeviceCapabilityChecker;
import com.galsaza.model.playmode.MenuSlideConfig;
import com.galsaza.service.DeviceManager2;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.mcu.jabees.MCUJabeesCommandStatus;
import com.galsaza.utils.mcu.loogwood.MCUCommandStatus;
import com.galsaza.utils.mcu.youzhuan.MCUYZHCommandStatus;
import com.galsaza.utils.sort.SortKeyComparer;
import com.galsaza.utils.sort.SortKeyConverter;
import com.galsaza.view.pagesmsccontent.RUDY_BaseFragment;

import config.AppConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Process-wide singleton reached through getInstance; observers register through the inherited
 * Observable API and receive a MessageMenuObject as the update argument.
 */
public class MenuSlideManager extends Observable {

    /**
     * Id held before the latest setDeviceId call; setDeviceId compares it with the new id to
     * choose between a full refresh and a same-device notification.
     */
    private String lastDeviceId;
    /**
     * Id of the selected device, used to look it up in DeviceManager2. Note that the menu builders
     * read WAApplication.instance.currentDevice instead.
     */
    private String deviceId;
    /**
     * Label for the add-music-service row, filled by updateAddServicesTitle. Readers fall back to
     * a fixed resource while it is still null.
     */
    private String addServicesTitle;
    /**
     * Service rows from the last reload plus any voice-assistant rows. The field is cleared and
     * refilled on each build and reused by onSupportPlmChanged without reloading.
     */
    private List<MenuSlideItem> serviceItems = new ArrayList<>();

    /**
     * Guards every setChanged/notifyObservers pair. Because it is reentrant, an observer that
     * calls back into another notifying method on the same thread does not deadlock.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * Package-private play-mode holder returned by getPlayModeHolder and updated by
     * updatePlayMedium.
     */
    MenuSlideConfig menuSlideConfig = new MenuSlideConfig();
    private final PlayAllState playAllState = new PlayAllState();
    /**
     * Set true by setDeviceId when the device id is new or changed, and false when the same id is
     * set again. Read by callers through isPendingRefresh.
     */
    private boolean pendingRefresh = false;

    /**
     * Copies the device's DLNA play medium into menuSlideConfig as a play mode. If deviceId does
     * not resolve to a device, the previous mode is kept.
     */
    private void updatePlayMedium() {
        DeviceItem deviceItem = DeviceManager2.getInstance().getDevice(this.deviceId);
        if (deviceItem != null) {
            menuSlideConfig.setPlayMode(DeviceCapabilityChecker.fromPlayMedium(deviceItem.devInfoExt.getDlnaPlayMedium()));
        }
    }

    /**
     * Chooses the add-services label: the new menu style overrides the default resource with the
     * manage-services resource.
     */
    private void updateAddServicesTitle() {
        this.addServicesTitle = SkinResources2.getString("content_Add_More_Services");
        if (AppConfig.newMenuStyle) {
            this.addServicesTitle = SkinResources2.getString("NewContent_Manage_Music_services");
        }
    }

    /**
     * Full menu rebuild. It loads service rows, optionally orders them by title, then builds the
     * menu in the style AppConfig selects. Both branches end by notifying observers with
     * TYPE_SUPPORT_MENU.
     */
    private void reloadMenu() {
        List<MenuSlideItem> list = MusicServiceLoader.loadServiceItems(null);
        if (AppConfig.sortServicesByTitle) {
            // Sort keys must be cached before sorting, because the comparator reads only
            // sortKeyCache. A title missing from the cache sorts ahead of every title that has a
            // key.
            this.cacheSortKeys(list);
            try {
                Comparator<MenuSlideItem> c = this.createTitleComparator();
                if (c != null) {
                    Collections.sort(list, c);
                }
            } catch (Exception ignored) {
            }
        }

        if (AppConfig.newMenuStyle) {
            this.updateSupportMenu(list);
        } else {
            this.buildLegacyMenu(list);
        }

    }

    /**
     * Legacy-style service section. It replaces serviceItems with the loaded services, appends
     * voice-assistant rows the current device supports, then publishes the whole legacy menu
     * through refreshMenuItems.
     */
    private void buildLegacyMenu(List<MenuSlideItem> serviceList) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (this.serviceItems != null) {
            this.serviceItems.clear();
        }

        if (serviceList != null) {
            this.serviceItems.addAll(serviceList);
        }

        String _title;
        MenuSlideItem menuSlideItem;
        // The assistant row is added only if the device reports support and, when
        // AppConfig.checkAlexaEnabled is set, MusicServiceLoader also reports it enabled. Here it
        // is appended after the services, whereas updateSupportMenu puts it first.
        if (deviceItem != null && deviceItem.devStatus.isSupportAmazonAlexa()) {
            _title = SkinResources2.getString("Amazon Alexa");
            menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_amazon, _title, "Amazon");
            if (!AppConfig.checkAlexaEnabled || MusicServiceLoader.isAlexaEnabled(WAApplication.instance.getApplicationContext())) {
                this.serviceItems.add(menuSlideItem);
            }
        }

        // A non-empty tvs_ver on the device plus the supportTencentTvs flag are both required for
        // this row.
        if (deviceItem != null && !StringUtils.isEmpty(deviceItem.devStatus.tvs_ver) && AppConfig.supportTencentTvs) {
            _title = SkinResources2.getString("tvs_tencent_title");
            menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_tvs, _title, "tencent tvs");
            this.serviceItems.add(menuSlideItem);
        }

        // The skills-store row can only appear together with the voice row, since it is nested
        // inside the same device and flag check.
        if (deviceItem != null && !StringUtils.isEmpty(deviceItem.devStatus.dueros_ver) && AppConfig.supportDuerOS) {
            _title = SkinResources2.getString("dueros_voice");
            menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_baiduvoice, _title, "baiduvoice");
            this.serviceItems.add(menuSlideItem);
            if (AppConfig.supportDuerOSSkillsStore) {
                _title = SkinResources2.getString("dueros_skills_store_item");
                menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_dueros_skills, _title, "duerosskillsstore");
                this.serviceItems.add(menuSlideItem);
            }
        }

        this.refreshMenuItems();
    }

    /**
     * Fills sortKeyCache for each non-null title not already cached. It checks the persistent
     * SortKeyStore first and computes and stores a key only on a miss. A repeated title is looked
     * up once, and a title whose key cannot be computed stays uncached.
     */
    private void cacheSortKeys(Collection<MenuSlideItem> menuSlideItems) {
        Iterator iterator = menuSlideItems.iterator();

        while(iterator.hasNext()) {
            MenuSlideItem item = (MenuSlideItem)iterator.next();
            String title = item.title;
            if (title != null && !this.sortKeyCache.containsKey(title)) {
                String inCacheKey = SortKeyStore.get(title);
                if (inCacheKey == null) {
                    // The second argument to SortKeyConverter.toSortKey is the empty string; the
                    // result may be null, in which case nothing is stored anywhere.
                    inCacheKey = SortKeyConverter.toSortKey(title, "");
                    if (inCacheKey != null) {
                        SortKeyStore.put(title, inCacheKey);
                    }
                }

                if (inCacheKey != null) {
                    this.sortKeyCache.put(title, inCacheKey);
                }
            }
        }

    }

    /**
     * Source rows for WAApplication.instance.currentDevice. May return null when
     * AppConfig.hidePlmMenu is set.
     */
    public static List<MenuSlideItem> getCurrentPlmItems() {
        return getPlmItems(null);
    }

    /** Adds the current device's inputs to a legacy menu list, without their separator row. */
    private static void addInputItems(List<MenuSlideItem> menuSlideItemList) {
        List<MenuSlideItem> plmItems = getCurrentPlmItems();
        if (plmItems == null) {
            return;
        }
        for (MenuSlideItem item : plmItems) {
            // In the legacy style, getPlmItems puts a separator row first. Dropping it here lets
            // the callers decide where separators go.
            if (item.slideGroup != EnumSlideGroup.TYPE_SEPERATOR_GROUP) {
                menuSlideItemList.add(item);
            }
        }
    }

    /**
     * Builds input-source rows for the given device, or for the current device when item is null.
     * It returns null if AppConfig.hidePlmMenu is set, and an empty list if there is no device.
     * Otherwise it lists candidate source keys, removes each one the device or flags rule out, and
     * maps the survivors to rows in list order. Legacy style returns a separator followed by the
     * source rows. New style returns top box and title rows, one TYPE_PLM_CONTAINER row carrying
     * all sources as MenuSlidePLMItem entries, then bottom box and split rows.
     */
    public static List<MenuSlideItem> getPlmItems(DeviceItem item) {
        if (AppConfig.hidePlmMenu) {
            return null;
        } else {
            List<String> list = new ArrayList<>();
            List<MenuSlideItem> oldMenuList = new ArrayList<>();
            // Result list for the new menu style. oldMenuList doubles as the source-row collector
            // for both styles.
            List<MenuSlideItem> menuousItem = new ArrayList<>();
            List<MenuSlidePLMItem> menuSlidePLMItems = new ArrayList<>();
            DeviceItem deviceItem = WAApplication.instance.currentDevice;
            if (item != null) {
                deviceItem = item;
            }

            if (deviceItem == null) {
                if (AppConfig.newMenuStyle) {
                    return menuousItem;
                } else {
                    return oldMenuList;
                }
            } else {
                DeviceProperty deviceProperty = deviceItem.devStatus;
                int streams = deviceProperty.streams;
                int plm_support = deviceProperty.plm_support;
                int capability = deviceProperty.capability;
                int external = deviceProperty.external;
                // CapabilityState wraps the device's capability, plm_support and streams values;
                // each DeviceCapabilityChecker.isSupported call below asks it about one numbered
                // source.
                CapabilityState capabilityState = new CapabilityState(capability, plm_support, streams);
                MenuSlideItem selSourcebox = new MenuSlideItem();
                String selsource = SkinResources2.getString("NewContent_Select_source_on_device");
                MenuSlideItem selSource = new MenuSlideItem(selsource);
                // Separator row used only by the legacy style; it is removed again when no source
                // survives.
                MenuSlideItem _oldtitle = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
                String _title;
                MenuSlideItem menuSlideItem;
                if (AppConfig.newMenuStyle) {
                    selSourcebox.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP);
                    menuousItem.add(selSourcebox);
                    selSource.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_BOX_TOP_TITLE);
                    menuousItem.add(selSource);
                } else {
                    _oldtitle.setSlideGroup(MenuSlideItem.EnumSlideGroup.TYPE_SEPERATOR_GROUP);
                    oldMenuList.add(_oldtitle);
                }

                if (TextUtils.equals("playmode_unconfig", "playmode_unconfig")) {
                    if (AppConfig.showCloudPlaySource) {
                        list.add("PLM_CLOUD_PLAY");
                    }

                    // The order of keys added here and below is the display order of the source
                    // rows, since the mapping loop walks this list from the start.
                    list.add("plm_bluetooth");
                    list.add("plm_line-in");
                    list.add("plm_ext_usb");
                    list.add("plm_optical");
                }

                list.add("plm_line-in2");
                list.add("plm_radio");
                list.add("plm_udisk");
                list.add("plm_tfcard");
                list.add("plm_rca");
                list.add("plm_coaxial");
                list.add("plm_xlr");
                list.add("PLM_HDMI");
                list.add("PLM_CD");

                // drop every source the device does not report as supported
                boolean islinein;
                // AppConfig.forceShowLineIn keeps line-in even when index 1 is unsupported;
                // forceShowOptical and forceShowHdmi work the same way below.
                if (!DeviceCapabilityChecker.isSupported(capabilityState, 1) && !AppConfig.forceShowLineIn) {
                    list.remove("plm_line-in");
                }

                // Without extended sources, Bluetooth needs index 2. With them, either index 14 or
                // index 2 is enough. In both cases hideBluetooth removes it.
                if (!AppConfig.useExtendedSources) {
                    if (!DeviceCapabilityChecker.isSupported(capabilityState, 2) || AppConfig.hideBluetooth) {
                        list.remove("plm_bluetooth");
                    }
                } else {
                    islinein = DeviceCapabilityChecker.isSupported(capabilityState, 14) && !AppConfig.hideBluetooth;
                    boolean islineuntVerInstream = DeviceCapabilityChecker.isSupported(capabilityState, 2) && !AppConfig.hideBluetooth;
                    if (!islinein && !islineuntVerInstream) {
                        list.remove("plm_bluetooth");
                    }
                }

                if (!DeviceCapabilityChecker.isSupported(capabilityState, 8)) {
                    list.remove("plm_line-in2");
                }

                if (!DeviceCapabilityChecker.isSupported(capabilityState, 7)) {
                    list.remove("plm_radio");
                }

                // Same pattern for the external USB source: index 3 alone, or with extended
                // sources either index 15 or index 3.
                if (!AppConfig.useExtendedSources) {
                    if (!DeviceCapabilityChecker.isSupported(capabilityState, 3)) {
                        list.remove("plm_ext_usb");
                    }
                } else {
                    islinein = DeviceCapabilityChecker.isSupported(capabilityState, 15);
                    boolean wacProInstream = DeviceCapabilityChecker.isSupported(capabilityState, 3);
                    if (!islinein && !wacProInstream) {
                        list.remove("plm_ext_usb");
                    }
                }

                // The TF-card source survives only if index 13 is supported and the device's
                // tfMode is also true.
                if (!DeviceCapabilityChecker.isSupported(capabilityState, 13)) {
                    list.remove("plm_tfcard");
                }

                // U-disk and TF-card availability come from the device's usbMode and tfMode fields
                // rather than from capability bits.
                if (!deviceItem.usbMode) {
                    list.remove("plm_udisk");
                }

                if (!deviceItem.tfMode) {
                    list.remove("plm_tfcard");
                }

                if (!DeviceCapabilityChecker.isSupported(capabilityState, 4) && !AppConfig.forceShowOptical) {
                    list.remove("plm_optical");
                }

                if (!DeviceCapabilityChecker.isSupported(capabilityState, 5)) {
                    list.remove("plm_rca");
                }

                if (!DeviceCapabilityChecker.isSupported(capabilityState, 6)) {
                    list.remove("plm_coaxial");
                }

                if (!DeviceCapabilityChecker.isSupported(capabilityState, 9)) {
                    list.remove("plm_xlr");
                }

                if (!DeviceCapabilityChecker.isSupported(capabilityState, 10) && !AppConfig.forceShowHdmi) {
                    list.remove("PLM_HDMI");
                }

                if (!DeviceCapabilityChecker.isSupported(capabilityState, 11)) {
                    list.remove("PLM_CD");
                }

                if (!DeviceCapabilityChecker.isSupported(capabilityState, 16)) {
                    list.remove("plm_phono");
                }

                _title = SkinResources2.getString("Cloud Play");
                if (AppConfig.showCloudPlaySource) {
                    if (AppConfig.useAltSourceStyle) {
                        _title = SkinResources2.getString("Wi-Fi");
                        if (DeviceProperty.isMuzoProProject(deviceItem.project) && !deviceItem.devStatus.eth0.equals("0.0.0.0")) {
                            _title = SkinResources2.getString("Ethernet");
                        }
                    } else {
                        _title = SkinResources2.getString("WIFI");
                    }
                }

                // Every source row is built up front whether or not its key survived filtering;
                // only rows whose key remains in the list are added by the loop.
                menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_plm_cloundplay, _title, "PLM_CLOUD_PLAY");
                menuSlideItem.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("devicelist_Line_In");
                if (DeviceProperty.isMuzoMiniProject(deviceItem.project)) {
                    _title = SkinResources2.getString("NewContent_Aux_in");
                }

                MenuSlideItem menuSlideItemLineIn = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfb, _title, "plm_line-in");
                menuSlideItemLineIn.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("content_Bluetooth");
                MenuSlideItem menuSlideItemBT = new MenuSlideItem(R.drawable.select_icon_menu_plm_bt, _title, "plm_bluetooth");
                menuSlideItemBT.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                int iconRes = R.drawable.select_icon_menu_plm_linein2;
                if (AppConfig.useAltSourceStyle) {
                    iconRes = R.drawable.select_icon_menu_plm_linein2_muzo2;
                }


                // String concatenation appends the digit 2 to the looked-up Line In text, giving
                // the second line-in label; extended sources replace it with "AUX".
                _title = SkinResources2.getString("content_Line_In") + 2;
                if (AppConfig.useExtendedSources) {
                    _title = "AUX";
                }

                MenuSlideItem menuSlideItemLineIn2 = new MenuSlideItem(iconRes, _title, "plm_line-in2");
                menuSlideItemLineIn2.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("Radio");
                MenuSlideItem menuSlideItemRadio = new MenuSlideItem(R.drawable.select_icon_menu_plm_radio, _title, "plm_radio");
                menuSlideItemRadio.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("devicelist_USB_Devices");

                if (AppConfig.useExtendedSources) {
                    _title = "USB DAC";
                }

                MenuSlideItem menuSlideItemExtUDisk = new MenuSlideItem(R.drawable.select_icon_menu_plm_usb, _title, "plm_ext_usb");
                menuSlideItemExtUDisk.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                // The DAB row has a literal title and is only shown if "DAB" is in the key list.
                MenuSlideItem menuSlideItemDab = new MenuSlideItem(R.drawable.select_icon_menu_plm_radio, "DAB", "DAB");
                menuSlideItemDab.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("devicelist_USB_Devices");
                if (AppConfig.useExtendedSources) {
                    _title = "USB";
                }

                MenuSlideItem menuSlideItemUdisk = new MenuSlideItem(R.drawable.select_icon_menu_plm_usb, _title, "plm_udisk");
                menuSlideItemUdisk.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("mymusic_TF_Card");
                MenuSlideItem menuSlideItemTf = new MenuSlideItem(R.drawable.select_icon_menu_plm_tf, _title, "plm_tfcard");
                menuSlideItemTf.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("devicelist_Optical");
                if (DeviceProperty.isMuzoProProject(deviceItem.project)) {
                    _title = SkinResources2.getString("devicelist_Optical");
                }

                MenuSlideItem menuSlideItemOptical = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfa, _title, "plm_optical");
                menuSlideItemOptical.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                // As with line-in, the second optical and coaxial labels are the base resource
                // text with the digit 2 appended.
                _title = SkinResources2.getString("devicelist_Optical") + 2;
                MenuSlideItem menuSlideItemOptical2 = new MenuSlideItem(R.drawable.select_icon_menu_plm_interfa, _title, "plm_optical2");
                menuSlideItemOptical2.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("RCA");
                iconRes = R.drawable.select_icon_menu_plm_rca;
                if (AppConfig.useAltSourceStyle) {
                    iconRes = R.drawable.select_icon_menu_plm_rca_muzo2;
                }

                // Under the alt source style, the RCA row uses the stereo-analog label, or the
                // Line In label when isMuzoProProject accepts the project; its icon also switches
                // to the alt variant.
                if (AppConfig.useAltSourceStyle) {
                    _title = SkinResources2.getString("NewContent_Stereo_Analog_Audio");
                    if (DeviceProperty.isMuzoProProject(deviceItem.project)) {
                        _title = SkinResources2.getString("content_Line_In");
                    }
                }

                MenuSlideItem menuSlideItemRca = new MenuSlideItem(iconRes, _title, "plm_rca");
                menuSlideItemRca.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("CO-AXIAL");
                MenuSlideItem menuSlideItemCoaxial = new MenuSlideItem(R.drawable.selector_icon_menu_coaxial, _title, "plm_coaxial");
                menuSlideItemCoaxial.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("CO-AXIAL") + 2;
                MenuSlideItem menuSlideItemCoaxial2 = new MenuSlideItem(R.drawable.selector_icon_menu_coaxial, _title, "plm_coaxial2");
                menuSlideItemCoaxial2.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("XLR");
                MenuSlideItem menuSlideItemXlr = new MenuSlideItem(R.drawable.selector_icon_menu_xlr, _title, "plm_xlr");
                menuSlideItemXlr.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("devicelist_Light_Control");
                MenuSlideItem menuSlideItemLight = new MenuSlideItem(R.drawable.select_icon_menu_lightctrl, _title, "light_ctrl");
                menuSlideItemLight.setSlideGroup(EnumSlideGroup.TYPE_CONTENT_GROUP);
                _title = SkinResources2.getString("HDMI");
                if (AppConfig.useExtendedSources) {
                    _title = "I2S";
                }

                MenuSlideItem menuSlideItemHdmi = new MenuSlideItem(R.drawable.select_icon_menu_hdmi, _title, "PLM_HDMI");
                menuSlideItemHdmi.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                MenuSlideItem cdItem = new MenuSlideItem(R.drawable.select_icon_menu_cd, SkinResources2.getString("CD"), "PLM_CD");
                cdItem.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                _title = SkinResources2.getString("ARC");
                MenuSlideItem menuSlideItemArc = new MenuSlideItem(R.drawable.selector_icon_menu_arc, _title, "plm_arc");
                menuSlideItemArc.setSlideGroup(EnumSlideGroup.TYPE_PLM_SWITCHMODE_GROUP);
                // Tracks whether any listed key matched a known source, so the header rows can be
                // dropped when the menu would otherwise show a heading with nothing under it.
                boolean hasAvailablePlm = false;

                for (int i = 0; i < list.size(); ++i) {
                    String plmKey = list.get(i);
                    // Unknown keys are skipped silently. A matched key both adds its row to
                    // oldMenuList and marks hasAvailablePlm.
                    if (plmKey.equals("PLM_CLOUD_PLAY")) {
                        oldMenuList.add(menuSlideItem);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_line-in")) {
                        oldMenuList.add(menuSlideItemLineIn);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_bluetooth")) {
                        oldMenuList.add(menuSlideItemBT);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_line-in2")) {
                        oldMenuList.add(menuSlideItemLineIn2);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_radio")) {
                        oldMenuList.add(menuSlideItemRadio);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_ext_usb")) {
                        oldMenuList.add(menuSlideItemExtUDisk);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_udisk")) {
                        oldMenuList.add(menuSlideItemUdisk);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_tfcard")) {
                        oldMenuList.add(menuSlideItemTf);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_optical")) {
                        oldMenuList.add(menuSlideItemOptical);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_rca")) {
                        oldMenuList.add(menuSlideItemRca);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_coaxial")) {
                        oldMenuList.add(menuSlideItemCoaxial);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_xlr")) {
                        oldMenuList.add(menuSlideItemXlr);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("light_ctrl")) {
                        oldMenuList.add(menuSlideItemLight);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("PLM_HDMI")) {
                        oldMenuList.add(menuSlideItemHdmi);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("PLM_CD")) {
                        oldMenuList.add(cdItem);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_phono")) {
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_coaxial2")) {
                        oldMenuList.add(menuSlideItemCoaxial2);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_optical2")) {
                        oldMenuList.add(menuSlideItemOptical2);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("plm_arc")) {
                        oldMenuList.add(menuSlideItemArc);
                        hasAvailablePlm = true;
                    } else if (list.get(i).equals("DAB")) {
                        oldMenuList.add(menuSlideItemDab);
                        hasAvailablePlm = true;
                    }
                }

                // With no sources, only header rows remain, and removing them leaves an empty list
                // in either style.
                if (!hasAvailablePlm) {
                    if (AppConfig.newMenuStyle) {
                        menuousItem.remove(selSourcebox);
                        menuousItem.remove(selSource);
                    } else {
                        oldMenuList.remove(_oldtitle);
                    }
                } else if (AppConfig.newMenuStyle) {
                    for (int i = 0; i < oldMenuList.size(); ++i) {
                        MenuSlideItem plmItem = oldMenuList.get(i);
                        menuSlidePLMItems.add(new MenuSlidePLMItem(plmItem.title, plmItem.type));
                    }

                    MenuSlideItem borderholder = new MenuSlideItem();
                    borderholder.setSlideGroup(EnumSlideGroup.TYPE_PLM_CONTAINER);
                    borderholder.setDevicesources(menuSlidePLMItems);
                    menuousItem.add(borderholder);
                    MenuSlideItem slideItem = new MenuSlideItem();
                    slideItem.setSlideGroup(EnumSlideGroup.TYPE_BOX_BOTTOM);
                    menuousItem.add(slideItem);
                    MenuSlideItem spiltSlideItem = new MenuSlideItem();
                    spiltSlideItem.setSlideGroup(EnumSlideGroup.TYPE_BOTTOM_SPILT);
                    menuousItem.add(spiltSlideItem);
                }

                if (AppConfig.newMenuStyle) {
                    return menuousItem;
                } else {
                    return oldMenuList;
                }
            }
        }
    }

    /**
     * New-style service menu. It refills serviceItems, then publishes a list made of a
     * light/recent/preset row, a music-service title row, the services, an optional add-service
     * row, and closing bottom and split rows. ok records whether any service, assistant or
     * add-service row exists; without one, the closing rows are not added and the title row is
     * removed.
     */
    private void updateSupportMenu(List<MenuSlideItem> serviceList) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (this.serviceItems != null) {
            this.serviceItems.clear();
        }

        boolean ok = false;
        if (serviceList != null) {
            this.serviceItems.addAll(serviceList);
            ok = true;
        }

        MenuSlideItem menuSlideItem;
        String _title;
        if (deviceItem != null && deviceItem.devStatus.isSupportAmazonAlexa()) {
            _title = SkinResources2.getString("Amazon Alexa");
            menuSlideItem = new MenuSlideItem(R.drawable.icon_browse_muzo2_alexa, _title, "Amazon");
            if (!AppConfig.checkAlexaEnabled || MusicServiceLoader.isAlexaEnabled(WAApplication.instance.getApplicationContext())) {
                // Inserted at index 0, so the assistant row precedes all loaded services in the
                // new style.
                this.serviceItems.add(0, menuSlideItem);
                ok = true;
            }
        }

        if (deviceItem != null && !StringUtils.isEmpty(deviceItem.devStatus.dueros_ver) && AppConfig.supportDuerOS) {
            _title = SkinResources2.getString("dueros_voice");
            menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_baiduvoice, _title, "baiduvoice");
            this.serviceItems.add(menuSlideItem);
            if (AppConfig.supportDuerOSSkillsStore) {
                _title = SkinResources2.getString("dueros_skills_store_item");
                menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_dueros_skills, _title, "duerosskillsstore");
                this.serviceItems.add(menuSlideItem);
            }

            ok = true;
        }

        // Must come before notifyObservers; Observable ignores notifyObservers unless setChanged
        // was called first, and it clears the flag after notifying.
        this.lock.lock();
        this.setChanged();
        this.updateAddServicesTitle();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_MENU);
        List<MenuSlideItem> menuSlideItemList = new ArrayList<>();
        MenuSlideItem selSourcebox = new MenuSlideItem();
        selSourcebox.setSlideGroup(EnumSlideGroup.TYPE_BOX_TOP);
        MenuSlideItem menuSlideLRP = new MenuSlideItem();
        menuSlideLRP.setSlideGroup(EnumSlideGroup.TYPE_LIGHT_RECENTLY_PRESET);
        menuSlideItemList.add(menuSlideLRP);
        _title = SkinResources2.getString("NewContent_Music_service");
        menuSlideItem = new MenuSlideItem(_title);
        // AppConfig.manageServicesInTitle selects the title-row variant; it also suppresses the
        // separate add-service row below.
        if (AppConfig.manageServicesInTitle) {
            menuSlideItem.setSlideGroup(EnumSlideGroup.TYPE_BOX_MANAGE_TOP_TITLE);
        } else {
            menuSlideItem.setSlideGroup(EnumSlideGroup.TYPE_BOX_TOP_TITLE);
        }

        menuSlideItemList.add(menuSlideItem);
        MenuSlideItem addMaterial = new MenuSlideItem();
        if (this.serviceItems != null) {
            menuSlideItemList.addAll(this.serviceItems);
        }

        boolean bVoice = AppConfig.supportVoice;
        // The fallback label is used only if addServicesTitle is still null after
        // updateAddServicesTitle ran just above.
        String title = this.addServicesTitle == null ? SkinResources2.getString("NewContent_Manage_Music_services") : this.addServicesTitle;
        MenuSlideItem divsionLoggingline = new MenuSlideItem(R.drawable.icon_browse_muzo2_add, title, "add_musice_service");
        if (AppConfig.showAddMusicService && !AppConfig.manageServicesInTitle) {
            ok = true;
            menuSlideItemList.add(divsionLoggingline);
        }

        if (ok) {
            MenuSlideItem borderholder = new MenuSlideItem();
            borderholder.setSlideGroup(EnumSlideGroup.TYPE_BOX_BOTTOM);
            menuSlideItemList.add(borderholder);
            addMaterial.setSlideGroup(EnumSlideGroup.TYPE_BOTTOM_SPILT);
            menuSlideItemList.add(addMaterial);
        } else {
            menuSlideItemList.remove(selSourcebox);
            menuSlideItemList.remove(menuSlideItem);
        }

        getCurrentPlmItems();
        messageMenuObject.setMessage(menuSlideItemList);
        this.notifyObservers(messageMenuObject);
        this.lock.unlock();
    }

    /**
     * The holder class is initialised on first use, so the instance is created lazily and once,
     * under the JVM's class-initialisation guarantee.
     */
    public static MenuSlideManager getInstance() {
        return MenuSlideManager.InstanceHolder.instance;
    }

    /**
     * Publishes the legacy-style menu as TYPE_SUPPORT_MENU. The order is base rows, input sources,
     * services, then optional IOT account, separator, Google Home, add-service and things-to-try
     * rows.
     */
    private void refreshMenuItems() {
        this.lock.lock();
        this.setChanged();
        this.updateAddServicesTitle();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_MENU);
        List<MenuSlideItem> menuSlideItemList = this.getBaseMenuItems();
        addInputItems(menuSlideItemList);
        if (this.serviceItems != null) {
            menuSlideItemList.addAll(this.serviceItems);
        }

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        // The account row needs the device's mqtt_support to be exactly "1" and
        // AppConfig.supportIotAccount; hideIotAccount then suppresses it even when those hold.
        if (deviceItem != null && !TextUtils.isEmpty(deviceItem.devStatus.mqtt_support) && TextUtils.equals(deviceItem.devStatus.mqtt_support, "1") && AppConfig.supportIotAccount) {
            String titleIOT = SkinResources2.getString("Account login");
            if (AppConfig.useAccountSettingTitle) {
                titleIOT = SkinResources2.getString("Account Setting");
            }

            MenuSlideItem iotItem = new MenuSlideItem(R.drawable.select_icon_menu_iot, titleIOT, "IOTAccount");
            if (!AppConfig.hideIotAccount) {
                menuSlideItemList.add(iotItem);
            }
        }

        MenuSlideItem _oldtitle;

        if (AppConfig.showMenuSeparator) {
            _oldtitle = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
            _oldtitle.setSlideGroup(EnumSlideGroup.TYPE_SEPERATOR_GROUP);
            menuSlideItemList.add(_oldtitle);
        }

        // Added only when the current device reports bHasgc4aVer and AppConfig.supportGoogleHome
        // is set.
        if (AppConfig.supportGoogleHome && deviceItem != null && deviceItem.devStatus.bHasgc4aVer) {
            MenuSlideItem googleHomeItem = new MenuSlideItem(R.drawable.select_icon_menu_google_home, "Google Home", "Google_Home");
            menuSlideItemList.add(googleHomeItem);
        }

        // Legacy fallback label differs from the new-style fallback in updateSupportMenu.
        String title = this.addServicesTitle == null ? SkinResources2.getString("content_Add_More_Services") : this.addServicesTitle;
        _oldtitle = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, title, "add_musice_service");
        if (AppConfig.showAddMusicService) {
            menuSlideItemList.add(_oldtitle);
        }

        if (AppConfig.showThingsToTry) {
            _oldtitle = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, "Things to try", "things_to_try");
            menuSlideItemList.add(_oldtitle);
        }

        messageMenuObject.setMessage(menuSlideItemList);
        this.notifyObservers(messageMenuObject);
        this.lock.unlock();
    }

    /**
     * First-device path from setDeviceId; it runs the same sequence as a device switch.
     */
    private void handleUuidChange() {
        this.onUuidChanged();
    }

    /**
     * Tells observers the same device was selected again, without rebuilding the menu.
     */
    private void onUuidSameDisplay() {
        this.lock.lock();
        this.setChanged();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_UUID_SAME_DISPLAY);
        this.notifyObservers(messageMenuObject);
        this.lock.unlock();
    }

    public void onJabeesMcuStatus(MCUJabeesCommandStatus status) {
    }


    /**
     * Forwards the MCU status object unchanged to observers as the message of a TYPE_YOUZHUAN_MCU
     * notification.
     */
    public void onYouzhuanMcuStatus(MCUYZHCommandStatus status) {
        this.lock.lock();
        this.setChanged();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_YOUZHUAN_MCU);
        messageMenuObject.setMessage(status);
        this.notifyObservers(messageMenuObject);
        this.lock.unlock();
    }

    /**
     * Sends an app-wide broadcast with action "update load place holder", but only when deviceId
     * resolves to a device in DeviceManager2.
     */
    public void sendLoadPlaceHolderUpdate() {
        DeviceItem hfDeviceItem = DeviceManager2.getInstance().getDevice(this.deviceId);
        if (hfDeviceItem != null) {
            WAApplication.instance.sendBroadcast(new Intent("update load place holder"));
        }
    }

    /**
     * Entry point for device selection. A first id, or a change to a different id, sets
     * pendingRefresh, updates the play mode, reloads the menu and sends TYPE_UUID_CHANGED.
     * Re-setting the same id clears pendingRefresh and sends TYPE_UUID_SAME_DISPLAY instead. Every
     * path ends with TYPE_INTERNET_CHANGED.
     */
    public void setDeviceId(String deviceId) {
        if (this.deviceId == null) {
            this.deviceId = deviceId;
            this.lastDeviceId = deviceId;
            this.setPendingRefresh(true);
            this.updatePlayMedium();
            this.handleUuidChange();
        } else {
            this.lastDeviceId = this.deviceId;
            this.deviceId = deviceId;
            // A null argument never equals the previous id, so it takes the change path; the
            // following call then sees deviceId null and takes the first-device branch again.
            if (this.lastDeviceId.equals(deviceId)) {
                this.setPendingRefresh(false);
                this.onUuidSameDisplay();
            } else {
                this.setPendingRefresh(true);
                this.updatePlayMedium();
                this.onUuidChanged();
            }
        }

        // Runs after the branch, so on a change or first id it follows the TYPE_UUID_CHANGED
        // notification.
        this.onInternetChanged();
    }

    public void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    /**
     * Orders items by their cached sort keys, case-insensitively. If neither title has a key,
     * SortKeyComparer compares the raw titles. An item without a key sorts before one with a key:
     * key1 null and key2 present gives -1, the reverse gives 1.
     */
    protected Comparator<MenuSlideItem> createTitleComparator() {
        return new Comparator<MenuSlideItem>() {
            public int compare(MenuSlideItem o1, MenuSlideItem o2) {
                String caheKey1 = MenuSlideManager.this.sortKeyCache.get(o1.title);
                String caheKey2 = MenuSlideManager.this.sortKeyCache.get(o2.title);
                if (caheKey1 == null && caheKey2 == null) {
                    return SortKeyComparer.compare(o1.title, o2.title);
                } else if (caheKey1 == null && caheKey2 != null) {
                    return -1;
                } else {
                    return caheKey1 != null && caheKey2 == null ? 1 : caheKey1.compareToIgnoreCase(caheKey2);
                }
            }
        };
    }

    /**
     * Fixed top rows for the legacy menu: search, favorites, my music and presets, each hidable by
     * its AppConfig flag. The open-network-stream row is always present, followed by an optional
     * extra row. A separator is appended only when a current device exists and
     * AppConfig.showMenuSeparator is set.
     */
    public List<MenuSlideItem> getBaseMenuItems() {
        List<MenuSlideItem> menuSlideItemList = new ArrayList<>();
        String _title = SkinResources2.getString("search_Search");
        MenuSlideItem menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_search, _title, "search");
        if (!AppConfig.hideSearch) {
            menuSlideItemList.add(menuSlideItem);
        }

        _title = SkinResources2.getString("favorite_Favorites");
        menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_favorite, _title, "favorite");
        if (!AppConfig.hideFavorites) {
            menuSlideItemList.add(menuSlideItem);
        }

        _title = SkinResources2.getString("mymusic_My_Music");
        menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_mymusic, _title, "music");
        if (!AppConfig.hideMyMusic) {
            menuSlideItemList.add(menuSlideItem);
        }

        _title = SkinResources2.getString("content_Presets");
        menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_service, _title, "preset");
        if (!AppConfig.hidePreset) {
            menuSlideItemList.add(menuSlideItem);
        }

        _title = SkinResources2.getString("NewContent_Open_Network_Stream");
        menuSlideItemList.add(new MenuSlideItem(R.drawable.select_icon_menu_service, _title, "OpenStream"));

        if (AppConfig.showXiaodu) {
            menuSlideItem = new MenuSlideItem(R.drawable.select_icon_menu_xiaodu, "小度之家", "BaiduWithXiaodu");
            menuSlideItemList.add(menuSlideItem);
        }

        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return menuSlideItemList;
        } else {
            MenuSlideItem _oldtitle;
            if (AppConfig.showMenuSeparator) {
                _oldtitle = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
                _oldtitle.setSlideGroup(EnumSlideGroup.TYPE_SEPERATOR_GROUP);
                menuSlideItemList.add(_oldtitle);
            }

            return menuSlideItemList;
        }
    }

    /**
     * Returns the shared menuSlideConfig itself, so changes made by updatePlayMedium are visible
     * to any holder of this reference.
     */
    public MenuSlideConfig getPlayModeHolder() {
        return this.menuSlideConfig;
    }

    /** Whether the device list's "play all" last started (true) or paused (false) the devices. */
    public PlayAllState getPlayAllState() {
        return this.playAllState;
    }

    /** The state behind the device list's play-all / pause-all button. */
    public static class PlayAllState {
        private boolean playing;

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }

    public boolean isPendingRefresh() {
        return this.pendingRefresh;
    }

    /**
     * Forwards the boolean to observers as the message of a TYPE_CT_TMPTY_CHANGED notification.
     */
    public void onCtEmptyChanged(boolean isEmpty) {
        this.lock.lock();
        this.setChanged();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_CT_TMPTY_CHANGED);
        messageMenuObject.setMessage(isEmpty);
        this.notifyObservers(messageMenuObject);
        this.lock.unlock();
    }

    /**
     * Besides notifying menu observers, it pushes a META_DATA_CHANGED notification to
     * LPDeviceObserverManager's media-info observers, still under the lock.
     */
    public void onFragmentHide() {
        this.lock.lock();
        this.setChanged();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_FRAGMENT_HIDE);
        this.notifyObservers(messageMenuObject);
        LPDeviceObserverManager.getInstance().notifyMediaInfoObserver((new LPNotification.NotifiyBuilder()).setType(LPNotificationType.META_DATA_CHANGED).build());
        this.lock.unlock();
    }

    /**
     * Notifies without any payload; observers receive only the TYPE_INTERNET_CHANGED type.
     */
    public void onInternetChanged() {
        MenuSlideManager.this.lock.lock();
        MenuSlideManager.this.setChanged();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_INTERNET_CHANGED);
        MenuSlideManager.this.notifyObservers(messageMenuObject);
        MenuSlideManager.this.lock.unlock();
    }

    /**
     * Forwards the MCU status object to observers as the message of a TYPE_LOOGWOOD_MCU
     * notification.
     */
    public void onLoogwoodMcuStatus(MCUCommandStatus status) {
        this.lock.lock();
        this.setChanged();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_LOOGWOOD_MCU);
        messageMenuObject.setMessage(status);
        this.notifyObservers(messageMenuObject);
        this.lock.unlock();

    }

    public void onMdsChanged() {
        this.lock.lock();
        this.setChanged();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_MDS_CHANGED);
        this.notifyObservers(messageMenuObject);
        this.lock.unlock();
    }

    public void onLocMusicBarsChanged() {
        this.lock.lock();
        this.setChanged();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_LOC_MUSIC_BARS);
        this.notifyObservers(messageMenuObject);
        this.lock.unlock();
    }

    /**
     * Forwards the play-queue message to observers as the message of a TYPE_PLAYQUEUE_CHANGED
     * notification.
     */
    public void onPlayQueueChanged(PlayQueueMessage playQueueMessage) {
        this.lock.lock();
        this.setChanged();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_PLAYQUEUE_CHANGED);
        messageMenuObject.setMessage(playQueueMessage);
        this.notifyObservers(messageMenuObject);
        this.lock.unlock();
    }

    /**
     * Public entry to a full reload; it reads the services again from MusicServiceLoader rather
     * than reusing serviceItems.
     */
    public void refreshMenu() {
        this.reloadMenu();
    }

    /**
     * Called when the device's supported sources change. The new style does a full reload. The
     * legacy style rebuilds from the existing serviceItems without reloading and sends
     * TYPE_SUPPORT_PLM_CHANGED, with a shorter tail than refreshMenuItems (only the separator and
     * add-service rows).
     */
    public void onSupportPlmChanged() {
        if (AppConfig.newMenuStyle) {
            this.refreshMenu();
        } else {
            this.lock.lock();
            this.setChanged();
            MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_SUPPORT_PLM_CHANGED);
            List<MenuSlideItem> menuSlideItemList = this.getBaseMenuItems();
            addInputItems(menuSlideItemList);
            if (this.serviceItems != null) {
                menuSlideItemList.addAll(this.serviceItems);
            }

            MenuSlideItem _oldtitle;
            if (AppConfig.showMenuSeparator) {
                _oldtitle = new MenuSlideItem(R.drawable.icon_menu_plm_line, "beautiful_dividing_line", "plm_sperator");
                _oldtitle.setSlideGroup(EnumSlideGroup.TYPE_SEPERATOR_GROUP);
                menuSlideItemList.add(_oldtitle);
            }

            // This branch does not call updateAddServicesTitle, so it uses whatever label an
            // earlier build left, or the fallback if none did.
            String title = this.addServicesTitle == null ? SkinResources2.getString("content_Add_More_Services") : this.addServicesTitle;
            _oldtitle = new MenuSlideItem(R.drawable.select_icon_menu_add_music_service, title, "add_musice_service");
            if (AppConfig.showAddMusicService) {
                menuSlideItemList.add(_oldtitle);
            }

            messageMenuObject.setMessage(menuSlideItemList);
            this.notifyObservers(messageMenuObject);
            this.lock.unlock();
        }
    }

    /**
     * Device-switch sequence: it flags RUDY_BaseFragment.deviceChanged under the alt source style,
     * sends TYPE_INTERNET_CHANGED, rebuilds and publishes the menu, then sends TYPE_UUID_CHANGED.
     * Observers therefore see the new menu before the change notice.
     */
    private void onUuidChanged() {
        if (AppConfig.useAltSourceStyle) {
            RUDY_BaseFragment.deviceChanged = true;
        }

        this.onInternetChanged();
        this.refreshMenu();
        this.lock.lock();
        this.setChanged();
        MessageMenuObject messageMenuObject = new MessageMenuObject(MessageMenuType.TYPE_UUID_CHANGED);
        this.notifyObservers(messageMenuObject);
        this.lock.unlock();
    }

    /**
     * In-memory title-to-sort-key map filled by cacheSortKeys and read by the comparator. Field
     * initialisers run at construction, so it exists before any method can use it despite being
     * declared late.
     */
    private final Map<String, String> sortKeyCache = Collections.synchronizedMap(new HashMap<>());

    private MenuSlideManager() {
    }

    /**
     * Lazy-initialisation holder for the singleton; its field is assigned when the class is first
     * loaded by getInstance.
     */
    private static class InstanceHolder {
        public static MenuSlideManager instance = new MenuSlideManager();
    }
}
