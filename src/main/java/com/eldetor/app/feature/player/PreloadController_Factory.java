/*
 * Creates PreloadController objects for the Dagger graph from a VideoCache and an OkHttpClient.
 * get() resolves both providers and forwards the results to newInstance, which invokes the
 * constructor.
 */
package com.eldetor.app.feature.player;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class PreloadController_Factory implements Factory<PreloadController> {
  private final Provider<VideoCache> videoCacheProvider;

  private final Provider<OkHttpClient> okHttpProvider;

  public PreloadController_Factory(Provider<VideoCache> videoCacheProvider,
      Provider<OkHttpClient> okHttpProvider) {
    this.videoCacheProvider = videoCacheProvider;
    this.okHttpProvider = okHttpProvider;
  }

  @Override
  public PreloadController get() {
    // The VideoCache provider is read before the OkHttp one, matching the constructor's parameter
    // order.
    return newInstance(videoCacheProvider.get(), okHttpProvider.get());
  }

  public static PreloadController_Factory create(Provider<VideoCache> videoCacheProvider,
      Provider<OkHttpClient> okHttpProvider) {
    return new PreloadController_Factory(videoCacheProvider, okHttpProvider);
  }

  /**
   * Static entry point for building a PreloadController directly from already-resolved arguments.
   */
  public static PreloadController newInstance(VideoCache videoCache, OkHttpClient okHttp) {
    return new PreloadController(videoCache, okHttp);
  }
}
