/*
 * Shared encoder whose encode always throws; loading the class builds one EventType descriptor,
 * tag 1 with the default value, and passes it to the registry.
 */
package app.audio;

import app.encoding.EventEncoder;
import app.encoding.EventSink;
import unnamed.EncoderRegistry;

public final class ConverterRegistrar1 implements EventEncoder {
    public static final ConverterRegistrar1 INSTANCE =
            new ConverterRegistrar1();

    @Override
    public final void encode(final Object event, final Object target) {
        if (event == null) {
            // A null value fails after the context cast; any other value is rejected.
            final EventSink sink = (EventSink) target;
            // throw null raises NullPointerException, so a null event never returns normally
            // either.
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
    }
}
