/*
 * Builds PlayerManager objects for the Dagger graph. get() pulls a Context and a VideoCache from
 * the stored providers and passes them to newInstance, which calls the PlayerManager constructor.
 */
package com.eldetor.app.feature.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerManager_Factory implements Factory<PlayerManager> {
  /**
   * Providers are resolved only inside get(), not when the factory is built, so dependencies are
   * fetched on each call.
   */
  private final Provider<Context> contextProvider;

  private final Provider<VideoCache> videoCacheProvider;

  public PlayerManager_Factory(Provider<Context> contextProvider,
      Provider<VideoCache> videoCacheProvider) {
    this.contextProvider = contextProvider;
    this.videoCacheProvider = videoCacheProvider;
  }

  @Override
  public PlayerManager get() {
    return newInstance(contextProvider.get(), videoCacheProvider.get());
  }

  public static PlayerManager_Factory create(Provider<Context> contextProvider,
      Provider<VideoCache> videoCacheProvider) {
    return new PlayerManager_Factory(contextProvider, videoCacheProvider);
  }

  /**
   * Callers that already hold the arguments can build a PlayerManager here without going through
   * providers.
   */
  public static PlayerManager newInstance(Context context, VideoCache videoCache) {
    return new PlayerManager(context, videoCache);
  }
}
