package com.galsaza.action.xmly;

import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** A page of a Ximalaya listing (on the main thread): its paging and its entries. */
public interface AlbumListCallback {
    void onError(Throwable e);

    void onSuccess(XmlyNewAlbumListItem model, List<XmlyNewBaseItem> albumlist);
}
