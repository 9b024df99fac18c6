/*
 * Produces DownloadViewModel objects whose sole dependency is a DownloadManager. The manager is
 * pulled from the stored provider each time get() runs and is passed to newInstance.
 */
package com.eldetor.app.feature.download;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadViewModel_Factory implements Factory<DownloadViewModel> {
  private final Provider<DownloadManager> managerProvider;

  public DownloadViewModel_Factory(Provider<DownloadManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public DownloadViewModel get() {
    // The manager is looked up on every call rather than once at construction, so the provider
    // alone decides whether view models share a manager.
    return newInstance(managerProvider.get());
  }

  public static DownloadViewModel_Factory create(Provider<DownloadManager> managerProvider) {
    return new DownloadViewModel_Factory(managerProvider);
  }

  public static DownloadViewModel newInstance(DownloadManager manager) {
    return new DownloadViewModel(manager);
  }
}
