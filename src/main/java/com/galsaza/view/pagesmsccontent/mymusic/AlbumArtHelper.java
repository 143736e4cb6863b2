/*
 * Turns an album's artwork reference into a URL served from this device's media server.
 * validAlbumInfo rejects a null or untitled album. getAlbumArtUri looks up the cached path for the
 * reference. When the settings call for it, getAlbumArtUri prefixes that path through
 * buildAlbumArtUrl with the Wi-Fi IP and MediaServerConfig.port, and writes the result back into
 * the album.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.WifiIpUtil;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.ImageCache;

import config.AppConfig;

import java.io.File;

import org.wireme.mediaserver.MediaServerConfig;

public class AlbumArtHelper {

    /**
     * Returns the same instance when it has a non-empty title, otherwise null; it is synchronized
     * on the class.
     */
    public static synchronized AlbumInfo validAlbumInfo(AlbumInfo aInfo) {
        if (null == aInfo)
            return null;

        if (TextUtils.isEmpty(aInfo.title))
            return null;

        return aInfo;
    }

    public static int counter = 0;
    /**
     * Returns "" for an invalid album, a missing current device or devInfoExt in DLNA mode, or any
     * exception. Otherwise it returns albumArtURI, which may have been overwritten on the
     * passed-in object.
     */
    public static String getAlbumArtUri(AlbumInfo aInfo) {

        String albumArtUri = "";

        try {
            AlbumInfo aIn = validAlbumInfo(aInfo);
            if (null == aIn)
                return "";

            if (!StringUtils.isEmpty(aIn.albumArtURI))  {

                ImageCache cache = ImageCache.getInstance(WAApplication.instance.getApplicationContext());
                File file = cache.getCachedFile(aIn.albumArtURI);
                if (null != file) {
                    file.length();
                }
                // This cache path, not the original reference, becomes the path part of the server
                // URL.
                String url = cache.getCachedPath(aIn.albumArtURI);

                if (AppConfig.useDlnaSource) {

                    DeviceItem dItem = WAApplication.instance.currentDevice;
                    if (null == dItem)
                        return "";

                    DeviceInfoExt deviceInfo = dItem.devInfoExt;
                    if (null == deviceInfo)
                        return "";

                    // Only this track source gets the server prefix; for other sources the bare
                    // cached path is written back.
                    if (TextUtils.equals(deviceInfo.getDlnaTrackSource(), org.teleal.cling.c.a.a.z.a.b)) {
                        String ip = WifiIpUtil.getDeviceIp(WAApplication.instance);

                        url = buildAlbumArtUrl(ip, url);
                    }
                } else {
                    String ip = WifiIpUtil.getDeviceIp(WAApplication.instance);

                    url = buildAlbumArtUrl(ip, url);
                }

                if (!TextUtils.isEmpty(url)) {
                    aIn.albumArtURI = url;
                }
            }

            String albumArtUriTMP = aIn.albumArtURI;
            if (null != albumArtUriTMP) {
                albumArtUri = albumArtUriTMP;
            }

        } catch (Exception e) {
            // Falls back to the empty uri.
        }
        return albumArtUri;
    }

    public static String buildAlbumArtUrl(String serverIp, String albumArtUri) {
        if (StringUtils.isEmpty(albumArtUri))
            return "";

        StringBuffer url = new StringBuffer();
        url.append("");
        // Uris that are already absolute give an empty result.
        if (!albumArtUri.startsWith("http://")) {
            url.append("http://");
            url.append(serverIp + ":" + MediaServerConfig.port);
            url.append(albumArtUri);
        }
        return url.toString();
    }

}
