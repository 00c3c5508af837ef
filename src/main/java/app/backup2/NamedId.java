package app.backup2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * NamedId pairs a display name with an id.
 */
public final class NamedId implements Parcelable {

	public String name;
	public long id;
	// A picked row, which the combo box lists draw apart
	public boolean selected;
	
	public NamedId() {
		
	}
	
    public NamedId(String name, long id) {
    	this.name = name;
    	this.id = id;
    }

    /**
     * The flags argument is ignored.
     */
    public NamedId(String name, long id, int flags) {
    	this.name = name;
    	this.id = id;
    }

	public static final Creator<NamedId> CREATOR; static {
		CREATOR = new Creator<NamedId>() {
			@Override
			public final NamedId createFromParcel(Parcel in) {
				// The id and the name are read back in the order writeToParcel writes them.
				NamedId f = new NamedId();
				f.id = in.readLong();
				f.name = in.readString();
	    		return f;
	    	}

			@Override
			public final NamedId[] newArray(int size) {
				return new NamedId[size];
			}
		};
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeString(name);
	}
}
