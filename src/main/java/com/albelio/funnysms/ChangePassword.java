/*
 * Screen for changing the saved account's password: it keeps the saved phone and hands the change
 * button to a ChangePasswordClickListener with a click animation. changePassword posts the phone
 * with the old and new passwords to changepassword.php, returning the reply's first line or "" on
 * failure. isNetworkConnected reports whether a network is active.
 */
package com.albelio.funnysms;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.animation.AnimationUtils;

public class ChangePassword extends Activity {

    ProgressDialog progressDialog;
    String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password);
        progressDialog = new ProgressDialog(this);
        userId = getSharedPreferences("settings", MODE_PRIVATE).getString("phone", "");
        findViewById(R.id.buttonChange).setOnClickListener(
                new ChangePasswordClickListener(this,
                        AnimationUtils.loadAnimation(this, R.anim.click)));
    }

    boolean isNetworkConnected() {
        return MobileApi.isOnline(this);
    }

    static String changePassword(String userId, String oldPassword, String newPassword) {
        return MobileApi.post("changepassword.php", "phone", userId,
                "old", oldPassword, "new", newPassword);
    }
}
