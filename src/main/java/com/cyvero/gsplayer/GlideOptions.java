package com.cyvero.gsplayer;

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
  public RequestOptions b() {
    // Each override only narrows the returned type so chained calls stay on GlideOptions; the
    // option logic lives in the superclass.
    return (GlideOptions) super.b();
  }

  @Override
  public RequestOptions c_3() {
    return (GlideOptions) super.c_3();
  }

  @Override
  public Object clone() {
    // Cloning goes through c_3, so a clone is the same copy that c_3 returns.
    return (GlideOptions) super.c_3();
  }

  @Override
  public RequestOptions d(Class c) {
    return (GlideOptions) super.d(c);
  }

  @Override
  public RequestOptions e(DiskCacheStrategy strategy) {
    return (GlideOptions) super.e(strategy);
  }

  @Override
  public RequestOptions f(DownsampleStrategy strategy) {
    return (GlideOptions) super.f(strategy);
  }

  @Override
  public RequestOptions g(int i) {
    return (GlideOptions) super.g(i);
  }

  @Override
  public RequestOptions i() {
    // Sets the flag directly and returns this same instance rather than a copy, so the change is
    // visible to every holder of this object.
    w = true;
    return this;
  }

  @Override
  public RequestOptions j() {
    return (GlideOptions) super.j();
  }

  @Override
  public RequestOptions k() {
    return (GlideOptions) super.k();
  }

  @Override
  public RequestOptions l() {
    return (GlideOptions) super.l();
  }

  @Override
  public RequestOptions n(int i, int i1) {
    return (GlideOptions) super.n(i, i1);
  }

  @Override
  public RequestOptions o(int i) {
    return (GlideOptions) super.o(i);
  }

  @Override
  public RequestOptions p(Priority priority) {
    return (GlideOptions) super.p(priority);
  }

  @Override
  public RequestOptions r(Option option, Object o) {
    return (GlideOptions) super.r(option, o);
  }

  @Override
  public RequestOptions t(Key key) {
    return (GlideOptions) super.t(key);
  }

  @Override
  public RequestOptions u(boolean z) {
    return (GlideOptions) super.u(z);
  }

  @Override
  public RequestOptions v(Transformation transformation) {
    // Calls transform with true as its second argument rather than delegating to super.v.
    return (GlideOptions) transform(transformation, true);
  }

  @Override
  public RequestOptions z(boolean z) {
    return (GlideOptions) super.z(z);
  }

  @Override
  public GlideOptions a(BaseRequestOptions<?> options) {
    return (GlideOptions) super.a(options);
  }
}
