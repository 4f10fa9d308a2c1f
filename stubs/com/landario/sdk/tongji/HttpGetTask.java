// Stand-in for the Landario usage-statistics SDK's task that sends one hit with an HTTP GET (outside code that does not ship with this project).
package com.landario.sdk.tongji;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class HttpGetTask implements Runnable {
    private final String url;

    HttpGetTask(ReportListener listener, String url) {
        this.url = url;
    }

    public final void run() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
        }
    }
}
