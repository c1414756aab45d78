/*
 * Registers AddTripViewModel with Dagger multibindings under its fully qualified class name.
 * BindsModule adds the instance to a map of ViewModel keyed by that string, and KeyModule adds the
 * same string to a set of keys.
 */
package com.jalvilor.android.ui.addtrip;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AddTripViewModel_HiltModules {
  private AddTripViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.jalvilor.android.ui.addtrip.AddTripViewModel")
    public abstract ViewModel binds(AddTripViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.jalvilor.android.ui.addtrip.AddTripViewModel";
    }
  }
}
