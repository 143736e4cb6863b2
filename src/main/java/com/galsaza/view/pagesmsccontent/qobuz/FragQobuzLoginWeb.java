package com.galsaza.view.pagesmsccontent.qobuz;

/** The Qobuz sign-in of the web-login setting: the device sign-in of FragQobuzLogin. */
public class FragQobuzLoginWeb extends FragQobuzLogin {
}
