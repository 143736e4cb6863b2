package com.galsaza.action.napster;

import java.util.List;

/**
 * Result of a Napster search for one category ("artist", "track", "album" or "playlist"); the
 * search text is handed back as it was sent.
 */
public interface RhapsodySearchListener {
    void onSuccess(List list, String category, String searchText);

    void onFailure(Throwable error, String category);
}
