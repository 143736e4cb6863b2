package com.galsaza.view.pagesmsccontent.newiheartradio.utils;

/* SKELETON */
public class IHeartItemInfo {
}
