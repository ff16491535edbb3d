// Plain stand-in for the IM cloud service's MessageContent: the base of message content types.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subclass is built from the received bytes through its public (byte[] data) constructor.
 */
public abstract class MessageContent implements Parcelable {

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
