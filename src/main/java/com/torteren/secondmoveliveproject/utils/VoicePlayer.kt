package com.torteren.secondmoveliveproject.utils

import android.media.MediaPlayer

/**
 * Plays one voice clip from a URL or file; the player is released when the clip ends or fails.
 */
class VoicePlayer {

    private val player = MediaPlayer()
    private var completeListener: (() -> Unit)? = null

    fun setOnCompleteListener(listener: () -> Unit) {
        completeListener = listener
    }

    fun play(url: String?) {
        player.setOnPreparedListener { it.start() }
        player.setOnCompletionListener { finish() }
        player.setOnErrorListener { _, _, _ -> finish(); true }
        try {
            player.setDataSource(url)
            player.prepareAsync()
        } catch (e: Exception) {
            finish()
        }
    }

    private fun finish() {
        player.release()
        completeListener?.invoke()
    }
}
