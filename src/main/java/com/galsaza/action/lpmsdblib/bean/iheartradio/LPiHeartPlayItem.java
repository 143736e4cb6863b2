package com.galsaza.action.lpmsdblib.bean.iheartradio;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/** An iHeartRadio station or track of a music list. */
public class LPiHeartPlayItem extends LPPlayItem {
}
