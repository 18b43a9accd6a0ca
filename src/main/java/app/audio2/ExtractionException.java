/*
 * Checked exception that carries only a message, with no wrapped cause.
 */
package app.audio2;

public final class ExtractionException extends Exception {

    public ExtractionException(String message) {
        super(message);
    }
}
