package compat.webkit.ssl;

public class SslErrorInfo {
}
