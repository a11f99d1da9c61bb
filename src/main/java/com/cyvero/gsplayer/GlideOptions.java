/*
 * Subclass of Glide's RequestOptions whose overrides each call the parent and cast the result back
 * to GlideOptions, so chained option calls keep the GlideOptions runtime type. None of the
 * overrides adds state or behavior of its own. GlideRequests relies on this type when it stores a
 * manager's default options.
 */
package com.cyvero.gsplayer;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * RequestOptions whose chained calls hand back GlideOptions.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
  @Override
  public RequestOptions autoClone() {
    // After autoClone, later setters work on a copy instead of this object; the cast holds because
    // the copy keeps this object's class.
    return (GlideOptions) super.autoClone();
  }

  @Override
  public GlideOptions clone() {
    // The copy is separate, so setters called on it leave this instance's settings untouched.
    return (GlideOptions) super.clone();
  }

  @Override
  public RequestOptions decode(Class<?> c) {
    return (GlideOptions) super.decode(c);
  }

  @Override
  public RequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
    return (GlideOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  public RequestOptions downsample(DownsampleStrategy strategy) {
    return (GlideOptions) super.downsample(strategy);
  }

  @Override
  public RequestOptions error(int i) {
    return (GlideOptions) super.error(i);
  }

  @Override
  public RequestOptions lock() {
    // After lock, calling a setter on this object throws IllegalStateException; call clone or
    // autoClone to keep building options from it.
    return super.lock();
  }

  @Override
  public RequestOptions optionalCenterCrop() {
    return (GlideOptions) super.optionalCenterCrop();
  }

  @Override
  public RequestOptions optionalCenterInside() {
    return (GlideOptions) super.optionalCenterInside();
  }

  @Override
  public RequestOptions optionalFitCenter() {
    return (GlideOptions) super.optionalFitCenter();
  }

  @Override
  public RequestOptions override(int i, int i1) {
    // i is the target width and i1 the target height, in pixels, that the resource is loaded at.
    return (GlideOptions) super.override(i, i1);
  }

  @Override
  public RequestOptions placeholder(int i) {
    return (GlideOptions) super.placeholder(i);
  }

  @Override
  public RequestOptions priority(Priority priority) {
    return (GlideOptions) super.priority(priority);
  }

  @Override
  public RequestOptions set(Option option, Object o) {
    return (GlideOptions) super.set(option, o);
  }

  @Override
  public RequestOptions signature(Key key) {
    return (GlideOptions) super.signature(key);
  }

  @Override
  public RequestOptions skipMemoryCache(boolean z) {
    return (GlideOptions) super.skipMemoryCache(z);
  }

  @Override
  public RequestOptions transform(Transformation<Bitmap> transformation) {
    // Calls transform with true as its second argument (what super.transform does).
    return (GlideOptions) super.transform(transformation);
  }

  @Override
  public RequestOptions useAnimationPool(boolean z) {
    return (GlideOptions) super.useAnimationPool(z);
  }

  @Override
  public GlideOptions apply(BaseRequestOptions<?> options) {
    // Copies every option set in the argument over this one's and returns this object;
    // GlideRequests uses it to turn a plain RequestOptions into a GlideOptions.
    return (GlideOptions) super.apply(options);
  }
}
