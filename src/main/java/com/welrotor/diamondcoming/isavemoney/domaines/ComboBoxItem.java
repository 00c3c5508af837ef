/*
 * Holds a named entry with a numeric key, a quantity and a selection flag for list or combo-box
 * use. It plugs into Android's Parcelable mechanism through a static CREATOR whose public factory
 * methods route to a private Parcel constructor.
 */
package com.welrotor.diamondcoming.isavemoney.domaines;

import android.os.Parcel;
import android.os.Parcelable;

public class ComboBoxItem implements Parcelable{

	public String name;
	public long key;
	public int quantity;
	boolean selected;
	
	/**
	 * Starts unselected with a quantity of 1.
	 */
	public ComboBoxItem(String name,long key){
		this.name = name;
		this.key = key;
		this.selected = false;
		quantity = 1;
	}
	
	/**
	 * Unlike the two-argument constructor, this one does not assign quantity, so it stays at the
	 * int default of 0. The caller chooses the initial selection state.
	 */
	public ComboBoxItem(String name, long key, boolean checked){
		this.name = name;
		this.key = key;
		this.selected = checked;
	}
	
	//getters
	
	public String getName() {
		return name;
	}


	public long getKey() {
		return key;
	}
	
	public boolean isSelected(){
		return selected;
	}


	/**
	 * Returns 0 because no special contents, such as file descriptors, are flagged.
	 */
	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	/**
	 * Android finds this static field by its name, CREATOR, when restoring objects from a Parcel.
	 * createFromParcel and newArray forward to createItem and createArray.
	 */
	public static final Parcelable.Creator<ComboBoxItem> CREATOR =
            new Parcelable.Creator<ComboBoxItem>() {

                public ComboBoxItem createItem(Parcel in) {

                    return new ComboBoxItem(in);
                }

                public ComboBoxItem[] createArray(int size) {

                    return new ComboBoxItem[size];
                }

                @Override
                public ComboBoxItem createFromParcel(Parcel in) {
                    return createItem(in);
                }

                @Override
                public ComboBoxItem[] newArray(int size) {
                    return createArray(size);
                }
            };
            
        private ComboBoxItem(Parcel in){
        	key = in.readInt();
        }
}
