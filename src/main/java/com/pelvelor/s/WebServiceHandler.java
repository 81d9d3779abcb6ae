/*
 * Sends one HTTP POST per call. setParameter stores the URL and name/value pairs, and Prepare sets
 * a 30 second timeout. FireCall or FireCall_without_loading then start a worker thread that
 * form-encodes the pairs, posts them, and hands the body or the error text to the callback. The
 * URL, pairs and timeout are shared fields read only when the thread runs, so they must be set
 * before firing and left alone until the call ends. Callbacks run on that worker thread, not on
 * the main thread.
 */
package com.pelvelor.s;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

//-----------Posts the parameters form-encoded to a web service on a background thread-----------
public class WebServiceHandler {

    public interface WebServiceCallBack {
        void SuccessCB(String responce);

        void FailerCB(String error);
    }

    String mUrl = "";
    List<NameValuePair> mParams = new ArrayList<NameValuePair>();
    /**
     * This stays zero until Prepare is called, and HttpURLConnection treats a zero timeout as
     * waiting without limit.
     */
    int mTimeout = 0;

    /**
     * Resets the URL and parameters but leaves the timeout as it was set.
     */
    public void ClearAll() {
        mUrl = "";
        mParams = new ArrayList<NameValuePair>();
    }

    public void Prepare() {
        mTimeout = 30000;
    }

    /**
     * Keeps the caller's own list, so changing that list before the thread runs changes what is
     * sent.
     */
    public void setParameter(String url, List<NameValuePair> nameValuePairs) {
        mUrl = url;
        mParams = nameValuePairs;
    }

    //-----------Call with a loading dialog, closed when the call ends-----------
    public void FireCall(Context con, final WebServiceCallBack callBack) {
        // The dialog is created and shown on the caller's thread, so FireCall must be called from
        // the main thread with a context able to show a dialog.
        final ProgressDialog dialog = new ProgressDialog(con);
        dialog.setMessage("Loading...");
        dialog.setCancelable(false);
        dialog.show();
        call(new WebServiceCallBack() {
            public void SuccessCB(String responce) {
                // Dismissal is only posted to the main thread, so the wrapped callback may run
                // before the dialog is actually gone.
                dismiss(dialog);
                callBack.SuccessCB(responce);
            }

            public void FailerCB(String error) {
                dismiss(dialog);
                callBack.FailerCB(error);
            }
        });
    }

    public void FireCall_without_loading(Context con, WebServiceCallBack callBack) {
        call(callBack);
    }

    void dismiss(final ProgressDialog dialog) {
        // Posting to the main looper lets the worker thread close a dialog owned by the UI thread.
        // Any exception raised there is printed and dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    System.out.println("Error in dismiss loading : " + e);
                }
            }
        });
    }

    void call(final WebServiceCallBack callBack) {
        new Thread(new Runnable() {
            public void run() {
                String body;
                try {
                    body = post();
                } catch (Exception e) {
                    // The error text is the exception's toString, meaning its class name and
                    // message. A non-200 reply from post, for example, arrives as
                    // java.lang.Exception: HTTP 500.
                    callBack.FailerCB("" + e);
                    return;
                }
                // This call sits outside the try, so an exception thrown by the success callback
                // is not turned into a FailerCB call; it ends the worker thread instead.
                callBack.SuccessCB(body);
            }
        }).start();
    }

    String post() throws Exception {
        // Joins name=value parts with &, URL-encoding each as UTF-8 and sending a null value as
        // empty. For example, pairs (email, a b) and (pw, null) give email=a+b&pw=.
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : mParams) {
            if (form.length() > 0)
                form.append('&');
            form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
        try {
            conn.setConnectTimeout(mTimeout);
            conn.setReadTimeout(mTimeout);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 becomes an exception, and so a FailerCB call, even if the
            // server sent a body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new Exception("HTTP " + conn.getResponseCode());
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop. Decoding only after
            // the whole body is collected keeps a multi-byte character that was split across two
            // reads intact.
            for (int n; (n = in.read(b)) > 0; )
                buf.write(b, 0, n);
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // This runs on success and on every exception, so the connection is released either
            // way.
            conn.disconnect();
        }
    }
}
