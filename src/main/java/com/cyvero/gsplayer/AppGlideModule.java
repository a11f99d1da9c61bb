/*
 * Glide app module that overrides nothing, so Glide's default configuration applies.
 */
package com.cyvero.gsplayer;

public final class AppGlideModule extends com.bumptech.glide.module.AppGlideModule {
  // EMPTY.
}
