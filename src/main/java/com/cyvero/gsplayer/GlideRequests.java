/*
 * RequestManager subclass that makes every builder created through as() a GlideRequest and stores
 * its default options as GlideOptions. The parent's asBitmap and asDrawable reach as(), which is
 * why casting their results to GlideRequest holds. The load helpers build a Drawable request, set
 * the model on it and return that same builder.
 */
package com.cyvero.gsplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

// RequestManager that builds GlideRequest instances and keeps its options as GlideOptions
public class GlideRequests extends RequestManager {

  public GlideRequests(
      @NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode requestManagerTreeNode,
      @NonNull Context context) {
    super(glide, lifecycle, requestManagerTreeNode, context);
  }

  @Override
  public void setRequestOptions(@NonNull RequestOptions toSet) {
    // A GlideOptions argument is stored as it is; any other RequestOptions is copied onto a new
    // GlideOptions through apply, so the stored defaults on this path are always GlideOptions.
    super.setRequestOptions(
        toSet instanceof GlideOptions ? (GlideOptions) toSet : new GlideOptions().apply(toSet));
  }

  @Override
  @NonNull
  @CheckResult
  public <ResourceType> RequestBuilder<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // Each cast to GlideRequest in this class depends on builders coming from this method.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Bitmap> asBitmap() {
    // Applies the shared DECODE_TYPE_BITMAP options to a Bitmap builder.
    return (GlideRequest<Bitmap>) super.asBitmap();
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> asDrawable() {
    // Drawable is the target type that every load helper in this class builds on.
    return (GlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable Uri uri) {
    RequestBuilder<Drawable> builder = asDrawable();
    // load updates the builder in place, so its return value can be ignored and the same builder is
    // returned.
    builder.load(uri);
    return (GlideRequest<Drawable>) builder;
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable Integer integer) {
    // Unlike the Uri and String overloads, this returns what load gives back; the cast holds
    // because GlideRequest.load(Integer) itself returns a GlideRequest.
    return (GlideRequest<Drawable>) asDrawable().load(integer);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> load(@Nullable String string) {
    RequestBuilder<Drawable> builder = asDrawable();
    // load(String) also updates the builder in place; the string may be null.
    builder.load(string);
    return (GlideRequest<Drawable>) builder;
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
    // Same steps as load(Uri), but typed as GlideRequest, so callers can chain methods such as
    // errorId without casting.
    RequestBuilder<Drawable> builder = asDrawable();
    builder.load(uri);
    return (GlideRequest<Drawable>) builder;
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadString(@Nullable String string) {
    // String counterpart of loadUri; a null string is stored as the model like any other.
    RequestBuilder<Drawable> builder = asDrawable();
    builder.load(string);
    return (GlideRequest<Drawable>) builder;
  }
}
