/*
 * A Dialog type that also defines the indicator styles and the Params holder whose fields
 * InternalLoadingView copies into its own state.
 */
package com.zentalia.wiimu.common.view.loadingview;

import android.app.Dialog;
import android.content.Context;

public class LoadingView extends Dialog {

    protected LoadingView(Context context) {
        super(context);
    }

    public enum Style {
        /**
         * Indeterminate spinner
         */
        SPIN_INDETERMINATE,
        /**
         * Determinate style
         */
        PIE_DETERMINATE,
        /**
         * Annular determinate
         */
        ANNULAR_DETERMINATE,
        /**
         * Horizontal bar
         */
        BAR_DETERMINATE

    }

    /**
     * Params is an inner class, so each instance needs an enclosing LoadingView; isAutoDismiss has
     * package access, unlike the other public fields.
     */
    class Params {
        public int maxProgress;
        public int animateSpeed;
        public float cornerRadius;
        public int loadingResource;
        public int windColor;
        public String label;
        public String detailsLabel;
        public boolean cancellable;
        boolean isAutoDismiss;
    }
}
