/*
 * Read-only view of a subset of one TrackGroup, mapping subset positions to group indices and
 * formats.
 */
package core.sorting;

import media.Format;
import media.TrackGroup;

public interface TrackGroupView {
    TrackGroup getTrackGroup();

    int length();

    int getIndexInTrackGroup(int index);

    int indexOf(Format format);

    int indexOfRank(int indexInTrackGroup);

    Format getFormat(int index);
}
