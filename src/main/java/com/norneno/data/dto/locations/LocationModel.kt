/*
 * A parcelable list entry made of an id, an icon resource and a name.
 */
package com.norneno.data.dto.locations

import android.os.Parcel
import android.os.Parcelable

data class LocationModel(val modelId: String?, val iconResId: Int, val name: String?) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * The write order must match createFromParcel: string, int, string.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(modelId)
        dest.writeInt(iconResId)
        dest.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LocationModel> {
            // Reads in the order writeToParcel wrote; a null modelId or name comes back null,
            // since writeString and readString carry null.
            override fun createFromParcel(source: Parcel): LocationModel =
                    LocationModel(source.readString(), source.readInt(), source.readString())

            override fun newArray(size: Int): Array<LocationModel?> = arrayOfNulls(size)
        }
    }
}
