/*
 * Builds AddExpenseViewModel instances for Dagger from three stored providers: a SavedStateHandle,
 * an ExpenseRepository and a TripParticipantDao. create() packages the providers into a factory.
 * get() resolves all three and forwards them to newInstance, which invokes the view model's
 * constructor in the same argument order.
 */
package com.jalvilor.android.ui.expense;

import androidx.lifecycle.SavedStateHandle;

import com.jalvilor.android.data.local.dao.TripParticipantDao;
import com.jalvilor.android.data.repository.ExpenseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddExpenseViewModel_Factory implements Factory<AddExpenseViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ExpenseRepository> expenseRepositoryProvider;

  /**
   * The participant DAO is injected straight from the data layer alongside the repository, so this
   * view model depends on both.
   */
  private final Provider<TripParticipantDao> participantDaoProvider;

  public AddExpenseViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ExpenseRepository> expenseRepositoryProvider,
      Provider<TripParticipantDao> participantDaoProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.expenseRepositoryProvider = expenseRepositoryProvider;
    this.participantDaoProvider = participantDaoProvider;
  }

  @Override
  public AddExpenseViewModel get() {
    // The providers are resolved left to right on every call, so each get() yields a new view
    // model built from whatever each provider returns at that moment.
    return newInstance(savedStateHandleProvider.get(), expenseRepositoryProvider.get(), participantDaoProvider.get());
  }

  public static AddExpenseViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ExpenseRepository> expenseRepositoryProvider,
      Provider<TripParticipantDao> participantDaoProvider) {
    return new AddExpenseViewModel_Factory(savedStateHandleProvider, expenseRepositoryProvider, participantDaoProvider);
  }

  /**
   * The parameter order matches the AddExpenseViewModel constructor, with the handle, then the
   * repository, then the DAO. Reordering here requires the same change in get() and create().
   */
  public static AddExpenseViewModel newInstance(SavedStateHandle savedStateHandle,
      ExpenseRepository expenseRepository, TripParticipantDao participantDao) {
    return new AddExpenseViewModel(savedStateHandle, expenseRepository, participantDao);
  }
}
