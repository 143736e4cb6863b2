package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o;

public class FragDirectSwitchNetwork_Android_O {
}
