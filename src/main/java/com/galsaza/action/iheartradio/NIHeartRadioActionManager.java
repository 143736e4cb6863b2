package com.galsaza.action.iheartradio;

public class NIHeartRadioActionManager {
}
