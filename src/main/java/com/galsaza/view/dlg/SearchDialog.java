/*
 * Wraps a focusable PopupWindow built from dlg_search, full width at the top of the anchor's
 * window. The search button and the keyboard's search action both go through submit, which sends
 * the trimmed text and then dismisses. The popup's own dismiss listener passes every close,
 * whether by submit, by dismiss() or by the system, on to OnDismissListener.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.galsaza.model.SearchTextEvent;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * A search box that drops over the top of a page. Entering text (search key or button) hands a
 * SearchTextEvent to the listener and closes the box.
 */
public class SearchDialog {

    public interface OnSearchTextEnteredListener {
        void onSearchTextEntered(SearchTextEvent event);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final PopupWindow popup;
    private final EditText editText;
    private OnSearchTextEnteredListener textListener;
    private OnDismissListener dismissListener;

    /** hintKey names the skin string shown as hint in the empty box. */
    public SearchDialog(Context context, String hintKey) {
        // Inflated without a parent, so the root's own layout size is ignored; the popup sets
        // width and height itself.
        View view = LayoutInflater.from(context).inflate(R.layout.dlg_search, null);
        editText = view.findViewById(R.id.vsearch_edit);
        editText.setHint(SkinResources2.getString(hintKey));
        Button go = view.findViewById(R.id.vsearch_go);
        go.setOnClickListener(v -> submit());
        // Only IME_ACTION_SEARCH is handled here; returning false for other actions leaves them to
        // the default handling.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                submit();
                return true;
            }
            return false;
        });
        popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A ColorDrawable of color 0 is fully transparent, so only the layout's own drawing shows.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOnDismissListener(() -> {
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    private void submit() {
        // Trimmed and sent even if empty: "  " gives an event with "".
        String text = editText.getText().toString().trim();
        if (textListener != null) {
            textListener.onSearchTextEntered(new SearchTextEvent(text));
        }
        // Runs after the text listener, so the dismiss listener fires second.
        dismiss();
    }

    public void setOnSearchTextEnteredListener(OnSearchTextEnteredListener listener) {
        this.textListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void show(View anchor) {
        popup.showAtLocation(anchor, Gravity.TOP, 0, 0);
        editText.requestFocus();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
