package com.common.callback;

public interface LoginCallback {
}
