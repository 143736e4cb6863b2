package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.zentalia.baseui.FragUtils;

/** Base of the set-up pages that go back on the back key: back leaves the page. */
public class FragEasyLinkBackBase extends FragTabBackBase {

    @Override
    public void onBack() {
        FragUtils.leave(this);
    }
}
