package com.galsaza.view.dlg;

public interface LanguageSelectListener {
}
