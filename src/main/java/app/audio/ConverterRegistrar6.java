/*
 * Shared encoder whose encode never completes normally; initializing the class builds six
 * EventType descriptors, tags 1 to 6 with the default value, and passes each to the registry in
 * ascending order, dropping the results.
 */
package app.audio;

import app.encoding.EventEncoder;
import app.encoding.EventSink;
import unnamed.EncoderRegistry;

public final class ConverterRegistrar6 implements EventEncoder {
    /**
     * The sole instance is built during class initialization, ahead of the static block below.
     */
    public static final ConverterRegistrar6 INSTANCE =
            new ConverterRegistrar6();

    @Override
    public final void encode(final Object event, final Object target) {
        // On the null-event path, the cast fails with ClassCastException unless target is null or
        // an EventSink, after which throw null raises NullPointerException.
        if (event == null) {
            // A null value fails after the context cast; any other value is rejected.
            final EventSink sink = (EventSink) target;
            throw null;
        }
        // Any non-null event, whatever its type, gets ClassCastException.
        throw new ClassCastException();
    }

    static {
        // The first read of INSTANCE triggers this block, once.
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(1, EventDefault.DEFAULT))
        );
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(2, EventDefault.DEFAULT))
        );
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(3, EventDefault.DEFAULT))
        );
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(4, EventDefault.DEFAULT))
        );
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(5, EventDefault.DEFAULT))
        );
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(6, EventDefault.DEFAULT))
        );
    }
}
