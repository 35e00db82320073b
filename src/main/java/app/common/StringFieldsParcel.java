/*
 * Parcelable holding seven optional strings, written as numbered fields 2 through 8 inside an
 * object header.
 */
package app.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringFieldsParcel extends w2.a_2 {

    public static final Parcelable.Creator<StringFieldsParcel> CREATOR = new ParcelCreator(2);

    public String firstValue;
    public String fifthValue;
    public String fourthValue;
    public String secondValue;
    public String seventhValue;
    public String sixthValue;
    public String thirdValue;

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The value returned here is handed to finishObjectHeader once every field is written; the
        // flags argument is not used.
        int b2 = ParcelWriter.beginObjectHeader(parcel,20293);

        // Field numbers follow the value names, with firstValue as 2 up to seventhValue as 8, and
        // differ from the declaration order above.
        ParcelWriter.writeString(parcel, 2, firstValue);
        ParcelWriter.writeString(parcel, 3, secondValue);
        ParcelWriter.writeString(parcel, 4, thirdValue);
        ParcelWriter.writeString(parcel, 5, fourthValue);
        ParcelWriter.writeString(parcel, 6, fifthValue);
        ParcelWriter.writeString(parcel, 7, sixthValue);
        ParcelWriter.writeString(parcel, 8, seventhValue);

        ParcelWriter.finishObjectHeader(parcel, b2);
    }
}
