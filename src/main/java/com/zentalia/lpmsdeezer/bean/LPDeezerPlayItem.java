package com.zentalia.lpmsdeezer.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/** A Deezer track, album or list of the Deezer music kit. */
public class LPDeezerPlayItem extends LPPlayItem {
}
