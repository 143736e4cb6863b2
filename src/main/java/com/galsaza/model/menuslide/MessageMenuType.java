package com.galsaza.model.menuslide;

/** The kinds of message the source menu posts to its observers. */
public enum MessageMenuType {
    TYPE_SUPPORT_MENU,
    TYPE_SUPPORT_PLM_CHANGED,
    TYPE_UUID_CHANGED,
    TYPE_UUID_SAME_DISPLAY,
    TYPE_INTERNET_CHANGED,
    TYPE_CT_TMPTY_CHANGED,
    TYPE_FRAGMENT_HIDE,
    TYPE_SOURCE_LOGIN,
    TYPE_MDS_CHANGED,
    TYPE_LOC_MUSIC_BARS,
    TYPE_PLAYQUEUE_CHANGED,
    TYPE_LOOGWOOD_MCU,
    TYPE_YOUZHUAN_MCU
}
