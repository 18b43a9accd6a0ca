/*
 * Exposes INSTANCE, an EventEncoder whose static initializer adds four EventType descriptors, ids
 * 1 through 4 with the default setting, to EncoderRegistry. Calling encode always throws rather
 * than writing anything.
 */
package app.audio;

import app.encoding.EncoderRegistry;
import app.events.EventEncoder;
import app.events.EventSink;

public final class FourEventSerializer implements EventEncoder {
    public static final FourEventSerializer INSTANCE = new FourEventSerializer();

    static {
        // Triggered once by class initialization, such as the first access to INSTANCE, not by
        // constructing the object.
        EncoderRegistry.register(EncoderRegistry.attach(EventType.class, new EventDescriptor(1, EventDefault.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.attach(EventType.class, new EventDescriptor(2, EventDefault.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.attach(EventType.class, new EventDescriptor(3, EventDefault.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.attach(EventType.class, new EventDescriptor(4, EventDefault.DEFAULT)));
    }

    @Override
    public void encode(Object item, Object sink) {
        // always throws: NullPointerException for a null item, else ClassCastException
        if (item == null) {
            // When item is null and sink is some other type, this cast throws ClassCastException
            // first.
            EventSink eventSink = (EventSink) sink;
            throw null;
        }
        throw new ClassCastException();
    }
}
