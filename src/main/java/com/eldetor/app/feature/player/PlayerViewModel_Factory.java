/*
 * Supplies PlayerViewModel instances to Dagger. The seven providers passed to the constructor or
 * to create() are kept in fields. Each get() call reads every one of them and hands the values to
 * newInstance. Static newInstance is the one place the PlayerViewModel constructor is called. A
 * change to that constructor's parameters must therefore be mirrored in the fields, in the
 * argument lists of both the constructor and create(), and in get().
 */
package com.eldetor.app.feature.player;

import androidx.lifecycle.SavedStateHandle;

import com.eldetor.app.data.domain.DomainConfigManager;
import com.eldetor.app.data.repository.ContentRepository;
import com.eldetor.app.data.repository.WalletRepository;
import com.eldetor.app.data.track.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlayerViewModel_Factory implements Factory<PlayerViewModel> {
  private final Provider<SavedStateHandle> savedStateProvider;

  private final Provider<ContentRepository> repoProvider;

  private final Provider<WalletRepository> walletProvider;

  private final Provider<PlayerManager> playerManagerProvider;

  private final Provider<PreloadController> preloaderProvider;

  private final Provider<DomainConfigManager> domainsProvider;

  private final Provider<Tracker> trackerProvider;

  public PlayerViewModel_Factory(Provider<SavedStateHandle> savedStateProvider,
      Provider<ContentRepository> repoProvider, Provider<WalletRepository> walletProvider,
      Provider<PlayerManager> playerManagerProvider, Provider<PreloadController> preloaderProvider,
      Provider<DomainConfigManager> domainsProvider, Provider<Tracker> trackerProvider) {
    this.savedStateProvider = savedStateProvider;
    this.repoProvider = repoProvider;
    this.walletProvider = walletProvider;
    this.playerManagerProvider = playerManagerProvider;
    this.preloaderProvider = preloaderProvider;
    this.domainsProvider = domainsProvider;
    this.trackerProvider = trackerProvider;
  }

  @Override
  public PlayerViewModel get() {
    // Each provider's get() runs here on every call, in the order savedState, repo, wallet,
    // playerManager, preloader, domains, tracker. If a provider throws, construction stops before
    // the view model exists.
    return newInstance(savedStateProvider.get(), repoProvider.get(), walletProvider.get(), playerManagerProvider.get(), preloaderProvider.get(), domainsProvider.get(), trackerProvider.get());
  }

  /**
   * create() is a static alias for the constructor and takes the same argument order.
   */
  public static PlayerViewModel_Factory create(Provider<SavedStateHandle> savedStateProvider,
      Provider<ContentRepository> repoProvider, Provider<WalletRepository> walletProvider,
      Provider<PlayerManager> playerManagerProvider, Provider<PreloadController> preloaderProvider,
      Provider<DomainConfigManager> domainsProvider, Provider<Tracker> trackerProvider) {
    return new PlayerViewModel_Factory(savedStateProvider, repoProvider, walletProvider, playerManagerProvider, preloaderProvider, domainsProvider, trackerProvider);
  }

  /**
   * Argument order matches the PlayerViewModel constructor exactly. Because the types differ, a
   * swapped pair fails to compile rather than passing the wrong dependency.
   */
  public static PlayerViewModel newInstance(SavedStateHandle savedState,
      ContentRepository repo, WalletRepository wallet, PlayerManager playerManager,
      PreloadController preloader, DomainConfigManager domains, Tracker tracker) {
    return new PlayerViewModel(savedState, repo, wallet, playerManager, preloader, domains, tracker);
  }
}
