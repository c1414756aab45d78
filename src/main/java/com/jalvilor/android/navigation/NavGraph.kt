/*
 * Maps every route string of Screen to its composable and turns each screen's callbacks into
 * navigate or popBackStack calls on one shared NavHostController. Some destinations read tripId or
 * entryId from the back stack entry's arguments, pass them to the screen or use them to build
 * child routes. Others receive only callbacks here. A back action pops one entry. Creating or
 * importing a trip replaces that form with the trip's detail, and deleting a trip returns to Home.
 */
package com.jalvilor.android.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.jalvilor.android.ui.addtrip.AddTripScreen
import com.jalvilor.android.ui.geocache.DayTourPlannerScreen
import com.jalvilor.android.ui.geocache.TripGeocachesScreen
import com.jalvilor.android.ui.expense.AddExpenseScreen
import com.jalvilor.android.ui.expense.ExpenseListScreen
import com.jalvilor.android.ui.home.HomeScreen
import com.jalvilor.android.ui.subscription.ImportTripScreen
import com.jalvilor.android.ui.triplist.TripListScreen
import com.jalvilor.android.ui.settings.SettingsScreen
import com.jalvilor.android.ui.entry.AddEntryScreen
import com.jalvilor.android.ui.entry.EntryDetailScreen
import com.jalvilor.android.ui.viewertokens.ViewerTokensScreen
import com.jalvilor.android.ui.planneditem.PlannedItemListScreen
import com.jalvilor.android.ui.tripdetail.TripDetailScreen

/**
 * Registers the routes of [Screen] with their screens, starting at [Screen.Home].
 */
@Composable
fun JalviLorNavHost(navController: NavHostController = rememberNavController()) {
    // Home is the start destination and so sits at the bottom of the stack; onTripDeleted below
    // relies on it being there when it pops back to Home.
    NavHost(navController = navController, startDestination = Screen.Home.route) {
        composable(Screen.Home.route) {
            // Home's callbacks that take a value pass it straight into createRoute, so the id that
            // Home hands over decides which trip the detail, entry or expense form opens.
            HomeScreen(
                onTripClick = { navController.navigate(Screen.TripDetail.createRoute(it)) },
                onAddTrip = { navController.navigate(Screen.AddTrip.route) },
                onImportTrip = { navController.navigate(Screen.ImportTrip.createRoute()) },
                onAddEntry = { navController.navigate(Screen.AddEntry.createRoute(it)) },
                onAddExpense = { navController.navigate(Screen.AddExpense.createRoute(it)) },
                onTripList = { navController.navigate(Screen.TripList.route) },
                onSettings = { navController.navigate(Screen.Settings.route) },
            )
        }
        composable(Screen.TripList.route) {
            TripListScreen(
                onBackClick = { navController.popBackStack() },
                onTripClick = { navController.navigate(Screen.TripDetail.createRoute(it)) },
                onAddTrip = { navController.navigate(Screen.AddTrip.route) },
            )
        }
        composable(Screen.AddTrip.route) {
            // When the trip is created, popUpTo with inclusive removes AddTrip from the stack.
            // Back from the new trip's detail then leads to whatever opened the form, not to the
            // filled-in form again.
            AddTripScreen(
                onBackClick = { navController.popBackStack() },
                onTripCreated = {
                    navController.navigate(Screen.TripDetail.createRoute(it)) { popUpTo(Screen.AddTrip.route) { inclusive = true } }
                },
            )
        }
        // Both tokens are nullable strings with a null default, so this destination opens both
        // from Home's createRoute() without tokens and from a deep link that carries them.
        composable(
            Screen.ImportTrip.route,
            arguments = listOf("tripToken", "viewerToken").map {
                navArgument(it) { type = NavType.StringType; nullable = true; defaultValue = null }
            },
        ) {
            // Like AddTrip, the import screen is popped inclusively once the trip exists, so Back
            // from the imported trip's detail does not return to the import.
            ImportTripScreen(
                onBackClick = { navController.popBackStack() },
                onTripImported = {
                    navController.navigate(Screen.TripDetail.createRoute(it)) { popUpTo(Screen.ImportTrip.route) { inclusive = true } }
                },
            )
        }
        composable(Screen.Settings.route) {
            SettingsScreen(onBack = { navController.popBackStack() })
        }
        composable(Screen.AddEntry.route) {
            AddEntryScreen(onBackClick = { navController.popBackStack() })
        }
        // A missing entryId becomes an empty string rather than null, so EntryDetailScreen always
        // receives a String.
        composable(Screen.EntryDetail.route) {
            EntryDetailScreen(
                entryId = it.arguments?.getString("entryId") ?: "",
                onBackClick = { navController.popBackStack() }
            )
        }
        composable(Screen.ViewerTokens.route) {
            ViewerTokensScreen(onBackClick = { navController.popBackStack() })
        }
        // The tripId read here is only used to build DayTourPlanner's route; TripGeocachesScreen
        // itself is given callbacks only.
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
        // The list's own tripId builds both the AddExpense and the EditExpense routes, so new and
        // edited expenses stay tied to the listed trip.
        composable(Screen.ExpenseList.route) { entry ->
            val tripId = entry.arguments?.getString("tripId").orEmpty()
            ExpenseListScreen(
                onBackClick = { navController.popBackStack() },
                onAddExpense = { navController.navigate(Screen.AddExpense.createRoute(tripId)) },
                onExpenseClick = { navController.navigate(Screen.EditExpense.createRoute(tripId, it)) },
            )
        }
        // "trips/x/expenses/add" also matches EditExpense's pattern; there expenseId "add" names
        // no stored expense, so either route opens the empty form.
        composable(Screen.AddExpense.route) {
            AddExpenseScreen(onBackClick = { navController.popBackStack() }, onSaved = { navController.popBackStack() })
        }
        // Editing reuses the AddExpense form. Both routes pop on save, which returns to whichever
        // screen opened them: the expense list, or Home for a new expense.
        composable(Screen.EditExpense.route) {
            AddExpenseScreen(onBackClick = { navController.popBackStack() }, onSaved = { navController.popBackStack() })
        }
        // tripId is passed to TripDetailScreen and also built into every child route it opens, so
        // each sub-screen works on this trip.
        composable(Screen.TripDetail.route) { backStackEntry ->
            val tripId = backStackEntry.arguments?.getString("tripId") ?: ""
            // onTripDeleted pops everything above Home but keeps Home itself, so no screen of the
            // deleted trip can be reached with Back.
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
