/*
 * Builds ExpenseListViewModel instances for Dagger from three stored providers: a
 * SavedStateHandle, an ExpenseRepository and a TripParticipantDao. create() wraps them in a
 * factory. get() resolves each provider and hands the results to newInstance, which constructs the
 * view model with them in that order.
 */
package com.jalvilor.android.ui.expense;

import androidx.lifecycle.SavedStateHandle;

import com.jalvilor.android.data.local.dao.TripParticipantDao;
import com.jalvilor.android.data.repository.ExpenseRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExpenseListViewModel_Factory implements Factory<ExpenseListViewModel> {
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<ExpenseRepository> expenseRepositoryProvider;

  /**
   * As in the add-expense path, the participant DAO reaches the view model directly rather than
   * through the repository.
   */
  private final Provider<TripParticipantDao> participantDaoProvider;

  public ExpenseListViewModel_Factory(Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ExpenseRepository> expenseRepositoryProvider,
      Provider<TripParticipantDao> participantDaoProvider) {
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.expenseRepositoryProvider = expenseRepositoryProvider;
    this.participantDaoProvider = participantDaoProvider;
  }

  @Override
  public ExpenseListViewModel get() {
    // Each call resolves all three providers afresh and creates a new view model, so no instance
    // is cached by this factory.
    return newInstance(savedStateHandleProvider.get(), expenseRepositoryProvider.get(), participantDaoProvider.get());
  }

  public static ExpenseListViewModel_Factory create(
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<ExpenseRepository> expenseRepositoryProvider,
      Provider<TripParticipantDao> participantDaoProvider) {
    return new ExpenseListViewModel_Factory(savedStateHandleProvider, expenseRepositoryProvider, participantDaoProvider);
  }

  /**
   * The argument order mirrors the ExpenseListViewModel constructor. get() and create() depend on
   * the same order of handle, repository and DAO.
   */
  public static ExpenseListViewModel newInstance(SavedStateHandle savedStateHandle,
      ExpenseRepository expenseRepository, TripParticipantDao participantDao) {
    return new ExpenseListViewModel(savedStateHandle, expenseRepository, participantDao);
  }
}
