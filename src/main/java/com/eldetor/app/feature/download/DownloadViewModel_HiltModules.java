/*
 * Makes DownloadViewModel available through Hilt's view model map. BindsModule binds an injected
 * DownloadViewModel into the ViewModel map under a lazy class key. KeyModule contributes that same
 * class key, with the value true, to the key set that marks a class as a Hilt view model.
 */
package com.eldetor.app.feature.download;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DownloadViewModel_HiltModules {
  private DownloadViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(DownloadViewModel.class)
    public abstract ViewModel binds(DownloadViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(DownloadViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
