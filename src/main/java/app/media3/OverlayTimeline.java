/*
 * Drives one image overlay over video time: it picks which bitmap of a frame sequence to show and
 * computes its placement, opacity and scale for each presentation time. The constructor turns
 * per-frame durations into running end times, and a() searches them to choose a frame, either
 * looping or holding the last one. b() starts from full opacity, unit scale and no offset, then
 * folds in every active fade, scale and slide animation near the overlay's start or end. It then
 * converts the anchor plus offset into background and overlay anchors through
 * OverlayMath.computeAnchors.
 */
package app.media3;

import V8.l_2;

import W5.E6_2;
import W5.P8_2;
import W5.a6_2;

import audio.OverlayMath;

import android.graphics.Bitmap;
import android.util.Pair;

import java.util.List;

import s1.x0_2;

import videoclip.OverlayAnimation;

public final class OverlayTimeline extends s1.h_2 {
    public final float anchorX;
    public final float anchorY;
    public final List animations;
    public final List bitmaps;
    /**
     * Running end time of each frame: entry i is the sum of the first i+1 durations. For durations
     * 100, 200 and 300 it holds 100, 300 and 600.
     */
    public final long[] cumulativeTimesUs;
    /**
     * startTimeUs and endTimeUs use -1 to mean unset. An unset start is treated as 0, and in b()
     * an unset end is treated as Long.MAX_VALUE.
     */
    public final long endTimeUs;
    public final List frameDurations;
    public final boolean loop;
    public final int overlayHeight;
    public final int overlayWidth;
    public final long startTimeUs;
    public final long totalDurationUs;
    public final int videoHeight;
    public final int videoWidth;

    public OverlayTimeline(List bitmaps, List frameDurations, float anchorX, float anchorY, int overlayWidth, int overlayHeight, int videoWidth, int videoHeight, long startTimeUs, long endTimeUs, boolean loop, List animations) {
        this.bitmaps = bitmaps;
        this.frameDurations = frameDurations;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.overlayWidth = overlayWidth;
        this.overlayHeight = overlayHeight;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.loop = loop;
        this.animations = animations;
        int size = bitmaps.size();
        long[] endTimes = new long[size];
        int frameCount = bitmaps.size();
        long elapsedUs = 0;
        // Each bitmap index reads the duration at the same index, so frameDurations needs at least
        // as many entries as bitmaps.
        for (int index = 0; index < frameCount; index++) {
            elapsedUs += ((Number) this.frameDurations.get(index)).longValue();
            endTimes[index] = elapsedUs;
        }
        cumulativeTimesUs = endTimes;
        // With no bitmaps the total is 0; otherwise the total is the last running end time.
        if (size == 0) {
            totalDurationUs = 0L;
        } else {
            totalDurationUs = cumulativeTimesUs[size - 1];
        }
    }

    @Override // s1.h_2
    public final Bitmap a(long presentationTimeUs) {
        // A single bitmap, or a total duration that is not positive, skips the search and returns
        // the first bitmap.
        if (bitmaps.size() != 1) {
            long totalUs = totalDurationUs;
            if (totalUs > 0) {
                long start = startTimeUs;
                // Elapsed time counts from the overlay start (0 when unset) and is raised to 0 if
                // the presentation time is earlier.
                long elapsedUs = presentationTimeUs - (start != -1 ? start : 0L);
                if (elapsedUs < 0) {
                    elapsedUs = 0;
                }
                // Looping wraps elapsed time into the sequence; otherwise it is held at totalUs -
                // 1 so the last frame stays. With ends 100, 300 and 600, elapsed 700 loops to 100,
                // which is not below 100, so frame 1 is chosen. Without looping, 700 clamps to 599
                // and frame 2 is chosen.
                if (loop) {
                    elapsedUs %= totalUs;
                } else {
                    long lastUs = totalUs - 1;
                    if (elapsedUs > lastUs) {
                        elapsedUs = lastUs;
                    }
                }
                // Pick the first frame whose cumulative end time lies after the elapsed time.
                int size = bitmaps.size();
                for (int index = 0; index < size; index++) {
                    if (elapsedUs < cumulativeTimesUs[index]) {
                        return (Bitmap) bitmaps.get(index);
                    }
                }
                return (Bitmap) l_2.C(bitmaps);
            }
        }
        return (Bitmap) bitmaps.get(0);
    }

    @Override // s1.h_2
    public final x0_2 b(long presentationTimeUs) {
        // Overlay size as a fraction of video size on each axis. It is used both for slide
        // distances and as the size passed to computeAnchors.
        float widthRatio = (float) overlayWidth / videoWidth;
        float heightRatio = (float) overlayHeight / videoHeight;
        long start = startTimeUs;
        if (start == -1) {
            start = 0L;
        }
        long end = endTimeUs;
        if (end == -1) {
            end = Long.MAX_VALUE;
        }
        float alpha = 1.0f;
        float scale = 1.0f;
        float offsetX = 0.0f;
        float offsetY = 0.0f;
        // Alpha and scale are multiplied and slide offsets are added, so several active animations
        // combine.
        for (Object element : animations) {
            OverlayAnimation animation = (OverlayAnimation) element;
            long durationUs = animation.durationUs;
            String easing = animation.easing;
            String mode = animation.mode;
            if (durationUs > 0) {
                Double inProgress = null;
                // An in animation is active for durationUs after the start. Its progress is
                // elapsed time over duration, clamped to [0, 1], then eased.
                if (mode.equals("animateIn") || mode.equals("animateInOut")) {
                    long sinceStartUs = presentationTimeUs - start;
                    if (sinceStartUs < durationUs) {
                        inProgress = OverlayMath.applyEasing(easing, Math.max(0.0d, Math.min(1.0d, (double) sinceStartUs / durationUs)));
                    }
                }
                Double outProgress = null;
                if (mode.equals("animateOut") || mode.equals("animateInOut")) {
                    // An out animation is active from durationUs before the end onward, and its
                    // progress falls toward 0 at the end. With duration 500000 and 200000 left,
                    // the raw progress is 0.4 before easing.
                    long untilEndUs = end - presentationTimeUs;
                    if (untilEndUs < durationUs) {
                        outProgress = OverlayMath.applyEasing(easing, Math.max(0.0d, Math.min(1.0d, (double) untilEndUs / durationUs)));
                    }
                }
                Double progress;
                // When both apply, the smaller progress wins, so the transition that is further
                // from complete governs.
                if (inProgress == null || outProgress == null) {
                    progress = inProgress != null ? inProgress : outProgress;
                } else {
                    progress = Double.valueOf(Math.min(inProgress.doubleValue(), outProgress.doubleValue()));
                }
                if (progress != null) {
                    double progressValue = progress.doubleValue();
                    String type = animation.type;
                    // Switches on the type's hash and confirms with equals. Only fade, scale and
                    // slide have an effect; any other type is ignored.
                    int typeHash = type.hashCode();
                    if (typeHash != 3135100) {
                        if (typeHash != 109250890) {
                            if (typeHash == 109526449 && type.equals("slide")) {
                                // The slide offset scales with remaining = 1 - progress, so the
                                // full offset applies at progress 0 and none at progress 1. For
                                // example, "right" with anchorX 0, widthRatio 0.25 and progress
                                // 0.5 gives offsetX (1 + 0.25) * 0.5 = 0.625.
                                float remaining = (float) (1.0 - progressValue);
                                String direction = animation.direction;
                                SlideOffset slideOffset = new SlideOffset(0.0f, 0.0f);
                                // A null or unrecognised direction leaves the zero offset.
                                if (direction != null) {
                                    switch (direction) {
                                        case "bottom":
                                            slideOffset = new SlideOffset(0.0f, ((-1.0f) - anchorY - heightRatio) * remaining);
                                            break;
                                        case "top":
                                            slideOffset = new SlideOffset(0.0f, (1.0f - anchorY + heightRatio) * remaining);
                                            break;
                                        case "left":
                                            slideOffset = new SlideOffset(((-1.0f) - anchorX - widthRatio) * remaining, 0.0f);
                                            break;
                                        case "right":
                                            slideOffset = new SlideOffset((1.0f - anchorX + widthRatio) * remaining, 0.0f);
                                            break;
                                    }
                                }
                                offsetX += slideOffset.x;
                                offsetY += slideOffset.y;
                            }
                        } else if (type.equals("scale")) {
                            Double startScale = animation.startScale;
                            // Scale moves from startScale (0 when absent) to 1. With startScale
                            // 0.5 and progress 0.4 the factor is 0.5*0.4+0.5 = 0.7, which is
                            // multiplied into any earlier scale.
                            float fromScale = startScale != null ? (float) startScale.doubleValue() : 0.0f;
                            scale = ((1.0f - fromScale) * (float) progressValue + fromScale) * scale;
                        }
                    } else if (type.equals("fade")) {
                        // Fade multiplies opacity by progress, so two fades at 0.5 leave 0.25.
                        alpha *= (float) progressValue;
                    }
                }
            }
        }
        float alphaScale = E6_2.b(alpha, 0.0f, 1.0f);
        // A negative startScale can make the factor negative early in the animation; here it is
        // floored to 0.
        if (scale < 0.0f) {
            scale = 0.0f;
        }
        // Anchors are computed separately for each axis from the anchor plus the summed slide
        // offset and the size ratio. The background anchors and the overlay anchors are then
        // paired as x, y.
        OverlayAnchors horizontalAnchors = OverlayMath.computeAnchors(anchorX + offsetX, widthRatio);
        OverlayAnchors verticalAnchors = OverlayMath.computeAnchors(anchorY + offsetY, heightRatio);
        P8_2 settingsBuilder = new P8_2();
        a6_2.d("alphaScale needs to be greater than or equal to zero.", 0.0f <= alphaScale);
        settingsBuilder.a = alphaScale;
        settingsBuilder.b(horizontalAnchors.backgroundAnchor, verticalAnchors.backgroundAnchor);
        settingsBuilder.c(horizontalAnchors.overlayAnchor, verticalAnchors.overlayAnchor);
        // The same scale factor is set for both axes.
        settingsBuilder.e = Pair.create(Float.valueOf(scale), Float.valueOf(scale));
        return settingsBuilder.a();
    }
}
