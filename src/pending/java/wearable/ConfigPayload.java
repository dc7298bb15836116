/*
 * Carries an int of flags and a NodeInfo and writes them to a Parcel as fields 2 and 3 of one
 * object, with MessageManager attached as its creator.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelableBase;
import parcel.ParcelWriter;

public final class ConfigPayload extends ParcelableBase {
    public static final Parcelable.Creator<ConfigPayload> CREATOR = new MessageManager();
    public final int flags;
    public final NodeInfo node;

    public ConfigPayload(int flags, NodeInfo node) {
        this.flags = flags;
        this.node = node;
    }

    @Override // parcel.ParcelableBase, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int flags = this.flags;
        // beginObject returns the start position that finishObject needs to close the object, so
        // every field write must sit between these two calls.
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 2, flags);
        ParcelWriter.writeParcelable(parcel, 3, this.node, i, false);
        ParcelWriter.finishObject(parcel, start);
    }
}
