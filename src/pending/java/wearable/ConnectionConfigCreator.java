/*
 * Rebuilds a ConfigListEvent from a Parcel: field 2 is an int and field 3 an array of
 * ConnectionConfiguration decoded with that class's own creator, and other ids are skipped.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.wearable.ConnectionConfiguration;

import parcel.ParcelReader;

public final class ConnectionConfigCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        int i = 0;
        ConnectionConfiguration[] configurations = null;
        // Reads until the end position taken from the object header; if field 3 never appears the
        // event gets a null array, and a missing field 2 leaves the int at 0.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 2) {
                i = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, header);
            } else {
                configurations = (ConnectionConfiguration[]) ParcelReader.readTypedArray(parcel, header, ConnectionConfiguration.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new ConfigListEvent(i, configurations);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new ConfigListEvent[i];
    }
}
