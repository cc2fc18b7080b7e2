/*
 * Dialog button listener that only dismisses the dialog it was clicked in; it keeps the
 * RememberPromptListener it was made for.
 */
package com.albelio.funnysms;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final RememberPromptListener parent;

    DismissDialogListener(RememberPromptListener remember) {
        parent = remember;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
