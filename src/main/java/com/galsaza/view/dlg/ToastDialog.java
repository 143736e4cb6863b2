package com.galsaza.view.dlg;

public class ToastDialog {
}
