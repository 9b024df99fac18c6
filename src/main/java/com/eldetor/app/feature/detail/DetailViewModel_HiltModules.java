/*
 * Registers DetailViewModel with Hilt's view model map. BindsModule puts an injected
 * DetailViewModel into the ViewModel map under a lazy class key. KeyModule adds that same class
 * key, with the value true, to the key set Hilt uses to recognize its view models.
 */
package com.eldetor.app.feature.detail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class DetailViewModel_HiltModules {
  private DetailViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(DetailViewModel.class)
    public abstract ViewModel binds(DetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(DetailViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
