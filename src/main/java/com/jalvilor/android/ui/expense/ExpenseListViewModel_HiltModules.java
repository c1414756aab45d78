/*
 * Registers ExpenseListViewModel with Dagger multibindings under its fully qualified class name.
 * BindsModule adds the instance to a ViewModel map keyed by that string, and KeyModule contributes
 * the identical string to a set of keys.
 */
package com.jalvilor.android.ui.expense;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ExpenseListViewModel_HiltModules {
  private ExpenseListViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.jalvilor.android.ui.expense.ExpenseListViewModel")
    public abstract ViewModel binds(ExpenseListViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.jalvilor.android.ui.expense.ExpenseListViewModel";
    }
  }
}
