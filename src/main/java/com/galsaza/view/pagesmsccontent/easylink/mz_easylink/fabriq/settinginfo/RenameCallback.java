/*
 * Receives the alias picked in the rename dialog and schedules a RenameUpdateTask on the
 * fragment's handler 2000 ms later, keeping the fragment and the tapped row for it.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo;

import com.galsaza.view.dlg.DeviceAliasDialog;

class RenameCallback implements DeviceAliasDialog.AliasChangeListener {
    final FragFabriqDevSettingInfo outer;
    final SettingInfoItem item;

    RenameCallback(FragFabriqDevSettingInfo outer, SettingInfoItem item){
        this.outer = outer;
        this.item = item;
    }

    @Override
    public void onAliasChanged(String name) {
        outer.handler.postDelayed(new RenameUpdateTask(this, name), 2000);
    }
}
