/*
 * Registers TripListViewModel with Hilt through two Dagger modules: one binds it into a ViewModel
 * map, the other adds its key to a string set.
 */
package com.jalvilor.android.ui.triplist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TripListViewModel_HiltModules {
  private TripListViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.jalvilor.android.ui.triplist.TripListViewModel")
    public abstract ViewModel binds(TripListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.jalvilor.android.ui.triplist.TripListViewModel";
    }
  }
}
