/*
 * A CustomDialog-styled dialog whose message, icon and two buttons are looked up once from its
 * layout. Both buttons use the same order: the action listener if set, else the button listener,
 * else dismiss. A listener branch does not dismiss, so a listener must close the dialog itself.
 * Several setters only forward to another setter. showBubbleTip is static and works apart from any
 * dialog instance.
 */
package com.galsaza.view.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleTextView;
import com.cpiz.android.bubbleview.RelativePos;
import com.skin.SkinResources2;
import com.zentalia.wiimlight.R;

/**
 * A message with a cancel and a confirm button (left and right), and an optional icon. The
 * listener gets the button pressed; without a listener a button closes the dialog.
 */
public class ConfirmDialog extends Dialog {

    /** The button pressed. */
    public interface OnDialogActionListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }

    /** The button pressed. */
    public interface OnButtonClickListener {
        void onCancel(Dialog dialog);

        void onConfirm(Dialog dialog);
    }

    private final ImageView iconView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private OnDialogActionListener actionListener;
    /**
     * Only consulted when actionListener is null, so setting both means this one is never called.
     */
    private OnButtonClickListener buttonListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dlg_confirm);
        iconView = findViewById(R.id.confirm_icon);
        messageView = findViewById(R.id.confirm_message);
        cancelButton = findViewById(R.id.confirm_cancel);
        confirmButton = findViewById(R.id.confirm_ok);
        // The dialog stays open when a listener handles the tap; only the no-listener case
        // dismisses.
        cancelButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onCancel(this);
            } else if (buttonListener != null) {
                buttonListener.onCancel(this);
            } else {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(v -> {
            if (actionListener != null) {
                actionListener.onConfirm(this);
            } else if (buttonListener != null) {
                buttonListener.onConfirm(this);
            } else {
                dismiss();
            }
        });
    }

    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setMessageColor(int color) {
        messageView.setTextColor(color);
    }

    public void setIcon(Drawable icon) {
        iconView.setImageDrawable(icon);
        // GONE rather than INVISIBLE, so a missing icon takes no room in the layout.
        iconView.setVisibility(icon == null ? View.GONE : View.VISIBLE);
    }

    /** Texts of the left (cancel) and right (confirm) buttons. */
    public void setButtonTexts(String cancelText, String confirmText) {
        cancelButton.setText(cancelText);
        confirmButton.setText(confirmText);
    }

    /**
     * Same as setButtonTexts.
     */
    public void setButtons(String cancelText, String confirmText) {
        setButtonTexts(cancelText, confirmText);
    }

    /**
     * Same as setButtonTexts.
     */
    public void setButtonLabels(String cancelText, String confirmText) {
        setButtonTexts(cancelText, confirmText);
    }

    public void setButtonColors(int cancelColor, int confirmColor) {
        cancelButton.setTextColor(cancelColor);
        confirmButton.setTextColor(confirmColor);
    }

    public void setOnDialogActionListener(OnDialogActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Same as setOnDialogActionListener.
     */
    public void setActionListener(OnDialogActionListener listener) {
        setOnDialogActionListener(listener);
    }

    /**
     * Same as setOnDialogActionListener.
     */
    public void setListener(OnDialogActionListener listener) {
        setOnDialogActionListener(listener);
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }

    /**
     * A bubble pointing at anchor with the audio-quality tip, placed at pos with the margins
     * x and y; it closes by itself after five seconds.
     */
    public static void showBubbleTip(TextView anchor, RelativePos pos, int x, int y) {
        // Without a window token the anchor is not attached to a window, and no popup can be shown
        // against it, so the call quietly does nothing.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        BubbleTextView bubble = new BubbleTextView(anchor.getContext(), null);
        bubble.setText(SkinResources2.getString("playview_quality_tips"));
        // The same BubbleTextView is passed as both the content and the bubble view of the window.
        BubblePopupWindow window = new BubblePopupWindow(bubble, bubble);
        // 5000 ms, which is the five seconds after which the bubble closes.
        window.setCancelOnLater(5000L);
        window.showArrowTo(anchor, pos, x, y);
    }
}
