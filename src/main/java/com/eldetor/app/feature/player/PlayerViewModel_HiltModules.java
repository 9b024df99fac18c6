/*
 * Registers PlayerViewModel with Hilt's view model maps. KeyModule puts a true marker into the key
 * set under the PlayerViewModel class key. BindsModule binds the injected PlayerViewModel as a
 * ViewModel under that same key.
 */
package com.eldetor.app.feature.player;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PlayerViewModel_HiltModules {
  private PlayerViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @HiltViewModelMap.KeySet
    @LazyClassKey(PlayerViewModel.class)
    public static boolean provide() {
      // The value is constant; the entry keyed by the class is what records the registration.
      return true;
    }
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @HiltViewModelMap
    @LazyClassKey(PlayerViewModel.class)
    public abstract ViewModel binds(PlayerViewModel vm);
  }
}
