/*
 * Base for SCTE-35 splice commands carried as metadata; toString names the concrete subclass.
 */
package scte35;

import media.MetadataItem;

public abstract class SpliceCommand implements MetadataItem {
    @Override
    public String toString() {
        return "SCTE-35 splice command: type=" + getClass().getSimpleName();
    }
}
