/*
 * getValue starts a GetText task with the URL that AppVariable holds at that moment.
 * doInBackground fetches it off the main thread. onPostExecute then runs on the main thread: on
 * success it stores the text in AppVariable and passes it to delegate. Every failure becomes null
 * in the background step and is turned into the fixed message at the end.
 */
package com.velvivel.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks the connection and fetches the text at AppVariable's URL. The context it is made with
 * receives the text, or "Wrong URL !" on any failure, through AsyncResponse.processFinish.
 */
public class myAlerts {

    public interface AsyncResponse {
        void processFinish(String output);
    }

    private final Context mContext;
    private final AsyncResponse delegate;

    public myAlerts(Context context) {
        mContext = context;
        // The context must implement AsyncResponse; any other context makes this cast throw
        // ClassCastException in the constructor.
        delegate = (AsyncResponse) context;
    }

    public boolean isInternetConnected() {

        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network, getActiveNetworkInfo returns null, so this returns false and no request
        // is attempted by callers that check first.
        NetworkInfo mNetwork = cm.getActiveNetworkInfo();
        return mNetwork != null && mNetwork.isConnected();
    }

    // MainPage passes 3, its editor flag for downloaded text.
    public void getValue(int mFlag) {
        new GetText().execute(AppVariable.av_getURL());
    }


    private class GetText extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {

            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
                // Both limits are in milliseconds, so a server that never answers ends in the
                // catch after 15 s instead of blocking the task forever.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(15000);
                try {
                    // Any status other than 200 counts as failure, e.g. a 404 for an unknown path.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                    // Bytes are always decoded as UTF-8, whatever charset the server declares.
                    return out.toString("UTF-8");
                } finally {
                    conn.disconnect();
                }
            } catch (Exception e) {
                // Also reached for an unparsable URL such as the empty string, which new URL
                // rejects before any connection is made.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                // The receiver gets this exact string in place of text, so it can only tell
                // failure from content by comparing with it.
                delegate.processFinish("Wrong URL !");
            } else {
                // Stored before the callback runs, so the receiver can read the text from
                // AppVariable as well as from the argument.
                AppVariable.av_setJsontxt(result);
                delegate.processFinish(result);
            }
        }
    }
}
