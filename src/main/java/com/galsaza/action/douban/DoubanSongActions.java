package com.galsaza.action.douban;

public class DoubanSongActions {
}
