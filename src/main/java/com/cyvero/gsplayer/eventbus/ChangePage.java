/*
 * Marker type with no fields; instances compare by identity only.
 */
package com.cyvero.gsplayer.eventbus;

public final class ChangePage {
}
