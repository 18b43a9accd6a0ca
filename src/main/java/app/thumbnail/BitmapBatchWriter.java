/*
 * Serves as a two-argument callback that receives a list of local indices and one decoded bitmap,
 * and writes the single encoded byte array into the shared results list through the positions
 * mapping. The completed counter, results list and targets are shared with other callers, so each
 * invocation adds its own batch size to the same running total before reporting the fraction done.
 */
package app.thumbnail;

import webview.flutter.CallbackAdapter;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function2;

import app.media4.PlaybackHelper;

import app.videolog.EditorLog;

import kotlin.collections.CollectionsKt;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Encodes a bitmap once, stores the bytes at every result position mapped from the given local
 * indices, recycles the bitmap and then reports progress to {@code onProgress}.
 */
public final class BitmapBatchWriter implements Function2<Object, Object, Object> {

    public final PlaybackHelper processor;
    public final String format;
    public final int quality;
    public final AtomicInteger completed;
    public final CallbackAdapter onProgress;
    public final ArrayList<?> targets;
    public final ArrayList<byte[]> results;
    public final List<Integer> positions;

    public BitmapBatchWriter(PlaybackHelper processor, String format, int quality, AtomicInteger completed,
                      CallbackAdapter onProgress, ArrayList<?> targets, ArrayList<byte[]> results,
                      List<Integer> positions) {
        this.processor = processor;
        this.format = format;
        this.quality = quality;
        this.completed = completed;
        this.onProgress = onProgress;
        this.targets = targets;
        this.results = results;
        this.positions = positions;
    }

    @Override
    public final Object invoke(Object indices, Object bitmap) {
        List<? extends Number> localIndices = (List<? extends Number>) indices;
        Bitmap rawBitmap = (Bitmap) bitmap;
        try {
            // Encoding happens once per bitmap, so every slot written below holds the same array
            // reference.
            byte[] bytes = processor.encodeBitmap(rawBitmap, format, quality);
            for (Number k : localIndices) {
                results.set(positions.get(k.intValue()).intValue(), bytes);
            }
            // The written list only feeds the log line and holds result positions, not local
            // indices, e.g. local indices [0, 2] with positions [7, 3, 9] give [7, 9].
            ArrayList<Integer> written = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(localIndices, 10));
            for (Number k : localIndices) {
                written.add(Integer.valueOf(positions.get(k.intValue()).intValue()));
            }
            EditorLog.debug("ProVideoEditor-Thumbnail", "✅ " + written + " Generated (" + bytes.length + " bytes)");
        } finally {
            rawBitmap.recycle();
        }
        // Reached only when encoding did not throw, because an exception leaves through the
        // finally block; e.g. with 5 already done, a batch of 3 and 20 targets, this reports 8 /
        // 20 = 0.4.
        onProgress.invoke((double) completed.addAndGet(localIndices.size()) / targets.size());
        return Unit.INSTANCE;
    }
}
