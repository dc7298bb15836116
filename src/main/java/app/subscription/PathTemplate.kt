package app.subscription

object PathTemplate {

  // Substitutes the {app} path placeholder in a URL template.
  fun resolvePath(
    path: String,
    app: String,
  ): String {
    // Replaces every occurrence. With app "demo", "/v1/{app}/x" becomes "/v1/demo/x". A path
    // without the placeholder is returned unchanged.
    return path.replace("{app}", app)
  }
}
