/*
 * An AlertDialog set up through a nested builder that puts the title and buttons on one dialog
 * instance and returns that same instance from create. Button listeners receive the CustomDialog
 * instead of the framework interface, and may be null.
 */
package com.miterix.browser.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomDialog extends AlertDialog {

    public interface OnDialogClickListener {
        void onClick(CustomDialog dialog);
    }

    /**
     * Package-private, so code outside the package gets instances only through Builder.
     */
    CustomDialog(Context context) {
        super(context);
    }

    public static class Builder {

        /**
         * Created in the Builder constructor; create returns it as is, so calling create twice
         * gives the same dialog.
         */
        private final CustomDialog dialog;

        public Builder(Context context) {
            dialog = new CustomDialog(context);
        }

        public Builder setTitle(int titleId) {
            dialog.setTitle(titleId);
            return this;
        }

        public Builder setPositiveButton(int textId, OnDialogClickListener listener) {
            return setButton(BUTTON_POSITIVE, textId, listener);
        }

        public Builder setNegativeButton(int textId, OnDialogClickListener listener) {
            return setButton(BUTTON_NEGATIVE, textId, listener);
        }

        private Builder setButton(int which, int textId, final OnDialogClickListener listener) {
            // The button text is resolved now from the dialog's context. AlertDialog dismisses
            // itself after a button click whether or not a listener is set.
            dialog.setButton(which, dialog.getContext().getText(textId), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    if (listener != null) {
                        listener.onClick(dialog);
                    }
                }
            });
            return this;
        }

        public CustomDialog create() {
            return dialog;
        }
    }
}
