package com.jalvilor.android

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import com.jalvilor.android.navigation.JalviLorNavHost
import com.jalvilor.android.navigation.Screen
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

    /** The navigation host's controller once the splash is over; deep links navigate with it. */
    var navController: NavHostController? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching link opens once, not again when the activity is recreated.
        val launchIntent = if (savedInstanceState == null) intent else null
        setContent {
            JalviLorTheme {
                var showSplash by rememberSaveable { mutableStateOf(true) }
                if (showSplash) {
                    SplashScreenView(onComplete = { showSplash = false })
                } else {
                    val controller = rememberNavController()
                    navController = controller
                    JalviLorNavHost(controller)
                    LaunchedEffect(Unit) { openDeepLink(launchIntent) }
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        openDeepLink(intent)
    }

    /** A trip link (see [DeepLinkHandler]) opens the import with its tokens. */
    private fun openDeepLink(intent: Intent?) {
        val link = deepLinkHandler.parseDeepLink(intent?.data) ?: return
        navController?.navigate(Screen.ImportTrip.createRoute(link.tripToken, link.viewerToken))
    }
}
