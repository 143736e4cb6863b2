package com.galsaza.model.ximalaya_new;

/** A Ximalaya category (its albums are listed by category id). */
public class XmlyNewCategoryItem extends XmlyNewBaseItem {
    public String id = "";
    public String category_name = "";
}
