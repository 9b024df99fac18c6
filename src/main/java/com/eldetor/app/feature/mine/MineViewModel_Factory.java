/*
 * Supplies MineViewModel instances built from a WalletRepository and a WatchHistoryDao. Each get()
 * call pulls one value from each provider and forwards them through newInstance to the
 * constructor. create() is the static way to assemble the factory from its two providers.
 */
package com.eldetor.app.feature.mine;

import com.eldetor.app.data.local.WatchHistoryDao;
import com.eldetor.app.data.repository.WalletRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MineViewModel_Factory implements Factory<MineViewModel> {
  private final Provider<WalletRepository> walletProvider;

  private final Provider<WatchHistoryDao> historyDaoProvider;

  public MineViewModel_Factory(Provider<WalletRepository> walletProvider,
      Provider<WatchHistoryDao> historyDaoProvider) {
    this.walletProvider = walletProvider;
    this.historyDaoProvider = historyDaoProvider;
  }

  @Override
  public MineViewModel get() {
    // The wallet comes before the history DAO, matching the constructor. Swapping them would not
    // compile, since the two types differ.
    return newInstance(walletProvider.get(), historyDaoProvider.get());
  }

  public static MineViewModel_Factory create(Provider<WalletRepository> walletProvider,
      Provider<WatchHistoryDao> historyDaoProvider) {
    return new MineViewModel_Factory(walletProvider, historyDaoProvider);
  }

  public static MineViewModel newInstance(WalletRepository wallet, WatchHistoryDao historyDao) {
    return new MineViewModel(wallet, historyDao);
  }
}
