/*
 * ConversionOutcome variant that wraps an exception; equality, hash and string form all come from
 * that exception.
 */
package app.media3;

public final class ErrorResult extends ConversionOutcome {
    public final Exception exception;

    public ErrorResult(Exception exc) {
        this.exception = exc;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            // Two results are equal when their exceptions are equal. Throwable keeps identity
            // equality, so this usually means the same exception instance.
            return (obj instanceof ErrorResult) && this.exception.equals(((ErrorResult) obj).exception);
        }
        return true;
    }

    @Override
    public final int hashCode() {
        return this.exception.hashCode();
    }

    @Override
    public final String toString() {
        return "Error(exception=" + this.exception + ")";
    }
}
