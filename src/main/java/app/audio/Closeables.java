package app.audio;

import java.io.Closeable;
import kotlin.ExceptionsKt;

public abstract class Closeables {
    // Closes the closeable; when cause is given, a failure while closing is added to it as suppressed.
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            if (closeable != null) {
                // With no cause, a failure while closing propagates as it is.
                if (cause == null) {
                    closeable.close();
                    return;
                }
                try {
                    closeable.close();
                } catch (Throwable th) {
                    // The close failure is attached to cause, so the first error is kept.
                    ExceptionsKt.addSuppressed(cause, th);
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
