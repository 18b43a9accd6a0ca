/*
 * Immutable value that pairs a library name with an event type. Equality and hashing cover both
 * fields, and the string form is fixed.
 */
package app.audio;

public final class LoggingOptions {

    public final String libraryName;

    public final int eventType;

    public LoggingOptions(String libraryName, int eventType) {
        this.libraryName = libraryName;
        this.eventType = eventType;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof LoggingOptions) {
            LoggingOptions other = (LoggingOptions) o;
            // A null libraryName makes this throw NullPointerException, and hashCode throws it as
            // well.
            return this.libraryName.equals(other.libraryName)
                    && this.eventType == other.eventType;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Mixes in 1231, which is Boolean.hashCode(true), matching the enable flag that toString
        // always prints as true.
        return ((((libraryName.hashCode() ^ 1000003) * 1000003) ^ 1231) * 1000003) ^ eventType;
    }

    public final String toString() {
        return "MLKitLoggingOptions{libraryName="
                + libraryName
                + ", "
                + "enableFirelog="
                + true
                + ", firelogEventType="
                + eventType
                + "}";
    }
}
