package com.jalvilor.android

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import com.jalvilor.android.navigation.JalviLorNavHost
import com.jalvilor.android.service.DeepLinkHandler
import com.jalvilor.android.ui.splash.SplashScreenView
import com.jalvilor.android.ui.theme.JalviLorTheme
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Single activity: the splash, then the navigation host inside the app's theme.
 */
@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject
    lateinit var deepLinkHandler: DeepLinkHandler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            JalviLorTheme {
                var showSplash by rememberSaveable { mutableStateOf(true) }
                if (showSplash) {
                    SplashScreenView(onComplete = { showSplash = false })
                } else {
                    JalviLorNavHost()
                }
            }
        }
    }
}
