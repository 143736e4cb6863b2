/*
 * Shows the security types from APViewModel.securityList with the current authLiveData value
 * checked, and writes the tapped type back to authLiveData for FragOtherNetwork. setupList must
 * run before setupItemClick, which uses the adapter setupList creates. selectedIndex tracks the
 * checked row so that a tap only redraws the old and new rows.
 */
package com.galsaza.view.pagesmsccontent.easylink.hiddenssid

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView

import com.zentalia.wiimlight.R
import com.skin.SkinResources2
import com.galsaza.view.pagesmsccontent.FragmentNavigator
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectLinkBase
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.adapter.SecurityAdapter
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel.APViewModel

class FragSelectSecurity : FragDirectLinkBase() {
    
    private val apViewModel by activityViewModels<APViewModel>()

    private lateinit var cview: View
    /**
     * Stays -1 when no list item matches the current auth key, so no row starts checked.
     */
    private var selectedIndex = -1
    private lateinit var securityAdapter: SecurityAdapter

    override fun onBackClick() {
        super.onBackClick()
        FragmentNavigator.goBack(activity)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        cview = inflater.inflate(R.layout.frag_hidden_ssid_select_security, null)
        
        
        // 设置标题
        initPageView(cview)
        setBackButtonVisible(cview, true)
        setCloseButtonVisible(cview, true)
        setNextButtonVisible(cview, false)
        setPageTitle(cview, SkinResources2.getString("Security"))
        
        setupList()
        setupItemClick()
        applyTheme()
        
        return cview
    }
    
    fun setupList() {
        val recyclerView = cview.findViewById<RecyclerView>(R.id.recycleView)
        val authKey = apViewModel.authLiveData.value ?: ""
        val dataList = apViewModel.securityList

        // The items belong to the view model and outlive this view, so every flag is reset here to
        // match authLiveData.
        dataList.forEachIndexed { index, item ->
            if (authKey == item.auth) {
                selectedIndex = index
                item.setChecked(true)
            } else {
                item.setChecked(false)
            }
        }

        securityAdapter = SecurityAdapter(dataList)
        recyclerView.adapter = securityAdapter
    }

    fun setupItemClick() {
        securityAdapter.setOnItemClickListener { _, _, position ->
            if (selectedIndex == position) return@setOnItemClickListener
            
            // 更新选中状态
            if (selectedIndex >= 0 && securityAdapter.itemCount > selectedIndex) {
                securityAdapter.getItem(selectedIndex).setChecked(false)
                securityAdapter.notifyItemChanged(selectedIndex)
            }
            selectedIndex = position

            val selectedItem = securityAdapter.getItem(position)
            selectedItem.setChecked(true)
            securityAdapter.notifyItemChanged(position)
            
            // 保存选择的安全类型到 ViewModel
            apViewModel.authLiveData.postValue(selectedItem.auth)
        }
    }
    
    fun applyTheme() {

        applySkin(cview)
        

    }
}
