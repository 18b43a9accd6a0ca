package app.audio;

import events.EventEncoder;
import events.EventSink;
import unnamed.EncoderRegistry;

/**
 * Registers five descriptors for EventType, tagged 1 to 5 with the default setting, when the class
 * is first initialized, and exposes one shared instance as an EventEncoder.
 */
public final class StatusCodeRegistry implements EventEncoder {

    public static final StatusCodeRegistry INSTANCE = new StatusCodeRegistry();

    static {
        // INSTANCE is built before these calls run because its initializer comes earlier; each
        // call pairs the same EventType class with a different tag.
        EncoderRegistry.register(EncoderRegistry.forType(EventType.class, new EventDescriptor(1, EventDefault.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.forType(EventType.class, new EventDescriptor(2, EventDefault.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.forType(EventType.class, new EventDescriptor(3, EventDefault.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.forType(EventType.class, new EventDescriptor(4, EventDefault.DEFAULT)));
        EncoderRegistry.register(EncoderRegistry.forType(EventType.class, new EventDescriptor(5, EventDefault.DEFAULT)));
    }

    // Every call fails: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            // The cast runs first, so a context that is not an EventSink throws ClassCastException
            // even when obj is null.
            EventSink eventSink = (EventSink) context;
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }
}
