/*
 * Static one-call wrappers over newer platform APIs, so callers can reach them behind their own
 * SDK checks, as PlayerPlugin does before enabling seamless resize.
 */
package app.media;

import android.app.Notification;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.media.MediaRecorder;
import android.media.metrics.PlaybackMetrics;
import android.net.NetworkRequest;
import android.view.AttachedSurfaceControl;
import android.view.SurfaceControl;

public abstract class ApiCompat {
    /**
     * Sets a fixed decline-button color hint and returns the same CallStyle so calls can chain;
     * withAnswerColor does the same for the answer button.
     */
    public static Notification.CallStyle withDeclineColor(Notification.CallStyle callStyle) {
        callStyle.setDeclineButtonColorHint(-2937041);
        return callStyle;
    }

    public static Notification.CallStyle withAnswerColor(Notification.CallStyle callStyle) {
        callStyle.setAnswerButtonColorHint(-15300545);
        return callStyle;
    }

    /**
     * Uses the MediaRecorder constructor that takes a Context rather than the no-argument one.
     */
    public static MediaRecorder createRecorder(Context context) {
        return new MediaRecorder(context);
    }

    public static PlaybackMetrics.Builder createPlaybackMetricsBuilder() {
        return new PlaybackMetrics.Builder();
    }

    public static void enableSeamlessResize(PictureInPictureParams.Builder builder) {
        builder.setSeamlessResizeEnabled(true);
    }

    /**
     * Lets the request match networks owned by other UIDs as well.
     */
    public static void includeOtherUidNetworks(NetworkRequest.Builder builder) {
        builder.setIncludeOtherUidNetworks(true);
    }

    public static void applyTransactionOnDraw(AttachedSurfaceControl attachedSurfaceControl, SurfaceControl.Transaction transaction) {
        attachedSurfaceControl.applyTransactionOnDraw(transaction);
    }
}
