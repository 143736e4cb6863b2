/*
 * Shows the failure step for an IP address conflict found during Bluetooth setup. The step has a
 * Done button, a hidden cancel button and an inline article link in the message. Every click
 * target here is bound to one of three stateless singleton listeners that do nothing. The page
 * therefore routes nowhere itself, and back handling comes only from FragBLELink3Base.
 * onCreateView runs bindViews, bindListeners and applyLayout in that order.
 */
package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.failed

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.app.WAApplication
import com.galsaza.utils.HighlightTextBuilder
import com.galsaza.utils.TextViewUtils
import com.galsaza.view.pagesmsccontent.easylink.ble_link_3.FragBLELink3Base
import config.ThemeColors
import java.util.HashMap

class FragBLELInk3BLEIPConflict : FragBLELink3Base() {

    private var icon: ImageView? = null
    private var titleView: TextView? = null
    private var messageView: TextView? = null
    private var nextButton: Button? = null
    private var cancelButton: Button? = null

    /**
     * Each is a Kotlin object, so one shared instance serves every fragment instance. None of them
     * holds state or a reference to a view or activity.
     */
    object NoOpSpanClickListener : HighlightTextBuilder.HighlightClickListener {
        override fun onClick(index: Int) {
            // no-op
        }
    }

    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }

    object NoOpClickCallback : TextViewUtils.ClickCallback {
        override fun onClick(view: View?) {
        }
    }

    override fun bindListeners() {
        super.bindListeners()
        // Both buttons get a listener even though cancel is made invisible below. The callbacks
        // ignore the tap.
        TextViewUtils.setClickCallback(cancelButton, NoOpClickCallback)
        nextButton?.setOnClickListener(NoOpClickListener)
    }

    override fun applyLayout() {
        super.applyLayout()
        updatePageLayout(rootView)
    }

    override fun bindViews() {
        super.bindViews()
        icon = rootView?.findViewById(R.id.iv_icon)
        titleView = rootView?.findViewById(R.id.tv_failed)
        messageView = rootView?.findViewById(R.id.tv_message)
        nextButton = rootView?.findViewById(R.id.btn_next)
        cancelButton = rootView?.findViewById(R.id.btn_cancel)

        setBackVisible(rootView, false)
        setTitleVisible(rootView, false)
        setMoreVisible(rootView, false)

        // icon
        icon?.setImageDrawable(SkinResources2.getDrawable("deviceaddflow_ble_ip_conflict"))

        // title view
        titleView?.apply {
            setTextColor(ThemeColors.iconColor)
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            text = SkinResources2.getString("newAdddevice_Conflicted_IP_Address")
        }

        // message view
        messageView?.apply {
            gravity = Gravity.LEFT
            // linkText fills the placeholder in strBody, and the highlighter then colors that same
            // substring. No highlight typeface is set, so unlike the Bluetooth failure page only
            // color sets the link apart.
            val strBody = SkinResources2.getString("newAdddevice_The_IP_address_of_your_WiiM_device_is_conflicted_with_other_devices_on_the_same_network_")
            val linkText = SkinResources2.getString("newAdddevice_this_article")
            String.format(strBody, linkText).let {
                val content = it
                HighlightTextBuilder().run {
                    setContent(content)
                    setUnderlined(false)
                    setHighlights(arrayOf(linkText), ThemeColors.accentTintColor)
                    setOnHighlightClickListener(NoOpSpanClickListener)
                    build()
                }
            }.let {
                text = it
            }
            // A transparent highlight hides the pressed-link background. LinkMovementMethod lets
            // taps reach clickable spans in the text.
            highlightColor = Color.TRANSPARENT
            setTextColor(WAApplication.appResources.getColor(R.color.color_C7C7CC))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_14))
            movementMethod = LinkMovementMethod.getInstance()
        }

        // next, cancel
        nextButton?.run {
            text = SkinResources2.getString("newAdddevice_Done")
            background = WAApplication.appResources.getDrawable(R.drawable.btn_background)
            setTextColor(ThemeColors.subtitleColor)
        }
        cancelButton?.run {
            background = null
            // INVISIBLE rather than GONE, so the hidden cancel button still takes up its space in
            // the layout.
            visibility = View.INVISIBLE
            text = SkinResources2.getString("adddevice_Cancel")
            setTextColor(ThemeColors.accentTintColor)
        }
    }

    private var viewCache: HashMap<*, *>? = null
    fun clearViewCache() {
        viewCache?.clear()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Views must be bound before listeners. If the order were reversed, the ?. calls on null
        // buttons would attach nothing.
        rootView = inflater.inflate(R.layout.frag_blelink3_ble_ip_conflict, null)
        bindViews()
        bindListeners()
        applyLayout()
        onRootViewCreated(rootView)
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
