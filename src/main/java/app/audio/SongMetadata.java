/*
 * Carries fourteen text fields describing a track and writes them to an Android Parcel as strings.
 * They go out under field ids 1 through 14, in declaration order, inside one object header. Every
 * field is final, and reconstruction goes through CREATOR.
 */
package app.audio;

import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.SafeParcelable;

public final class SongMetadata extends SafeParcelable {
    /**
     * Made with 19, distinct from the 18 and 20 used by the other parcelable classes here.
     */
    public static final Parcelable.Creator<SongMetadata> CREATOR = new ParcelCreator(19);

    public final String title;
    public final String artist;
    public final String album;
    public final String albumArtist;
    public final String composer;
    public final String genre;
    public final String comment;
    public final String lyrics;
    public final String isrc;
    public final String publisher;
    public final String producer;
    public final String language;
    public final String version;
    public final String copyright;

    /**
     * All fourteen parameters are Strings, so swapping two arguments still compiles; this order
     * mirrors the field ids written below.
     */
    public SongMetadata(String title, String artist, String album, String albumArtist,
                        String composer, String genre, String comment, String lyrics,
                        String isrc, String publisher, String producer, String language,
                        String version, String copyright) {
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.albumArtist = albumArtist;
        this.composer = composer;
        this.genre = genre;
        this.comment = comment;
        this.lyrics = lyrics;
        this.isrc = isrc;
        this.publisher = publisher;
        this.producer = producer;
        this.language = language;
        this.version = version;
        this.copyright = copyright;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The returned int must be passed to finishObjectHeader after the last field.
        int header = ParcelWriter.beginObjectHeader(out, 20293);
        // Ids run 1 to 14 with no gaps; changing an id or the order changes what a reader of this
        // parcel receives.
        ParcelWriter.writeString(out, 1, this.title);
        ParcelWriter.writeString(out, 2, this.artist);
        ParcelWriter.writeString(out, 3, this.album);
        ParcelWriter.writeString(out, 4, this.albumArtist);
        ParcelWriter.writeString(out, 5, this.composer);
        ParcelWriter.writeString(out, 6, this.genre);
        ParcelWriter.writeString(out, 7, this.comment);
        ParcelWriter.writeString(out, 8, this.lyrics);
        ParcelWriter.writeString(out, 9, this.isrc);
        ParcelWriter.writeString(out, 10, this.publisher);
        ParcelWriter.writeString(out, 11, this.producer);
        ParcelWriter.writeString(out, 12, this.language);
        ParcelWriter.writeString(out, 13, this.version);
        ParcelWriter.writeString(out, 14, this.copyright);
        ParcelWriter.finishObjectHeader(out, header);
    }
}
