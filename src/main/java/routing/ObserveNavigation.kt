package routing

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavController
import com.velmerel.managers.Navigator

/** Navigates [navController] to each route asked for through [Navigator.open] while shown. */
@Composable
fun ObserveNavigation(navController: NavController) {
    LaunchedEffect(navController) {
        Navigator.routes.collect { route -> navController.navigate(route) }
    }
}
