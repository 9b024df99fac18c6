/*
 * Builds DetailViewModel objects for Dagger. The factory holds one Provider per constructor
 * dependency, and each get() call pulls a value from every provider and passes them to
 * newInstance, which calls the constructor. create() is the static way to wire the providers in.
 * newInstance lets a caller that already holds all five dependencies build a view model directly,
 * without any providers.
 */
package com.eldetor.app.feature.detail;

import androidx.lifecycle.SavedStateHandle;

import com.eldetor.app.data.local.WatchHistoryDao;
import com.eldetor.app.data.repository.ContentRepository;
import com.eldetor.app.data.track.Tracker;
import com.eldetor.app.feature.download.DownloadManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DetailViewModel_Factory implements Factory<DetailViewModel> {
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<ContentRepository> repoProvider;

  private final Provider<DownloadManager> downloadsProvider;

  private final Provider<WatchHistoryDao> historyProvider;

  private final Provider<Tracker> trackerProvider;

  public DetailViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<ContentRepository> repoProvider, Provider<DownloadManager> downloadsProvider,
      Provider<WatchHistoryDao> historyProvider, Provider<Tracker> trackerProvider) {
    this.savedStateProvider = savedStateProvider;
    this.repoProvider = repoProvider;
    this.downloadsProvider = downloadsProvider;
    this.historyProvider = historyProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public DetailViewModel get() {
    // The providers are resolved in constructor order at every call, so the new view model
    // receives whatever each provider returns at that moment. Changing DetailViewModel's
    // constructor means changing this call and newInstance together.
    return newInstance(savedStateProvider.get(), repoProvider.get(), downloadsProvider.get(), historyProvider.get(), trackerProvider.get());
  }

  public static DetailViewModel_Factory create(Provider<SavedStateHandle> savedStateProvider,
      Provider<ContentRepository> repoProvider, Provider<DownloadManager> downloadsProvider,
      Provider<WatchHistoryDao> historyProvider, Provider<Tracker> trackerProvider) {
    return new DetailViewModel_Factory(savedStateProvider, repoProvider, downloadsProvider, historyProvider, trackerProvider);
  }

  public static DetailViewModel newInstance(SavedStateHandle savedState, ContentRepository repo,
      DownloadManager downloads, WatchHistoryDao history, Tracker tracker) {
    return new DetailViewModel(savedState, repo, downloads, history, tracker);
  }
}
