/*
 * Shows the instructions for putting the remote into pairing mode: insert batteries, then hold the
 * Source and Mute buttons, with those words highlighted in the accent colour. A Start Pairing
 * button leads to the searching step. onCreateView inflates the layout once and keeps rootView.
 * Each time it runs, it calls bindViews, bindListeners and initData in that order, because the
 * listeners need the views that bindViews looks up. Start Pairing swaps in FragRemoteSearching
 * with the same frag info and found set to false. Back finishes the hosting activity.
 */
package com.galsaza.view.pagesmsccontent.remote

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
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
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import config.ThemeColors

class FragRemoteCantFind : FragRemoteBase() {
    private var backButton: Button? = null
    private var firstLabel: TextView? = null
    private var secondLabel: TextView? = null
    private var thirdLabel: TextView? = null
    private var fourthLabel: TextView? = null
    private var logoImage: ImageView? = null
    private var startPairButton: Button? = null
    private var cache: HashMap<*, *>? = null

    override fun bindListeners() {
        super.bindListeners()
        // Back goes through goBack below, which also clears pending UI-handler work and finishes
        // the activity.
        backButton?.setOnClickListener { goBack() }
        TextViewUtils.setOnClick(startPairButton, object : TextViewUtils.ClickCallback {
            override fun onClick(view: View) {
                // The searching screen receives the same frag info as this one. It gets found =
                // false, while the Retry path in FragRemoteConnectFailed passes true.
                val fragment = FragRemoteSearching()
                fragment.setFragInfo(getFragInfo())
                fragment.found = false
                val frameId = getFragInfo()?.frameId
                // If the frag info or its frameId is null, nothing happens and the tap is ignored.
                frameId?.let { id ->
                    FragmentNavigator.replaceFragment(activity, id, fragment, false, false)
                }
            }
        })
    }

    override fun initData() {
        super.initData()
    }

    override fun bindViews() {
        super.bindViews()
        // The !! throws if rootView is null. onCreateView assigns rootView before it calls
        // bindViews, so that holds on the normal path.
        backButton = rootView!!.findViewById(R.id.btn_prev)
        firstLabel = rootView?.findViewById(R.id.tv_label1)
        secondLabel = rootView?.findViewById(R.id.tv_label2)
        thirdLabel = rootView?.findViewById(R.id.tv_label3)
        fourthLabel = rootView?.findViewById(R.id.tv_label4)
        logoImage = rootView?.findViewById(R.id.iv_logo)
        startPairButton = rootView?.findViewById(R.id.btn_start_pair)

        firstLabel?.let {
            it.text = SkinResources2.getString("setting_Put_the_remote_into_pairing_mode")
            it.setTextColor(ThemeColors.iconColor)
        }
        // Builds a spannable for step 1 in which the localized "AAA" word is marked in the accent
        // colour. The text size comes from the font_16 dimension, which getDimension returns in
        // pixels.
        secondLabel?.let { label ->
            val s = SkinResources2.getString("setting_1__Please_insert_two__AAA__batteries__NOT_included__into_the_remote_from_the_back_before_use_")
            val aaa = SkinResources2.getString("setting_AAA")

            val sp = HighlightTextBuilder()
            sp.text = s
            sp.setHighlight(arrayOf(aaa), ThemeColors.accentColor)
            sp.fontSize = WAApplication.me.resources.getDimension(R.dimen.font_16)
            sp.setUnderline(false)
            sp.setClickListener(CantFindHighlightNoOpFirst)
            label.text = sp.spannableString

            // LinkMovementMethod is what lets clickable spans in a TextView receive taps. The
            // transparent highlight colour hides the tint shown while a span is pressed.
            label.highlightColor = Color.TRANSPARENT
            label.movementMethod = LinkMovementMethod.getInstance()
            label.setTextColor(ThemeColors.dividerColor)
        }
        fourthLabel?.let { label4 ->
            val s = SkinResources2.getString("setting_2__Put_the_remote_into_pairing_mode_by_pressing_and_holding__Source__and__Mute__buttons_for_2_or_more_seconds_")
            val source = SkinResources2.getString("setting_Source")
            val mute = SkinResources2.getString("setting_Mute")

            // Same construction as step 1, but with two highlighted words: the localized Source
            // and Mute strings.
            val sp = HighlightTextBuilder()
            sp.text = s
            sp.setHighlight(arrayOf(source, mute), ThemeColors.accentColor)
            sp.fontSize = WAApplication.me.resources.getDimension(R.dimen.font_16)
            sp.setUnderline(false)
            sp.setClickListener(CantFindHighlightNoOpSecond)
            label4.text = sp.spannableString

            label4.highlightColor = Color.TRANSPARENT
            label4.movementMethod = LinkMovementMethod.getInstance()
            label4.setTextColor(ThemeColors.dividerColor)
        }
        // The third label is plain text with no spans.
        thirdLabel?.let {
            it.text = SkinResources2.getString("setting_One_WiiM_remote_can_only_connect_to_one_WiiM_device_at_a_time_")
            it.setTextColor(ThemeColors.dividerColor)
        }
        // The back icon goes in the left compound slot. setCompoundDrawables uses the drawable's
        // own bounds rather than measuring it.
        backButton?.setCompoundDrawables(
            SkinResources2.createButtonBackground("global_back_default_an", ThemeColors.buttonTextColor, ThemeColors.grayColor),
            null, null, null
        )
        logoImage?.setImageDrawable(SkinResources2.getDrawable("icon_remote_pairing_mode"))
        startPairButton?.let {
            it.text = SkinResources2.getString("setting_Start_Pairing")
            it.setTextColor(ThemeColors.subtitleColor)
            it.background = SkinResources2.getImageDrawable("btn_background")
        }
    }

    /**
     * Passing null to removeCallbacksAndMessages drops every queued runnable and message on the UI
     * handler. This stops them from running after the activity is finished on the next line.
     */
    override fun goBack() {
        super.goBack()
        val handler = getUiHandler()
        handler?.removeCallbacksAndMessages(null)
        activity?.finish()
    }

    /**
     * The root view is reused across view recreation. Views are still looked up and listeners
     * reattached on every call. Inflating with a null parent means the container's layout params
     * are not applied to the root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_remote_cant_find, null)
        }
        bindViews()
        bindListeners()
        initData()
        return rootView
    }

    override fun clearCache() {
        cache?.clear()
    }

    /**
     * The local cache is cleared only after the base class has torn the view down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    // Highlighted words are not clickable targets; clicks are ignored.
    private object CantFindHighlightNoOpFirst : HighlightTextBuilder.HighlightClickListener {
        override fun onClick(index: Int) {}
    }

    private object CantFindHighlightNoOpSecond : HighlightTextBuilder.HighlightClickListener {
        override fun onClick(index: Int) {}
    }
}
