/*
 * Collects an SSID, a security type and a password for a network typed in by hand, then hands them
 * to the hosting LinkDeviceAddActivity and moves it to the connecting step. The security type
 * lives in authLiveData of the activity-scoped APViewModel: FragSelectSecurity writes it, and this
 * fragment reads it when binding views and on every validation. onCreate sets the default SSID in
 * plain and hex form. onCreateView then binds views, wires click handlers and applies the theme,
 * in that order, because each step uses fields set by the one before. Text watchers keep ssid,
 * ssidText and password in step with the fields and re-run isInputValid to enable or disable Next.
 */
package com.galsaza.view.pagesmsccontent.easylink.hiddenssid

import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.fragment.app.activityViewModels

import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.model.ApScanItem
import com.galsaza.utils.TranslateUtils
import com.galsaza.utils.WiFiUtils
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity
import com.galsaza.view.pagesmsccontent.easylink.ble_link.utils.HexUtils
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.helper.DefaultSsidProvider
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.APViewModel
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.AuthKey
import config.ThemeColors

class FragOtherNetwork : FragDirectLinkBase() {

    lateinit var etSsid: EditText
    lateinit var etPassword: EditText
    lateinit var tvSecurity: TextView
    /**
     * Nullable with a private setter, so the watchers and theme code reach it through safe calls.
     */
    var btnNext: Button? = null
        private set
    /**
     * Shared with FragSelectSecurity through the activity, so a type picked there is read here
     * when this view is rebuilt.
     */
    private val apViewModel by activityViewModels<APViewModel>()
    
    private lateinit var mActivity: LinkDeviceAddActivity
    private lateinit var cview: View

    // 输入内容（SSID 以十六进制保存）
    var ssid: String = ""
    /**
     * Plain text shown in the SSID box; ssid holds the hex form of its bytes, and the two are
     * always updated together.
     */
    private var ssidText: String = ""
    var password: String = ""
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        // 初始化数据
        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation the activity-scoped model keeps the type
            // already chosen.
            apViewModel.authLiveData.value = AuthKey.defaultKey
        }
        // Set before onCreateView, which copies ssidText into the SSID box; ssid keeps its hex form.
        ssidText = DefaultSsidProvider.getDefaultSsid()
        ssid = HexUtils.toHexString(ssidText.toByteArray())
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        cview = inflater.inflate(R.layout.frag_setup_other_network, null)
        // Cast fails if this fragment is hosted by any other activity; the Next handler relies on
        // the same host.
        mActivity = activity as LinkDeviceAddActivity
        
        // 设置标题栏
        initPageView(cview)
        setBackButtonVisible(cview, true)
        setCloseButtonVisible(cview, true)
        setNextButtonVisible(cview, false)
        setPageTitle(cview, TranslateUtils.translate("newadddevice_Other_Network"))
        
        bindViews()
        setupNextButton()
        applyTheme()
        
        return cview
    }
    
    override fun onBackClick() {
        super.onBackClick()
        FragmentNavigator.goBack(activity)
    }
    
    /**
     * 绑定视图
     */
    fun bindViews() {
        etSsid = cview.findViewById(R.id.et_ssid)
        etPassword = cview.findViewById(R.id.et_password)
        tvSecurity = cview.findViewById(R.id.tv_security)
        btnNext = cview.findViewById(R.id.btn_next)
        
        cview.findViewById<ToggleButton>(R.id.pwd_toggle).setOnCheckedChangeListener { _, isChecked ->
            hideSoftKeyboard(etPassword)
            if (isChecked) {
                etPassword.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD)
            } else {
                etPassword.inputType = (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
            }
            // Keeps the caret at the end of the password after the input type changes.
            etPassword.setSelection(etPassword.text.length)
        }
        
        // Set before the watcher is attached; ssid is already hex-encoded the same way the
        // watcher encodes edited values.
        etSsid.setText(ssidText)
        
        // 监听 SSID 输入变化
        etSsid.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                ssidText = s?.toString() ?: ""
                // The SSID is sent as hex of the string's bytes, so non-ASCII names keep their
                // exact byte sequence.
                val input = s?.toString()?.toByteArray()
                ssid = HexUtils.toHexString(input)
                btnNext?.isEnabled = isInputValid()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        
        // 监听密码输入变化
        etPassword.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                password = s?.toString() ?: ""
                btnNext?.isEnabled = isInputValid()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        
        // 无需密码的安全类型隐藏密码输入
        val authKey = apViewModel.authLiveData.value
        // Read once per view binding: a no-password type hides the password row, but any password
        // typed earlier stays in password and is ignored by isInputValid.
        cview.findViewById<View>(R.id.password_layout).visibility = if (authKey == AuthKey.noPasswordKey) View.GONE else View.VISIBLE
        tvSecurity.text = authKey
    }
    
    /**
     * 设置下一步按钮
     */
    fun setupNextButton() {
        cview.findViewById<TextView>(R.id.tv_security).setOnClickListener {
            // The chosen type returns through authLiveData, not through a result callback.
            mActivity.showFragment(FragSelectSecurity(), true)
        }
        btnNext?.setOnClickListener {
            val act = activity as LinkDeviceAddActivity
            
            // Configuration goes ahead only while the phone is still on
            // LinkDeviceAddActivity.targetSsid; otherwise a toast names that network and nothing
            // is stored.
            if (WiFiUtils.getCurrentSsid() != LinkDeviceAddActivity.targetSsid) {
                val toastText = "${SkinResources2.getString("adddevice_Please_reconnect")} ${LinkDeviceAddActivity.targetSsid} ${SkinResources2.getString("adddevice_to_continue_configure_process")}"
                WAApplication.instance.showToast( act, true, toastText)
                return@setOnClickListener
            }
            
            val authKey = apViewModel.authLiveData.value
            // SSID is the hex form, encryption is left empty, channel -1, and Auth is the mapped
            // value for the chosen key, or null if authMap lacks it.
            val apScanItem = ApScanItem().apply {
                this.SSID = this@FragOtherNetwork.ssid
                this.Encry = ""
                this.Auth = AuthKey.authMap[authKey]
                this.Channel = -1
            }
            // Both values are stored before showStep moves on to LINK_DIRECTEZ4_CONNECTING.
            LinkDeviceAddActivity.selectedAp = apScanItem
            act.wifiPassword = password

            act.showStep(LinkDeviceAddActivity.STEPLINK.LINK_DIRECTEZ4_CONNECTING)
        }
    }
    
    /**
     * 验证输入是否有效
     */
    fun isInputValid(): Boolean {
        val authKey = apViewModel.authLiveData.value
        // SSID must be non-empty, and the password rule depends on the type: none ignores it,
        // anyPasswordKey needs at least one character, and long-password types need at least 8, so
        // "1234567" fails and "12345678" passes.
        return (ssid.isNotEmpty()) && ((authKey == AuthKey.noPasswordKey || (authKey == AuthKey.anyPasswordKey && password.isNotEmpty()) || ((AuthKey.needsLongPassword(authKey) && password.length >= 8))))
    }
    
    /**
     * 应用主题
     */
    fun applyTheme() {
        applySkin(cview)
        
        SkinResources2.getStateDrawable("btn_background",ThemeColors.selectedColor,"btn_background",ThemeColors.pressedColor)?.let {
            btnNext?.background = it
        }
        btnNext?.setTextColor(ThemeColors.subtitleColor)
        // Sets the state before any typing, so the non-empty default SSID with a no-password type
        // enables Next at once.
        btnNext?.isEnabled = isInputValid()
        cview.findViewById<TextView>(R.id.ssid_label).setTextColor(ThemeColors.iconColor)
        cview.findViewById<TextView>(R.id.security_label).setTextColor(ThemeColors.iconColor)
        cview.findViewById<TextView>(R.id.password_label).setTextColor(ThemeColors.iconColor)
        etSsid.setTextColor(ThemeColors.iconColor)
        etSsid.setHintTextColor(ThemeColors.dividerColor)
        tvSecurity.setTextColor(ThemeColors.iconColor)
        etPassword.setTextColor(ThemeColors.iconColor)
        etPassword.setHintTextColor(ThemeColors.dividerColor)
        cview.findViewById<ImageView>(R.id.iv_more).imageTintList = ColorStateList.valueOf(ThemeColors.iconColor)
        cview.findViewById<ToggleButton>(R.id.pwd_toggle).backgroundTintList = ColorStateList.valueOf(ThemeColors.iconColor)
    }
}
