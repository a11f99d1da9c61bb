package com.cyvero.gsplayer.ui.frg.controller_main.tab_music.song

import com.cyvero.gsplayer.model.Song

// Comparators SongMenuPopupListener names but the tree lacked, written from its calls: date,
// title, artist and length, each pair "asc" / "desc" in the direction of the existing
// SongComparator7 / SongComparator8 (asc compares the second song's value with the first's).
private fun <T : Comparable<T>> asc(a: Song, b: Song, key: (Song) -> T?) = compareValues(key(b), key(a))
private fun <T : Comparable<T>> desc(a: Song, b: Song, key: (Song) -> T?) = compareValues(key(a), key(b))

object SongComparator1 : Comparator<Song> { override fun compare(a: Song, b: Song) = asc(a, b) { it.dateAdded } }
object SongComparator2 : Comparator<Song> { override fun compare(a: Song, b: Song) = desc(a, b) { it.dateAdded } }
object SongComparator3 : Comparator<Song> { override fun compare(a: Song, b: Song) = asc(a, b) { it.title } }
object SongComparator4 : Comparator<Song> { override fun compare(a: Song, b: Song) = desc(a, b) { it.title } }
object SongComparator5 : Comparator<Song> { override fun compare(a: Song, b: Song) = asc(a, b) { it.artist } }
object SongComparator10 : Comparator<Song> { override fun compare(a: Song, b: Song) = asc(a, b) { it.title } }
object SongComparator11 : Comparator<Song> { override fun compare(a: Song, b: Song) = asc(a, b) { it.artist } }
object SongComparator12 : Comparator<Song> { override fun compare(a: Song, b: Song) = asc(a, b) { it.duration?.toInt() } }
object SongComparator13 : Comparator<Song> { override fun compare(a: Song, b: Song) = desc(a, b) { it.dateAdded } }
object SongComparator14 : Comparator<Song> { override fun compare(a: Song, b: Song) = desc(a, b) { it.title } }
object SongComparator15 : Comparator<Song> { override fun compare(a: Song, b: Song) = desc(a, b) { it.artist } }
object SongComparator16 : Comparator<Song> { override fun compare(a: Song, b: Song) = desc(a, b) { it.duration?.toInt() } }
