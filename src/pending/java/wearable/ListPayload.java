/*
 * Holds a count and a raw List and writes them to a Parcel as int field 2 and list field 3 of one
 * object; ListPayloadCreator is attached as its creator.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import parcel.ParcelableBase;
import parcel.ParcelWriter;

public final class ListPayload extends ParcelableBase {
    public static final Parcelable.Creator<ListPayload> CREATOR = new ListPayloadCreator();
    public final int count;
    /**
     * The list is stored as given, not copied, so changes the caller makes afterwards show up in
     * what is written.
     */
    public final List items;

    public ListPayload(int count, List items) {
        this.count = count;
        this.items = items;
    }

    @Override // parcel.ParcelableBase, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        int count = this.count;
        int start = ParcelWriter.beginObject(parcel);
        ParcelWriter.writeInt(parcel, 2, count);
        ParcelWriter.writeList(parcel, 3, this.items, false);
        ParcelWriter.finishObject(parcel, start);
    }
}
