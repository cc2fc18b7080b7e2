/*
 * Handles the change-password button. After a network check and a local check that the new
 * password was typed the same way twice, it starts a ChangePasswordTask with the user id, the old
 * password and the new password. Each failed check ends in a toast instead.
 */
package com.albelio.funnysms;

import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.Toast;

final class ChangePasswordClickListener implements View.OnClickListener {
    final ChangePassword activity;
    private final Animation animation;

    ChangePasswordClickListener(ChangePassword activity,
            Animation anim) {
        this.activity = activity;
        this.animation = anim;
    }

    @Override
    public final void onClick(View v) {
        // The animation plays on every tap, even when the request is refused.
        v.startAnimation(animation);
        if (activity.isNetworkConnected()) {
            EditText editPassOld = (EditText) activity
                    .findViewById(R.id.editPassword_old);
            EditText editPass = (EditText) activity
                    .findViewById(R.id.editPassword);
            EditText editPassRep = (EditText) activity
                    .findViewById(R.id.editPassword_repeat);
            // Only the new password and its repeat are compared, and an empty new password is
            // refused. The old password is not checked here and is sent as typed.
            if (editPass.getText().toString()
                    .equals(editPassRep.getText().toString())
                    && (editPass.getText().toString()
                            .length() != 0)) {
                ChangePasswordTask task = new ChangePasswordTask(activity);
                // Order matters: ChangePasswordTask passes these to ChangePassword.changePassword
                // as user id, old password, new password.
                task.execute(new String[]{activity.userId, editPassOld
                        .getText().toString(), editPass.getText()
                        .toString()});
            } else {
                Toast.makeText(activity,
                        activity.getString(R.string.passwords_not_same),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_internet),
                    Toast.LENGTH_LONG).show();
        }
    }
}
