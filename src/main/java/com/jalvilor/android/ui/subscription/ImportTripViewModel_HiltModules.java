/*
 * Registers ImportTripViewModel with Hilt. BindsModule maps its fully qualified class name to the
 * ViewModel binding, and KeyModule adds the same name to a string set.
 */
package com.jalvilor.android.ui.subscription;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ImportTripViewModel_HiltModules {
  private ImportTripViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.jalvilor.android.ui.subscription.ImportTripViewModel")
    public abstract ViewModel binds(ImportTripViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @SuppressWarnings("KotlinInternal")
    public static String provide() {
      return "com.jalvilor.android.ui.subscription.ImportTripViewModel";
    }
  }
}
