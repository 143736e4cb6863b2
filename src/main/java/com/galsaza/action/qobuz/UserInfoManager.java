package com.galsaza.action.qobuz;

public class UserInfoManager {
}
