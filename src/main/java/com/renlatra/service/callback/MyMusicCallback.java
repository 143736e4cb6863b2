package com.renlatra.service.callback;

/**
 * Receives the user's Tidal "My Music" sections once all requested ones have arrived.
 */
public interface MyMusicCallback extends FavoriteListener {
}
