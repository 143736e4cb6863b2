package com.common.music.callback;

public class PlayMusicListCallback {
}
