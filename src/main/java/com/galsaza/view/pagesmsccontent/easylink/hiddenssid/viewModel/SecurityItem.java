package com.galsaza.view.pagesmsccontent.easylink.hiddenssid.viewModel;

/** A security type in the list to choose from (auth is an AuthKey), checked when chosen. */
public class SecurityItem {
    public final String auth;
    private boolean checked;

    public SecurityItem(String auth) {
        this.auth = auth;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
