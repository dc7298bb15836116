/*
 * Wraps a byte array so it can be written to a Parcel as one object holding the bytes as field 1,
 * with DeeplinkRoutes attached as its creator.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcel.ParcelWriter;

public final class ByteArrayPayload extends ParcelableBase {
    public static final Parcelable.Creator<ByteArrayPayload> CREATOR = new DeeplinkRoutes();
    private final byte[] data;

    public ByteArrayPayload(byte[] data) {
        this.data = data;
    }

    @Override // parcel.ParcelableBase, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        byte[] data = this.data;
        int start = ParcelWriter.beginObject(parcel);
        // A copy of the array is written rather than the stored one, and data must be non-null
        // here because clone is called on it.
        ParcelWriter.writeByteArray(parcel, 1, data.clone(), false);
        ParcelWriter.finishObject(parcel, start);
    }
}
