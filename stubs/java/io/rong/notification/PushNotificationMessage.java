// Plain stand-in for the IM cloud service's PushNotificationMessage.
package io.rong.notification;

/**
 * A push notification: its object name and text. Holds only data fields, so it serializes with
 * Gson.
 */
public class PushNotificationMessage {
    private String objectName;
    private String pushContent;

    public PushNotificationMessage(String objectName, String pushContent) {
        this.objectName = objectName;
        this.pushContent = pushContent;
    }

    public String getPushContent() {
        return pushContent;
    }
}
