/*
 * Builds and shows an alert straight from the constructor, with a caption, an icon, a centered
 * message and one OK button. The int overloads first turn string resource ids into text through
 * the context. Every overload ends in the five-argument constructor, which does the building and
 * showing.
 */
package com.valbedor.seamlesstime.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ShowAlert {

    public ShowAlert(Context context, int captionId, int messageId, int iconId) {
        this(context, context.getString(captionId), context.getString(messageId), iconId, null);
    }

    public ShowAlert(Context context, int captionId, int messageId, int iconId,
                     DialogInterface.OnClickListener onClickListener) {
        this(context, context.getString(captionId), context.getString(messageId), iconId, onClickListener);
    }

    public ShowAlert(Context context, String caption, String message, int iconId) {
        this(context, caption, message, iconId, null);
    }

    public ShowAlert(Context context, String caption, String message, int iconId, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertCenteredBuilder(context, message);

        // A null listener is replaced by a no-op, so pressing OK then only closes the dialog.
        if (onClickListener == null) {
            onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            };
        }
        builder.setTitle(caption)
                .setIcon(iconId)
                .setPositiveButton(context.getString(android.R.string.ok), onClickListener);
        AlertDialog alert = builder.create();

        // No reference to the dialog is kept or returned, so callers cannot dismiss it themselves.
        alert.show();
    }
}
