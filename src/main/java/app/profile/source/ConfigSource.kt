package app.profile.source

/** Where the profile layout in use came from: the remote config, or the built-in empty default. */
enum class ConfigSource {
    Remote,
    Default,
}
