package com.galsaza.action.tuneIn;

import com.galsaza.view.pagesmsccenter.NewPlayControlFragment;

/** The now-playing page while the device plays TuneIn: the play control of NewPlayControlFragment. */
public class TuneInPlayControlFragment extends NewPlayControlFragment {
}
