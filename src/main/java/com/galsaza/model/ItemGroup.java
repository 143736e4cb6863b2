package com.galsaza.model;

import java.util.ArrayList;
import java.util.List;

/** A titled group of cells of a list dialog (ItemListDialogFragment). */
public class ItemGroup {
    public String title = "";
    public List<CellInfo> cells = new ArrayList<>();
}
