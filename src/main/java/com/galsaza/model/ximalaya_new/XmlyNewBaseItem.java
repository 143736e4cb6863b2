package com.galsaza.model.ximalaya_new;

/** An entry of a Ximalaya listing (an album, a track ...). */
public class XmlyNewBaseItem {
}
