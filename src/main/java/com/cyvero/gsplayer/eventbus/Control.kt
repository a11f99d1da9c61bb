/*
 * Mutable data holder that wraps a single action string.
 */
package com.cyvero.gsplayer.eventbus

data class Control(
    var action: String
)
