/*
 * Shared encoder whose encode always ends in an exception; class initialization builds five
 * EventType descriptors, tags 1 to 5 with the default value, and passes each to the registry in
 * ascending order, keeping none of the results.
 */
package app.audio;

import app.encoding.EventEncoder;
import app.encoding.EventSink;
import unnamed.EncoderRegistry;

public final class ConverterRegistrar5 implements EventEncoder {
    /**
     * Created before the static block runs, since static initializers run top to bottom.
     */
    public static final ConverterRegistrar5 INSTANCE =
            new ConverterRegistrar5();

    @Override
    public final void encode(final Object event, final Object target) {
        // When event is null, a target of another type makes the cast throw ClassCastException; a
        // null or EventSink target reaches throw null, which raises NullPointerException.
        if (event == null) {
            // A null value fails after the context cast; any other value is rejected.
            final EventSink sink = (EventSink) target;
            throw null;
        }
        throw new ClassCastException();
    }

    static {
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
    }
}
