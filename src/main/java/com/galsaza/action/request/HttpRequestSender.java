package com.galsaza.action.request;

import com.galsaza.action.command.CommandBuilder;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.LanguageUtil;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class HttpRequestSender {
    /**
     * Sends the command built for this device with exactly one header, Accept-Language, read from
     * LanguageUtil.getLanguageCode() at call time.
     */
    public static void sendWithLanguage(DeviceItem device, String apiPath, ResponseCallback callback) {
        HttpClient client = HttpClient.forDevice(device);
        String url = CommandBuilder.build(device, apiPath);

        List<HttpClient.NameValue> headers = new ArrayList<>();
        headers.add(new HttpClient.NameValue("Accept-Language", LanguageUtil.getLanguageCode()));

        client.sendWithHeaders(headers, url, callback);
    }
}
