/*
 * Holds an index plus a name, path and MIME type for one marker. It writes them to a Parcel as
 * fields 1 to 4 inside an object header, and CREATOR uses a ParcelCreator made with 20.
 */
package app.audio;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.SafeParcelable;

public final class LabeledAudioMarker extends SafeParcelable {
    public static final Parcelable.Creator<LabeledAudioMarker> CREATOR = new ParcelCreator(20);

    public final int index;
    public final String name;
    public final String path;
    public final String mimeType;

    public LabeledAudioMarker(int idx, String name, String path, String mimeType) {
        this.index = idx;
        this.name = name;
        this.path = path;
        this.mimeType = mimeType;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        int start = ParcelWriter.beginObjectHeader(parcel, 20293);
        // Unlike the strings, the int is written by hand: a field header for id 1, then the raw
        // writeInt, which must follow it directly.
        ParcelWriter.writeFieldHeader(parcel, 1, 4);
        parcel.writeInt(this.index);
        ParcelWriter.writeString(parcel, 2, this.name);
        ParcelWriter.writeString(parcel, 3, this.path);
        ParcelWriter.writeString(parcel, 4, this.mimeType);
        ParcelWriter.finishObjectHeader(parcel, start);
    }
}
