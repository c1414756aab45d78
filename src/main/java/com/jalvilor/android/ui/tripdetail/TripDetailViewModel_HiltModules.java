/*
 * Registers TripDetailViewModel with Hilt through two Dagger modules: one binds it into a
 * ViewModel map, the other adds its key to a string set.
 */
package com.jalvilor.android.ui.tripdetail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TripDetailViewModel_HiltModules {
  private TripDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.jalvilor.android.ui.tripdetail.TripDetailViewModel")
    public abstract ViewModel binds(TripDetailViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.jalvilor.android.ui.tripdetail.TripDetailViewModel";
    }
  }
}
