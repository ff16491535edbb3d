/*
 * Receives IM messages and turns RCMessage content into a Notice. The notice is saved through
 * NoticeDao and passed to registered listeners on the main thread through a lazily created
 * Handler. Push notifications are only logged. The listener set is static and shared, and its
 * callbacks run on the main looper.
 */
package com.zalviren.unco.modle;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.shizhefei.log.LogUtil;
import com.zalviren.unco.modle.dao.NoticeDao;
import com.zalviren.unco.modle.etries.RCMessage;
import com.zalviren.unco.modle.table.Notice;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.notification.PushNotificationMessage;

import java.util.HashSet;
import java.util.Set;

public class MyOnMessageListener implements RongIMClient.OnReceivePushMessageListener, RongIMClient.OnReceiveMessageListener {
    private static Handler handler;
    private static Set<OnNoticeonReceiveListener> listeners = new HashSet<>();

    @Override
    public boolean onReceivePushMessage(PushNotificationMessage pushNotificationMessage) {
        LogUtil.d(Tag.MESSAGE, "MyOnMessageListener onReceivePushMessage " + pushNotificationMessage.getPushContent() + " " + new Gson().toJson(pushNotificationMessage));
        return false;
    }

    @Override
    public boolean onReceived(Message message, int left) {
        LogUtil.d(Tag.MESSAGE, "MyOnMessageListener onReceived " + new Gson().toJson(message));
        if (message.getContent() instanceof RCMessage) {
            RCMessage rcMessage = (RCMessage) message.getContent();
            Notice notice = rcMessage.getNotice();
            // Each notice is stamped with the time it was received here.
            notice.updateTime = System.currentTimeMillis();
            // Only a notice whose time has the form four-digit year, two-digit month and day, a
            // space, then two-digit hours:minutes:seconds is stored. A null time or any other form
            // is logged and dropped.
            if (notice.time != null && notice.time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}")) {
                if (!NoticeDao.save(notice)) {
                    LogUtil.w(Tag.MESSAGE, "不能保存 " + new Gson().toJson(notice));
                } else {
                    // getHandler() runs before the argument, so the static handler is already set
                    // when obtainMessage is called. Listeners are notified only after a successful
                    // save.
                    getHandler().sendMessage(handler.obtainMessage(1, notice));
                }
            } else {
                LogUtil.w(Tag.MESSAGE, "时间格式错误" + " id:" + notice.nid + " time:" + notice.time);
            }
        } else {
            // Content of any other type is logged by class name only.
            LogUtil.w(Tag.MESSAGE, " " + message.getContent().getClass());
        }

        return false;
    }

    private static Handler getHandler() {
        if (handler == null) {
            synchronized (MyOnMessageListener.class) {
                if (handler == null) {
                    // Bound to the main looper, so listeners run on the UI thread and the set is
                    // iterated there.
                    handler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(android.os.Message msg) {
                            super.handleMessage(msg);
                            Notice notice = (Notice) msg.obj;
                            for (OnNoticeonReceiveListener onNoticeonReceiveListener : listeners) {
                                onNoticeonReceiveListener.onReceived(notice);
                            }
                        }
                    };
                }
            }
        }

        return handler;
    }

    /**
     * The set is a HashSet, so registering the same listener twice keeps one entry and one
     * unregister removes it.
     */
    public static void registOnNoticeonReceiveListener(OnNoticeonReceiveListener onNoticeonReceiveListener) {
        listeners.add(onNoticeonReceiveListener);
    }

    public static void unregistOnNoticeonReceiveListener(OnNoticeonReceiveListener onNoticeonReceiveListener) {
        listeners.remove(onNoticeonReceiveListener);
    }


    public interface OnNoticeonReceiveListener {
        public void onReceived(Notice notice);
    }

}
