/*
 * Keeps one lazily created set of request values for a remote content API and turns call
 * parameters into a signed string. getSignedParams merges fixed fields, the device id read from
 * MacAddressUtil at creation and the current access token with the caller's map. It then signs the
 * result with the app secret from string resources.
 */
package com.galsaza.action.xmly;

import com.zentalia.wiimlight.R;
import com.lpms.core.AppContextHolder;
import com.galsaza.action.xmly.sign.XmlySigner;

import java.util.Map;
import java.util.TreeMap;

import org.wireme.mediaserver.MacAddressUtil;

public class XmlyRequestParams {

    private static XmlyRequestParams instance;

    public String deviceId = MacAddressUtil.macAddress();
    public String accessToken = "";
    public String userId = "";

    private XmlyRequestParams() {
    }

    public static XmlyRequestParams getInstance() {
        if (instance == null) {
            instance = new XmlyRequestParams();
        }
        return instance;
    }


    private Map<String, String> buildParams(Map<String, String> params) {
        // The TreeMap keeps keys sorted, and caller entries are added last, so a caller key such
        // as access_token replaces the default.
        Map<String, String> maps = new TreeMap<String, String>();
        maps.put("app_key", getAppKey());
        maps.put("device_id", deviceId);
        maps.put("client_os_type", "2");
        maps.put("pack_id", "com.galsaza");
        maps.put("access_token", accessToken);
        if (params != null && params.size() > 0)
            maps.putAll(params);
        return maps;
    }


    public String getSignedParams(Map<String, String> params) {
        return XmlySigner.sign(getAppSecret(), buildParams(params));
    }

    public String getAppKey() {
        return AppContextHolder.getString(R.string.xmly_app_key);
    }

    public String getAppSecret() {
        return AppContextHolder.getString(R.string.xmly_app_secret);
    }
}
