/*
 * Asks remember.php to send the password for the phone passed to execute, then toasts the result:
 * password sent on ":ok:", wrong credentials on "not_registered", and no connection for any other
 * reply, including "" from a failed request.
 */
package com.albelio.funnysms;

import android.os.AsyncTask;
import android.widget.Toast;

final class RememberTask extends AsyncTask {

    final Login login;

    RememberTask(Login l) {
        login = l;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String[] values = (String[]) params;
        publishProgress(new Void[0]);
        return MobileApi.post("remember.php", "phone", values[0]);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String tmp = (String) result;
        super.onPostExecute(tmp);
        int message = R.string.no_connection;
        if (tmp.contains(":ok:")) {
            message = R.string.password_sent;
        } else if (tmp.contains("not_registered")) {
            message = R.string.wrong_credentials;
        }
        Toast.makeText(login, login.getString(message), Toast.LENGTH_LONG).show();
    }
}
