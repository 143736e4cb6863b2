package com.galsaza.model;

/** A row of a list dialog (ItemListDialogFragment): a group's header or one of its cells. */
public class ListItem {
    public final HeaderItem header;
    public final CellInfo cell;

    public ListItem(HeaderItem header, CellInfo cell) {
        this.header = header;
        this.cell = cell;
    }
}
