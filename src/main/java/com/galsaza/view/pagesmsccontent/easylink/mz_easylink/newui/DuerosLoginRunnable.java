/*
 * Maps the Dueros login message to a flag and opens the Dueros ready page on the UI thread.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;

class DuerosLoginRunnable implements Runnable {
    final DuerosLoginCallback callback;
    final DuerosLoginInfo loginInfo;

    DuerosLoginRunnable(DuerosLoginCallback cb, DuerosLoginInfo info) {
        callback = cb;
        loginInfo = info;
    }

    @Override
    public void run() {
        // Any message other than "login", including "not login" and unknown values, gives false;
        // showDuerosReadyInfo is called for every message.
        boolean loggedIn = false;
        if (loginInfo.msg.equals("login")) {
            loggedIn = true;
        } else if (loginInfo.msg.equals("not login")) {
            loggedIn = false;
        }
        callback.fragment.showDuerosReadyInfo(callback.device, loggedIn);
    }
}
