/*
 * Drives picture-in-picture for one activity's video player and reports state over the
 * lorlelio/reels_pip method channel. enterPip first checks canEnterPip. beginEntering then swaps
 * the content for a PipOverlay, registers the action receiver and opens a MediaSession before the
 * activity is asked to enter PiP, and a refusal rolls back through exitPip(false). exitPip undoes
 * those steps, and with closed=true it also stops and releases the player. updatePipState keeps
 * the session and the PiP params in step with the player.
 */
package app.media;

import android.app.AppOpsManager;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Icon;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.plugin.DispatchCallback;

import com.lorlelio.app.MainActivity;

import compat.PipCompat;
import controls.PlayerControls;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;
import engine.PlayerCore;
import engine.PlayerHandle;
import receivers.ActionReceiver;
import tasks.DeferredTask;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PlayerPlugin {
    /**
     * Must be true for canEnterPip to pass; in this class only a closed exit clears it.
     */
    public boolean active;
    public PipOverlay overlay;
    public final MainActivity activity;
    public PlayerEntry entry;
    public PlayerHandle player;
    public boolean pending;
    public final ActionReceiver receiver;
    public final PlayerListener playerListener;
    public MediaSession session;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean autoEnter;
    public Rect sourceRect;
    /**
     * Stays true from beginEntering until exitPip and turns a second beginEntering into a no-op.
     */
    public boolean entering;
    public boolean ready = true;
    /**
     * Random for each instance, so the PiP action's broadcast matches only this plugin's receiver
     * filter.
     */
    public final String actionName = "com.lorlelio.app.REEL_PIP_" + UUID.randomUUID();
    /**
     * Tracks registration so that exitPip unregisters at most once; unregistering a receiver that
     * is not registered throws.
     */
    public boolean receiverRegistered;
    public final MethodChannel channel;
    /**
     * Maps each content view hidden by beginEntering to its earlier visibility; removeOverlay
     * restores these values and then clears the map.
     */
    public final LinkedHashMap hiddenViews = new LinkedHashMap();
    public int aspectWidth = 9;
    public int aspectHeight = 16;

    public PlayerPlugin(MainActivity activity, PlayerRegistry registry, BinaryMessenger messenger) {
        this.activity = activity;
        this.receiver = new ActionReceiver(this, 2);
        this.playerListener = new PlayerListener(this);
        MethodChannel hostChannel = new MethodChannel(messenger, "lorlelio/reels_pip");
        this.channel = hostChannel;
        hostChannel.setMethodCallHandler(new DispatchCallback(this, activity, registry, 5));
    }

    /**
     * Does nothing when there is no overlay. Otherwise it detaches the entry, passing restore
     * through, removes the overlay from its parent, and gives every hidden view back its saved
     * visibility.
     */
    public final void removeOverlay(boolean restore) {
        if (this.overlay == null) {
            return;
        }
        PlayerEntry playerEntry = this.entry;
        if (playerEntry != null) {
            playerEntry.detach(restore);
        }
        ViewParent parent = this.overlay.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this.overlay);
        }
        this.overlay = null;
        // Restore the visibility the hidden views had before the overlay was shown
        for (Map.Entry entry : (Set<Map.Entry>) this.hiddenViews.entrySet()) {
            ((View) entry.getKey()).setVisibility(((Integer) entry.getValue()).intValue());
        }
        this.hiddenViews.clear();
    }

    /**
     * Does nothing below API 26. The session branch runs only while a session exists, which is
     * from beginEntering to exitPip, and a player is set. A RuntimeException from the params
     * update is swallowed.
     */
    public final void updatePipState() {
        if (Build.VERSION.SDK_INT >= 26) {
            MediaSession mediaSession = this.session;
            if (mediaSession != null && this.player != null) {
                // Play and pause actions
                PlaybackState.Builder actions = new PlaybackState.Builder().setActions(6L);
                // This reflects the play request, not actual output.
                int state = ((PlayerCore) this.player).isPlayRequested() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
                long position = ((PlayerCore) this.player).getCurrentPosition();
                PlayerCore impl = (PlayerCore) this.player;
                impl.checkThread();
                mediaSession.setPlaybackState(actions.setState(state, position, impl.playbackState.parameters.speed).build());
            }
            try {
                this.activity.setPictureInPictureParams(buildPipParams());
            } catch (RuntimeException unused) {
            }
        }
    }

    /**
     * Returns true only on API 26 or later, with the picture_in_picture feature and an app-op mode
     * of allowed or default; a missing AppOpsManager or a RuntimeException returns false.
     */
    public final boolean isPipAllowed() {
        if (Build.VERSION.SDK_INT >= 26 && this.activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
            try {
                AppOpsManager appOpsManager = (AppOpsManager) this.activity.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsManager != null) {
                    int checkOpNoThrow = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), this.activity.getPackageName());
                    // Allowed or default mode
                    if (checkOpNoThrow != AppOpsManager.MODE_ALLOWED && checkOpNoThrow != AppOpsManager.MODE_DEFAULT) {
                        return false;
                    }
                    return true;
                }
            } catch (RuntimeException unused) {
            }
        }
        return false;
    }

    /**
     * Requires, in order: active, an entry with a binding, a player whose play is requested, no
     * playback error, suppression reason 0, and isPipAllowed.
     */
    public final boolean canEnterPip() {
        if (this.active) {
            PlayerEntry playerEntry = this.entry;
            if (playerEntry != null && playerEntry.binding != null) {
                PlayerHandle videoPlayer = this.player;
                if (videoPlayer != null && ((PlayerCore) videoPlayer).isPlayRequested()) {
                    PlayerCore impl = (PlayerCore) this.player;
                    impl.checkThread();
                    if (impl.playbackState.error == null && ((PlayerCore) this.player).suppressionReason() == 0 && isPipAllowed()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final PictureInPictureParams buildPipParams() {
        // Clamps the width/height ratio to [0.42, 2.38]; the default 9:16 stays 0.5625, while 1:4
        // (0.25) becomes 0.42.
        double max = Math.max(0.42d, Math.min(2.38d, (double) this.aspectWidth / this.aspectHeight));
        PictureInPictureParams.Builder b = PipCompat.newParamsBuilder();
        // Truncating to a denominator of 10000 turns 0.5625 into 5625/10000.
        b.setAspectRatio(new Rational((int) (max * 10000.0d), 10000));
        Rect rect = this.sourceRect;
        // A null or empty source rect is left unset.
        if (rect != null && !rect.isEmpty()) {
            PipCompat.setSourceRect(b, this.sourceRect);
        }
        if (Build.VERSION.SDK_INT >= 31) {
            // Auto-enter needs both the autoEnter flag and canEnterPip at build time, so each
            // updatePipState rebuild checks it again.
            ApiCompat.enableSeamlessResize(b.setAutoEnterEnabled(this.autoEnter && canEnterPip()));
        }
        // Sets one remote action that shows Pause while play is requested and Play otherwise, and
        // fires the actionName broadcast.
        if (this.player != null) {
            boolean playing = ((PlayerCore) this.player).isPlayRequested();
            String str = playing ? "Pause" : "Play";
            Intent intent = new Intent(this.actionName);
            MainActivity mainActivity = this.activity;
            // FLAG_UPDATE_CURRENT | FLAG_IMMUTABLE
            PendingIntent broadcast = PendingIntent.getBroadcast(mainActivity, 0, intent.setPackage(mainActivity.getPackageName()), 201326592);
            PipCompat.prepareActions();
            PipCompat.setActions(b, Collections.singletonList(PipCompat.newRemoteAction(Icon.createWithResource(mainActivity, playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play), str, str, broadcast)));
        }
        return b.build();
    }

    /**
     * Returns false with no side effects when canEnterPip fails; otherwise beginEntering runs
     * first, so the overlay and session exist before the mode switch.
     */
    public final boolean enterPip() {
        if (!canEnterPip()) {
            return false;
        }
        try {
            beginEntering();
            boolean enterPictureInPictureMode = this.activity.enterPictureInPictureMode(buildPipParams());
            if (!enterPictureInPictureMode) {
                // A refused request or an exception undoes beginEntering through exitPip(false),
                // which keeps the player and reports restored.
                exitPip(false);
            }
            return enterPictureInPictureMode;
        } catch (RuntimeException unused) {
            exitPip(false);
            return false;
        }
    }

    /**
     * Puts the entry back on its own texture, removes the listener and drops the player and entry;
     * the session and receiver are handled by exitPip.
     */
    public final void release() {
        removeOverlay(true);
        PlayerHandle videoPlayer = this.player;
        if (videoPlayer != null) {
            ((PlayerCore) videoPlayer).removeListener(this.playerListener);
        }
        this.player = null;
        this.entry = null;
    }

    public final void beginEntering() {
        if (this.entering) {
            return;
        }
        this.entering = true;
        this.pending = false;
        // Without an entry, no overlay is built and no views are hidden, but the receiver and
        // session setup still run.
        if (this.entry != null) {
            PipOverlay pipOverlay = new PipOverlay(this.activity, this.aspectWidth, this.aspectHeight);
            this.overlay = pipOverlay;
            this.activity.addContentView(pipOverlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ViewGroup viewGroup = (ViewGroup) this.activity.findViewById(android.R.id.content);
            // Hide every other content view while the overlay is shown
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                // addContentView has already made the overlay a child, so it is skipped here.
                if (childAt != this.overlay) {
                    this.hiddenViews.put(childAt, Integer.valueOf(childAt.getVisibility()));
                    childAt.setVisibility(View.INVISIBLE);
                }
            }
            this.overlay.bringToFront();
            this.overlay.requestLayout();
            this.entry.attachTextureView(this.overlay.textureView);
        }
        if (!this.receiverRegistered) {
            // API 33 and later register through PipCompat; older levels use the plain
            // registerReceiver.
            if (Build.VERSION.SDK_INT >= 33) {
                PipCompat.registerReceiver(this.activity, this.receiver, new IntentFilter(this.actionName));
            } else {
                this.activity.registerReceiver(this.receiver, new IntentFilter(this.actionName));
            }
            this.receiverRegistered = true;
        }
        // Creates a fresh session on each entry, with a callback that forwards play and pause;
        // exitPip releases it.
        MediaSession mediaSession = new MediaSession(this.activity, "Acme Reels PiP");
        this.session = mediaSession;
        mediaSession.setCallback(new SessionCallback(this));
        this.session.setActive(true);
        this.channel.invokeMethod("state", "entering", null);
        updatePipState();
        // Posts a DeferredTask on the main-thread handler to run five seconds later.
        this.handler.postDelayed(new DeferredTask(this, 21), 5000L);
    }

    /**
     * closed=true means PiP was dismissed: the player is paused and stopped, the entry is not
     * restored, and the plugin is deactivated and released. closed=false keeps the player.
     */
    public final void exitPip(boolean closed) {
        if (closed) {
            PlayerHandle videoPlayer = this.player;
            if (videoPlayer != null) {
                ((PlayerControls) videoPlayer).pause();
                ((PlayerCore) this.player).stop();
            }
        }
        // The entry goes back to its texture unless picture-in-picture was closed.
        removeOverlay(!closed);
        this.entering = false;
        this.pending = false;
        if (this.receiverRegistered) {
            this.activity.unregisterReceiver(this.receiver);
            this.receiverRegistered = false;
        }
        MediaSession mediaSession = this.session;
        if (mediaSession != null) {
            mediaSession.release();
            this.session = null;
        }
        this.channel.invokeMethod("state", closed ? "closed" : "restored", null);
        if (closed) {
            this.autoEnter = false;
            this.active = false;
            // removeOverlay inside release returns at once because the overlay is already null.
            release();
        }
        // Runs last so that the params reflect the exit; after a close, both player and session
        // are null, so only the params are rebuilt, with auto-enter off.
        updatePipState();
    }
}
