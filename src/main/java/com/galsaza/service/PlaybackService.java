package com.galsaza.service;

public class PlaybackService {
}
