package com.cyvero.gsplayer.model

import android.os.Parcel
import android.os.Parcelable

/**
 * One audio track, filled from MediaStore or from a playlist table row. The fields are plain Java
 * fields (@JvmField) because the Java DAOs and adapters read and write them directly. Parcelable
 * so a song can travel in an Intent extra.
 */
data class Song(
    @JvmField var id: Long = 0L,
    @JvmField var title: String? = null,
    @JvmField var artist: String? = null,
    @JvmField var album: String? = null,
    @JvmField var trackNumber: Int = 0,
    @JvmField var albumId: Long = 0L,
    @JvmField var genre: String? = null,
    @JvmField var path: String? = null,
    @JvmField var selected: Boolean = false,
    @JvmField var year: String? = null,
    @JvmField var lyrics: String? = null,
    @JvmField var artistId: Long = 0L,
    /** Length in milliseconds, kept as the text MediaStore returns. */
    @JvmField var duration: String? = null,
    @JvmField var hourPlay: Long = 0L,
    @JvmField var countPlaying: Int = 0
) : Parcelable {

    /** Not filled by any loader; read only by the date and sort-key comparators. */
    @JvmField var dateAdded: String? = null
    @JvmField var sortKey: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(title)
        dest.writeString(artist)
        dest.writeString(album)
        dest.writeInt(trackNumber)
        dest.writeLong(albumId)
        dest.writeString(genre)
        dest.writeString(path)
        dest.writeInt(if (selected) 1 else 0)
        dest.writeString(year)
        dest.writeString(lyrics)
        dest.writeLong(artistId)
        dest.writeString(duration)
        dest.writeLong(hourPlay)
        dest.writeInt(countPlaying)
        dest.writeString(dateAdded)
        dest.writeString(sortKey)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Song> {
            override fun createFromParcel(source: Parcel): Song = Song(
                source.readLong(), source.readString(), source.readString(), source.readString(),
                source.readInt(), source.readLong(), source.readString(), source.readString(),
                source.readInt() != 0, source.readString(), source.readString(), source.readLong(),
                source.readString(), source.readLong(), source.readInt()
            ).apply {
                dateAdded = source.readString()
                sortKey = source.readString()
            }

            override fun newArray(size: Int): Array<Song?> = arrayOfNulls(size)
        }
    }
}
