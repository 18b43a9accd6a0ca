/*
 * Turns a stop-motion request's image frames into a timed image sequence and hands it to
 * StopMotionEncodeTask. It works out a frame rate and an even output size, then decodes each frame
 * at that size and writes it as a JPEG in the cache directory. Each file is recorded in tempFiles,
 * and preparation progress is reported as it goes. The files become image media items with
 * per-frame durations, a shared resize effect and the frame rate, grouped into one sequence that
 * ExportBuilder builds and that is posted with the encode task. Any exception is logged, runs
 * onFailure and posts an ErrorMessage.
 */
package app.stopmotion;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import app.audio.Closeables;
import kotlin.math.MathKt;
import app.audio.Preconditions;

import app.camera2.InvokableAction;

import app.media2.CallbackDispatcher;

import app.transcode.ExportBuilder;
import app.picker.ImagePickerHelper;
import app.picker.OutputSpec;
import D2.C_2;
import D2.D_2;
import D2.E_2;
import D2.o_2;

import app.videolog.EditorLog;

import sequence.Holder;

import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import com.google.common.collect.ImmutableList;

import util.PigeonResults;

import kotlin.Pair;

import tasks.ValueListener;

import media.MediaItemBuilder;


import model.StopMotionRequest;
import model.Frame;

import effects.ResizeOptions;

import messages.ErrorMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class StopMotionPrepareTask implements Runnable {
    public final StopMotionRequest request;
    public final ImagePickerHelper helper;
    public final Handler handler;
    public final InvokableAction onFailure;
    public final AtomicBoolean cancelled;
    public final ArrayList tempFiles;
    public final CallbackDispatcher frameProgress;
    public final File outputFile;
    public final AtomicReference exportRef;
    public final ValueListener progressListener;
    public final CallbackDispatcher doneCallback;
    public final CallbackDispatcher errorCallback;

    public StopMotionPrepareTask(StopMotionRequest request, ImagePickerHelper helper, Handler handler, InvokableAction onFailure, AtomicBoolean cancelled, ArrayList tempFiles, CallbackDispatcher frameProgress, File outputFile, AtomicReference exportRef, ValueListener progressListener, CallbackDispatcher doneCallback, CallbackDispatcher errorCallback) {
        this.request = request;
        this.helper = helper;
        this.handler = handler;
        this.onFailure = onFailure;
        this.cancelled = cancelled;
        this.tempFiles = tempFiles;
        this.frameProgress = frameProgress;
        this.outputFile = outputFile;
        this.exportRef = exportRef;
        this.progressListener = progressListener;
        this.doneCallback = doneCallback;
        this.errorCallback = errorCallback;
    }

    @Override
    public final void run() {
        StopMotionRequest req = this.request;
        ImagePickerHelper imagePickerHelper = this.helper;
        Handler handler = this.handler;
        InvokableAction onFailure = this.onFailure;
        AtomicBoolean cancelled = this.cancelled;
        ArrayList tempFiles = this.tempFiles;
        CallbackDispatcher frameProgress = this.frameProgress;
        File outputFile = this.outputFile;
        AtomicReference exportRef = this.exportRef;
        ValueListener progressListener = this.progressListener;
        CallbackDispatcher doneCallback = this.doneCallback;
        CallbackDispatcher callbackDispatcher = this.errorCallback;
        try {
            // The frame rate is rounded and held at 1 or above, so 0.4 becomes 1. The default
            // frame duration is then 1,000,000 / fps µs, so 12 fps gives 83333.
            int fps = MathKt.roundToInt(req.frameRate);
            if (fps < 1) {
                fps = 1;
            }
            long durationPerFrameUs = MathKt.roundToLong(1E06 / fps);
            int targetWidth = req.width != null ? req.width.intValue() : 0;
            int targetHeight = req.height != null ? req.height.intValue() : 0;
            // If either width or height is missing or not positive, both are taken from the first
            // frame's image size.
            if (targetWidth <= 0 || targetHeight <= 0) {
                Pair size = ImagePickerHelper.readImageSize(((Frame) req.frames.get(0)).data);
                targetWidth = ((Number) size.getFirst()).intValue();
                targetHeight = ((Number) size.getSecond()).intValue();
            }
            // Each side is rounded down to an even number and kept at least 2: 1081 becomes 1080,
            // and 1 becomes 0 and is raised to 2.
            int width = Math.max(2, (targetWidth - (targetWidth % 2)) > 0 ? (targetWidth - (targetWidth % 2)) : 2);
            int height = Math.max(2, (targetHeight - (targetHeight % 2)) > 0 ? (targetHeight - (targetHeight % 2)) : 2);
            ArrayList timedFrames = new ArrayList();
            int total = req.frames.size();
            int index = 0;
            for (Object element : req.frames) {
                Frame frame = (Frame) element;
                int i = index + 1;
                // This guards against the running index passing Integer.MAX_VALUE.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                } else if (cancelled.get()) {
                    return;
                } else {
                    Bitmap decoded = ImagePickerHelper.decodeSampledBitmap(frame.data, width, height);
                    if (decoded != null) {
                        FileOutputStream fo;
                        // Names join the current time in ms with the frame index, so frames within
                        // one run get distinct names.
                        File file = new File(imagePickerHelper.context.getCacheDir(), "stopmotion_frame_" + System.currentTimeMillis() + "_" + index + ".jpg");
                        fo = new FileOutputStream(file);
                        // If compression throws, the stream is closed with the error attached and
                        // the error is rethrown. On success the stream is closed, then the bitmap
                        // is recycled.
                        try {
                            decoded.compress(Bitmap.CompressFormat.JPEG, 95, fo);
                        } catch (Throwable th) {
                            Closeables.closeFinally(fo, th);
                            throw th;
                        }
                        fo.close();
                        decoded.recycle();
                        // Adds are made under the list's own lock, so other code locking the same
                        // list sees consistent contents.
                        synchronized (tempFiles) {
                            tempFiles.add(file);
                        }
                        // A frame's own durationMs takes priority, converted to µs (40 ms gives
                        // 40000); otherwise the default per-frame duration applies.
                        timedFrames.add(new TimedFrame(file, frame.durationMs != null ? frame.durationMs.longValue() * 1000 : durationPerFrameUs));
                        // Preparation fills the first 20% of the progress scale; for example,
                        // frame 5 of 10 reports 0.1.
                        frameProgress.invoke((((double) i) / ((double) total)) * 0.2d);
                        index = i;
                    } else {
                        // A frame that fails to decode aborts the whole run through the catch
                        // below.
                        throw new IllegalStateException("Failed to decode frame " + index);
                    }
                }
            }
            // The fit value maps "stretch" to 2, "cover" to 1 and anything else to 0. The single
            // OutputSpec built here is shared by every item.
            ResizeOptions resizeOptions = ResizeOptions.create(width, height, req.fit.equals("stretch") ? 2 : req.fit.equals("cover") ? 1 : 0);
            OutputSpec transform = new OutputSpec(ImmutableList.of(), PigeonResults.listOf(resizeOptions));
            ArrayList items = new ArrayList(CollectionsKt.collectionSizeOrDefault(timedFrames, 10));
            Iterator it = timedFrames.iterator();
            while (it.hasNext()) {
                TimedFrame tf = (TimedFrame) it.next();
                MediaItemBuilder builder = new MediaItemBuilder();
                builder.uri = Uri.fromFile(tf.file);
                builder.mimeType = "image/jpeg";
                // The frame's duration in µs is passed on in ms, with a floor of 1.
                builder.setDuration(tf.durationUs / 1000 < 1 ? 1 : tf.durationUs / 1000);
                C_2 editedItemBuilder = new C_2(builder.build());
                // This check holds because fps was forced to at least 1 above.
                Preconditions.checkArgument(fps > 0);
                editedItemBuilder.frameRate = fps;
                editedItemBuilder.effects = transform;
                items.add(new D_2(editedItemBuilder));
            }
            // All items go into one sequence in frame order, and that sequence is the only entry
            // in the list given to ExportBuilder.
            Holder sequenceBuilder = new Holder(SetsKt.setOf(2));
            ImmutableList.Builder sequenceItems = sequenceBuilder.builder;
            sequenceItems.addAll(items);
            List sequences = PigeonResults.listOf(new E_2(sequenceItems.build()));
            o_2 composition = new ExportBuilder(sequences).build();
            Runnable encodeTask = new StopMotionEncodeTask(cancelled, onFailure, imagePickerHelper, req, composition, outputFile, handler, exportRef, progressListener, doneCallback, callbackDispatcher);
            // Encoding starts from the handler's queue, not on this thread.
            handler.post(encodeTask);
        } catch (Exception e) {
            EditorLog.error("ProVideoEditor-Renderer", "Stop-motion preparation failed: " + e.getMessage());
            onFailure.invoke();
            // onFailure has already run at this point; the error reaches the error callback later,
            // through the handler.
            handler.post(new ErrorMessage(1, callbackDispatcher, e));
        }
    }
}
