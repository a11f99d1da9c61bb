package com.cyvero.gsplayer.ui.dialog.moresong

/**
 * Callbacks of the song sheet built by [DialogMoreSongUltil]. The sheet calls onPlay, onPlayNext,
 * onAddToPlaylist, onStop, onSleepTimer, onShowInfo and onSongDeleted; its three callers
 * (ListSongAct, SongFrg, MusicPlayerAct) each implement their own set of these and of the other
 * methods here, so every method has an empty default body and a caller overrides only its own.
 */
interface DialogMoreSongListener {
    // called by DialogMoreSongUltil
    fun onPlay() {}
    fun onPlayNext() {}
    fun onAddToPlaylist() {}
    fun onStop() {}
    fun onSleepTimer() {}
    fun onShowInfo() {}
    fun onSongDeleted() {}

    // ListSongAct
    fun onAddToFavorite() {}
    fun onShare() {}
    fun onEdit() {}
    fun onCancel() {}

    // SongFrg
    fun onRename() {}
    fun onSetRingtone() {}
    fun onRemove() {}
    fun onDelete() {}

    // MusicPlayerAct
    fun onPlayNextClick() {}
    fun onAddToPlaylistClick() {}
    fun onRemoveFromPlaylistClick() {}
    fun onDetailsClick() {}
    fun onShareClick() {}
    fun onCancelClick() {}
    fun onDeleteClick() {}
}
