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
  public void t(@NonNull RequestOptions toSet) {
    // Options that are not already GlideOptions are copied into a new GlideOptions, so the stored
    // options are always of that type.
    super.t(
        toSet instanceof GlideOptions ? (GlideOptions) toSet : new GlideOptions().a(toSet));
  }

  @Override
  @NonNull
  @CheckResult
  public <ResourceType> RequestBuilder<ResourceType> k(
      @NonNull Class<ResourceType> resourceClass) {
    // Every builder this manager creates is a GlideRequest, which is what makes the casts in the
    // other load methods hold.
    return new GlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  @NonNull
  @CheckResult
  public GlideRequest<Bitmap> l() {
    // Applies the shared RequestManager.o options to a Bitmap builder.
    return (GlideRequest<Bitmap>) k(Bitmap.class).B_2(RequestManager.o);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> m() {
    return (GlideRequest<Drawable>) super.m();
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> o(@Nullable Uri uri) {
    RequestBuilder<Drawable> builder = m();
    // H updates the builder in place, so its return value can be ignored and the same builder is
    // returned.
    builder.H(uri);
    return (GlideRequest<Drawable>) builder;
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> p(@Nullable Integer integer) {
    return (GlideRequest<Drawable>) m().I(integer);
  }

  @Override
  @NonNull
  @CheckResult
  public RequestBuilder<Drawable> q(@Nullable String string) {
    RequestBuilder<Drawable> builder = m();
    // K also updates the builder in place; the string may be null.
    builder.K(string);
    return (GlideRequest<Drawable>) builder;
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadUri(@Nullable Uri uri) {
    RequestBuilder<Drawable> builder = m();
    builder.H(uri);
    return (GlideRequest<Drawable>) builder;
  }

  @NonNull
  @CheckResult
  public GlideRequest<Drawable> loadString(@Nullable String string) {
    RequestBuilder<Drawable> builder = m();
    builder.K(string);
    return (GlideRequest<Drawable>) builder;
  }
}
