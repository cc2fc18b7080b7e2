/*
 * Opens a confirmation dialog before the remember flow starts, after turning off auto-login and
 * checking connectivity. Without a connection it shows a toast and no dialog.
 */
package com.albelio.funnysms;

import android.app.AlertDialog;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Toast;

final class RememberPromptListener implements View.OnClickListener {
    final Login login;
    private final Animation animation;

    RememberPromptListener(Login login, Animation animation) {
        this.login = login;
        this.animation = animation;
    }

    @Override
    public final void onClick(View v) {
        login.autoLoginEnabled = false;
        v.startAnimation(animation);
        if (login.isOnline()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(login);
            // setCancelable(false) keeps the back key and outside taps from closing the dialog, so
            // only its two buttons end it. OK hands over to RememberPositiveListener, which reads
            // the phone field only at that moment.
            builder.setTitle(login.getString(R.string.app_name))
                    .setMessage(login.getString(R.string.really_remember))
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                                       new RememberPositiveListener(this))
                    .setNegativeButton(android.R.string.cancel,
                                       new DismissDialogListener(this)).create()
                    .show();
        } else {
            Toast.makeText(login, login.getString(R.string.no_internet),
                    Toast.LENGTH_LONG).show();
        }
    }
}
