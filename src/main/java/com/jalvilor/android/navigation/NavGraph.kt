package com.jalvilor.android.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalvilor.android.ui.home.HomeScreen
import com.jalvilor.android.ui.planneditem.PlannedItemListScreen
import com.jalvilor.android.ui.tripdetail.TripDetailScreen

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
        composable(Screen.TripDetail.route) { backStackEntry ->
            val tripId = backStackEntry.arguments?.getString("tripId") ?: ""
            TripDetailScreen(
                tripId = tripId,
                onBackClick = { navController.popBackStack() },
                onAddEntryClick = { navController.navigate(Screen.AddEntry.createRoute(tripId)) },
                onEntryClick = { navController.navigate(Screen.EntryDetail.createRoute(it)) },
                onExpensesClick = { navController.navigate(Screen.ExpenseList.createRoute(tripId)) },
                onPlannedItemsClick = { navController.navigate(Screen.PlannedItemList.createRoute(tripId)) },
                onGeocachesClick = { navController.navigate(Screen.Geocaches.createRoute(tripId)) },
                onViewerTokensClick = { navController.navigate(Screen.ViewerTokens.createRoute(tripId)) },
                onTripDeleted = { navController.popBackStack(Screen.Home.route, inclusive = false) },
            )
        }
        composable(Screen.PlannedItemList.route) {
            PlannedItemListScreen(onBackClick = { navController.popBackStack() })
        }
    }
}
