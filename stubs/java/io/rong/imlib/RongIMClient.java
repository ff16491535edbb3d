// Plain stand-in for the IM cloud service's client: it polls the API stand-in for the messages held
// for a token and hands them to the registered listeners.
package io.rong.imlib;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.notification.PushNotificationMessage;

/**
 * connect(token, cb) starts a daemon thread that every 500 ms asks
 * GET {unco.api}/stub/im/poll?token=... for a JSON array of {"objectName","content"}. The first
 * 200 answer gives cb.onSuccess(token), a 403 gives cb.onTokenIncorrect() and ends the polling, an
 * I/O error before that gives cb.onError once (polling goes on). Each element becomes the content
 * class registered for its objectName, built with its (byte[]) constructor, and reaches the
 * receive listener on the polling thread. A new connect stops the previous polling.
 */
public class RongIMClient {
    private static final String TAG = "RongIMClient";
    private static final long POLL_MILLIS = 500;
    private static final Map<String, Class<? extends MessageContent>> messageTypes =
            new ConcurrentHashMap<String, Class<? extends MessageContent>>();
    private static volatile OnReceiveMessageListener receiveMessageListener;
    private static volatile OnReceivePushMessageListener receivePushMessageListener;
    private static Poller poller;

    public enum ErrorCode {
        /** The server could not be reached or answered wrongly. */
        NETWORK_ERROR,
        /** No server address is set. */
        NOT_CONFIGURED
    }

    public interface ConnectCallback {
        void onTokenIncorrect();

        void onSuccess(String userId);

        void onError(ErrorCode errorCode);
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    public interface OnReceivePushMessageListener {
        boolean onReceivePushMessage(PushNotificationMessage message);
    }

    private static class Item {
        String objectName;
        String content;
    }

    /**
     * This only logs. The real client prepares its SDK and connection here.
     */
    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no @MessageTag");
        }
        messageTypes.put(tag.value(), type);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * The push listener is stored but never called in this stub. The real client calls it for push
     * notifications.
     */
    public static void setOnReceivePushMessageListener(OnReceivePushMessageListener listener) {
        receivePushMessageListener = listener;
    }

    public static synchronized void connect(String token, ConnectCallback callback) {
        if (poller != null) {
            poller.stopped = true;
        }
        poller = new Poller(token, callback);
        Thread thread = new Thread(poller, TAG + "-poll");
        thread.setDaemon(true);
        thread.start();
    }

    private static class Poller implements Runnable {
        final String token;
        final ConnectCallback callback;
        volatile boolean stopped;

        Poller(String token, ConnectCallback callback) {
            this.token = token;
            this.callback = callback;
        }

        @Override
        public void run() {
            // The server address comes from the unco.api system property and the transport is
            // plain HTTP polling. The real client holds its own connection to the service's
            // servers.
            String api = System.getProperty("unco.api");
            if (api == null || api.isEmpty()) {
                callback.onError(ErrorCode.NOT_CONFIGURED);
                return;
            }
            boolean connected = false;
            boolean errorTold = false;
            boolean failing = false;
            while (!stopped) {
                try {
                    URL url = new URL(api + "/stub/im/poll?token=" + URLEncoder.encode(String.valueOf(token), "UTF-8"));
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                        connection.disconnect();
                        if (!stopped) {
                            callback.onTokenIncorrect();
                        }
                        return;
                    }
                    if (code != HttpURLConnection.HTTP_OK) {
                        connection.disconnect();
                        throw new IOException("HTTP " + code);
                    }
                    String body = read(connection.getInputStream());
                    connection.disconnect();
                    if (!connected) {
                        connected = true;
                        callback.onSuccess(token);
                    }
                    Item[] items = new Gson().fromJson(body, Item[].class);
                    // After a connect with another token, this batch is not for the new user.
                    for (int i = 0; items != null && i < items.length && !stopped; i++) {
                        deliver(items[i]);
                    }
                    failing = false;
                } catch (Exception e) {
                    if (!failing) {
                        Log.w(TAG, "poll failed: " + e);
                    }
                    failing = true;
                    if (!connected && !errorTold && !stopped) {
                        errorTold = true;
                        callback.onError(ErrorCode.NETWORK_ERROR);
                    }
                }
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private static void deliver(Item item) {
        Class<? extends MessageContent> type = item == null ? null : messageTypes.get(String.valueOf(item.objectName));
        if (type == null) {
            Log.w(TAG, "no registered type for " + (item == null ? null : item.objectName));
            return;
        }
        MessageContent content;
        try {
            byte[] data = (item.content == null ? "" : item.content).getBytes(Charset.forName("UTF-8"));
            content = type.getConstructor(byte[].class).newInstance(data);
        } catch (Exception e) {
            Log.w(TAG, "can not build " + type.getName(), e);
            return;
        }
        OnReceiveMessageListener listener = receiveMessageListener;
        if (listener != null) {
            // The left argument is always 0 here. The real client passes the number of messages
            // still to come in the batch.
            listener.onReceived(new Message(item.objectName, content), 0);
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
