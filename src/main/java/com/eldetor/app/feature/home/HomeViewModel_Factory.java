/*
 * Constructs HomeViewModel from a ContentRepository and a Tracker. Both providers are kept as
 * given and resolved only when get() is called, then passed to newInstance, which invokes the
 * constructor.
 */
package com.eldetor.app.feature.home;

import com.eldetor.app.data.repository.ContentRepository;
import com.eldetor.app.data.track.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  private final Provider<ContentRepository> repoProvider;

  private final Provider<Tracker> trackerProvider;

  public HomeViewModel_Factory(Provider<ContentRepository> repoProvider,
      Provider<Tracker> trackerProvider) {
    this.repoProvider = repoProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public HomeViewModel get() {
    return newInstance(repoProvider.get(), trackerProvider.get());
  }

  public static HomeViewModel_Factory create(Provider<ContentRepository> repoProvider,
      Provider<Tracker> trackerProvider) {
    return new HomeViewModel_Factory(repoProvider, trackerProvider);
  }

  /**
   * This static path builds a HomeViewModel when the repository and tracker are already in hand,
   * bypassing the providers.
   */
  public static HomeViewModel newInstance(ContentRepository repo, Tracker tracker) {
    return new HomeViewModel(repo, tracker);
  }
}
