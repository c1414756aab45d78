/*
 * Registers PlannedItemListViewModel with Hilt. BindsModule puts it in a ViewModel map under its
 * fully qualified class name, and KeyModule adds that name to a set of strings.
 */
package com.jalvilor.android.ui.planneditem;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PlannedItemListViewModel_HiltModules {
  private PlannedItemListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.jalvilor.android.ui.planneditem.PlannedItemListViewModel")
    public abstract ViewModel binds(PlannedItemListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    @SuppressWarnings("KotlinInternal")
    public static String provide() {
      return "com.jalvilor.android.ui.planneditem.PlannedItemListViewModel";
    }
  }
}
