/*
 * Artist is written to a Parcel field by field, and CREATOR reads the fields back in the same
 * order.
 */
package com.cyvero.gsplayer.model

import android.os.Parcel
import android.os.Parcelable

/** An artist as listed by MediaStore; Parcelable for the "data_artist" Intent extra. */
data class Artist(
    @JvmField val id: Long,
    @JvmField val name: String?,
    @JvmField val albumCount: Int?,
    @JvmField val trackCount: Int?
) : Parcelable {

    /**
     * Must stay in step with createFromParcel, which reads a long, a string and then two values.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(name)
        // writeValue keeps null counts as null through the Parcel.
        dest.writeValue(albumCount)
        dest.writeValue(trackCount)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Artist> {
            override fun createFromParcel(source: Parcel): Artist = Artist(
                source.readLong(),
                source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<Artist?> = arrayOfNulls(size)
        }
    }
}
