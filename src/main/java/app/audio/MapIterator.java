/*
 * Index-based iterator over two map types, picked by kind: kind 0 walks a CompactMap and returns
 * keys via keyAt, and kind 1 walks an IndexedMap and returns values via valueAt, both supplied by
 * subclasses. Each next and remove compares the map's modCount with a snapshot taken at
 * construction and throws ConcurrentModificationException on a mismatch. remove advances the
 * snapshot to account for its own change.
 */
package app.audio;

import app.collect.IndexedMap;
import java.util.AbstractMap;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

public abstract class MapIterator implements Iterator {
    public final int kind;

    public final AbstractMap map;

    public int expectedModCount;  // If map changes, don't trust index
    /**
     * Index of the next entry, or -1 once traversal is done or the map was empty.
     */
    public int nextIndex;
    /**
     * Index last returned by next, or -1 when remove is not allowed.
     */
    public int lastIndex;

    public MapIterator(IndexedMap map) {
        super();
        kind = 1;
        this.map = map;
        expectedModCount = map.modCount;
        nextIndex = map.isEmpty() ? -1 : 0;
        lastIndex = -1;
        /* next element to traverse */
        /* index of last element returned, for remove */
    }

    public MapIterator(CompactMap map) {
        super();
        this.map = map;
        this.kind = 0;
        expectedModCount = map.modCount;
        nextIndex = map.isEmpty() ? -1 : 0;
        lastIndex = -1;
    }

    @Override
    public final boolean hasNext() {
        switch (kind) {
            case 0 -> {
                return nextIndex >= 0;
            }
            default -> {
                return nextIndex >= 0;
            }
        }
    }

    public abstract Object keyAt(int index);

    public abstract Object valueAt(int index);

    public final Object next() {
        switch (kind) {
            case 0 -> {
                CompactMap map = (CompactMap) this.map;
                if (map.modCount != expectedModCount) {
                    throw new ConcurrentModificationException();
                }

                if (!hasNext()) {
                    throw new NoSuchElementException();
                }

                // Records the index for remove before advancing; with count 3, indices 0, 1 and 2
                // are returned and nextIndex then drops to -1.
                Object result = keyAt(lastIndex = nextIndex);
                nextIndex = nextIndex + 1;
                if (nextIndex >= map.count) {
                    nextIndex = -1;
                }
                return result;
            }
            default -> {
                IndexedMap map = (IndexedMap) this.map;
                if (map.modCount != expectedModCount) {
                    throw new ConcurrentModificationException();
                }

                if (!hasNext()) {
                    throw new NoSuchElementException();
                }

                Object result = valueAt(lastIndex = nextIndex);
                nextIndex = nextIndex + 1;
                if (nextIndex >= map.count) {
                    nextIndex = -1;
                }
                return result;
            }
        }
    }

    public final void remove() {
        switch (kind) {
            case 0 -> {
                CompactMap map = (CompactMap) this.map;
                if (map.modCount != expectedModCount) {
                    throw new ConcurrentModificationException();
                }

                Conditions.checkState(
                        "no calls to next() since the last call to remove()", this.lastIndex >= 0);
                // Raising the snapshot by 32 before the removal keeps it equal to modCount
                // afterwards when that removal adds 32, the step MapViewSet uses.
                expectedModCount = expectedModCount + 32;
                map.remove(map.keyArray()[this.lastIndex]);
                // Steps back one so the next call revisits the index just vacated. After next
                // returns index 1 (nextIndex 2), remove leaves nextIndex at 1. If the last element
                // was removed, nextIndex goes from -1 to -2 and hasNext stays false.
                nextIndex = nextIndex - 1;
                // Clearing lastIndex makes a second remove without an intervening next fail the
                // check above.
                this.lastIndex = -1;

                break;
            }
            default -> {
                IndexedMap map = (IndexedMap) this.map;
                if (map.modCount != expectedModCount) {
                    throw new ConcurrentModificationException();
                }


                Conditions.checkState(
                        "no calls to next() since the last call to remove()", this.lastIndex >= 0);
                expectedModCount = expectedModCount + 32;
                map.remove(map.keyArray()[this.lastIndex]);
                nextIndex = nextIndex - 1;
                this.lastIndex = -1;
            }
        }
    }
}
