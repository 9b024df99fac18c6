/*
 * Creates VideoCache objects from a Context and an OkHttpClient. The constructor or create()
 * stores the providers, which are resolved on each get() call. newInstance then passes the results
 * to the VideoCache constructor.
 */
package com.eldetor.app.feature.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class VideoCache_Factory implements Factory<VideoCache> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpProvider;

  public VideoCache_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpProvider) {
    this.contextProvider = contextProvider;
    this.okHttpProvider = okHttpProvider;
  }

  @Override
  public VideoCache get() {
    // newInstance always calls new, so every get() on this factory yields a distinct VideoCache.
    return newInstance(contextProvider.get(), okHttpProvider.get());
  }

  public static VideoCache_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpProvider) {
    return new VideoCache_Factory(contextProvider, okHttpProvider);
  }

  public static VideoCache newInstance(Context context, OkHttpClient okHttp) {
    return new VideoCache(context, okHttp);
  }
}
