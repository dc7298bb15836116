/*
 * Rebuilds a StringList from a Parcel: field 2 is a string and field 3 a list of ListItem decoded
 * with ListItem's creator, and other ids are skipped.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import parcel.ParcelReader;

public final class StringListCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        String str = null;
        ArrayList arrayList = null;
        // Either field may be absent and is then passed on as null; for example, a parcel holding
        // only field 3 yields StringList(null, list).
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 2) {
                str = ParcelReader.readString(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, header);
            } else {
                arrayList = ParcelReader.readTypedList(parcel, header, ListItem.CREATOR);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new StringList(str, arrayList);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new StringList[i];
    }
}
