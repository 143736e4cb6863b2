/*
 * Lets the user type in a Wi-Fi network that does not appear in a scan, then hands it to the BLE
 * connecting step. The security type comes from the activity-scoped APViewModel, which
 * FragSelectSecurity also uses. The three text watchers copy the SSID (as hex), password and
 * identity into public fields and recompute whether Next is enabled. Next packs those fields into
 * an ApItem for FragBLELink3Connecting, marked as a hidden SSID. setDevice must be called before
 * Next is pressed, or a null device is passed on.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.ToggleButton

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels

import com.blesdk.core.device.BleDeviceItem as BleDevice
import com.zentalia.wiimlight.R
import com.lp.ble.manager.ApItem
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.utils.TranslateUtils
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.HexUtils
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.FragSelectSecurity
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.helper.DefaultSsidProvider
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.APViewModel
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.AuthKey

import config.AppConfig
import config.ThemeColors

class FragBLELink3OtherNetwork : FragBLELink3Base() {

    /**
     * Scoped to the activity, not the fragment, so other easylink fragments in the same activity
     * read and write the same security value.
     */
    private val viewModel by activityViewModels<APViewModel>()

    private lateinit var linkActivity: LinkDeviceAddActivity
    /**
     * Only setDevice assigns this; it is forwarded unchanged to the connecting fragment and may
     * still be null at that point.
     */
    var bleDevice: BleDevice? = null
        private set

    /**
     * Holds the hex form of the typed SSID; isNextEnabled only checks that it is non-empty.
     */
    var ssid:String = ""
    private var ssidText:String = ""
    var password:String = ""
    var identity:String = ""

    private var ssidLabel:TextView? = null
    private var securityLabel:TextView? = null
    private var passwordLabel:TextView? = null

    var ssidEditText:EditText? = null
    var passwordEditText:EditText? = null
    private var securityText:TextView? = null
    private var usernameLayout: ConstraintLayout? = null
    private var usernameLabel:TextView? = null
    private var usernameEditText:EditText? = null

    var nextButton:Button? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Overwrites whatever security value the shared view model held, so each new instance of
        // this fragment starts from the default type.
        viewModel.security().value = AuthKey.defaultType()
        // Seeds the SSID field. ssidText keeps the plain text; ssid keeps its hex form.
        ssidText = DefaultSsidProvider.getDefaultSsid()
        // String.toByteArray() defaults to UTF-8, so a non-ASCII character adds more than one byte
        // to the hex string.
        ssid = HexUtils.bytesToHex(ssidText.toByteArray())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with a null parent, so the root's layout_* attributes from the XML are not
        // applied.
        rootView = inflater.inflate(R.layout.frag_setup_other_network, null)
        // Throws ClassCastException if this fragment is hosted by any other activity.
        linkActivity = activity as LinkDeviceAddActivity
        initPageView(rootView)
        setBackVisible(rootView, true)
        setCancelVisible(rootView, true)
        // The toolbar's Next is hidden; the in-layout nextButton found in findViews is used
        // instead.
        setNextVisible(rootView, false)
        setPageTitle(rootView, TranslateUtils.translate("newadddevice_Other_Network"))
        // Order matters: bindListeners and applyTheme use the views that findViews looks up.
        findViews()
        bindListeners()
        bindLifecycle()
        applyTheme()
        return rootView
    }

    fun setDevice(bleDevice: BleDevice) {
        this.bleDevice = bleDevice
    }

    override fun findViews() {
        ssidEditText = rootView.findViewById(R.id.et_ssid)
        passwordEditText = rootView.findViewById(R.id.et_password)
        securityText = rootView.findViewById(R.id.tv_security)
        nextButton = rootView.findViewById(R.id.btn_next)
        ssidLabel = rootView.findViewById(R.id.ssid_label)
        securityLabel = rootView.findViewById(R.id.security_label)
        passwordLabel = rootView.findViewById(R.id.password_label)
        usernameLayout = rootView.findViewById(R.id.username_layout)
        usernameLabel = rootView.findViewById(R.id.username_label)
        usernameEditText = rootView.findViewById(R.id.et_username)
        ssidLabel?.text = SkinResources2.getString("newadddevice_Network_name_")
        ssidEditText?.hint = SkinResources2.getString("newadddevice_Enter_network_name")
        securityLabel?.text = SkinResources2.getString("newadddevice_Security_")
        passwordLabel?.text = SkinResources2.getString("adddevice_Password_")
        passwordEditText?.hint = SkinResources2.getString("newadddevice_Enter_password_")
        nextButton?.text = SkinResources2.getString("adddevice_Next")
        usernameLabel?.setTextColor(ThemeColors.iconColor)
        usernameLabel?.text = SkinResources2.getString("newadddevice_Username_")

        // Changing the input type can move the cursor, so the selection is put back at the end of
        // the text afterwards.
        rootView.findViewById<ToggleButton>(R.id.pwd_toggle).setOnCheckedChangeListener { btn, checked ->
            refreshEditText(passwordEditText)
            val editText = passwordEditText?:return@setOnCheckedChangeListener
            // visible password when checked, hidden password otherwise
            val inputType = if (checked) (0x80 or 0x10 or 1) else (0x80 or 1)
            editText.setInputType(inputType)
            editText.setSelection(editText.text.length)
        }

        // Set before the watcher is attached, so this default text does not trigger it; ssid was
        // already derived from the same text in onCreate.
        ssidEditText?.setText(ssidText)
        ssidEditText?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // the SSID is kept hex-encoded
                ssidText = s?.toString() ?: ""
                // Re-encodes the whole text on every edit rather than patching the previous hex
                // value.
                val hexSSID = HexUtils.bytesToHex(s?.toString()?.toByteArray())
                ssid = hexSSID
                nextButton?.isEnabled = isNextEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        passwordEditText?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                password = s?.toString()?: ""
                nextButton?.isEnabled = isNextEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })
        usernameEditText?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                identity = s?.toString()?: ""
                nextButton?.isEnabled = isNextEnabled()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        // Read only here, when the views are set up: password is hidden for open networks, and
        // username is shown only for enterprise or EAP.
        val security = viewModel.security().value
        rootView.findViewById<View>(R.id.password_layout).visibility = if(security == AuthKey.openType()) View.GONE else View.VISIBLE
        val isEnterprise = security == AuthKey.enterpriseType() || security == AuthKey.eapType()
        usernameLayout?.visibility = when {
            isEnterprise -> View.VISIBLE
            else -> View.GONE
        }
        securityText?.text = security
    }

    override fun bindLifecycle() {
        super.bindLifecycle()
    }

    override fun bindListeners() {
        rootView.findViewById<TextView>(R.id.tv_security).setOnClickListener {
            // Opens the security picker, which changes the same view-model value that findViews
            // and isNextEnabled read.
            linkActivity.showFragment(FragSelectSecurity(), true)
        }

        nextButton?.setOnClickListener {
            val activity = activity as LinkDeviceAddActivity
            val security = viewModel.security().value
            // The plain password is also stored on the host activity.
            activity.wifiPassword = password
            val apItem = ApItem().let {
                // ssid is hex-encoded; the raw typed text goes to the display SSID
                // below.
                it.setSsid(ssid)
                it.setEncry("")
                // If the current security value is not a key in authMap, the lookup yields null.
                it.setAuth(AuthKey.authMap()[security])
                it.setChannel(-1)
                it.setDisplaySSID(ssidEditText?.text.toString())
                it.setIdentity(identity)
                it
            }
            val fragment = FragBLELink3Connecting()
            fragment.setDevice(bleDevice)
            // Passes the hex-encoded ssid, not the typed text.
            fragment.setWifiInfo(ssid,password)
            fragment.setApItem(apItem)
            // Always true on this screen, since the network was typed in rather than picked from a
            // scan.
            fragment.setHiddenSsid(true)
            linkActivity.showFragment(fragment, false)
        }
    }

    fun applyTheme(){
        initPageTheme(rootView)
        applyToggleIcon()
        rootView.findViewById<View>(R.id.easy_link_step_btm)?.setBackgroundColor(ThemeColors.toolbarColor)
        rootView.findViewById<TextView>(R.id.vtxt_title)?.setTextColor(ThemeColors.listTextColor)
        // The skinned background is used only when the drawable exists and the config flag allows
        // custom buttons; otherwise the layout's background stays.
        SkinResources2.stateDrawable("btn_background", ThemeColors.selectedColor, "btn_background", ThemeColors.pressedColor).let {
            if (it != null && AppConfig.customButtonBackground)
                nextButton?.setBackground(it)
        }
        nextButton?.setTextColor(ThemeColors.subtitleColor)
        // Sets the first enabled state; after this, each text watcher keeps it current.
        nextButton?.isEnabled = isNextEnabled()
        ssidEditText?.setTextColor(ThemeColors.iconColor)
        passwordEditText?.setTextColor(ThemeColors.iconColor)
        securityText?.setTextColor(ThemeColors.iconColor)
        ssidLabel?.setTextColor(ThemeColors.iconColor)
        securityLabel?.setTextColor(ThemeColors.iconColor)
        passwordLabel?.setTextColor(ThemeColors.iconColor)
    }

    private fun applyToggleIcon(){
        // Tinted with dividerColor for both colour-state entries, so the icon colour does not
        // change with the toggle state.
        val toggleIcon = SkinResources2.loadDrawable(WAApplication.instance,0,"select_icon_pwd_shower_ggmm")
            .let { SkinResources2.wrapDrawable(it) }
            .let { SkinResources2.tintDrawable(it, SkinResources2.colorStateList(ThemeColors.dividerColor,ThemeColors.dividerColor)) }
        toggleIcon?.let {
            rootView.findViewById<ToggleButton>(R.id.pwd_toggle)?.setBackground(toggleIcon)
        }
    }

    /**
     * Hiding the keyboard here also pops this screen.
     */
    override fun hideKeyboard() {
        super.hideKeyboard()
        FragmentNavigator.goBack(activity)
    }

    /**
     * For enterprise/EAP, SSID, identity and password must all be non-empty. Otherwise the SSID
     * must be non-empty and: open needs no password, WEP needs any password, and WPA needs more
     * than 7 characters ("12345678" passes, "1234567" fails). Any other security value returns
     * false.
     */
    fun isNextEnabled(): Boolean{
        val security = viewModel.security().value
        if (security == AuthKey.enterpriseType() || security == AuthKey.eapType())
            return ssid.isNotEmpty() && identity.isNotEmpty() && password.isNotEmpty()
        return ssid.isNotEmpty() && (security == AuthKey.openType()
                || (security == AuthKey.wepType() && password.isNotEmpty())
                || (AuthKey.isWpaType(security) && password.length > 7))
    }
}
