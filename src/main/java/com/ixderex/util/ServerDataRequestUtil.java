/*
 * Posts the film's cutting-data form to the selected server and turns each outcome into a handler
 * message. getServerHead picks the base address and getPltData builds the form and request. The
 * OkHttp callback runs on a worker thread and reports back only through the handler, so the caller
 * reads results on the handler's own thread.
 */
package com.ixderex.util;

import android.os.Handler;
import android.os.Message;

import com.ixderex.vivancut.ClassifyModelShowActivity;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests from the server in the same way as the model screen chooses it: line 0 and 1 are the
 * fixed hosts, any other line the address the user entered. Replies reach the handler as 1009 (the
 * body), 1020 (timeout), 1023 (cannot connect) or 1022 (any other failure).
 */
public class ServerDataRequestUtil {

    private ParmUtil getParam = new ParmUtil();

    /**
     * Reads the line setting on every call, so a changed setting applies to the next request. Any
     * value other than 0 or 1 (for example 2) uses the stored input address exactly as entered,
     * and the API path is appended straight to it.
     */
    private String getServerHead() {
        if (getParam.getTypeLine() == 0) {
            return "https://api-a.example";
        } else if (getParam.getTypeLine() == 1) {
            return "https://api-b.example";
        }
        return getParam.getInputServerAddress();
    }

    /**
     * 获取plt切割数据
     */
    public void getPltData(final Handler mHandler, String user, String token, String type,
                           String cut, String brand, String model) {
        // Each value becomes one url-encoded field of the POST body. user and token go through
        // String.valueOf, so a null one is sent as the text null.
        FormBody body = new FormBody.Builder()
                .add("user", String.valueOf(user))
                .add("token", String.valueOf(token))
                .add("type", type)
                .add("cut", cut)
                .add("brand", brand)
                .add("model", model)
                .build();
        Request request;
        try {
            // OkHttp throws here, before any network work, when the base address does not form an
            // http or https URL. In that case no call is made and the handler gets 1023.
            request = new Request.Builder()
                    .url(getServerHead() + "/appapi/v1.plt/getPltData")
                    .post(body)
                    .build();
        } catch (IllegalArgumentException e) {
            // No usable server address has been set.
            mHandler.sendEmptyMessage(1023);
            return;
        }
        // enqueue returns at once, and one of the callbacks below runs later on an OkHttp worker
        // thread.
        ClassifyModelShowActivity.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // For example, a read that outlasts the client's timeout gives 1020, and a host
                // name that cannot be resolved gives 1023.
                if (e instanceof SocketTimeoutException) {
                    mHandler.sendEmptyMessage(1020);
                } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
                    mHandler.sendEmptyMessage(1023);
                } else {
                    mHandler.sendEmptyMessage(1022);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status outside 200 to 299, such as 404 or 500, is closed unread and reported
                // like a network failure.
                if (!response.isSuccessful()) {
                    response.close();
                    mHandler.sendEmptyMessage(1022);
                    return;
                }
                Message msg = mHandler.obtainMessage();
                msg.what = 1009;
                // string() reads the whole body into memory and closes it, and the resulting text
                // is what the 1009 case receives in obj.
                msg.obj = response.body().string();
                mHandler.sendMessage(msg);
            }
        });
    }
}
