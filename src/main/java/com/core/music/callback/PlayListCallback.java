package com.core.music.callback;

public class PlayListCallback {
}
