package app.audio;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.SafeParcelable;

/**
 * Parcelable holder of seven strings, each written as its own numbered string field inside one
 * headed object.
 */
public final class ProfileInfo extends SafeParcelable {
    public static final Parcelable.Creator<ProfileInfo> CREATOR = new ParcelCreator(22);
    public final String iconUrl;
    public final String label;
    public final String notes;
    public final String subtitle;
    public final String summary;
    public final String token;
    public final String url;

    /**
     * Parameters come in a different order from the field declarations; the write order below
     * follows this constructor order, not the declarations.
     */
    public ProfileInfo(String label, String subtitle, String url, String iconUrl, String summary, String token, String notes) {
        this.label = label;
        this.subtitle = subtitle;
        this.url = url;
        this.iconUrl = iconUrl;
        this.summary = summary;
        this.token = token;
        this.notes = notes;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel out, int flags) {
        int start = ParcelWriter.beginObjectHeader(out, 20293);
        // The field numbers 1 to 7 fix each string's slot in the parcel, so reordering these calls
        // or renumbering them changes the layout a reader sees.
        ParcelWriter.writeString(out, 1, this.label);
        ParcelWriter.writeString(out, 2, this.subtitle);
        ParcelWriter.writeString(out, 3, this.url);
        ParcelWriter.writeString(out, 4, this.iconUrl);
        ParcelWriter.writeString(out, 5, this.summary);
        ParcelWriter.writeString(out, 6, this.token);
        ParcelWriter.writeString(out, 7, this.notes);
        // Closes the object with the start offset from beginObjectHeader, after all seven strings.
        ParcelWriter.finishObjectHeader(out, start);
    }
}
