/*
 * Shows a dialog with the app logo, the given title and message, and an OK button with no
 * listener, so pressing OK only closes it.
 */
package com.galrinex.sawasdee;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's error box: a title, a message and an OK button that closes it.
 */
public class MyAlertDialog {

    public void errorDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.s_logo_dialog);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back and taps outside the dialog do not close it.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}
