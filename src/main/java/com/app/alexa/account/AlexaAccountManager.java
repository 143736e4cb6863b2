package com.app.alexa.account;

public class AlexaAccountManager {
}
