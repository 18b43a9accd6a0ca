/*
 * Offers one shared EventEncoder whose static block registers two descriptors for EventType in
 * EncoderRegistry, ids 1 and 2 with EventDefault.DEFAULT. Its encode always throws.
 */
package app.audio;

import app.encoding.EncoderRegistry;
import app.events.EventEncoder;
import app.events.EventSink;

public final class TwoEventDecoder implements EventEncoder {
    public static final TwoEventDecoder INSTANCE = new TwoEventDecoder();

    static {
        // Both run once, when the class is first initialized, for example on the first read of
        // INSTANCE.
        EncoderRegistry.register(EncoderRegistry.attach(EventType.class, new EventDescriptor(1, EventDefault.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.attach(EventType.class, new EventDescriptor(2, EventDefault.DEFAULT)));
    }

    @Override
    public void encode(Object item, Object sink) {
        // always throws: NullPointerException for a null item, else ClassCastException
        if (item == null) {
            // A non-EventSink sink makes this cast throw ClassCastException before the null throw.
            EventSink eventSink = (EventSink) sink;
            throw null;
        }
        throw new ClassCastException();
    }
}
