/*
 * Connects Flutter event channels to sink fields on the shared MediaProcessor. When Dart starts
 * listening, the sink is stored in the field picked by kind, and on cancel that field is set back
 * to null. Kind 0 holds the progress sink and kind 1 the general event sink. Any other kind holds
 * the log sink and also installs a LogEventHandler as the global EditorLog sink.
 */
package app.media2;

import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel.StreamHandler;
import app.videolog.EditorLog;

public final class EventStreamHandler implements StreamHandler
{
    public final MediaProcessor plugin;

    public final int kind;

    public EventStreamHandler( final MediaProcessor plugin, int kind )
    {
        this.kind = kind;
        this.plugin = plugin;
    }

    @Override
    public void onListen(final Object arguments, final EventSink events)
    {
        switch (kind)
        {
            case 0:
                // The sink must be an EventSink, or a ClassCastException is thrown.
                plugin.progressSink = events;

                return;

            case 1: {
                plugin.eventSink = events;

                return;
            }

            default: {
                plugin.logSink = events;
                // A new handler replaces any earlier EditorLog sink each time the log stream is
                // listened to.
                EditorLog.sink = new LogEventHandler(plugin, 0);
                return;
            }
        }
    }

    @Override
    public void onCancel(final Object arguments)
    {
        switch (kind)
        {
            case 0:
                plugin.progressSink = null;

                return;

            case 1: {
                plugin.eventSink = null;

                return;
            }

            default: {
                // Both assignments made in onListen are undone, the global EditorLog sink as well
                // as logSink.
                EditorLog.sink = null;
                plugin.logSink = null;

                return;
            }
        }
    }
}
