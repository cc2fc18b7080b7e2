/*
 * Logs in or registers the typed account off the main thread. onPreExecute reads the password
 * field and shows the progress dialog, and doInBackground posts the phone given to execute
 * together with that password to register.php. onPostExecute hides the dialog, saves both values
 * to "settings" only on an ":ok:" reply, and toasts the outcome.
 */
package com.albelio.funnysms;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.Toast;

final class RegisterTask extends AsyncTask {

    final Login login;
    private String phone;
    private String password;

    @Override
    protected final void onPreExecute() {
        // Read here on the main thread, before the background step, because views must not be
        // touched from doInBackground.
        password = ((EditText) login.findViewById(R.id.editPassword)).getText()
                .toString();
        login.progressDialog.setMessage(login.getString(R.string.logging_in));
        login.progressDialog.show();
    }

    RegisterTask(Login l) {
        login = l;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String[] values = (String[]) params;
        publishProgress(new Void[0]);
        phone = values[0];
        return MobileApi.post("register.php", "phone", phone, "password", password);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String tmp = (String) result;
        super.onPostExecute(tmp);
        login.progressDialog.dismiss();
        // Replies are matched by substring in this order; anything else, including the "" that a
        // failed request gives, is shown as no connection.
        if (tmp.contains(":ok:")) {
            login.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                    .putString("phone", phone)
                    .putString("password", password).commit();
            Toast.makeText(login, login.getString(R.string.login_ok),
                    Toast.LENGTH_LONG).show();
        } else if (tmp.contains("not_registered")) {
            Toast.makeText(login, login.getString(R.string.wrong_credentials),
                    Toast.LENGTH_LONG).show();
        } else if (tmp.contains("user_blocked")) {
            Toast.makeText(login, login.getString(R.string.user_blocked),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(login, login.getString(R.string.no_connection),
                    Toast.LENGTH_LONG).show();
        }
    }
}
