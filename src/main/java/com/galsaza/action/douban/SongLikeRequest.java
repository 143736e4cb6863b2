package com.galsaza.action.douban;

public class SongLikeRequest {
}
