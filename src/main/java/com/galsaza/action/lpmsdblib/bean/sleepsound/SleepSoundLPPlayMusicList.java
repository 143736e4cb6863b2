package com.galsaza.action.lpmsdblib.bean.sleepsound;

public class SleepSoundLPPlayMusicList {
}
