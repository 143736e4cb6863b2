package com.galsaza.view.pagesmsccontent.newpandora;

import com.galsaza.view.pagesmsccontent.pandora.FragTabPandoraLoginQuery;

/** The page of Pandora while the device is not signed in: it asks the user to log in (FragTabPandoraLoginQuery). */
public class FragPandoraLogin extends FragTabPandoraLoginQuery {
}
