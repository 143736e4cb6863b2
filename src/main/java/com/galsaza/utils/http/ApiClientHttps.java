package com.galsaza.utils.http;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * The HttpClient of devices that answer https ("https" security): a device on the LAN shows a
 * certificate of its own, for its IP address, that no authority signed, so this client takes the
 * device's certificate as it is.
 */
public class ApiClientHttps extends HttpClient {
    private static ApiClientHttps instance;

    protected ApiClientHttps() {
        client = acceptingDeviceCertificate(client);
        shortTimeoutClient = acceptingDeviceCertificate(shortTimeoutClient);
    }

    public static synchronized ApiClientHttps getInstance() {
        if (instance == null) {
            instance = new ApiClientHttps();
        }
        return instance;
    }

    private static OkHttpClient acceptingDeviceCertificate(OkHttpClient base) {
        X509TrustManager deviceTrust = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{deviceTrust}, new SecureRandom());
            return base.newBuilder().sslSocketFactory(context.getSocketFactory(), deviceTrust)
                    .hostnameVerifier((host, session) -> true).build();
        } catch (Exception e) {
            return base;
        }
    }
}
