package com.galsaza.action.track;

public class TrackCallback {
}
