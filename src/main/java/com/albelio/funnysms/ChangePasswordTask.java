/*
 * Sends a password change to the server through ChangePassword.changePassword under the activity's
 * progress dialog and maps the reply to a toast. On success it updates the locally stored
 * password, if one is stored, and closes the activity.
 */
package com.albelio.funnysms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

final class ChangePasswordTask extends AsyncTask {

    final ChangePassword activity;

    @Override
    protected final void onPreExecute() {
        activity.progressDialog.setMessage(activity
                .getString(R.string.changing_password));
        activity.progressDialog.show();
    }

    ChangePasswordTask(ChangePassword changePassword) {
        activity = changePassword;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String[] values = (String[]) params;
        publishProgress(new Void[0]);
        // The argument order is user id, old password, new password, as built by
        // ChangePasswordClickListener.
        return ChangePassword.changePassword(
                values[0], values[1], values[2]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String tmp = (String) result;
        super.onPostExecute(tmp);
        activity.progressDialog.dismiss();
        // Replies that are empty, or 15 characters or longer, are treated as a connection problem
        // before any keyword is checked.
        if (tmp.length() != 0 && tmp.length() < 15) {
            if (tmp.contains(":ok:")) {
                SharedPreferences settings = activity.getSharedPreferences(
                        "settings", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = settings.edit();
                // The password is overwritten only when the "settings" file already holds one, so
                // users who never saved it still have no stored password afterwards.
                if (settings.contains("password")) {
                    EditText editPass = (EditText) activity
                            .findViewById(R.id.editPassword);
                    // The new value is read from the form field at this point, not from the task
                    // parameters, so it reflects the field as it is when the reply arrives.
                    prefEditor.putString("password", editPass.getText()
                            .toString());
                }
                // commit writes synchronously before finish, so the saved password is in place
                // when the activity closes.
                prefEditor.commit();
                Toast.makeText(activity,
                        activity.getString(R.string.password_changed),
                        Toast.LENGTH_LONG).show();
                activity.finish();
            } else if (tmp.contains("not_registered")) {
                Toast.makeText(activity,
                        activity.getString(R.string.wrong_credentials),
                        Toast.LENGTH_LONG).show();
            } else if (tmp.contains("user_blocked")) {
                Toast.makeText(activity,
                        activity.getString(R.string.user_blocked),
                        Toast.LENGTH_LONG).show();
            } else {
                // A reply within the length limit that matches none of the keywords also gets the
                // connection message.
                Toast.makeText(activity, activity.getString(R.string.no_connection),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.no_connection),
                    Toast.LENGTH_LONG).show();
        }
    }
}
