/*
 * A Parcelable carrying an int code and three strings, written as fields 2 to 5 between a begin
 * call and a finish call.
 */
package app.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class StatusParcel extends w2.a_2 {
    public static final Parcelable.Creator<StatusParcel> CREATOR = new ParcelCreator(0);
    public int code;
    public String message;
    public String detail;
    public String link;

    @Override
    public final void writeToParcel(Parcel parcel, int i8) {
        int headerStart = ParcelWriter.beginHeader(parcel, 20293);
        // The int is written as a hand-made field header followed directly by the raw value, so
        // nothing may go between these two calls.
        ParcelWriter.writeFieldHeader(parcel, 2, 4);
        parcel.writeInt(this.code);
        ParcelWriter.writeString(parcel, 3, this.message);
        ParcelWriter.writeString(parcel, 4, this.detail);
        ParcelWriter.writeString(parcel, 5, this.link);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
