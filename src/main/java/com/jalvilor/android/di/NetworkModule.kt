package com.jalvilor.android.di

import com.jalvilor.android.BuildConfig
import com.jalvilor.android.data.remote.ApiService
import com.jalvilor.android.service.ServerTimeInterceptor
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Provides the HTTP client, Retrofit for the trip server at BuildConfig.API_BASE_URL, and ApiService.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {
    /**
     * The ServerTimeInterceptor sees every response, so the server clock offset stays current.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(serverTimeInterceptor: ServerTimeInterceptor): OkHttpClient =
        OkHttpClient.Builder()
            .addInterceptor(serverTimeInterceptor)
            .build()

    @Provides
    @Singleton
    fun provideRetrofit(okHttpClient: OkHttpClient): Retrofit =
        Retrofit.Builder()
            .baseUrl(BuildConfig.API_BASE_URL)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    @Provides
    @Singleton
    fun provideApiService(retrofit: Retrofit): ApiService = retrofit.create(ApiService::class.java)
}
