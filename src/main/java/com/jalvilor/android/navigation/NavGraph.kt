package com.jalvilor.android.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalvilor.android.ui.home.HomeScreen
import com.jalvilor.android.ui.settings.SettingsScreen

/**
 * Registers the routes of [Screen] with their screens, starting at [Screen.Home].
 */
@Composable
fun JalviLorNavHost(navController: NavHostController = rememberNavController()) {
    NavHost(navController = navController, startDestination = Screen.Home.route) {
        composable(Screen.Home.route) {
            HomeScreen(
                onTripClick = { navController.navigate(Screen.TripDetail.createRoute(it)) },
                onAddTrip = { navController.navigate(Screen.AddTrip.route) },
                onImportTrip = { navController.navigate(Screen.ImportTrip.createRoute()) },
                onAddEntry = { navController.navigate(Screen.AddEntry.createRoute(it)) },
                onAddExpense = { navController.navigate(Screen.AddExpense.createRoute(it)) },
                onSettings = { navController.navigate(Screen.Settings.route) },
            )
        }
        composable(Screen.Settings.route) {
            SettingsScreen(onBack = { navController.popBackStack() })
        }
    }
}
