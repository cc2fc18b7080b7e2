package com.albelio.funnysms;

import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.Toast;

final class ChangePasswordClickListener implements View.OnClickListener {
    final ChangePassword password;
    private final Animation animation;

    ChangePasswordClickListener(ChangePassword password,
            Animation anim) {
        this.password = password;
        this.animation = anim;
    }

    @Override
    public final void onClick(View v) {
        v.startAnimation(animation);
        if (password.isNetworkConnected()) {
            EditText editPassOld = (EditText) password
                    .findViewById(R.id.editPassword_old);
            EditText editPass = (EditText) password
                    .findViewById(R.id.editPassword);
            EditText editPassRep = (EditText) password
                    .findViewById(R.id.editPassword_repeat);
            if (editPass.getText().toString()
                    .equals(editPassRep.getText().toString())
                    && (editPass.getText().toString()
                            .length() != 0)) {
                ChangePasswordTask task = new ChangePasswordTask(password);
                task.execute(new String[]{password.userId, editPassOld
                        .getText().toString(), editPass.getText()
                        .toString()});
            } else {
                Toast.makeText(password,
                        password.getString(R.string.passwords_not_same),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(password, password.getString(R.string.no_internet),
                    Toast.LENGTH_LONG).show();
        }
    }
}
