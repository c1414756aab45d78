/*
 * Registers AddEntryViewModel with Dagger multibindings under its fully qualified class name.
 * BindsModule puts the instance into a ViewModel map keyed by that string, and KeyModule
 * contributes the same string to a set of keys.
 */
package com.jalvilor.android.ui.entry;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class AddEntryViewModel_HiltModules {
  private AddEntryViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.jalvilor.android.ui.entry.AddEntryViewModel")
    public abstract ViewModel binds(AddEntryViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.jalvilor.android.ui.entry.AddEntryViewModel";
    }
  }
}
