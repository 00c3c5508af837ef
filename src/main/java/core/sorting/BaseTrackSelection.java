/*
 * Holds a fixed, sorted subset of one TrackGroup's formats and maps positions in that subset to
 * indices in the group. The constructor sorts the chosen formats first and then finds each one's
 * group index by identity, so originalIndices[i] always describes formats[i]. Per-track exclusion
 * deadlines live in blacklistUntil and are checked against SystemClock.elapsedRealtime.
 * getSelectedIndex and getSelectedFormat both translate the position from getSelectedPosition,
 * which is not defined here.
 */
package core.sorting;

import app.interop.Assertions;
import android.os.SystemClock;
import chunk.Chunk;
import media.Format;
import media.TrackGroup;
import mediautil.DeviceInfo;

import java.util.Arrays;
import java.util.List;

public abstract class BaseTrackSelection implements TrackSelection {
    /**
     * Zero means not yet computed, so a real hash of zero is recomputed on every call.
     */
    public int cachedHashCode;
    /**
     * Per position, the elapsed-realtime millisecond until which that track stays excluded; the
     * array starts at zero, so no track starts excluded.
     */
    public final long[] blacklistUntil;
    public final int[] originalIndices;
    public final TrackGroup trackGroup;
    public final int length;
    public final Format[] formats;

    public BaseTrackSelection(TrackGroup group, int[] tracks) {
        // An empty track list is rejected, and group.getClass() below throws on a null group
        // before any field is set.
        Assertions.checkCondition(tracks.length > 0);
        group.getClass();
        this.trackGroup = group;
        this.length = tracks.length;
        this.formats = new Format[this.length];

        for(int i = 0; i < tracks.length; ++i) {
            this.formats[i] = group.formats[tracks[i]];
        }

        // Sorting happens before the index mapping, so positions follow the comparator's order,
        // not the order of tracks.
        Arrays.sort(this.formats, new MultiKeyComparator(0));
        this.originalIndices = new int[this.length];

        for(int i = 0; i < this.length; ++i) {
            Format format = this.formats[i];
            // Position of the same instance in the group, or -1.
            int position = 0;
            while (true) {
                if (position >= group.formats.length) {
                    position = -1;
                    break;
                }
                if (format == group.formats[position]) {
                    break;
                }
                position++;
            }
            this.originalIndices[i] = position;
        }

        this.blacklistUntil = new long[this.length];
    }

    @Override
    public final boolean isBlacklisted(int index, long nowMs) {
        return this.blacklistUntil[index] > nowMs;
    }

    @Override
    public final int indexOf(Format format) {
        for(int i = 0; i < this.length; ++i) {
            // Matches by identity, not equals, so an equal but distinct Format gives -1.
            if (this.formats[i] == format) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onPlaybackSpeed(float speed) {
    }

    @Override
    public void enable() {
    }

    @Override
    public void disable() {
    }

    @Override
    public final Format getFormat(int index) {
        return this.formats[index];
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null && this.getClass() == obj.getClass()) {
            BaseTrackSelection other = (BaseTrackSelection)obj;
            // Equal only for the same class, an equal group and the same group indices in the same
            // sorted order.
            return this.trackGroup.equals(other.trackGroup) && Arrays.equals(this.originalIndices, other.originalIndices);
        } else {
            return false;
        }
    }

    @Override
    public int evaluateQueueSize(long playingPositionMs, List<? extends Chunk> queue) {
        // Returning queue.size() keeps every queued chunk by default.
        return queue.size();
    }

    @Override
    public final int getIndexInTrackGroup(int index) {
        return this.originalIndices[index];
    }

    @Override
    public final int getSelectedIndex() {
        return this.originalIndices[this.getSelectedPosition()];
    }

    @Override
    public final Format getSelectedFormat() {
        return this.formats[this.getSelectedPosition()];
    }

    @Override
    public final boolean blacklist(int index, long durationMs) {
        long nowMs = SystemClock.elapsedRealtime();
        // Exclusion is allowed when this track is already excluded or some other track is still
        // usable, so the last usable track is never excluded. Example: with two tracks and track 1
        // excluded, blacklist(0, …) finds no other usable track and returns false.
        boolean canBlacklist = this.isBlacklisted(index, nowMs);

        for(int i = 0; i < this.length && !canBlacklist; ++i) {
            canBlacklist = i != index && !this.isBlacklisted(i, nowMs);
        }

        if (!canBlacklist) {
            return false;
        } else {
            long current = this.blacklistUntil[index];
            int unused = DeviceInfo.UNUSED;
            long until = nowMs + durationMs;
            // Saturates at Long.MAX_VALUE when the sum overflows.
            this.blacklistUntil[index] = Math.max(current, ((durationMs ^ until) & (nowMs ^ until)) < 0L ? Long.MAX_VALUE : until);
            return true;
        }
    }

    @Override
    public final int hashCode() {
        if (this.cachedHashCode == 0) {
            this.cachedHashCode = 31 * System.identityHashCode(this.trackGroup) + Arrays.hashCode(this.originalIndices);
        }

        return this.cachedHashCode;
    }

    @Override
    public final int indexOfRank(int indexInTrackGroup) {
        // Reverse of getIndexInTrackGroup: gives the subset position that holds that group index,
        // or -1.
        for(int i = 0; i < this.length; ++i) {
            if (this.originalIndices[i] == indexInTrackGroup) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public final int length() {
        return this.originalIndices.length;
    }

    @Override
    public final TrackGroup getTrackGroup() {
        return this.trackGroup;
    }
}
