/*
 * Shared encoder whose encode never returns normally; initializing the class builds three
 * EventType descriptors, tags 1, 2 and 3 with the default value, and passes each to the registry
 * in that order, discarding the results.
 */
package app.audio;

import app.encoding.EventEncoder;
import app.encoding.EventSink;
import unnamed.EncoderRegistry;

public final class ConverterRegistrar3 implements EventEncoder {
    public static final ConverterRegistrar3 INSTANCE =
            new ConverterRegistrar3();

    @Override
    public final void encode(final Object event, final Object target) {
        // With a null event, a target of another type raises ClassCastException at the cast;
        // otherwise throw null raises NullPointerException.
        if (event == null) {
            // A null value fails after the context cast; any other value is rejected.
            final EventSink sink = (EventSink) target;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
        // Runs once, on the first initialization of the class.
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
    }
}
