/*
 * Rebuilds an IntPair from a Parcel, taking field 2 as the first int and field 3 as the second,
 * and skipping any other id.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class IntPairCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        int first = 0;
        int second = 0;
        // If a field repeats, the later value wins because each read overwrites the local; a
        // missing one stays 0, so an empty object gives IntPair(0, 0).
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 2) {
                first = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, header);
            } else {
                second = ParcelReader.readInt(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new IntPair(first, second);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new IntPair[i];
    }
}
