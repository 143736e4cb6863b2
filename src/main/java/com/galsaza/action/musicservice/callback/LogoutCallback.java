package com.galsaza.action.musicservice.callback;

public class LogoutCallback {
}
