package com.zentalia.lpmsdeezer.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/** The header of a Deezer list of the Deezer music kit. */
public class LPDeezerHeader extends LPPlayHeader {
}
