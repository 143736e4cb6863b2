package com.common.music;

public class MusicApi {
}
