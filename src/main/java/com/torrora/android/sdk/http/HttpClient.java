/*
 * Each get or post is queued on a shared cached thread pool. There, request opens the connection,
 * sends any JSON body, reads the reply and splits it into code, msg and data. The result is then
 * posted to the main looper, so callbacks may touch views. Every outcome the catch covers ends in
 * exactly one callback call.
 */
package com.torrora.android.sdk.http;

import android.os.Handler;
import android.os.Looper;

import com.torrora.android.sdk.utils.log.QGLog;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Calls the platform API on a worker thread and answers on the main thread. A reply is
 * {"code":0,"msg":..,"data":{..}}; a code other than 0, or no reply at all (code -1), is a failure.
 */
public class HttpClient {
    /** The platform API's base address, the one setting that every platform URL starts with. */
    public static String baseUrl = System.getProperty("qg.api.base", "https://api-gtw.gameplatform.example");

    public interface Callback {
        void onSuccess(JSONObject data);

        void onFailure(int code, String msg);
    }

    /**
     * Cached pool: requests run in parallel and idle threads are reused, so callbacks may arrive
     * in a different order than the requests were made.
     */
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    public static void get(String url, Callback callback) {
        WORKER.execute(() -> request("GET", url, null, callback));
    }

    public static void post(String url, JSONObject body, Callback callback) {
        // body.toString() runs inside the task, so the JSONObject is read on the worker after post
        // returns.
        WORKER.execute(() -> request("POST", url, body.toString(), callback));
    }

    private static void request(String method, String url, String body, Callback callback) {
        int code;
        String msg;
        JSONObject data = null;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            // Connecting and reading may each take up to 10 s before the catch reports code -1.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Statuses of 400 and up are read from the error stream, so a platform error body
            // still yields its code and msg. With no body, the empty text fails to parse and ends
            // as -1.
            InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KB chunks until the end of the stream; a null stream leaves the text
            // empty.
            for (int n; in != null && (n = in.read(buf)) > 0; ) {
                text.write(buf, 0, n);
            }
            conn.disconnect();
            JSONObject reply = new JSONObject(text.toString("UTF-8"));
            // A reply without code counts as -1; for example, {"msg":"x"} goes to onFailure(-1,
            // "x").
            code = reply.optInt("code", -1);
            msg = reply.optString("msg");
            data = reply.optJSONObject("data");
            // Success callbacks always get an object and never null, even when the reply has no
            // data.
            if (data == null) data = new JSONObject();
        } catch (Exception e) {
            code = -1;
            // String.valueOf turns a null exception message into the text null instead of
            // throwing.
            msg = String.valueOf(e.getMessage());
        }
        QGLog.d(method + " " + url + " -> " + code + " " + msg);
        final int resultCode = code;
        final String resultMsg = msg;
        final JSONObject resultData = data;
        // Code 0 is the only success; for example, {"code":40101,"msg":"m"} calls onFailure(40101,
        // "m") on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (resultCode == 0) {
                callback.onSuccess(resultData);
            } else {
                callback.onFailure(resultCode, resultMsg);
            }
        });
    }
}
