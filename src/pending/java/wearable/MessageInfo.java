/*
 * Pairs an int status code with a message string and writes them to a Parcel as fields 2 and 3,
 * which MessageInfoCreator reads back under the same ids.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcel.ParcelWriter;

public final class MessageInfo extends ParcelableBase {
    public static final Parcelable.Creator<MessageInfo> CREATOR = new MessageInfoCreator();
    public final int statusCode;
    public final String message;

    public MessageInfo(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    @Override // parcel.ParcelableBase, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int statusCode = this.statusCode;
        int start = ParcelWriter.beginObject(parcel);
        // These field ids must match MessageInfoCreator, which treats id 2 as the int and id 3 as
        // the string.
        ParcelWriter.writeInt(parcel, 2, statusCode);
        ParcelWriter.writeString(parcel, 3, this.message, false);
        ParcelWriter.finishObject(parcel, start);
    }
}
