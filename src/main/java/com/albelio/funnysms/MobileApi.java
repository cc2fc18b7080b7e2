/*
 * Static helpers for the mobile backend: post sends a UTF-8 form to a named script over a fresh
 * HTTP client, and isOnline reports whether the device has a connected active network.
 */
package com.albelio.funnysms;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class MobileApi {

    private MobileApi() {
    }

    /** Posts the name/value pairs as a form to the script; the reply's first line, or "" without one. */
    static String post(String script, String... fields) {
        HttpPost httppost = new HttpPost("http://www.messaging-service.example/mobileapi/" + script);
        // Fields alternate name and value, e.g. ("phone", p, "password", k) gives two pairs; an
        // odd count makes fields[i + 1] run past the end of the array.
        List<NameValuePair> pairs = new ArrayList<NameValuePair>(fields.length / 2);
        for (int i = 0; i < fields.length; i += 2) {
            pairs.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        try {
            httppost.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            // Any IOException, including a failed connection, is caught below, so a network
            // failure and an empty reply both come back as "".
            HttpResponse response = new DefaultHttpClient().execute(httppost);
            String line = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent())).readLine();
            return line == null ? "" : line;
        } catch (IOException ignore) {
            return "";
        }
    }

    static boolean isOnline(Context context) {
        NetworkInfo active = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return active != null && active.isConnected();
    }
}
