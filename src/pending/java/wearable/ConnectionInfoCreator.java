/*
 * Rebuilds a ConnectionInfo from a Parcel carrying up to twelve tagged fields: an int as field 2,
 * strings as fields 3 to 8 and 13, and bytes as fields 9 to 12. Each header names a field id, the
 * switch stores that value in the matching local, and after the loop the locals go to the
 * constructor in id order.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class ConnectionInfoCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        int intField2 = 0;
        String string3 = null;
        String string4 = null;
        String string5 = null;
        String string6 = null;
        String string7 = null;
        String string8 = null;
        // Field 13 is the last constructor argument, after the four bytes, even though it is a
        // string like fields 3 to 8.
        String string13 = null;
        byte byte9 = 0;
        byte byte10 = 0;
        byte byte11 = 0;
        byte byte12 = 0;
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 2:
                    intField2 = ParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    string3 = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    string4 = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    string5 = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    string6 = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    string7 = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    string8 = ParcelReader.readString(parcel, header);
                    break;
                case 9:
                    byte9 = ParcelReader.readByte(parcel, header);
                    break;
                case 10:
                    byte10 = ParcelReader.readByte(parcel, header);
                    break;
                case 11:
                    byte11 = ParcelReader.readByte(parcel, header);
                    break;
                case 12:
                    byte12 = ParcelReader.readByte(parcel, header);
                    break;
                case 13:
                    string13 = ParcelReader.readString(parcel, header);
                    break;
                // Unknown ids are skipped rather than rejected, so a parcel with extra fields
                // still decodes, while known fields that never appear keep their defaults of 0 or
                // null.
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // ensureAtEnd runs with the header's end position once the loop finishes and before the
        // object is built.
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConnectionInfo(intField2, string3, string4, string5, string6, string7, string8, byte9, byte10, byte11, byte12, string13);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ConnectionInfo[i];
    }
}
