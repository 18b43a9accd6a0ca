/*
 * Shadows MediaMuxer on top of Robolectric's own shadow, calling it at each step while copying
 * every track format and sample into lists keyed by the muxer's native handle. When the muxer
 * stops, each recorded track gets a duration. The lists are then handed to StartExtractor under
 * the muxer's path and dropped from both maps.
 */
package com.lorlelio.app;

import android.media.MediaFormat;
import android.media.MediaMuxer;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The start's MediaMuxer: writes the samples to its file as Robolectric's does; once stopped, StartExtractor serves them. */
@Implements(MediaMuxer.class)
public class StartMuxer extends ShadowMediaMuxer {
    private static final Map<Long, String> paths = new ConcurrentHashMap<>();
    /**
     * Tracks in the order they were added; a write's track index is looked up by position here.
     */
    private static final Map<Long, List<StartExtractor.Track>> outputs = new ConcurrentHashMap<>();

    @RealObject
    private MediaMuxer muxer;

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        super.__constructor__(path, format);
        // The static native methods receive only this handle, so it links them to this muxer's
        // path and tracks.
        long handle = ReflectionHelpers.getField(muxer, "mNativeObject");
        paths.put(handle, path);
        outputs.put(handle, new ArrayList<>());
    }

    @Implementation
    protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keys.length; i++) map.put(keys[i], values[i]);
        // Builds the format from the key-value pairs through MediaFormat's constructor that takes
        // a Map, reached by reflection.
        MediaFormat format = ReflectionHelpers.callConstructor(MediaFormat.class, ClassParameter.from(Map.class, map));
        outputs.get(handle).add(new StartExtractor.Track(format, new ArrayList<>()));
        return ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
    }

    @Implementation
    protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
        byte[] data = new byte[size];
        // A duplicate reads the bytes without moving the caller's buffer, which the superclass
        // then reads too.
        buffer.duplicate().position(offset).get(data);
        outputs.get(handle).get(track).getSamples().add(new StartExtractor.Sample(data, timeUs, flags));
        ShadowMediaMuxer.nativeWriteSampleData(handle, track, buffer, offset, size, timeUs, flags);
    }

    /** Each track lasts to its last sample's end, that sample taking as long as the one before it (none for one sample at 0). */
    @Implementation
    protected static void nativeStop(long handle) {
        ShadowMediaMuxer.nativeStop(handle);
        List<StartExtractor.Track> tracks = outputs.remove(handle);
        for (StartExtractor.Track track : tracks) {
            List<StartExtractor.Sample> samples = track.getSamples();
            int n = samples.size();
            // Samples at 0, 40,000 and 80,000 µs give 2 × 80,000 − 40,000 = 120,000. One sample at
            // t gives t, and no samples give 0.
            long last = n > 0 ? samples.get(n - 1).getTimeUs() : 0, durationUs = 2 * last - (n > 1 ? samples.get(n - 2).getTimeUs() : last);
            if (durationUs > 0) track.getFormat().setLong(MediaFormat.KEY_DURATION, durationUs);
        }
        StartExtractor.Companion.put(paths.remove(handle), tracks);
    }
}
