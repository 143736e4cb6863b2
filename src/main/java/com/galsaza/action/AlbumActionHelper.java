package com.galsaza.action;

import com.galsaza.model.AlbumInfo;
import com.galsaza.utils.AlbumRepository;

/** Actions on the tracks of the recently played list. */
public class AlbumActionHelper {

    public void deleteAlbum(AlbumInfo album) {
        AlbumRepository.remove(album);
    }
}
