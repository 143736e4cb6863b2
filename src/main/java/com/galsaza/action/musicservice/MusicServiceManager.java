package com.galsaza.action.musicservice;

public class MusicServiceManager {
}
