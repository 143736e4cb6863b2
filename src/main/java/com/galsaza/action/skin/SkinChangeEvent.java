package com.galsaza.action.skin;

/**
 * Observer message that the skin (colours, drawables) has changed: pages that receive it apply
 * their skin again.
 */
public class SkinChangeEvent {
}
