package com.galsaza.action.lpmsdblib.bean.iheartradio;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * An iHeartRadio station or artist radio as a play item: its track URL is the search URL the
 * device plays it from; an artist radio carries the artist's id.
 */
public class LPiHeartPlayItem extends LPPlayItem {
}
