/*
 * Each navigation destination is a singleton holding a route pattern whose {name} segments are
 * placeholders. Where a pattern has placeholders or optional query parameters, a createRoute
 * function builds the concrete string by putting values in the same positions. Callers navigate
 * with the createRoute output, while the pattern in route is what a destination is matched
 * against, so both strings must change together when either is edited.
 */
package com.jalvilor.android.navigation

/**
 * Because the class is sealed, the only destinations are the objects declared here, so a when over
 * Screen can cover every case without an else branch.
 */
sealed class Screen(val route: String) {
    data object Home : Screen("home")
    data object TripList : Screen("trips")
    data object AddTrip : Screen("add-trip")
    data object Settings : Screen("settings")

    // Trip Detail
    data object TripDetail : Screen("trips/{tripId}") {
        fun createRoute(tripId: String) = "trips/$tripId"
    }

    // Entry Detail
    data object EntryDetail : Screen("entries/{entryId}") {
        fun createRoute(entryId: String) = "entries/$entryId"
    }

    // Add Entry (nested under Trip)
    data object AddEntry : Screen("trips/{tripId}/add-entry") {
        fun createRoute(tripId: String) = "trips/$tripId/add-entry"
    }

    // Expense CRUD (nested under Trip)
    data object ExpenseList : Screen("trips/{tripId}/expenses") {
        fun createRoute(tripId: String) = "trips/$tripId/expenses"
    }

    data object AddExpense : Screen("trips/{tripId}/expenses/add") {
        fun createRoute(tripId: String) = "trips/$tripId/expenses/add"
    }

    data object EditExpense : Screen("trips/{tripId}/expenses/{expenseId}") {
        /**
         * Passing the literal expenseId "add" gives the same string as AddExpense.createRoute for
         * that trip.
         */
        fun createRoute(tripId: String, expenseId: String) = "trips/$tripId/expenses/$expenseId"
    }

    // Trip Statistics
    data object TripStats : Screen("trips/{tripId}/stats") {
        fun createRoute(tripId: String) = "trips/$tripId/stats"
    }

    // Viewer Tokens
    data object ViewerTokens : Screen("trips/{tripId}/viewer-tokens") {
        fun createRoute(tripId: String) = "trips/$tripId/viewer-tokens"
    }

    // Import Trip
    // Both query parameters are optional; only the given ones are appended
    data object ImportTrip : Screen("import?tripToken={tripToken}&viewerToken={viewerToken}") {
        /**
         * For example, createRoute(viewerToken = "v") returns "import?viewerToken=v", and no
         * arguments return just "import". When both tokens are given, tripToken always comes
         * first.
         */
        fun createRoute(tripToken: String? = null, viewerToken: String? = null): String {
            val base = "import"
            val params = mutableListOf<String>()

            tripToken?.let { params.add("tripToken=$it") }
            viewerToken?.let { params.add("viewerToken=$it") }

            return if (params.isEmpty()) {
                base
            } else {
                "$base?${params.joinToString("&")}"
            }
        }
    }

    // Geocache Management (nested under Trip)
    data object Geocaches : Screen("trips/{tripId}/geocaches") {
        fun createRoute(tripId: String) = "trips/$tripId/geocaches"
    }

    // Planned Items (nested under Trip)
    data object PlannedItemList : Screen("trips/{tripId}/planned-items") {
        fun createRoute(tripId: String) = "trips/$tripId/planned-items"
    }

    // Day Tour Planner (nested under Trip)
    data object DayTourPlanner : Screen("trips/{tripId}/day-tour-planner") {
        fun createRoute(tripId: String) = "trips/$tripId/day-tour-planner"
    }
}
