/*
 * Shared encoder whose encode never returns normally; class initialization builds eleven EventType
 * descriptors, tags 1 through 11 in ascending order, each with the default value, and passes each
 * one to the registry. The static block runs once, the first time the class is initialized, such
 * as on the first read of INSTANCE, and the values the registry returns are not kept.
 */
package app.audio;

import app.encoding.EventEncoder;
import app.encoding.EventSink;
import unnamed.EncoderRegistry;

public final class ConverterRegistrar11 implements EventEncoder {
    /**
     * The single shared instance is created before the static block below runs, because static
     * initializers execute in textual order.
     */
    public static final ConverterRegistrar11 INSTANCE =
            new ConverterRegistrar11();

    @Override
    public final void encode(final Object event, final Object target) {
        // A null event reaches the cast, which throws ClassCastException when target is a non-null
        // object of another type; a null or EventSink target falls through to throw null, which
        // raises NullPointerException.
        if (event == null) {
            // A null value fails after the context cast; any other value is rejected.
            final EventSink sink = (EventSink) target;
            throw null;
        }
        // Every non-null event ends here.
        throw new ClassCastException();
    }

    static {
        // Tags are passed one call at a time, ascending from 1, so reordering these calls changes
        // the order in which the registry receives them.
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
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(7, EventDefault.DEFAULT))
        );
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(8, EventDefault.DEFAULT))
        );
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(9, EventDefault.DEFAULT))
        );
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(10, EventDefault.DEFAULT))
        );
        EncoderRegistry.fieldDescriptor(

                EncoderRegistry.annotationMap(
                        EventType.class,
                        new EventDescriptor(11, EventDefault.DEFAULT))
        );
    }
}
