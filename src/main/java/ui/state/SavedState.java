/*
 * Saves a selected index and two scroll offsets on top of the base view state. They are written to
 * a Parcel after the superclass data and read back in the same order.
 */
package ui.state;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public final class SavedState extends View.BaseSavedState {

    public int selectedIndex;

    public int scrollX;

    public int scrollY;

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
        @Override public SavedState createFromParcel(Parcel in) {
            SavedState st = new SavedState(in);
            // Reads must follow writeToParcel's order: base state, then selectedIndex, scrollX,
            // scrollY. Reordering either side shifts every value.
            st.selectedIndex = in.readInt();
            st.scrollX = in.readInt();
            st.scrollY = in.readInt();
            return st;
        }
        @Override public SavedState[] newArray(int size) { return new SavedState[size]; }
    };

    @Override public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(selectedIndex);
        out.writeInt(scrollX);
        out.writeInt(scrollY);
    }

    /**
     * Reads only the base state; CREATOR fills the three ints right after it.
     */
    public SavedState(Parcel source)       { super(source); }
    /**
     * The three ints start at 0 until the caller sets them.
     */
    public SavedState(Parcelable superState) { super(superState); }
}
