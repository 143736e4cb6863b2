package com.galsaza.view.pagesmsccontent;

public class PlayerController {
    public PlayerController(android.content.Context c) {}
}
