package com.galsaza.view.dlg.dlg_options;

/** An EventBus notice that a device setting (e.g. its name) was changed, so the option lists refresh. */
public class SettingOptionEventMessageItem {
}
