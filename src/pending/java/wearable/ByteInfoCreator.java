/*
 * Rebuilds a ByteInfo from a Parcel by walking its tagged fields up to the object's end position:
 * fields 2 and 3 are bytes, field 4 a string, and any other id is skipped.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class ByteInfoCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        byte first = 0;
        byte second = 0;
        String text = null;
        // Fields may arrive in any order or be absent, and an absent one keeps its default of 0 or
        // null; for example, a parcel holding only field 4 yields ByteInfo(0, 0, text).
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 2) {
                first = ParcelReader.readByte(parcel, header);
            } else if (fieldId == 3) {
                second = ParcelReader.readByte(parcel, header);
            } else if (fieldId != 4) {
                ParcelReader.skipField(parcel, header);
            } else {
                text = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ByteInfo(first, second, text);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ByteInfo[i];
    }
}
