/*
 * A Parcelable holding a header, two strings, three typed arrays and a string array; writeToParcel
 * writes them as fields numbered 2 to 8 between a begin call and a finish call.
 */
package app.common;

import android.os.Parcel;
import android.os.Parcelable;

public final class ResultParcel extends w2.a_2 {
    public static final Parcelable.Creator<ResultParcel> CREATOR = new ParcelCreator(14);
    public StringFieldsParcel header;
    public String title;
    public String subtitle;
    public CountLabelRecord[] tiles;
    public StatusParcel[] items;
    public String[] tags;
    public ListRecord[] entries;

    @Override
    public final void writeToParcel(Parcel parcel, int i8) {
        // The offset returned here is handed to finishHeader after the last field, so any new
        // field must be written between the two calls.
        int headerStart = ParcelWriter.beginHeader(parcel, 20293);
        ParcelWriter.writeParcelable(parcel, 2, this.header, i8);
        ParcelWriter.writeString(parcel, 3, this.title);
        ParcelWriter.writeString(parcel, 4, this.subtitle);
        ParcelWriter.writeTypedArray(parcel, 5, this.tiles, i8);
        ParcelWriter.writeTypedArray(parcel, 6, this.items, i8);
        ParcelWriter.writeStringArray(parcel, 7, this.tags);
        ParcelWriter.writeTypedArray(parcel, 8, this.entries, i8);
        ParcelWriter.finishHeader(parcel, headerStart);
    }
}
