package com.galsaza.view.dlg;

public class ConfirmDialog2 {
}
