// Plain stand-in for the IM cloud service's PushNotificationMessage.
package io.rong.notification;

/**
 * A push notification: its text. Holds only data fields, so it serializes with
 * Gson.
 */
public class PushNotificationMessage {
    private String pushContent;

    public String getPushContent() {
        return pushContent;
    }
}
