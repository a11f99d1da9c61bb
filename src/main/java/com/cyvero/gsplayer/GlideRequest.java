/*
 * Glide request builder whose overrides pass each call to RequestBuilder and, for most of them,
 * cast the result back to GlideRequest so chained calls stay typed. GlideRequests.as creates these
 * builders, and its load helpers return them once the model is set. Load calls store the model on
 * the builder they are called on, so a builder shared by several requests must be cloned before a
 * new model is loaded into it. loadUri and errorId are extra entry points that return
 * GlideRequest.
 */
package com.cyvero.gsplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

/**
 * RequestBuilder whose chained calls hand back GlideRequest.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  public GlideRequest(
      Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
    // transcodeClass fixes the type the finished request delivers, such as Bitmap or Drawable;
    // GlideRequests.as passes in the class it was asked for.
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public RequestBuilder<TranscodeType> addListener(RequestListener<TranscodeType> listener) {
    // Adds to any listeners already set rather than replacing them, and returns the parent's type
    // without a cast.
    return super.addListener(listener);
  }

  @Override
  public RequestBuilder<TranscodeType> apply(BaseRequestOptions<?> options) {
    // Merges the given options into this builder's options, so settings in the argument win over
    // earlier ones.
    return (GlideRequest<TranscodeType>) super.apply(options);
  }

  @Override
  public RequestBuilder<TranscodeType> load(Uri uri) {
    // Storing the model and raising isModelSet on this builder mutates it in place, so a builder
    // shared between requests sees the new model.
    return super.load(uri);
  }

  @Override
  public RequestBuilder<TranscodeType> load(Integer integer) {
    // Glide loads an Integer model as an Android resource id.
    return (GlideRequest<TranscodeType>) super.load(integer);
  }

  @Override
  public RequestBuilder<TranscodeType> load(Object o) {
    // Accepts any model type; when the request starts, Glide picks a loader for it from its
    // registered model loaders.
    return super.load(o);
  }

  @Override
  public RequestBuilder<TranscodeType> load(String s) {
    // The string can be a URL, a file path or a URI string. A null string is accepted and sends
    // the request down the error or fallback path.
    return super.load(s);
  }

  @Override
  public RequestBuilder<TranscodeType> decode(Class<?> c) {
    return (GlideRequest<TranscodeType>) super.decode(c);
  }

  @Override
  public RequestBuilder<TranscodeType> downsample(DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.downsample(strategy);
  }

  @Override
  public RequestBuilder<TranscodeType> optionalCenterCrop() {
    return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @Override
  public RequestBuilder<TranscodeType> optionalCenterInside() {
    return (GlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @Override
  public RequestBuilder<TranscodeType> optionalFitCenter() {
    return (GlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @Override
  public RequestBuilder<TranscodeType> override(int i, int i1) {
    // i is the target width and i1 the target height, in pixels.
    return (GlideRequest<TranscodeType>) super.override(i, i1);
  }

  @Override
  public RequestBuilder<TranscodeType> priority(Priority priority) {
    return (GlideRequest<TranscodeType>) super.priority(priority);
  }

  @Override
  public RequestBuilder<TranscodeType> set(Option option, Object o) {
    return (GlideRequest<TranscodeType>) super.set(option, o);
  }

  @Override
  public RequestBuilder<TranscodeType> skipMemoryCache(boolean z) {
    // Passing true makes this request skip the memory cache for both lookup and storing; disk
    // caching is set separately through diskCacheStrategy.
    return (GlideRequest<TranscodeType>) super.skipMemoryCache(z);
  }

  @Override
  public RequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
    // Same transform call with true as in GlideOptions.transform.
    return (GlideRequest<TranscodeType>) super.transform(transformation);
  }

  @Override
  public RequestBuilder<TranscodeType> useAnimationPool(boolean z) {
    return (GlideRequest<TranscodeType>) super.useAnimationPool(z);
  }

  @Override
  public GlideRequest<TranscodeType> clone() {
    // Copies the builder together with its options, so one base request can serve several loads
    // without their later changes reaching each other.
    return (GlideRequest<TranscodeType>) super.clone();
  }

  @Override
  public GlideRequest<TranscodeType> error(int i) {
    // i is the drawable resource id shown when the load fails.
    return (GlideRequest<TranscodeType>) super.error(i);
  }

  @Override
  public GlideRequest<TranscodeType> placeholder(int i) {
    // i is the drawable resource id shown while the load is still running.
    return (GlideRequest<TranscodeType>) super.placeholder(i);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    // Overrides diskCacheStrategy so that callers get a GlideRequest back.
    return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
  }

  /**
   * Despite its name, this sets the request's model and replaces any model set earlier; the
   * failure image is still set only through error(int).
   */
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> errorId(@Nullable Integer id) {
    // Named alias for load(id); a null id is passed through unchanged.
    return (GlideRequest<TranscodeType>) super.load(id);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
    // Same in-place model update as load(Uri), but typed as GlideRequest for chaining.
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
    // Overrides signature so that callers get a GlideRequest back.
    return (GlideRequest<TranscodeType>) super.signature(signature);
  }
}
