package com.galsaza.view.pagesmsccontent.rhapsody;

public class FragRhapsodyArtistDetail {
}
