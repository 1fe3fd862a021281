/*
 * Builds an alert dialog whose body is one horizontally centered TextView holding the message, set
 * as the dialog's custom view.
 */
package com.valbedor.seamlesstime.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AlertCenteredBuilder extends AlertDialog.Builder {
    public AlertCenteredBuilder(Context context, String message) {
        super(context);

        TextView txtView = new TextView(context);
        txtView.setText(message);
        // The size is in scale-independent pixels, so it follows the user's font-size setting.
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        txtView.setGravity(Gravity.CENTER_HORIZONTAL);
        setView(txtView);
    }
}
