package com.galsaza.action.track;

public class TrackActions {
}
