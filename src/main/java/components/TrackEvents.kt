package components

import androidx.compose.runtime.Composable
import app.view.components.TrackScreenViewed

/** Logs [event] with [params] once each time the screen enters composition. */
@Composable
fun TrackScreenView(event: String, params: Map<String, Any> = emptyMap()) {
    TrackScreenViewed(action = event, params = params)
}

/** Logs [event] with [params] once each time the calling composable enters composition. */
@Composable
fun TrackEvent(event: String, params: Map<String, Any> = emptyMap()) {
    TrackScreenViewed(action = event, params = params)
}

/** Logs [event] once each time the screen enters composition. */
@Composable
fun LogScreenView(event: String) {
    TrackScreenViewed(action = event, params = emptyMap())
}
