package com.galsaza.view.dlg;

public class DialogHelper {
}
