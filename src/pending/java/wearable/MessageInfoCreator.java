/*
 * Reads a MessageInfo back from a Parcel written by MessageInfo.writeToParcel, mapping field 2 to
 * the status code and field 3 to the message.
 */
package wearable;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelReader;

public final class MessageInfoCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readObjectHeader(parcel);
        int statusCode = 0;
        String message = null;
        // Ids other than 2 and 3 are skipped, so extra fields do not break decoding; a missing
        // message stays null and a missing code stays 0.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId == 2) {
                statusCode = ParcelReader.readInt(parcel, header);
            } else if (fieldId != 3) {
                ParcelReader.skipField(parcel, header);
            } else {
                message = ParcelReader.readString(parcel, header);
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new MessageInfo(statusCode, message);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new MessageInfo[i];
    }
}
