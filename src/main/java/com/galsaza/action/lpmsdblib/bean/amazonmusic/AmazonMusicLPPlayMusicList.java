package com.galsaza.action.lpmsdblib.bean.amazonmusic;

import com.galsaza.action.lpmsdblib.bean.BaseLPPlayMusicList;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayHeader;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;

/** An Amazon Music list kept in the library. */
public class AmazonMusicLPPlayMusicList extends BaseLPPlayMusicList<AmazonPlayHeader, AmazonPlayItem> {
}
