package com.galsaza.action.playlist.calmradio;

public class CalmRadioChecker {
}
