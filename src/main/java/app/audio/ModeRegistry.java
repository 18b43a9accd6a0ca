package app.audio;

import events.EventEncoder;
import events.EventSink;
import unnamed.EncoderRegistry;

public final class ModeRegistry implements EventEncoder {

    public static final ModeRegistry INSTANCE = new ModeRegistry();

    static {
        EncoderRegistry.register(EncoderRegistry.forType(EventType.class, new EventDescriptor(1, EventDefault.DEFAULT)));
    }

    // Every call fails: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            // A context that is not an EventSink throws ClassCastException here first.
            EventSink eventSink = (EventSink) context;
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }
}
