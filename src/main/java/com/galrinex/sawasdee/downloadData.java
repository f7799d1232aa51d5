/*
 * Runs one HTTP GET off the UI thread while a non-cancelable progress dialog is shown, then hands
 * the whole response body to a caller-supplied callback as one string. doInBackground opens the
 * connection, reads every line, disconnects and returns the text. onPostExecute closes the dialog
 * and calls the listener. The dialog is created in onPreExecute and used in the later steps, so
 * the task must be started through execute rather than by calling doInBackground directly.
 */
package com.galrinex.sawasdee;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

public class downloadData extends AsyncTask<String, Integer, String> {

    Context context;
    ProgressDialog dialog;
    /**
     * Kept as a field so the finally block can still disconnect it when opening the stream threw.
     */
    HttpURLConnection urlConnection = null;
    downloadDataCallBack listener;

    public downloadData(Context context, downloadDataCallBack listener){
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        dialog = new ProgressDialog(context);
        dialog.setMessage("Processing...");
        dialog.setIndeterminate(false);
        dialog.setMax(100);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected String doInBackground(String... download_url) {

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        InputStream inputStream = null;
        try{
            URL url = new URL(download_url[0]);
            urlConnection = (HttpURLConnection)url.openConnection();
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();

        }catch(Exception e){
            Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from InputStream ==> " + e.toString());
        }

        String line = "";
        StringBuilder stringBuilder;

        String result = "";

        try{

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));

            stringBuilder = new StringBuilder();

            // readLine drops the line terminators, so a body "[1,\n2]" comes out as "[1,2]". JSON
            // survives this, but text that depends on line breaks would not.
            while((line = reader.readLine()) != null){
                stringBuilder.append(line);

            }
            inputStream.close();
            result = stringBuilder.toString();

        }catch(Exception e){
            Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from create string ==> " + e.toString());
            return null; // the callback gets null when the download failed
        }finally{
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }


        // Only checks that the response parses as a JSON array; the result is not used
        try {
            JSONArray JArray = new JSONArray(result);

        } catch (Exception e) {
            Log.d("swd",getClass().getSimpleName() + "|" + new Exception().getStackTrace()[0].getMethodName() + "Error from Up value(synchronizeUnpaidJsonToPayment) ==> " + e.toString());
        }

        return result;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        dialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String result) {
        dialog.dismiss();
        // Runs on the UI thread after the dialog is gone. The result can be null, so listeners
        // must check for it.
        listener.onResultReceived(result);
    }

    public interface downloadDataCallBack{
        void onResultReceived(String result);
    }
}
