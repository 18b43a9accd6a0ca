/*
 * When run as a Runnable, sends one progress event to the Flutter progress stream: a map holding
 * the job id and its progress value.
 */
package app.media2;

import io.flutter.plugin.common.EventChannel.EventSink;
import kotlin.Pair;
import kotlin.collections.MapsKt;

import java.util.Map;

public final class ProgressDispatcher implements Runnable
{
    public final MediaProcessor plugin;
    public final String id;
    public final double progress;

    public ProgressDispatcher( final MediaProcessor plugin, final String id, final double progress )
    {
        this.plugin = plugin;
        this.id = id;
        this.progress = progress;
    }

    @Override
    public void run()
    {
        final EventSink progressSink = plugin.progressSink;

        // With no Dart listener the sink is null and the update is dropped, not queued.
        if (progressSink != null)
        {
            final Map<String, Object> event = MapsKt.mapOf(

                    new Pair<>("id", id),
                    new Pair<>("progress", progress));

            progressSink.success(event);
        }
    }
}
