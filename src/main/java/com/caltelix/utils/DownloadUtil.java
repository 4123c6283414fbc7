package com.caltelix.utils;

import android.content.Context;
import android.widget.Toast;

import com.caltelix.himalayatv.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL's body as a string with an HTTP GET. Meant for doInBackground; the result is
 * checked on the main thread with checkdownloadStringContent.
 */
public class DownloadUtil {

    private String url;

    public DownloadUtil(String url, Context context) {
        this.url = url;
    }

    /**
     * Returns the body, or "" when none arrived (no connection, an error status); never null.
     */
    public String downloadStringContent() {
        StringBuilder content = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                content.append(line).append('\n');
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return content.toString();
    }

    /**
     * Says whether a body arrived; when none did, tells the user. A fragment that has left its
     * activity passes null: nothing is shown, and the body is not for use.
     */
    public static boolean checkdownloadStringContent(Context context, String content) {
        if (context == null) {
            return false;
        }
        if (content == null || content.isEmpty()) {
            Toast.makeText(context, R.string.no_connection, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
