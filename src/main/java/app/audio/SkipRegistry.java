package app.audio;

import events.EventEncoder;
import events.EventSink;
import unnamed.EncoderRegistry;

public final class SkipRegistry implements EventEncoder {

    public static final SkipRegistry INSTANCE = new SkipRegistry();

    static {
        Class<EventType> type = EventType.class;
        EncoderRegistry.register(EncoderRegistry.forType(type, new EventDescriptor(1, EventDefault.DEFAULT)));
        Class<EventType> type2 = EventType.class;
        EncoderRegistry.register(EncoderRegistry.forType(type2, new EventDescriptor(2, EventDefault.DEFAULT)));
        Class<EventType> type3 = EventType.class;
        EncoderRegistry.register(EncoderRegistry.forType(type3, new EventDescriptor(4, EventDefault.DEFAULT)));
        Class<EventType> type4 = EventType.class;
        EncoderRegistry.register(EncoderRegistry.forType(type4, new EventDescriptor(5, EventDefault.DEFAULT)));
        Class<EventType> type5 = EventType.class;
        EncoderRegistry.register(EncoderRegistry.forType(type5, new EventDescriptor(6, EventDefault.DEFAULT)));
    }

    // Every call fails: a null value ends in a NullPointerException, any other value in a ClassCastException.
    @Override
    public final void encode(Object obj, Object context) {
        if (obj == null) {
            // A context that is not an EventSink fails here with ClassCastException before the
            // NullPointerException.
            EventSink eventSink = (EventSink) context;
            throw new NullPointerException();
        }
        throw new ClassCastException();
    }
}
