package com.jalvilor.android.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalvilor.android.ui.geocache.DayTourPlannerScreen
import com.jalvilor.android.ui.geocache.TripGeocachesScreen
import com.jalvilor.android.ui.home.HomeScreen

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
            )
        }
        composable(Screen.Geocaches.route) { backStackEntry ->
            val tripId = backStackEntry.arguments?.getString("tripId") ?: ""
            TripGeocachesScreen(
                onBack = { navController.popBackStack() },
                onDayTourPlannerClick = { navController.navigate(Screen.DayTourPlanner.createRoute(tripId)) },
            )
        }
        composable(Screen.DayTourPlanner.route) {
            DayTourPlannerScreen(onBack = { navController.popBackStack() })
        }
    }
}
