package com.cyvero.gsplayer;

import android.content.Context;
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

import java.util.ArrayList;

/**
 * RequestBuilder whose chained calls hand back GlideRequest.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  public GlideRequest(
      Glide glide, RequestManager requestManager, Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public RequestBuilder<TranscodeType> A(RequestListener<TranscodeType> listener) {
    // A null listener is ignored; the list is created lazily on the first real listener and keeps
    // every listener added, including duplicates.
    if (listener != null) {
      if (requestListeners == null) {
        requestListeners = new ArrayList<>();
      }
      requestListeners.add(listener);
    }
    return this;
  }

  @Override
  public RequestBuilder<TranscodeType> B_2(BaseRequestOptions<?> options) {
    return (GlideRequest<TranscodeType>) super.B_2(options);
  }

  @Override
  public RequestBuilder<TranscodeType> H(Uri uri) {
    // Storing the model and raising L on this builder mutates it in place, so a builder shared
    // between requests sees the new model.
    model = uri;
    L = true;
    return this;
  }

  @Override
  public RequestBuilder<TranscodeType> I(Integer integer) {
    return (GlideRequest<TranscodeType>) super.I(integer);
  }

  @Override
  public RequestBuilder<TranscodeType> J(Object o) {
    // Any object can serve as the model here; same in-place update as the Uri overload.
    model = o;
    L = true;
    return this;
  }

  @Override
  public RequestBuilder<TranscodeType> K(String s) {
    model = s;
    L = true;
    return this;
  }

  @Override
  public RequestBuilder<TranscodeType> a(BaseRequestOptions<?> options) {
    // Routes through B_2 rather than super.a, so both entry points apply options the same way.
    return (GlideRequest<TranscodeType>) super.B_2(options);
  }

  @Override
  public RequestBuilder<TranscodeType> d(Class c) {
    return (GlideRequest<TranscodeType>) super.d(c);
  }

  @Override
  public RequestBuilder<TranscodeType> e(DiskCacheStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.e(strategy);
  }

  @Override
  public RequestBuilder<TranscodeType> f(DownsampleStrategy strategy) {
    return (GlideRequest<TranscodeType>) super.f(strategy);
  }

  @Override
  public RequestBuilder<TranscodeType> j() {
    return (GlideRequest<TranscodeType>) super.j();
  }

  @Override
  public RequestBuilder<TranscodeType> k() {
    return (GlideRequest<TranscodeType>) super.k();
  }

  @Override
  public RequestBuilder<TranscodeType> l() {
    return (GlideRequest<TranscodeType>) super.l();
  }

  @Override
  public RequestBuilder<TranscodeType> n(int i, int i1) {
    return (GlideRequest<TranscodeType>) super.n(i, i1);
  }

  @Override
  public RequestBuilder<TranscodeType> p(Priority priority) {
    return (GlideRequest<TranscodeType>) super.p(priority);
  }

  @Override
  public RequestBuilder<TranscodeType> r(Option option, Object o) {
    return (GlideRequest<TranscodeType>) super.r(option, o);
  }

  @Override
  public RequestBuilder<TranscodeType> t(Key key) {
    return (GlideRequest<TranscodeType>) super.t(key);
  }

  @Override
  public RequestBuilder<TranscodeType> u(boolean z) {
    return (GlideRequest<TranscodeType>) super.u(z);
  }

  @Override
  public RequestBuilder<TranscodeType> v(Transformation transformation) {
    // Same transform call with true as in GlideOptions.v.
    return (GlideRequest<TranscodeType>) transform(transformation, true);
  }

  @Override
  public RequestBuilder<TranscodeType> z(boolean z) {
    return (GlideRequest<TranscodeType>) super.z(z);
  }

  @Override
  public GlideRequest<TranscodeType> c_3() {
    return (GlideRequest<TranscodeType>) super.c_3();
  }

  @Override
  public GlideRequest<TranscodeType> g(int i) {
    return (GlideRequest<TranscodeType>) super.g(i);
  }

  @Override
  public GlideRequest<TranscodeType> o(int i) {
    return (GlideRequest<TranscodeType>) super.o(i);
  }

  @Override
  @NonNull
  @CheckResult
  public Object clone() {
    // Delegates to c_3 so clone and c_3 always yield the same kind of copy.
    return c_3();
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    // Named alias for e(strategy), giving callers a readable method that returns GlideRequest.
    return (GlideRequest<TranscodeType>) super.e(strategy);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> errorId(@Nullable Integer id) {
    // Named alias for I(id); a null id is passed through unchanged.
    return (GlideRequest<TranscodeType>) super.I(id);
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> loadUri(@Nullable Uri uri) {
    // Same in-place model update as H(Uri), but typed as GlideRequest for chaining.
    model = uri;
    L = true;
    return this;
  }

  @NonNull
  @CheckResult
  public GlideRequest<TranscodeType> signature(@NonNull Key signature) {
    // Named alias for t(signature).
    return (GlideRequest<TranscodeType>) super.t(signature);
  }
}
