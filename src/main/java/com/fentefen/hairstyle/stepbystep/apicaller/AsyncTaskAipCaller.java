/*
 * Fetches a URL with a GET request as soon as the object is constructed, and reports the result to
 * the given Handler as a Message whose what is SUCCESS_CODE or ERROR_CODE and whose obj is the
 * body text or "Error". The first attempt goes through AsyncHttpClient, and its callbacks arrive
 * in DataResponseHandler. If that attempt fails, SendGetRequest repeats the request with
 * HttpURLConnection on a background thread and posts the same kind of Message from onPostExecute.
 * Both paths share the url and handlerPost fields set in the constructor, and nothing is sent when
 * handlerPost is null.
 */
package com.fentefen.hairstyle.stepbystep.apicaller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Aip call execution class. Calls webservice and hits success and failure callback in constructor parameter.
 */
public class AsyncTaskAipCaller {

    /**
     * URL requested by both the first attempt and the retry; SendGetRequest reaches it as
     * AsyncTaskAipCaller.this.url because its local variable hides this name.
     */
    private String url;
    /**
     * Receiver of the result Message; when null, both the result and the retry are skipped.
     */
    private Handler handlerPost;
    /**
     * Placed in Message.what so the handler can tell a usable body from an error by comparing
     * against these fields.
     */
    public static int ERROR_CODE = 100;
    public static int SUCCESS_CODE = 200;

    public AsyncTaskAipCaller(Activity activity, String url, Handler handlerPost) {

        this.handlerPost = handlerPost;
        this.url = url;

        AsyncHttpClient client = new AsyncHttpClient();
        // Both timeouts are in milliseconds, so 60000 allows one minute each for connecting and
        // for waiting on the response.
        client.setTimeout(60000);
        client.setResponseTimeout(60000);
        // The request starts inside the constructor, so creating the object is enough to send it;
        // the activity is passed as the request's context.
        client.get(activity, url, new DataResponseHandler());

    }

    /**
     * Asynchronous execution methods are listed here.
     */
    class DataResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            if (handlerPost != null) {
                Message message = new Message();
                // The bytes are decoded with the platform default charset; an empty body is
                // replaced by "Error" with ERROR_CODE, so the handler gets no empty string from
                // this path.
                String response = new String(responseBody);

                if (response.equals("")) {
                    response = "Error";
                    message.what = ERROR_CODE;
                } else {
                    message.what = SUCCESS_CODE;
                }
                message.obj = response;

                // sendMessage queues the Message for the thread that owns the handler's Looper,
                // not the thread running this callback.
                handlerPost.sendMessage(message);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (handlerPost != null) {
                // The status code and error of the failed attempt are not passed on; the retry is
                // started only when there is a handler to receive its result.
                new SendGetRequest().execute();
            }
        }

    }

    /**
     * Send GET request again if the first request failed.
     */
    @SuppressLint("StaticFieldLeak")
    public class SendGetRequest extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            String result;
            try {
                URL url = new URL(AsyncTaskAipCaller.this.url);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                // getResponseCode sends the request; only 200 leads to reading the body, while any
                // other status, such as 404, returns "Error" unread.
                int responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                    // trim drops the '\n' that convertStreamToString appends after each line, so a
                    // body of only whitespace becomes "" and onPostExecute reports it as an error.
                    result = convertStreamToString(in).trim();
                    in.close();
                    urlConnection.disconnect();
                    return result;
                } else {
                    urlConnection.disconnect();
                    return "Error";
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Error";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (handlerPost != null) {
                // As in onSuccess: a failed or empty retry is ERROR_CODE with "Error", a body is
                // SUCCESS_CODE.
                Message message = new Message();
                if (result.equals("") || result.equals("Error")) {
                    result = "Error";
                    message.what = ERROR_CODE;
                } else {
                    message.what = SUCCESS_CODE;
                }
                message.obj = result;
                handlerPost.sendMessage(message);
            }
        }

        /**
         * convert inputstream to string
         *
         * @param is Content inputstream.
         * @return String Response.
         */
        private String convertStreamToString(InputStream is) {

            // With no charset given, InputStreamReader decodes with the platform default.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line = null;
            try {
                // readLine strips each line terminator and '\n' is appended instead, so "a\r\nb"
                // becomes "a\nb\n".
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return sb.toString();
        }

    }

}
