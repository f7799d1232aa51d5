/*
 * Stand-in for kosalgeek's GenAsync library (not served by any registry): POSTs the form fields
 * to the URL given to execute, in the background, and hands the answer's text to the
 * AsyncResponse, or the failure to the EachExceptionsHandler.
 */
package com.kosalgeek.genasync12;

import android.content.Context;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PostResponseAsyncTask extends AsyncTask<String, Void, String> {
    private final HashMap<String, String> postData;
    private final AsyncResponse response;
    private EachExceptionsHandler exceptionsHandler;
    private Exception failure;

    public PostResponseAsyncTask(Context context, HashMap<String, String> postData, AsyncResponse response) {
        this.postData = postData;
        this.response = response;
    }

    public void setEachExceptionsHandler(EachExceptionsHandler handler) {
        exceptionsHandler = handler;
    }

    @Override
    protected String doInBackground(String... urls) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> field : postData.entrySet()) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(field.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(field.getValue()), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            failure = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (failure == null) {
            response.processFinish(result);
        } else if (exceptionsHandler != null) {
            if (failure instanceof MalformedURLException) {
                exceptionsHandler.handleMalformedURLException((MalformedURLException) failure);
            } else if (failure instanceof ProtocolException) {
                exceptionsHandler.handleProtocolException((ProtocolException) failure);
            } else if (failure instanceof UnsupportedEncodingException) {
                exceptionsHandler.handleUnsupportedEncodingException((UnsupportedEncodingException) failure);
            } else if (failure instanceof IOException) {
                exceptionsHandler.handleIOException((IOException) failure);
            }
        }
    }
}
