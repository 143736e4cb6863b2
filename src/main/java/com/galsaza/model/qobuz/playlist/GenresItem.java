package com.galsaza.model.qobuz.playlist;

import com.galsaza.model.qobuz.QobuzBaseItem;

/**
 * A Qobuz genre (its numeric id as text) that the favourite lists can be filtered by; bChecked
 * while the user has it ticked.
 */
public class GenresItem extends QobuzBaseItem {
    public boolean bChecked;
}
