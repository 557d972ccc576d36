/*
 * One static call builds and shows the dialog at once, so it must run on the main thread. Nothing
 * is returned, and the dialog reaches the caller only through the listener.
 */
package com.tallavia.rhlibs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Plain two-button dialogs that the player cannot cancel; each button hands the dialog to its
 * listener method.
 */
public class RHDialogManager {

    /**
     * _listener is first used on a click, so a null one fails only when a button is pressed.
     */
    public static void showDialog(Activity _act, String _title, String _message, String _cancelText, String _okText, final RHDialogListener _listener) {
        new AlertDialog.Builder(_act)
                .setTitle(_title)
                .setMessage(_message)
                .setCancelable(false)
                .setPositiveButton(_okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The cast holds because the builder made an AlertDialog. The framework
                        // dismisses the dialog after this call, so the listener need not.
                        _listener.onOkClick((AlertDialog) dialog);
                    }
                })
                .setNegativeButton(_cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        _listener.onCancelClick((AlertDialog) dialog);
                    }
                })
                .show();
    }

    public interface RHDialogListener {
        void onOkClick(AlertDialog dialog);

        void onCancelClick(AlertDialog dialog);
    }
}
