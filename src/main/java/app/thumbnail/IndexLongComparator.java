package app.thumbnail;

import kotlin.comparisons.ComparisonsKt;

import java.util.ArrayList;
import java.util.Comparator;

/** Sorts indices by the long value they reference in {@code keys}. */
public final class IndexLongComparator implements Comparator<Number> {

    /** Both variants compare the same way. */
    public final int variant;
    public final ArrayList<Long> keys;

    public IndexLongComparator(int variant, ArrayList<Long> keys) {
        this.variant = variant;
        this.keys = keys;
    }

    @Override
    public final int compare(Number a, Number b) {
        switch (variant) {
            case 0:
                return ComparisonsKt.compareValues(keys.get(a.intValue()), keys.get(b.intValue()));
            default:
                return ComparisonsKt.compareValues(keys.get(a.intValue()), keys.get(b.intValue()));
        }
    }
}
