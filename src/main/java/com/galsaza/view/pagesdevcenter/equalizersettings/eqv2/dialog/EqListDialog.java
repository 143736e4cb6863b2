/*
 * Shows a bottom sheet listing the saved custom EQ names, plus a "New Custom" row while there are
 * fewer than four. Tapping that row opens CustomEqInputDialog with the same listener and closes
 * this sheet, while name rows only display text. show stores the listener and dialog in fields
 * that the click handlers read later, and it builds the rows fresh from EqSettings on each call.
 */
package com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;

import com.zentalia.wiimlight.R;
import com.zentalia.wiimu.common.view.dialog.PlusDialog;
import com.zentalia.wiimu.common.view.dialog.viewholder.ViewHolder;
import com.zentalia.wiimu.common.view.dialog.adapter.ItemAdapter;
import com.zentalia.wiimu.common.view.dialog.adapter.delegate.ItemDelegate;
import com.zentalia.wiimu.common.view.dialog.item.AdapterItem;
import com.skin.SkinResources2;

import config.ThemeColors;

import com.galsaza.view.pagesdevcenter.equalizersettings.eqv2.EqSettings;

import java.util.ArrayList;
import java.util.List;

public class EqListDialog {
    /**
     * Set by show before the adapter is built and read when a row is clicked, so a later show call
     * on the same object changes which listener an open sheet uses.
     */
    CustomEqInputDialog.OnInputListener listener;
    /**
     * Null before show and again after dismissDialog.
     */
    private PlusDialog dialog;

    /**
     * Safe to call twice: clearing the field turns a second call, such as Cancel after a row
     * click, into a no-op.
     */
    final void dismissDialog(){
        if(dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }
    /**
     * Registers two delegates that the adapter picks per item by isForViewType: type 1 is the
     * "new" row and type 0 is a plain name row.
     */
    private ItemAdapter<EqListItem> buildAdapter(Context context, List<EqListItem> items) {
        ItemAdapter<EqListItem> adapter = new ItemAdapter<>(items);
        adapter.addItemDelegate(new ItemDelegate<EqListItem>() {
            @Override
            public int getItemLayoutId() {
                return R.layout.dlg_custom_eq_list_item_new;
            }

            @Override
            public void convert(ViewHolder holder, EqListItem bean, int position) {
                holder.setText2(R.id.tv_title, bean.getName());
                holder.setOnClickListener2(R.id.tv_title, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the input dialog first and then closes this sheet; the caller's
                        // listener is passed along, so the typed name goes straight back to
                        // whoever called show.
                        EqSettings.showCustomInput(context, listener);
                        dismissDialog();
                    }
                });
            }

            @Override
            public boolean isForViewType(EqListItem item, int position) {
                return item.getType() == 1;
            }
        });
        adapter.addItemDelegate(new ItemDelegate<EqListItem>() {
            @Override
            public int getItemLayoutId() {
                return R.layout.dlg_custom_eq_list_item_info;
            }

            @Override
            public void convert(ViewHolder holder, EqListItem bean, int position) {
                // No click handler is attached here, so tapping a saved name triggers nothing from
                // this code.
                holder.setText2(R.id.tv_title, bean.getName());
            }

            @Override
            public boolean isForViewType(EqListItem item, int position) {
                // Type 0 is the default from the single-argument EqListItem constructor, which
                // every saved name uses.
                return item.getType()== 0;
            }
        });

        return adapter;
    }

    /**
     * Takes the skin's drawable and replaces its fill with a three-stop gradient from the current
     * theme colors, in toolbar text, icon, sub order.
     */
    private Drawable buildBackground() {

        GradientDrawable gd = (GradientDrawable) SkinResources2.getDrawable("dlg_playmore_bg");
        if (gd != null) {
            gd.setColors(new int[]{
                    ThemeColors.toolbarTextColor,
                    ThemeColors.toolbarIconColor,
                    ThemeColors.toolbarSubColor
            });
        }

        // When the skin has no such drawable this returns null, and that null goes unchanged into
        // the dialog builder.
        return gd;

    }

    /**
     * One row of the list: a display name plus a type, where 0 is a name row and 1 is the "New
     * Custom" row.
     */
    static class EqListItem {
        private String name;
        private int type = 0;

        public EqListItem(String name, int type){
            this.name = name;
            this.type = type;
        }
        public EqListItem(String name){
            this(name, 0);
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Builds the rows from the stored customs, for example ["A","B"] becomes [A, B, New Custom].
     * Exactly four customs give just those four rows, and six give all six rows with no "new" row.
     * The capacity of 4 is only an initial size.
     */
    public List<EqListItem> loadItems() {
        List<String> customs = EqSettings.getCustoms();
        List<EqListItem> items = new ArrayList<>(4);

        // A null list, meaning nothing was loaded yet, leaves items empty, so the sheet shows only
        // "New Custom".
        if(customs != null && customs.size() > 0) {
            for (String s : customs) {
                items.add(new EqListItem(s));
            }
        }

        // Offer a "new" entry only while fewer than four customs exist.
        if(items.size() < 4){
            items.add(new EqListItem("New Custom", 1));
        }

        return items;
    }
    /**
     * Rows are rebuilt from the store on every call, so a name added through the input dialog
     * shows up the next time this opens.
     */
    public void show(Context context, CustomEqInputDialog.OnInputListener listener) {
        this.listener = listener;
        List<EqListItem> items = loadItems();
        ItemAdapter<EqListItem> adapter = buildAdapter(context, items);

        // Zero margins, bottom gravity and full width make the dialog sit as a sheet along the
        // screen's bottom edge.
        dialog = PlusDialog.defaultBuilder(context)
                .setHeaderResource(R.layout.dlg_custom_eq_list_header)
                .setFooterResource(R.layout.dlg_custom_eq_list_footer)
                .setMargins(0, 0, 0, 0)
                .setGravity(Gravity.BOTTOM)
                .setSize(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
                .setBackgroundDrawable(buildBackground())
                .setCompletedListener(new PlusDialog.OnCompletedListener() {
                    @Override
                    public void onCompleted(PlusDialog dlg, View view) {
                        // The footer view exists only after PlusDialog inflates it, which is why
                        // the Cancel button is wired in the completed callback.
                        view.findViewById(R.id.tv_footer_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDialog();
                            }
                        });
                    }
                })
                .setAdapter(new AdapterItem<>(adapter))
                .build();
        // The field is assigned before show, so the cancel button and row clicks always find a
        // dialog for dismissDialog to close.
        dialog.show();
    }
}
