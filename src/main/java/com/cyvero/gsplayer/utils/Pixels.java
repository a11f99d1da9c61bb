/*
 * Holds a single static mutable int, pixelSize, which starts at zero.
 */
package com.cyvero.gsplayer.utils;

public final class Pixels {

   public static int pixelSize;
}
