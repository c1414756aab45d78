/*
 * Tells Hilt which concrete class to hand out for each repository interface, so callers depend
 * only on the interfaces. Each binding is @Singleton, so every injection of an interface shares
 * one implementation instance.
 */
package com.jalvilor.android.di

import com.jalvilor.android.data.repository.EntryRepository
import com.jalvilor.android.data.repository.EntryRepositoryImpl
import com.jalvilor.android.data.repository.ExpenseRepository
import com.jalvilor.android.data.repository.ExpenseRepositoryImpl
import com.jalvilor.android.data.repository.TripRepository
import com.jalvilor.android.data.repository.TripRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Binds the repository interfaces to their Room-backed implementations.
 */
@Module
@InstallIn(SingletonComponent::class)
abstract class RepositoryModule {
    @Binds
    @Singleton
    abstract fun bindTripRepository(impl: TripRepositoryImpl): TripRepository

    @Binds
    @Singleton
    abstract fun bindEntryRepository(impl: EntryRepositoryImpl): EntryRepository

    @Binds
    @Singleton
    abstract fun bindExpenseRepository(impl: ExpenseRepositoryImpl): ExpenseRepository
}
