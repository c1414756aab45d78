package com.jalvilor.android.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jalvilor.android.ui.expense.AddExpenseScreen
import com.jalvilor.android.ui.expense.ExpenseListScreen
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
        composable(Screen.EditExpense.route) {
            AddExpenseScreen(onBackClick = { navController.popBackStack() }, onSaved = { navController.popBackStack() })
        }
    }
}
