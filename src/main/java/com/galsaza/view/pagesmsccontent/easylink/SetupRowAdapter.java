/*
 * Shows set-up rows as plain titles and marks at most one, the checked position, with its icon;
 * setChecked redraws every row, so the old mark goes and the new one shows.
 */
package com.galsaza.view.pagesmsccontent.easylink;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zentalia.wiimlight.R;

import java.util.List;

/** The rows of a set-up list (networks, devices), the chosen one marked. */
public class SetupRowAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * -1 means no row is marked, as no layout position equals it.
     */
    private int checked = -1;

    public SetupRowAdapter(List<String> rows) {
        super(R.layout.item_setup_row, rows);
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int position) {
        checked = position;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder holder, String row) {
        holder.setText(R.id.tv_title, row);
        holder.setVisible(R.id.iv_icon, holder.getLayoutPosition() == checked);
    }
}
