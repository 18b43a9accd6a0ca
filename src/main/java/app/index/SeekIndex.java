/*
 * Holds per-sample offsets, sizes, times and flags for one track and answers time lookups over
 * them. The constructor requires the offset, size and flag arrays to match the time array in
 * length, and sets a bit on the last flag entry. The two finders return the index of a sample at
 * or before, or at or after, a given time. When times are already ascending they defer to
 * SearchUtil; otherwise they binary-search through sortedOrder, which must list sample indices in
 * ascending time order.
 */
package app.index;

import app.audio.Preconditions;

import app.media4.SearchUtil;

public final class SeekIndex {
    public final TrackFormat format;
    public final long[] offsets;
    public final int[] sizes;
    public final int trackId;
    public final long[] timesUs;
    public final int[] flags;
    public final int[] sortedOrder;
    public final boolean timesSorted;
    public final long durationUs;
    public final int sampleCount;

    /**
     * The arrays are stored as given, not copied, so the flags array the caller passes in is
     * itself changed below.
     */
    public SeekIndex(TrackFormat format, long[] offsets, int[] sizes, int trackId, long[] timesUs, int[] flags, int[] sortedOrder, boolean timesSorted, long durationUs, int sampleCount) {
        Preconditions.checkArgument(sizes.length == timesUs.length);
        Preconditions.checkArgument(offsets.length == timesUs.length);
        Preconditions.checkArgument(flags.length == timesUs.length);
        this.format = format;
        this.offsets = offsets;
        this.sizes = sizes;
        this.trackId = trackId;
        this.timesUs = timesUs;
        this.flags = flags;
        this.sortedOrder = sortedOrder;
        this.timesSorted = timesSorted;
        this.durationUs = durationUs;
        this.sampleCount = sampleCount;
        if (flags.length > 0) {
            // Marks the last sample.
            flags[flags.length - 1] |= 0x20000000;
        }
    }

    public final int findFloorIndex(long timeUs) {
        long[] times = this.timesUs;
        if (times.length <= 0) {
            return -1;
        }
        if (this.timesSorted) {
            return SearchUtil.binarySearchFloor(times, timeUs, false);
        }
        // The search runs over positions in sortedOrder, not over sample indices. For example,
        // times {30,10,20} with order {1,2,0} and timeUs 25 ends with result 1 (time 20), so
        // sample 2 is returned.
        int[] indices = this.sortedOrder;
        int high = indices.length - 1;
        int result = -1;
        int low = 0;
        while (low <= high) {
            int mid = ((high - low) / 2) + low;
            if (times[indices[mid]] <= timeUs) {
                low = mid + 1;
                result = mid;
            } else {
                high = mid - 1;
            }
        }
        if (result == -1) {
            return -1;
        }
        long match = times[indices[result]];
        // On an exact hit, this steps back to the earliest position holding that time; otherwise
        // the last position not above timeUs stands.
        if (match == timeUs) {
            while (result > 0 && times[indices[result - 1]] == match) {
                result--;
            }
        }
        return indices[result];
    }

    public final int findCeilIndex(long timeUs) {
        long[] times = this.timesUs;
        if (times.length <= 0) {
            return -1;
        }
        if (this.timesSorted) {
            return SearchUtil.binarySearchCeil(times, timeUs, true);
        }
        int[] indices = this.sortedOrder;
        int high = indices.length - 1;
        int result = -1;
        int low = 0;
        while (low <= high) {
            int mid = ((high - low) / 2) + low;
            if (times[indices[mid]] >= timeUs) {
                high = mid - 1;
                result = mid;
            } else {
                low = mid + 1;
            }
        }
        if (result == -1) {
            return -1;
        }
        long match = times[indices[result]];
        // On an exact hit, this steps forward to the latest position holding that time. With the
        // order above, timeUs 15 lands on time 20 and returns sample 2.
        if (match == timeUs) {
            while (result < indices.length - 1 && times[indices[result + 1]] == match) {
                result++;
            }
        }
        return indices[result];
    }
}
