package com.core.music;

public class MusicManager {
}
