/*
 * Album is written to and read back from a Parcel in one fixed field order, and CREATOR rebuilds
 * it from that order.
 */
package com.cyvero.gsplayer.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** An album as listed by MediaStore; Parcelable for the "data_album" Intent extra. */
data class Album(
    @JvmField val id: Long,
    @JvmField val albumName: String?,
    @JvmField val artistName: String?,
    @JvmField val year: Int?,
    @JvmField val trackCount: Int?,
    @JvmField val albumArtUri: Uri?
) : Parcelable {

    /**
     * The order of writes here must match the order of reads in createFromParcel, or fields are
     * read into the wrong places.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(albumName)
        dest.writeString(artistName)
        // writeValue marks null apart from a number, so a missing year or track count comes back
        // as null and not as 0.
        dest.writeValue(year)
        dest.writeValue(trackCount)
        dest.writeParcelable(albumArtUri, flags)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Album> {
            override fun createFromParcel(source: Parcel): Album = Album(
                source.readLong(),
                source.readString(),
                source.readString(),
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readValue(Int::class.java.classLoader) as Int?,
                source.readParcelable(Uri::class.java.classLoader)
            )

            // The slots of the array start as null and are filled by the caller.
            override fun newArray(size: Int): Array<Album?> = arrayOfNulls(size)
        }
    }
}
