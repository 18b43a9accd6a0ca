/*
 * Holds a single EventEncoder whose class initializer registers descriptors 1, 2 and 3 for
 * EventType in EncoderRegistry, each with the default setting. encode never returns normally.
 */
package app.audio;

import app.encoding.EncoderRegistry;
import app.events.EventEncoder;
import app.events.EventSink;

public final class ThreeEventSerializer implements EventEncoder {
    public static final ThreeEventSerializer INSTANCE = new ThreeEventSerializer();

    static {
        // The three registrations happen once, in id order, during class initialization.
        EncoderRegistry.register(EncoderRegistry.attach(EventType.class, new EventDescriptor(1, EventDefault.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.attach(EventType.class, new EventDescriptor(2, EventDefault.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.attach(EventType.class, new EventDescriptor(3, EventDefault.DEFAULT)));
    }

    @Override
    public void encode(Object item, Object sink) {
        // always throws: NullPointerException for a null item, else ClassCastException
        if (item == null) {
            // For a null item, this cast throws ClassCastException first whenever sink is not an
            // EventSink.
            EventSink eventSink = (EventSink) sink;
            throw null;
        }
        throw new ClassCastException();
    }
}
