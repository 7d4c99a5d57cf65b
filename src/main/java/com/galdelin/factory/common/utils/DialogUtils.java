/*
 * Inflates a two-button alert layout, fills in its title, message and button texts, and wires each
 * button either to a caller's listener or to dismissing. It then shows the dialog and returns it,
 * so a listener can close it later. The dialog is created before the buttons are wired because
 * both click handlers capture it.
 */
package com.galdelin.factory.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galdelin.factory.R;

public class DialogUtils {

    public interface OnClickListener {
        void onClick(View view);
    }

    /**
     * Builds and shows a dialog with a title, a message and two buttons side by side. A null
     * negative text hides that button. A button with a listener leaves closing the dialog to the
     * listener; a button without one closes it.
     */
    public static AlertDialog createHAlertDialog(Activity activity, String title, String message,
                                                 String positiveText, String negativeText,
                                                 final OnClickListener positiveListener,
                                                 final OnClickListener negativeListener) {
        View view = LayoutInflater.from(activity).inflate(R.layout.base_dialog_h_alert, null);
        // Built before the click handlers below, which hold this final reference so they can
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).create();

        TextView titleTv = view.findViewById(R.id.base_dialog_title);
        TextView messageTv = view.findViewById(R.id.base_dialog_message);
        Button positiveBtn = view.findViewById(R.id.base_dialog_positive);
        Button negativeBtn = view.findViewById(R.id.base_dialog_negative);
        View buttonDivider = view.findViewById(R.id.base_dialog_button_divider);

        titleTv.setText(title);
        messageTv.setText(message);
        positiveBtn.setText(positiveText);
        positiveBtn.setOnClickListener(v -> {
            if (positiveListener != null) {
                positiveListener.onClick(v);
            } else {
                dialog.dismiss();
            }
        });
        // When the negative text is null, its listener is never set.
        if (negativeText == null) {
            negativeBtn.setVisibility(View.GONE);
            // The divider is hidden along with the button, so the separator between the buttons
            // does not stay when only the positive button shows.
            buttonDivider.setVisibility(View.GONE);
        } else {
            negativeBtn.setText(negativeText);
            negativeBtn.setOnClickListener(v -> {
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                } else {
                    dialog.dismiss();
                }
            });
        }
        // Shown before returning, so the caller gets a dialog already on screen and can keep it to
        // dismiss from its own listener.
        dialog.show();
        return dialog;
    }
}
