package compat.webkit.ssl;

import android.net.http.SslCertificate;
import android.net.http.SslError;

/**
 * An SSL error met by a web page, with the page's url and certificate.
 */
public class SslErrorInfo extends SslError {
    public SslErrorInfo(int error, SslCertificate certificate, String url) {
        super(error, certificate, url);
    }
}
