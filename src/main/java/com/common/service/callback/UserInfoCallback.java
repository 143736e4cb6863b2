package com.common.service.callback;

public interface UserInfoCallback {
}
