/*
 * Cancels a running stop-motion export: invoke raises the cancelled flag, then posts a
 * DispatchTask built from the helper, completion action, request, export reference and output file
 * onto the handler.
 */
package app.stopmotion;

import app.callbacks.DispatchTask;

import app.camera2.InvokableAction;

import app.picker.ImagePickerHelper;

import kotlin.Unit;

import events.Callback;

import model.StopMotionRequest;

import android.os.Handler;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class CancelStopMotionAction implements Callback {
    public final AtomicBoolean cancelled;
    public final Handler handler;
    public final ImagePickerHelper helper;
    public final InvokableAction onDone;
    public final StopMotionRequest request;
    public final AtomicReference exportRef;
    public final File outputFile;

    public CancelStopMotionAction(AtomicBoolean cancelled, Handler handler, ImagePickerHelper helper, InvokableAction onDone, StopMotionRequest request, AtomicReference exportRef, File outputFile) {
        this.cancelled = cancelled;
        this.handler = handler;
        this.helper = helper;
        this.onDone = onDone;
        this.request = request;
        this.exportRef = exportRef;
        this.outputFile = outputFile;
    }

    @Override
    public final Object invoke() {
        // The flag is set before the task is posted, so the flag already reads true when the
        // posted task runs. Unit.INSTANCE is returned to fill the callback's Object result.
        this.cancelled.set(true);
        DispatchTask task = new DispatchTask(this.helper, this.onDone, this.request, this.exportRef, this.outputFile);
        this.handler.post(task);
        return Unit.INSTANCE;
    }
}
