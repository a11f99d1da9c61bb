package com.cyvero.gsplayer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A row of FAVORITE_TABLE. favoriteId is the FAVORITE_ID key, which is also the name of the table
 * holding the playlist's songs; id is the ID column used for ordering. Parcelable for the
 * "data_playlist" Intent extra.
 */
data class Playlist(
    @JvmField var id: Int,
    @JvmField val favoriteId: String,
    @JvmField val name: String,
    @JvmField val imageResId: Int?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(favoriteId)
        dest.writeString(name)
        dest.writeValue(imageResId)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Playlist> {
            override fun createFromParcel(source: Parcel): Playlist = Playlist(
                source.readInt(),
                source.readString() ?: "",
                source.readString() ?: "",
                source.readValue(Int::class.java.classLoader) as Int?
            )

            override fun newArray(size: Int): Array<Playlist?> = arrayOfNulls(size)
        }
    }
}
