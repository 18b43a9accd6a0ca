/*
 * Set view over a CompactMap: kind 0 acts as the entry set, and any other kind acts as the key
 * set. Operations first ask delegateOrNull. When a delegate map exists, they forward to that map's
 * entry or key set; otherwise they work on the compact map's own table and arrays. size and clear
 * act on the map directly, so changes made through the view show up in the map.
 */
package app.audio;

import app.common.HashTables;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

public final class MapViewSet extends AbstractSet {
    public final int kind;

    public final CompactMap map;

    public MapViewSet(CompactMap map,int kind) {
        super();
        this.kind = kind;
        this.map = map;
    }

    @Override
    public Iterator iterator() {
        switch (kind) {
            case 0 -> {
                CompactMap map = this.map;
                Map delegate = map.delegateOrNull();
                return delegate != null ? delegate.entrySet().iterator() : new CompactMapIterator(map, 1);

            }
            default -> {
                CompactMap map = this.map;
                Map delegate = map.delegateOrNull();
                return delegate != null ? delegate.keySet().iterator() : new CompactMapIterator(map, 0);
            }
        }
    }

    @Override
    public int size() {
        switch (kind) {
            case 0 -> {return map.size();}
            default -> {
                return map.size();
            }
        }
    }

    @Override
    public void clear() {
        switch (kind) {
            case 0 -> map.clear();
            default -> map.clear();
        }
    }

    @Override
    public boolean remove(Object o) {
        switch (kind) {
            case 0 -> {
                CompactMap map = this.map;
                Map delegate = map.delegateOrNull();
                boolean wasRemoved;
                if (delegate != null) {
                    wasRemoved = delegate.entrySet().remove(o);
                } else if (o instanceof Map.Entry) {
                    Map.Entry entry = (Map.Entry) o;
                    // Returns false without touching the table when the map's arrays were never
                    // allocated.
                    if (map.arraysUnallocated()) {
                        wasRemoved = false;
                    } else {
                        int mask = map.hashMask();
                        Object k = entry.getKey();
                        Object v = entry.getValue();
                        Object hashTable = map.table;
                        Objects.requireNonNull(hashTable);
                        // Looks the entry up by key and value in the table and arrays; a result of
                        // -1 means nothing was removed.
                        int result = HashTables.remove(k, v, mask, hashTable, map.entryArray(), map.keyArray(), map.valueArray());
                        if (result == -1) {
                            wasRemoved = false;
                        } else {
                            map.moveLastEntry(result, mask);
                            map.count--;
                            // Raising modCount by 32 makes any open MapIterator's snapshot stale,
                            // so its next call throws ConcurrentModificationException.
                            map.modCount += 32;
                            wasRemoved = true;
                        }
                    }
                } else {
                    // An object that is not a Map.Entry can never be in the entry view.
                    wasRemoved = false;
                }
                return wasRemoved;
            }
            default -> {
                CompactMap map = this.map;
                Map delegate = map.delegateOrNull();
                // Without a delegate, the result is true whenever removeKey returns anything other
                // than the NOT_FOUND marker.
                return delegate != null ? delegate.keySet().remove(o) : map.removeKey(o) != CompactMap.NOT_FOUND;
            }
        }
    }

    @Override
    public boolean contains(Object o) {
        switch (kind) {
            case 0 -> {
                CompactMap map = this.map;
                Map delegate = map.delegateOrNull();
                boolean isContained;
                if (delegate != null) {
                    isContained = delegate.entrySet().contains(o);
                } else if (o instanceof Map.Entry) {
                    Map.Entry mapEntry = (Map.Entry) o;
                    int i = map.indexOf(mapEntry.getKey());
                    // An entry counts as contained only if its key is found and the stored value
                    // matches under Objects.equals, so null values compare without error. For
                    // example, with key a mapped to 1, the entry a=2 is not contained.
                    isContained = i != -1 && Objects.equals(map.valueArray()[i], mapEntry.getValue());
                } else {
                    isContained = false;
                }
                return isContained;
            }
            default -> {
                // The key view asks the map directly instead of checking for a delegate here.
                return map.containsKey(o);
            }
        }
    }
}
