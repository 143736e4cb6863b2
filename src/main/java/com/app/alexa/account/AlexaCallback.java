package com.app.alexa.account;

public interface AlexaCallback {
}
