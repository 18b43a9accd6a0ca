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

    /**
     * Sizes are held to at least 1, so the divisions in onSizeChanged never divide by zero. The
     * texture starts as a centered 1x1 view.
     */
    public PipOverlay(MainActivity mainActivity, int i, int i2) {
        super(mainActivity);
        this.videoWidth = Math.max(1, i);
        this.videoHeight = Math.max(1, i2);
        setBackgroundColor(Color.BLACK);
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        TextureView textureView = new TextureView(mainActivity);
        this.textureView = textureView;
        addView(textureView, new FrameLayout.LayoutParams(1, 1, Gravity.CENTER));
    }

    @Override // android.view.View
    public final void onSizeChanged(int i, int i2, int i3, int i4) {
        super.onSizeChanged(i, i2, i3, i4);
        if (i <= 0 || i2 <= 0) {
            return;
        }
        int i5 = this.videoWidth;
        int i6 = this.videoHeight;
        // Fit the video into the view, keeping its aspect ratio
        double min = Math.min((double) i / i5, (double) i2 / i6);
        this.textureView.setLayoutParams(new FrameLayout.LayoutParams(Math.max(1, (int) Math.round(i5 * min)), Math.max(1, (int) Math.round(i6 * min)), Gravity.CENTER));
    }
}
