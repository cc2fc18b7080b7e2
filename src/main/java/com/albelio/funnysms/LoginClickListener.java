/*
 * Handles the login button. It turns off the activity's auto-login and plays the press animation;
 * when online it starts a RegisterTask with the typed phone number, and offline it only shows a
 * toast.
 */
package com.albelio.funnysms;

import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.Toast;

final class LoginClickListener implements View.OnClickListener {
    final Login login;
    private final Animation animation;

    LoginClickListener(Login login, Animation animation) {
        this.login = login;
        this.animation = animation;
    }

    @Override
    public final void onClick(View v) {
        // The flag is cleared before the network check, so a manual tap disables auto-login even
        // when offline.
        login.autoLoginEnabled = false;
        v.startAnimation(animation);
        if (login.isOnline()) {
            EditText editPhone = (EditText) login.findViewById(R.id.editPhone);
            new RegisterTask(login).execute(new String[]{editPhone.getText().toString()});
        } else {
            Toast.makeText(login, login.getString(R.string.no_internet),
                    Toast.LENGTH_LONG).show();
        }
    }
}
