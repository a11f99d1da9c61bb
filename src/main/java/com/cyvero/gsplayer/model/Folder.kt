package com.cyvero.gsplayer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A folder holding music or videos. count is the number of media files found in it, id the
 * MediaStore id of the folder (the "parent" of its files). Parcelable for the folder Intent extras.
 */
data class Folder(
    @JvmField val name: String?,
    @JvmField val count: Int,
    @JvmField val path: String,
    @JvmField val id: Int
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(count)
        dest.writeString(path)
        dest.writeInt(id)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Folder> {
            override fun createFromParcel(source: Parcel): Folder =
                Folder(source.readString(), source.readInt(), source.readString() ?: "", source.readInt())

            override fun newArray(size: Int): Array<Folder?> = arrayOfNulls(size)
        }
    }
}
