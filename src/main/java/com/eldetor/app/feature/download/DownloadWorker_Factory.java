/*
 * Builds DownloadWorker instances from two kinds of input. The caller passes a Context and
 * WorkerParameters on each call, and a ContentRepository, DownloadDao and VideoCache come from
 * injected providers. Unlike the view model factories, this class does not implement Factory,
 * because get() needs the caller's arguments. It merges both sets of inputs and calls newInstance,
 * which runs the constructor.
 */
package com.eldetor.app.feature.download;

import android.content.Context;

import androidx.work.WorkerParameters;

import com.eldetor.app.data.local.DownloadDao;
import com.eldetor.app.data.repository.ContentRepository;
import com.eldetor.app.feature.player.VideoCache;

import javax.inject.Provider;

public final class DownloadWorker_Factory {
  private final Provider<ContentRepository> contentProvider;

  private final Provider<DownloadDao> daoProvider;

  private final Provider<VideoCache> videoCacheProvider;

  public DownloadWorker_Factory(Provider<ContentRepository> contentProvider,
      Provider<DownloadDao> daoProvider, Provider<VideoCache> videoCacheProvider) {
    this.contentProvider = contentProvider;
    this.daoProvider = daoProvider;
    this.videoCacheProvider = videoCacheProvider;
  }

  public DownloadWorker get(Context appContext, WorkerParameters params) {
    // The caller's arguments come first, then the provider values, in the constructor's order.
    // Each call resolves all three providers again.
    return newInstance(appContext, params, contentProvider.get(), daoProvider.get(), videoCacheProvider.get());
  }

  public static DownloadWorker_Factory create(Provider<ContentRepository> contentProvider,
      Provider<DownloadDao> daoProvider, Provider<VideoCache> videoCacheProvider) {
    return new DownloadWorker_Factory(contentProvider, daoProvider, videoCacheProvider);
  }

  public static DownloadWorker newInstance(Context appContext, WorkerParameters params,
      ContentRepository content, DownloadDao dao, VideoCache videoCache) {
    return new DownloadWorker(appContext, params, content, dao, videoCache);
  }
}
