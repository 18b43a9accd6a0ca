/*
 * Turns an exception into a Flutter method-channel error reply that is sent later as a Runnable.
 * The kind set at construction picks the error code. Kinds 0, 1 and 2 send the exception's own
 * message under a fixed code. Any other kind, including the 3 set by the two-argument constructor,
 * ignores the message and maps the exception's class to a fixed code and text.
 */
package app.media2;

import app.camera3.AlreadyStartedException;
import app.camera3.DecodeException;
import app.camera3.NoCameraException;
import io.flutter.plugin.common.MethodChannel.Result;

public final class ErrorDispatcher implements Runnable
{
    public final Result result;
    public final Exception exception;

    public final int kind;

    public ErrorDispatcher( final Result result, final Exception e, int kind )
    {
        this.kind = kind;
        this.result = result;
        this.exception = e;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            case 0: {
                // The message is passed on as it is, including null, so an exception without a
                // message gives an error with a null message.
                final String errorMessage = exception.getMessage();

                result.error("METADATA_ERROR", errorMessage, null);

                return;
            }

            case 1: {
                final String errorMessage = exception.getMessage();

                result.error("THUMBNAIL_ERROR", errorMessage, null);

                return;
            }

            case 2: {
                final String errorMessage = exception.getMessage();

                result.error("AUDIO_CHECK_ERROR", errorMessage, null);

                return;
            }

            // Only the exception's class matters here, checked in order. Any type not listed, or a
            // null exception (instanceof is false for null), falls through to the generic error.
            default:

                if (exception instanceof AlreadyStartedException) {
                    result.error(
                            "MOBILE_SCANNER_ALREADY_STARTED_ERROR",
                            "The scanner was already started.",
                            null);
                } else if (exception instanceof DecodeException) {
                    result.error(
                            "MOBILE_SCANNER_CAMERA_ERROR",
                            "An error occurred when opening the camera.",
                            null);
                } else if (exception instanceof NoCameraException) {
                    result.error(
                            "MOBILE_SCANNER_NO_CAMERA_ERROR",
                            "No cameras available.",
                            null);
                } else {
                    result.error(
                            "MOBILE_SCANNER_GENERIC_ERROR",
                            "An unknown error occurred.",
                            null);
                }

                return;
        }
    }

    /**
     * The arguments come in the opposite order to the three-argument constructor. Kind is fixed at
     * 3, which always takes the class-mapping default branch.
     */
    public ErrorDispatcher( final Exception e, final Result result )
    {
        this.kind = 3;
        this.exception = e;
        this.result = result;
    }
}
