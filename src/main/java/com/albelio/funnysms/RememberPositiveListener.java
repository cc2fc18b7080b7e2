/*
 * Confirms the remember prompt. A non-empty phone number from the login form starts a
 * RememberTask, an empty one shows an error toast, and the dialog closes in both cases.
 */
package com.albelio.funnysms;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

final class RememberPositiveListener implements
        DialogInterface.OnClickListener {
    final RememberPromptListener parent;

    RememberPositiveListener(RememberPromptListener remember) {
        parent = remember;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // The login activity is reached through the prompt listener, which is why the prompt
        // passes itself in.
        EditText editPhone = (EditText) parent.login
                .findViewById(R.id.editPhone);
        String userName = editPhone.getText().toString();
        if (!userName.equals("")) {
            new RememberTask(parent.login).execute(new String[]{userName});
        } else {
            Toast.makeText(parent.login,
                    parent.login.getString(R.string.error_phone_remember),
                    Toast.LENGTH_LONG).show();
        }
        dialog.dismiss();
    }
}
