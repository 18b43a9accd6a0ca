/*
 * Black full-size frame that letterboxes a video TextureView. The texture starts at 1x1 and, on
 * each size change, is resized to the largest centered size that keeps the video's aspect ratio.
 * Descendants are hidden from accessibility services.
 */
package app.media;

import android.graphics.Color;
import android.view.Gravity;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.lorlelio.app.MainActivity;

public final class PipOverlay extends FrameLayout {
    public final TextureView textureView;
    public final int videoHeight;
    public final int videoWidth;

    public PipOverlay(MainActivity mainActivity, int videoWidth, int videoHeight) {
        super(mainActivity);
        // Clamping both sides to at least 1 keeps the scale division in onSizeChanged from
        // dividing by zero.
        this.videoWidth = Math.max(1, videoWidth);
        this.videoHeight = Math.max(1, videoHeight);
        setBackgroundColor(Color.BLACK);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        TextureView textureView = new TextureView(mainActivity);
        this.textureView = textureView;
        addView(textureView, new FrameLayout.LayoutParams(1, 1, Gravity.CENTER));
    }

    @Override // android.view.View
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (width <= 0 || height <= 0) {
            return;
        }
        // Fit the video into the view, keeping its aspect ratio
        double scale = Math.min((double) width / this.videoWidth, (double) height / this.videoHeight);
        // Example: a 1000x1000 view with a 9x16 video gives scale min(111.1, 62.5) = 62.5, so the
        // texture becomes 563x1000.
        this.textureView.setLayoutParams(new FrameLayout.LayoutParams(Math.max(1, (int) Math.round(this.videoWidth * scale)), Math.max(1, (int) Math.round(this.videoHeight * scale)), Gravity.CENTER));
    }
}
