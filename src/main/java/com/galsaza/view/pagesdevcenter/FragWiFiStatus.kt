/*
 * Shows the Wi-Fi connection details of the app's selected device, such as network name, IP,
 * signal, MAC, BSSID, band, TX rate and SNR, and offers switches for 5 GHz-only, preferred DNS,
 * roaming, IPv6 and Wi-Fi enable, whose states are read from and written to the device through
 * DeviceActions. onCreateView runs bindViews, which finds the views, fills in the fixed values and
 * picks a mode from fiveGhzOnly, dnsOnly and the device project, then starts only that mode's
 * loads. It then runs bindListeners and showPage. Load callbacks set switch states, and three
 * boolean flags make a listener skip the one change a load causes. A status load posts "refresh AP
 * MAC" on EventBus, which the fragment receives between onResume and onPause.
 */
package com.galsaza.view.pagesdevcenter

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.action.DeviceActions
import com.galsaza.action.log.LogManager.Logger2
import com.galsaza.app.WAApplication
import com.galsaza.model.DeviceItem
import com.galsaza.model.DeviceProperty
import com.galsaza.model.StaticIPConfig
import com.galsaza.service.DeviceManager2
import com.galsaza.utils.SignalStrengthUtils
import com.galsaza.utils.WiFiUtils
import com.galsaza.utils.http.ResponseCallback
import com.galsaza.utils.http.ResponseData
import com.galsaza.utils.ui.ViewUtils
import com.galsaza.view.dlg.Wlan5GhzDialog
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.mesh_wireless.MeshApDialog
import config.ThemeColors
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FragWiFiStatus : Fragment() {
    /**
     * Taken from WAApplication.instance.selectedDevice in bindViews and passed to most
     * DeviceActions calls; devStatus fields read from it fill the detail rows.
     */
    private var deviceItem: DeviceItem? = null
    /**
     * Kept across view recreation: onCreateView inflates only while this is null, so a later
     * onCreateView binds the same view tree again.
     */
    private var rootView: View? = null
    private var pendingCallbacks: HashMap<Any, Any>? = null
    /**
     * Read only by bindViews, so setFiveGhzOnly must be called before onCreateView to take effect;
     * when true it wins over dnsOnly.
     */
    private var fiveGhzOnly = false
    private var headerView: View? = null
    private var backButton: Button? = null
    private var titleLabel: TextView? = null
    private var wifiLayout: View? = null
    private var wifi1Layout: View? = null
    private var bandLayout: View? = null
    private var txRateLayout: View? = null
    private var snrLayout: View? = null
    private var dnsLayout: LinearLayout? = null
    private var wifiWithout5gLayout: LinearLayout? = null
    private var ipLayoutWifiRoam: LinearLayout? = null
    private var wifiNameLabel: TextView? = null
    private var wifiNameValue: TextView? = null
    private var ipLabel: TextView? = null
    private var ipAddressLabel: TextView? = null
    private var signalLabel: TextView? = null
    private var rssiTitleLabel: TextView? = null
    private var rssiLabel: TextView? = null
    private var rssiValue: TextView? = null
    private var macTitleLabel: TextView? = null
    private var macLabel: TextView? = null
    private var bssidLabel: TextView? = null
    private var fiveGhzLabel: TextView? = null
    private var bandLabel: TextView? = null
    private var txRateLabel: TextView? = null
    private var snrLabel: TextView? = null
    private var ipValue: TextView? = null
    private var macValue: TextView? = null
    private var bssidValue: TextView? = null
    private var macAddressValue: TextView? = null
    private var meshTipValue: TextView? = null
    private var ipv6Value: TextView? = null
    private var bandValue: TextView? = null
    private var txRateValue: TextView? = null
    private var snrValue: TextView? = null
    private var wifiSwitch: Switch? = null
    private var fiveGhzTipsLabel: TextView? = null
    /**
     * One-shot skip flag for wifiSwitch. loadWlanDisableState sets it to true just before checking
     * the switch, so the listener ignores that change. Setting isChecked to the value the switch
     * already has fires no change, so the flag stays set until the next change, whatever causes
     * it.
     */
    private var wifiDisabled = false
    private var roamingSwitch: Switch? = null
    private var roamingLabel: TextView? = null
    private var roamingTipsLabel: TextView? = null
    private var configureIpLayout: RelativeLayout? = null
    private var configureIpLabel: TextView? = null
    private var configureIpValue: TextView? = null
    private var meshLayout: RelativeLayout? = null
    private var staticIpConfig: StaticIPConfig? = null
    private var meshApDialog: MeshApDialog? = null
    private val automaticText = "Automatic"
    private val manualText = "Manual"
    /**
     * Read only by bindViews. When true and fiveGhzOnly is false, the page shows just the
     * preferred DNS section.
     */
    private var dnsOnly = false
    private var dnsSwitch: Switch? = null
    private var dnsPreferred = false
    private var dnsTitleLabel: TextView? = null
    private var dnsValueLabel: TextView? = null
    private var ipMacLayout: LinearLayout? = null
    private var ipv6Layout: LinearLayout? = null
    private var ipv6Switch: Switch? = null
    private var ipv6Enabled = false
    private var ipv6TitleLabel: TextView? = null
    private var wifiEnableSwitch: Switch? = null
    private var wifiEnableLayout: LinearLayout? = null
    private var wifiEnableTitleLabel: TextView? = null
    private var wifiEnableDescLabel: TextView? = null
    private var statusHandler = StatusMessageHandler()

    /**
     * Fetches the device status, copies its bssid into deviceItem.devStatus when devStatus exists,
     * then posts "refresh AP MAC" so onEventBusRecv redraws the BSSID text. The event is posted
     * even when devStatus is null, and in that case the text becomes "". On failure nothing
     * changes and the BSSID set in bindViews stays.
     */
    private fun loadBssidAndRefresh() {
        DeviceActions.getDeviceStatus(deviceItem, object : DeviceActions.PropertyCallback {
            override fun onSuccess(message: String?, property: DeviceProperty?) {
                if (deviceItem?.devStatus != null) {
                    deviceItem?.devStatus?.bssid = property?.bssid
                }
                EventBus.getDefault().post("refresh AP MAC")
            }

            override fun onFailure(throwable: Throwable) {
            }
        })
    }

    /**
     * Reads the 5 GHz-only state. A body of "1" means on, and any other body, for example "0",
     * leaves the switch off.
     */
    private fun loadWlanDisableState() {
        DeviceActions.getFiveGhzOnly(deviceItem, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
            }

            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                // A result that is null or not a ResponseData goes to onFailure, which only runs
                // the base handler, so the switch keeps its state.
                if (obj != null && obj is ResponseData) {
                    val enabled = obj.body
                    // The flag must be set before isChecked so the listener sees it during the
                    // change and does not send "1" back to the device.
                    wifiDisabled = enabled == "1"
                    wifiSwitch?.isChecked = enabled == "1"
                } else {
                    this.onFailure(Exception("fail"))
                }
            }
        })
    }

    private fun loadNetworkPreferDns() {
        DeviceActions.getNetworkPreferDns(deviceItem, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                dnsLayout?.visibility = View.GONE
                Log.i("NEWSSSS", "getNetworkPreferDNS e=$e")
            }

            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                if (obj != null && obj is ResponseData) {
                    val dns = obj.body
                    if (dns == "8.8.8.8" || dns == "0.0.0.0" || dns == "Failed") {
                        dnsLayout?.visibility = View.VISIBLE
                    } else {
                        dnsLayout?.visibility = View.GONE
                    }
                    dnsPreferred = dns == "8.8.8.8"
                    dnsSwitch?.isChecked = dns == "8.8.8.8"
                    Log.i("NEWSSSS", "getNetworkPreferDNS body=$dns")
                } else {
                    this.onFailure(Exception("fail"))
                }
            }
        })
    }

    /**
     * Reads the roaming state. "0" or "1" shows the roaming row, and any other body, including
     * "Failed", or a failure hides it. Only "1" turns the switch on.
     */
    private fun loadWlanRoamConfig() {
        DeviceActions.getWlanRoamConfig(deviceItem, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                ipLayoutWifiRoam?.visibility = View.GONE
                Log.i("NEWSSSS", "getWlanRoamConfig e=$e")
            }

            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                if (obj != null && obj is ResponseData) {
                    val roam = obj.body
                    if (roam == "0" || roam == "1") {
                        ipLayoutWifiRoam?.visibility = View.VISIBLE
                    } else {
                        ipLayoutWifiRoam?.visibility = View.GONE
                    }
                    // ipv6Enabled is the one-shot skip flag read by the roamingSwitch listener,
                    // not by ipv6Switch, whose listener only acts on taps.
                    ipv6Enabled = roam == "1"
                    roamingSwitch?.isChecked = roam == "1"
                    Log.i("NEWSSSS", "getWlanRoamConfig body=$roam")
                } else {
                    this.onFailure(Exception("fail"))
                }
            }
        })
    }

    /**
     * Reads the IPv6 state. "0", "1" or "Failed" shows the row, other bodies or a failure hide it,
     * and the switch is on only for "1". No skip flag is needed because the ipv6Switch listener
     * ignores changes that are not user presses.
     */
    private fun loadIpv6Config() {
        DeviceActions.getIpv6Config(deviceItem, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                ipv6Layout?.visibility = View.GONE
                Logger2.e("NORVA-UI", "GetIPV6Config e=$e")
            }

            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                if (obj != null && obj is ResponseData) {
                    val value = obj.body
                    if (value == "0" || value == "1" || value == "Failed") {
                        ipv6Layout?.visibility = View.VISIBLE
                    } else {
                        ipv6Layout?.visibility = View.GONE
                    }
                    ipv6Switch?.isChecked = value == "1"
                    Logger2.e("NORVA-UI", "GetIPV6Config body=$value")
                } else {
                    this.onFailure(Exception("fail"))
                }
            }
        })
    }

    /**
     * Reads whether the Wi-Fi connection is disabled. The value is inverted on the switch: body
     * "0" means not disabled and checks it, and body "1" or "Failed" leaves it unchecked. The row
     * shows for "0", "1" or "Failed" and hides otherwise.
     */
    private fun loadWlanConnectDisable() {
        DeviceActions.getWlanConnectDisableStatus(deviceItem, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                wifiEnableLayout?.visibility = View.GONE
                Logger2.e("NORVA-UI", "GetWlanConnectDisableStatus e=$e")
            }

            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                if (obj != null && obj is ResponseData) {
                    val value = obj.body
                    if (value == "0" || value == "1" || value == "Failed") {
                        wifiEnableLayout?.visibility = View.VISIBLE
                    } else {
                        wifiEnableLayout?.visibility = View.GONE
                    }
                    wifiEnableSwitch?.isChecked = value == "0"
                    Logger2.e("NORVA-UI", "GetWlanConnectDisableStatus body=$value")
                } else {
                    this.onFailure(Exception("fail"))
                }
            }
        })
    }

    /**
     * Runs after bindViews so the header and switches exist when the theme is applied.
     */
    fun showPage() {
        ViewUtils.adjustForStatusBar(rootView, true)
        applyTheme()
    }

    /**
     * Returns early while a dialog is already showing so taps do not stack dialogs. Otherwise it
     * builds a new dialog each time. With no activity attached, the dialog stays null and the
     * calls below do nothing.
     */
    private fun showMeshApDialog() {
        if (meshApDialog?.isShowingDialog() == true) {
            return
        }
        meshApDialog = null
        meshApDialog = activity?.let { MeshApDialog(it) }
        meshApDialog?.setDeviceItem(deviceItem)
        meshApDialog?.setCanceledOnOutside(false)
        meshApDialog?.showDialog()
    }

    private fun setNetworkPreferDns(dns: String) {
        DeviceActions.setNetworkPreferDns(deviceItem, dns, object : ResponseCallback() {
            override fun onFailure(e: Exception) {
                super.onFailure(e)
                dnsLayout?.visibility = View.GONE
                Log.i("NEWSSSS", "setNetworkPreferDNS e=$e")
            }

            override fun onSuccess(obj: Any?) {
                super.onSuccess(obj)
                if (obj != null && obj is ResponseData) {
                    val body = obj.body
                    Log.i("NEWSSSS", "setNetworkPreferDNS body=$body")
                } else {
                    this.onFailure(Exception("fail"))
                }
            }
        })
    }

    /**
     * Sends wifiSwitch's 5 GHz-only choice, "1" or "0", through setFiveGhzOnly for
     * WAApplication.instance.selectedDevice. SetWlanRoamCallback only checks the result type.
     */
    private fun setWlanRoamConfig(roam: String) {
        DeviceActions.setFiveGhzOnly(
            WAApplication.instance.selectedDevice,
            roam,
            SetWlanRoamCallback()
        )
    }

    /**
     * Receives the value already inverted by the wifiEnableSwitch listener: "1" disables the Wi-Fi
     * connection and "0" allows it.
     */
    private fun setWlanConnectDisable(disable: String) {
        DeviceActions.setWlanConnectDisable(deviceItem, disable, SetWlanConnectDisableCallback())
    }

    private fun setConfigureIpVisible(visible: Boolean) {
        configureIpLayout?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun setConfigureIpText(text: String) {
        configureIpValue?.text = text
    }

    /**
     * Sends "1" or "0" from ipv6Switch. The result is only logged by SetIpv6ConfigCallback.
     */
    fun setIpv6Enabled(params: String) {
        DeviceActions.setIpv6Config(deviceItem, params, SetIpv6ConfigCallback())
    }

    /**
     * Must be called before onCreateView, because bindViews reads the flag only while building the
     * page.
     */
    fun setFiveGhzOnly(ghzOnly: Boolean) {
        fiveGhzOnly = ghzOnly
    }

    /**
     * Same timing rule as setFiveGhzOnly. When both flags are true, the 5 GHz-only page is built.
     */
    fun setDnsOnly(dnsOnly: Boolean) {
        this.dnsOnly = dnsOnly
    }

    /**
     * Sends roamingSwitch's choice, "1" or "0". SetWlanRoamCallback makes no UI change on success
     * or failure.
     */
    fun setWlanRoamEnabled(params: String) {
        DeviceActions.setWlanRoamConfig(deviceItem, params, SetWlanRoamCallback())
    }

    private class StatusMessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
        }
    }

    /**
     * Shared by setWlanRoamConfig and setWlanRoamEnabled. It only routes a result that is not a
     * ResponseData, null included, to onFailure, and it never touches the views.
     */
    private class SetWlanRoamCallback : ResponseCallback() {
        override fun onFailure(e: Exception) {
            super.onFailure(e)
        }

        override fun onSuccess(obj: Any?) {
            super.onSuccess(obj)
            if (obj !is ResponseData) {
                this.onFailure(Exception("fail"))
            }
        }
    }

    /**
     * Logs the device's answer to an IPv6 change. A null or non-ResponseData result is logged as
     * the failure "fail".
     */
    private class SetIpv6ConfigCallback : ResponseCallback() {
        override fun onFailure(e: Exception) {
            super.onFailure(e)
            Logger2.e("NORVA-UI", "SetIPV6Config e=$e")
        }

        override fun onSuccess(obj: Any?) {
            super.onSuccess(obj)
            if (obj != null && obj is ResponseData) {
                val value = obj.body
                Logger2.e("NORVA-UI", "SetIPV6Config body=$value")
            } else {
                this.onFailure(Exception("fail"))
            }
        }
    }

    /**
     * Only logs the result or the error of a Wi-Fi enable change. The switch is not reverted on
     * failure.
     */
    private class SetWlanConnectDisableCallback : ResponseCallback() {
        override fun onFailure(e: Exception) {
            Logger2.e("NORVA-UI", "SetWlanConnectDisable e=$e")
        }

        override fun onSuccess(obj: Any?) {
            if (obj != null && obj is ResponseData) {
                val value = obj.body
                Logger2.e("NORVA-UI", "SetWlanConnectDisable body=$value")
            } else {
                this.onFailure(Exception("fail"))
            }
        }
    }

    /**
     * Handles two string events on the main thread so views can be updated directly. "refresh AP
     * MAC" redraws the BSSID from deviceItem, which loadBssidAndRefresh has just updated. "refresh
     * IP" looks the device up again by uuid and writes its IP into both IP rows. Any other string
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusRecv(refreshAPMAC: String) {
        if (TextUtils.equals(refreshAPMAC, "refresh AP MAC")) {
            if (bssidValue != null) {
                bssidValue?.text =
                    if (deviceItem?.devStatus?.bssid != null) deviceItem?.devStatus?.bssid else ""
            }
        } else if (TextUtils.equals(refreshAPMAC, "refresh IP")) {
            // Returns null when DeviceManager2 no longer knows this uuid. In that case the IP rows
            // keep their text.
            val current = DeviceManager2.getInstance().getDeviceByUuid(deviceItem?.uuid)
            if (current != null) {
                Logger2.e("Device-Setting", "onEventBusRecv:" + current.IP)
                ipValue?.text = if (current.IP != null) current.IP else ""
                ipv6Value?.text = if (current.IP != null) current.IP else ""
            }
        }
    }

    /**
     * Colours the header and labels, drawing secondary text at 55% alpha and section backgrounds
     * with a tint at 8% alpha, and skins every switch's thumb and track. Each switch guards its
     * own view with a null check, so it can run before or after the optional rows are found.
     */
    fun applyTheme() {
        headerView?.setBackgroundColor(ThemeColors.cardColor)
        titleLabel?.setTextColor(ThemeColors.tabTextColor)
        wifiSwitch?.background = null
        wifiSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        // The track is loaded once and tinted with a state list of the idle and accent colours.
        // Each later switch gets the result of tinting the previous drawable again. A null result
        // skips that switch's assignment.
        var trackDrawable = SkinResources2.loadDrawable(
            WAApplication.instance,
            0,
            "global_switch_track"
        )
        val stateLis = SkinResources2.createColorStateList(
            ThemeColors.tabIdleColor,
            ThemeColors.accentColor
        )
        trackDrawable = SkinResources2.tintDrawable(trackDrawable, stateLis)
        if (trackDrawable != null) {
            wifiSwitch?.trackDrawable = trackDrawable
        }
        fiveGhzTipsLabel?.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.tabTextColor))
        roamingTipsLabel?.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.tabTextColor))
        dnsSwitch?.background = null
        dnsSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        trackDrawable = SkinResources2.tintDrawable(trackDrawable, stateLis)
        if (trackDrawable != null) {
            dnsSwitch?.trackDrawable = trackDrawable
        }
        roamingSwitch?.background = null
        roamingSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        trackDrawable = SkinResources2.tintDrawable(trackDrawable, stateLis)
        if (trackDrawable != null) {
            roamingSwitch?.trackDrawable = trackDrawable
        }
        ipv6Switch?.background = null
        ipv6Switch?.setThumbResource(R.drawable.global_switch_thumb)
        trackDrawable = SkinResources2.tintDrawable(trackDrawable, stateLis)
        if (trackDrawable != null) {
            ipv6Switch?.trackDrawable = trackDrawable
        }
        wifiEnableSwitch?.background = null
        wifiEnableSwitch?.setThumbResource(R.drawable.global_switch_thumb)
        trackDrawable = SkinResources2.tintDrawable(trackDrawable, stateLis)
        if (trackDrawable != null) {
            wifiEnableSwitch?.trackDrawable = trackDrawable
        }
        dnsValueLabel?.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.tabTextColor))
        dnsTitleLabel?.setTextColor(ThemeColors.tabTextColor)
        dnsLayout?.background = SkinResources2.getTintedDrawable(
            "bg_ticket_item",
            SkinResources2.withAlpha(0.08f, ThemeColors.tabTextColor)
        )
        ipLayoutWifiRoam?.background = SkinResources2.getTintedDrawable(
            "bg_ticket_item",
            SkinResources2.withAlpha(0.08f, ThemeColors.tabTextColor)
        )
        wifiLayout?.background = SkinResources2.getTintedDrawable(
            "bg_ticket_item",
            SkinResources2.withAlpha(0.08f, ThemeColors.tabTextColor)
        )
        wifi1Layout?.background = SkinResources2.getTintedDrawable(
            "bg_ticket_item",
            SkinResources2.withAlpha(0.08f, ThemeColors.tabTextColor)
        )
        wifiEnableLayout?.background = SkinResources2.getTintedDrawable(
            "bg_ticket_item",
            SkinResources2.withAlpha(0.08f, ThemeColors.tabTextColor)
        )
        // Tints only an existing background drawable; a back button without a background keeps its
        // look.
        backButton?.background?.setTint(ThemeColors.tabTextColor)
        wifiEnableTitleLabel?.setTextColor(ThemeColors.tabTextColor)
        wifiEnableDescLabel?.setTextColor(SkinResources2.withAlpha(0.55f, ThemeColors.tabTextColor))
    }

    fun bindViews() {
        val selectedDevice = WAApplication.instance.selectedDevice
        deviceItem = selectedDevice
        headerView = rootView?.findViewById(R.id.vheader)
        backButton = headerView?.findViewById(R.id.vback)
        titleLabel = headerView?.findViewById(R.id.vtitle)
        titleLabel?.text = SkinResources2.getString("NewDeviceList_Wi_Fi_status")
        bandLayout = rootView?.findViewById(R.id.vband_layout)
        txRateLayout = rootView?.findViewById(R.id.vrate_layout)
        snrLayout = rootView?.findViewById(R.id.vsnr_layout)
        dnsLayout = rootView?.findViewById(R.id.vlayout_dns)
        wifiWithout5gLayout = rootView?.findViewById(R.id.vlayout_wifi_without_5g)
        ipLayoutWifiRoam = rootView?.findViewById(R.id.vlayout_wifir)
        wifiLayout = rootView?.findViewById(R.id.vlayout_wifi)
        wifi1Layout = rootView?.findViewById(R.id.vlayout_wifi1)
        ipMacLayout = rootView?.findViewById(R.id.vlayout_ip_mac)
        ipv6Layout = rootView?.findViewById(R.id.vlayout_ipv6)
        wifiEnableLayout = rootView?.findViewById(R.id.vlayout_enable_wifi)

        wifiNameLabel = rootView?.findViewById(R.id.vtvlab1)
        // The shared string is used without its colons, so a text like "Wi-Fi name:" is shown as
        // "Wi-Fi name".
        wifiNameLabel?.text = SkinResources2.getString("newadddevice_Wi_Fi_name_").replace(":", "")
        ipLabel = rootView?.findViewById(R.id.vtvlab2)
        ipAddressLabel = rootView?.findViewById(R.id.vtv_ip)
        ipLabel?.text = SkinResources2.getString("newadddevice_IP")
        ipAddressLabel?.text = SkinResources2.getString("newadddevice_IP")
        signalLabel = rootView?.findViewById(R.id.vtvlab3)
        signalLabel?.text = SkinResources2.getString("devicelist_Wi_Fi_Strength")
        rssiTitleLabel = rootView?.findViewById(R.id.vtvlab4)
        rssiTitleLabel?.text = SkinResources2.getString("newadddevice_RSSI")
        macTitleLabel = rootView?.findViewById(R.id.vtvlab5)
        macLabel = rootView?.findViewById(R.id.vtv_mac)
        macTitleLabel?.text = SkinResources2.getString("newadddevice_MAC")
        macLabel?.text = SkinResources2.getString("newadddevice_MAC")
        bssidLabel = rootView?.findViewById(R.id.vtvlab6)
        bssidLabel?.text = SkinResources2.getString("newadddevice_BSSID")
        fiveGhzLabel = rootView?.findViewById(R.id.vtvlab7)
        fiveGhzLabel?.text = SkinResources2.getString("NewDeviceList_5_GHz_only")
        bandLabel = rootView?.findViewById(R.id.vtvlab8)
        bandLabel?.text = SkinResources2.getString("NewDeviceList_Band")
        txRateLabel = rootView?.findViewById(R.id.vtvlab9)
        txRateLabel?.text = SkinResources2.getString("NewDeviceList_TX_rate")
        snrLabel = rootView?.findViewById(R.id.vtvlab10)
        snrLabel?.text = SkinResources2.getString("NewDeviceList_SNR")
        ipv6TitleLabel = rootView?.findViewById(R.id.vtv_ipv6_title)
        ipv6TitleLabel?.text = SkinResources2.getString("Enable IPv6")
        ipv6Switch = rootView?.findViewById(R.id.onOff_ipv6)
        wifiEnableTitleLabel = rootView?.findViewById(R.id.vtv_enalble_wifi_title)
        wifiEnableTitleLabel?.text = SkinResources2.getString("devicelist_enalble_wifi")
        wifiEnableDescLabel = rootView?.findViewById(R.id.vtv_enalble_wifi_des)
        wifiEnableDescLabel?.text = SkinResources2.getString("devicelist_An_Ethernet_connection_is_required_to_allow_Wi_Fi_to_be_disabled")
        wifiEnableSwitch = rootView?.findViewById(R.id.onOff_enable_wifi)
        wifiNameValue = rootView?.findViewById(R.id.vtv1)
        if (deviceItem?.devStatus?.essid != null) {
            wifiNameValue?.text = deviceItem?.devStatus?.essid
        }
        ipValue = rootView?.findViewById(R.id.vtv2)
        ipv6Value = rootView?.findViewById(R.id.vtv_ip_v)
        // A null IP shows as empty text rather than "null".
        ipValue?.text = deviceItem?.IP ?: ""
        ipv6Value?.text = if (deviceItem?.IP != null) deviceItem?.IP else ""
        rssiLabel = rootView?.findViewById(R.id.vtv3)
        // Draws the signal strength for the device's RSSI into rssiLabel, while rssiValue below
        // shows the raw RSSI text.
        SignalStrengthUtils.showSignalStrength("", deviceItem?.devStatus?.rssi, rssiLabel)
        rssiValue = rootView?.findViewById(R.id.vtv4)
        rssiValue?.text = deviceItem?.devStatus?.rssi
        macValue = rootView?.findViewById(R.id.vtv5)
        macAddressValue = rootView?.findViewById(R.id.vtv_mac_address)
        macValue?.text = deviceItem?.devStatus?.mac ?: ""
        macAddressValue?.text = deviceItem?.devStatus?.mac ?: ""
        bssidValue = rootView?.findViewById(R.id.vtv6)
        bssidValue?.text = deviceItem?.devStatus?.bssid ?: ""
        // On MUZO Home projects the BSSID row gets a trailing arrow and a mesh tip, and tapping it
        // opens the mesh access point dialog (see bindListeners). On other projects the row is
        // visible without an arrow and its label uses the "NewDeviceList_BSSID" string.
        if (DeviceProperty.isMUZOHomeProject(deviceItem?.project)) {
            val drawable =
                SkinResources2.getDrawable("devicelist_settings_more_default")
            // setCompoundDrawables draws nothing for a drawable without bounds, so its intrinsic
            // minimum size is set first.
            drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            bssidValue?.setCompoundDrawables(null, null, drawable, null)
            meshLayout = rootView?.findViewById(R.id.v6layout)
            meshTipValue = rootView?.findViewById(R.id.vtvsub6)
            meshLayout?.visibility = View.VISIBLE
            meshTipValue?.visibility = View.VISIBLE
            meshTipValue?.text = SkinResources2.getString("If_your_wireless_network_is_a_mesh_network__you_can_choose_a_mesh_access_point_and_your_device_will_connect_to_it_")
            meshTipValue?.setTextColor(ThemeColors.tabTextColor)
            meshTipValue?.alpha = 0.55f
        } else {
            meshLayout = rootView?.findViewById(R.id.v6layout)
            meshLayout?.visibility = View.VISIBLE
            bssidLabel?.text = SkinResources2.getString("NewDeviceList_BSSID")
        }
        bandValue = rootView?.findViewById(R.id.vtv8)
        // The band row is hidden when wlanFreq is missing or empty, or when WiFiUtils.getBandName
        // gives no name for it. Otherwise it shows that name.
        val freq = deviceItem?.devStatus?.wlanFreq ?: ""
        if (TextUtils.isEmpty(freq)) {
            bandLayout?.visibility = View.GONE
        } else {
            val band = WiFiUtils.getBandName(freq)
            if (TextUtils.isEmpty(band)) {
                bandLayout?.visibility = View.GONE
            } else {
                bandLayout?.visibility = View.VISIBLE
                bandValue?.text = band
            }
        }
        txRateValue = rootView?.findViewById(R.id.vtv9)
        // The TX rate row shows only when wlanDataRate is non-empty; a null rate becomes "" and
        // hides it.
        val txRate = deviceItem?.devStatus?.wlanDataRate ?: ""
        if (TextUtils.isEmpty(txRate)) {
            txRateLayout?.visibility = View.GONE
        } else {
            txRateLayout?.visibility = View.VISIBLE
            txRateValue?.text = txRate
        }
        snrValue = rootView?.findViewById(R.id.vtv10)
        // The SNR row shows only when wlanSnr is non-empty, the same rule as the TX rate row.
        val snr = deviceItem?.devStatus?.wlanSnr ?: ""
        if (TextUtils.isEmpty(snr)) {
            snrLayout?.visibility = View.GONE
        } else {
            snrLayout?.visibility = View.VISIBLE
            snrValue?.text = snr
        }
        wifiSwitch = rootView?.findViewById(R.id.onOff)
        dnsSwitch = rootView?.findViewById(R.id.onOff_dns)
        roamingSwitch = rootView?.findViewById(R.id.onOff_wifir)
        fiveGhzTipsLabel = rootView?.findViewById(R.id.tv_5g_tips)
        fiveGhzTipsLabel?.text = SkinResources2.getString("NewDeviceList_Please_make_sure_your_Wi_Fi_router_supports_5_GHz_band__n5_GHz_Only_disables_2_4_GHz_band_on_your_de")
        dnsTitleLabel = rootView?.findViewById(R.id.vtv_dns_title)
        dnsTitleLabel?.text = SkinResources2.getString("NewDeviceList_Preferred_DNS_server")
        dnsValueLabel = rootView?.findViewById(R.id.vtv_dns_des)
        // This fixed text matches the value the dnsSwitch listener sends when turned on.
        dnsValueLabel?.text = "8.8.8.8"
        roamingLabel = rootView?.findViewById(R.id.vtv_wifir)
        roamingLabel?.text = SkinResources2.getString("NewDeviceList_Wi_Fi_roaming")
        roamingTipsLabel = rootView?.findViewById(R.id.tv_wifir_tips)
        roamingTipsLabel?.text = SkinResources2.getString("newadddevice_Please_turn_off_the_roaming_if_you_have_the_mesh_network_and_many__")
        configureIpLayout = rootView?.findViewById(R.id.vlayout_configure_ip)
        configureIpLabel = rootView?.findViewById(R.id.vtv_configure_ip_label)
        configureIpValue = rootView?.findViewById(R.id.vtv_configure_ip)
        // The configure IP views may be absent from the layout, so they are styled only when
        // found.
        if (configureIpLabel != null) {
            configureIpLabel!!.text = SkinResources2.getString("setting_Configure_IP")
            configureIpLabel!!.setTextColor(ThemeColors.tabTextColor)
        }
        if (configureIpValue != null) {
            configureIpValue!!.setTextColor(ThemeColors.tabTextColor)
            val arrowDrawable = SkinResources2.getDrawable("devicelist_settings_more_default")
            arrowDrawable?.setBounds(
                0, 0,
                arrowDrawable.minimumWidth, arrowDrawable.minimumHeight
            )
            configureIpValue!!.setCompoundDrawables(null, null, arrowDrawable, null)
        }
        // The configure IP row starts blank and hidden. Its click listener is still wired in
        // bindListeners, so it only opens FragConfigureIP if something shows the row.
        setConfigureIpText("")
        setConfigureIpVisible(false)
        loadBssidAndRefresh()
        // In 5 GHz-only mode only the 5 GHz state is loaded and the other sections are hidden; the
        // title switches to the 5 GHz string.
        if (fiveGhzOnly) {
            loadWlanDisableState()
            titleLabel?.text = SkinResources2.getString("NewDeviceList_5_GHz_only")
            ipLayoutWifiRoam?.visibility = View.GONE
            wifiLayout?.visibility = View.GONE
            dnsLayout?.visibility = View.GONE
            wifiWithout5gLayout?.visibility = View.GONE
            ipv6Layout?.visibility = View.GONE
        } else if (dnsOnly) {
            // DNS-only mode still lets loadNetworkPreferDns hide the section if the device answers
            // with an unrecognised value.
            loadNetworkPreferDns()
            titleLabel?.text = SkinResources2.getString("NewDeviceList_Preferred_DNS_server")
            ipLayoutWifiRoam?.visibility = View.GONE
            wifiLayout?.visibility = View.GONE
            dnsLayout?.visibility = View.VISIBLE
            wifi1Layout?.visibility = View.GONE
            ipv6Layout?.visibility = View.GONE
        } else if (DeviceProperty.isMuzoProProject(deviceItem?.project)
            && TextUtils.equals(deviceItem?.devStatus?.apcli0, "0.0.0.0")
        ) {
            loadNetworkPreferDns()
            loadWlanConnectDisable()
            ipLayoutWifiRoam?.visibility = View.GONE
            wifiLayout?.visibility = View.GONE
            dnsLayout?.visibility = View.VISIBLE
            wifi1Layout?.visibility = View.GONE
            ipv6Layout?.visibility = View.GONE
            ipMacLayout?.visibility = View.VISIBLE
            wifiEnableLayout?.visibility = View.VISIBLE
        } else {
            // The full page loads four settings, and each response then decides whether its own
            // row stays visible. The Wi-Fi enable state is not loaded here.
            loadWlanDisableState()
            loadNetworkPreferDns()
            loadWlanRoamConfig()
            loadIpv6Config()
        }
    }

    /**
     * The view is inflated with a null parent and cached. Views are bound before listeners because
     * bindListeners needs the found views, and showPage is called last to theme them.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_wifi_status, null)
        }
        bindViews()
        bindListeners()
        showPage()
        return rootView
    }

    fun bindListeners() {
        // Closes the whole host activity, not just this fragment.
        backButton?.setOnClickListener { activity?.finish() }
        if (meshLayout != null) {
            // The BSSID row is visible for every project, but a tap opens the mesh dialog only for
            // MUZO Home devices.
            meshLayout!!.setOnClickListener {
                if (DeviceProperty.isMUZOHomeProject(deviceItem?.project)) {
                    showMeshApDialog()
                }
            }
        }
        if (configureIpLayout != null) {
            // Opens FragConfigureIP with this device's uuid, or "" when it has none, and the
            // current staticIpConfig.
            configureIpLayout!!.setOnClickListener {
                val fragment = FragConfigureIP()
                fragment.deviceId = deviceItem?.uuid ?: ""
                fragment.staticIpConfig = staticIpConfig
                FragmentNavigator.showFragment(
                    activity, fragment, R.id.activity_container, true, false
                )
            }
        }
        // A state loaded from the device sets the flag first, so the change it causes is skipped once
        wifiSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            // For example, a load of "1" sets wifiDisabled, checks the switch, and this call only
            // clears the flag. The user's next tap then goes through the branches below.
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (wifiDisabled) {
                    wifiDisabled = false
                } else if (isChecked) {
                    if (activity != null) {
                        // Turning 5 GHz-only on first asks for confirmation, and only a confirm
                        // sends "1". A cancel unchecks the switch, which calls this listener again
                        // with false and the flag clear, so "0" is sent.
                        val dialog = Wlan5GhzDialog(requireActivity())
                        dialog.listener = object : Wlan5GhzDialog.ConfirmListener {
                            override fun onConfirm() {
                                setWlanRoamConfig("1")
                            }

                            override fun onCancel() {
                                wifiSwitch?.isChecked = false
                            }
                        }
                        dialog.show()
                    }
                } else {
                    // Turning it off sends "0" at once, without a dialog.
                    setWlanRoamConfig("0")
                }
            }
        })
        dnsSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (dnsPreferred) {
                    dnsPreferred = false
                } else if (isChecked) {
                    setNetworkPreferDns("8.8.8.8")
                } else {
                    setNetworkPreferDns("0.0.0.0")
                }
            }
        })
        roamingSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                // One-shot skip set by loadWlanRoamConfig. A user toggle right after a load that
                // set it is swallowed once.
                if (ipv6Enabled) {
                    ipv6Enabled = false
                } else if (isChecked) {
                    setWlanRoamEnabled("1")
                } else {
                    setWlanRoamEnabled("0")
                }
            }
        })
        // Only pressed changes are sent, so the isChecked set by loadIpv6Config never writes back
        // to the device.
        ipv6Switch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView != null && buttonView.isPressed) {
                if (isChecked) {
                    setIpv6Enabled("1")
                } else {
                    setIpv6Enabled("0")
                }
            }
        }
        // Pressed changes are sent inverted: on means Wi-Fi stays connected and sends "0", and off
        // sends "1" to disable it.
        wifiEnableSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView != null && buttonView.isPressed) {
                if (isChecked) {
                    setWlanConnectDisable("0")
                } else {
                    setWlanConnectDisable("1")
                }
            }
        }
    }

    /**
     * Registration is checked first because registering the same subscriber twice makes EventBus
     * throw.
     */
    override fun onResume() {
        super.onResume()
        Logger2.e("UI", "page=" + FragWiFiStatus::class.java.simpleName)
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Unregisters while paused, so "refresh AP MAC" or "refresh IP" events posted then are not
     * delivered to this fragment.
     */
    override fun onPause() {
        super.onPause()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Does nothing when the map was never created.
     */
    fun clearPendingCallbacks() {
        if (pendingCallbacks != null) {
            pendingCallbacks!!.clear()
        }
    }

    /**
     * rootView is kept after the view is destroyed, so the next onCreateView binds the same views
     * again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearPendingCallbacks()
    }
}
