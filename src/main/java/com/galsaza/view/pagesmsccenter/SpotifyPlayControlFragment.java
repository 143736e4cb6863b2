package com.galsaza.view.pagesmsccenter;

/** The now-playing page while the device plays Spotify Connect: the play control of NewPlayControlFragment. */
public class SpotifyPlayControlFragment extends NewPlayControlFragment {
}
