/*
 * Holds a named item identified by a string code, with a quantity and a selection flag, for list
 * or combo-box use. It plugs into Android's Parcelable mechanism through a static CREATOR that
 * routes to a private Parcel constructor.
 */
package com.welrotor.diamondcoming.isavemoney.domaines;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceComboBoxItem implements Parcelable {

	public String name,code;
	public long key;
	public int quantity;
	boolean selected;
	
	/**
	 * Built from a name and a code. key is left at 0, selection starts false and quantity starts
	 * at 1.
	 */
	public DeviceComboBoxItem(String name,String code){
		this.name = name;
		this.code = code;
		this.selected = false;
		quantity = 1;
	}
	
	//getters
	public String getName() {
		return name;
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
	 * Android finds this static CREATOR field by its name when unparceling. Its two overrides
	 * forward to createItem and createArray.
	 */
	public static final Parcelable.Creator<DeviceComboBoxItem> CREATOR =
            new Parcelable.Creator<DeviceComboBoxItem>() {

                public DeviceComboBoxItem createItem(Parcel in) {

                    return new DeviceComboBoxItem(in);
                }

                public DeviceComboBoxItem[] createArray(int size) {

                    return new DeviceComboBoxItem[size];
                }

                @Override
                public DeviceComboBoxItem createFromParcel(Parcel in) {
                    return createItem(in);
                }

                @Override
                public DeviceComboBoxItem[] newArray(int size) {
                    return createArray(size);
                }
            };
            
        private DeviceComboBoxItem(Parcel in){
        	key = in.readInt();
        }
}
