/*
 * Creates DownloadManager instances from a Context provider and a DownloadDao provider. Each get()
 * call resolves both providers and hands the results to newInstance, which runs the constructor.
 */
package com.eldetor.app.feature.download;

import android.content.Context;

import com.eldetor.app.data.local.DownloadDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadManager_Factory implements Factory<DownloadManager> {
  private final Provider<Context> contextProvider;

  private final Provider<DownloadDao> daoProvider;

  public DownloadManager_Factory(Provider<Context> contextProvider,
      Provider<DownloadDao> daoProvider) {
    this.contextProvider = contextProvider;
    this.daoProvider = daoProvider;
  }

  @Override
  public DownloadManager get() {
    // The Context is fetched before the DAO, matching the constructor's parameter order. Neither
    // provider is touched until a DownloadManager is actually requested.
    return newInstance(contextProvider.get(), daoProvider.get());
  }

  public static DownloadManager_Factory create(Provider<Context> contextProvider,
      Provider<DownloadDao> daoProvider) {
    return new DownloadManager_Factory(contextProvider, daoProvider);
  }

  public static DownloadManager newInstance(Context context, DownloadDao dao) {
    return new DownloadManager(context, dao);
  }
}
