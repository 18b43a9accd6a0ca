/*
 * Packages an editor's profile header, title, subtitle and arrays of segments, markers, tags and
 * extras. It serializes them into an Android Parcel as fields 1 through 7 within a single object
 * header. CREATOR, a ParcelCreator made with 18, builds instances back from a parcel.
 */
package app.audio;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.SafeParcelable;

public final class AudioEditorBundle extends SafeParcelable {
    public static final Parcelable.Creator<AudioEditorBundle> CREATOR = new ParcelCreator(18);

    public final ProfileInfo header;
    public final String title;
    public final String subtitle;
    public final ErrorInfo[] segments;
    public final LabeledAudioMarker[] markers;
    public final String[] tags;
    public final MarkerInfo[] extras;

    public AudioEditorBundle(ProfileInfo header, String title, String subtitle,
                             ErrorInfo[] segments, LabeledAudioMarker[] markers,
                             String[] tags, MarkerInfo[] extras) {
        this.header = header;
        this.title = title;
        this.subtitle = subtitle;
        this.segments = segments;
        this.markers = markers;
        this.tags = tags;
        this.extras = extras;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // This local int shadows the header field, which is why the profile is written as
        // this.header. The value returned here must reach finishObjectHeader only after field 7 is
        // written.
        int header = ParcelWriter.beginObjectHeader(out, 20293);
        ParcelWriter.writeParcelable(out, 1, this.header, flags);
        ParcelWriter.writeString(out, 2, this.title);
        ParcelWriter.writeString(out, 3, this.subtitle);
        ParcelWriter.writeTypedArray(out, 4, this.segments, flags);
        ParcelWriter.writeTypedArray(out, 5, this.markers, flags);
        ParcelWriter.writeStringArray(out, 6, this.tags);
        ParcelWriter.writeTypedArray(out, 7, this.extras, flags);
        ParcelWriter.finishObjectHeader(out, header);
    }
}
