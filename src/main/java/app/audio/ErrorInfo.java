package app.audio;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.SafeParcelable;

/**
 * Parcelable pair of an integer code and a message, written as one headed object with the code as
 * field 1 and the message as field 2.
 */
public final class ErrorInfo extends SafeParcelable {
    public static final Parcelable.Creator<ErrorInfo> CREATOR = new ParcelCreator(23);
    public final int code;
    public final String message;

    public ErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out, 20293);
        // The header's 4 equals the byte width of the int written next.
        ParcelWriter.writeFieldHeader(out, 1, 4);
        out.writeInt(this.code);
        ParcelWriter.writeString(out, 2, this.message);
        // Runs last, with the offset from beginObjectHeader, to close the object opened above.
        ParcelWriter.finishObjectHeader(out, start);
    }
}
