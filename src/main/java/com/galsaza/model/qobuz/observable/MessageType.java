package com.galsaza.model.qobuz.observable;

/**
 * Kinds of notices the Qobuz pages send one another.
 */
public enum MessageType {
    Type_Login_Status,
    Type_Delete_Albums,
    Type_Favorites_Filter_Genres
}
