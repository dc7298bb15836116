/*
 * Fixed set of API routes, each carrying the path segment appended to a host.
 */
package endpoints

sealed class ApiEndpoint(val path: String) {
    object UsersEndpoint : ApiEndpoint("users")
    object RefreshTokenEndpoint : ApiEndpoint("refresh_token")
    object BackupEndpoint : ApiEndpoint("backup")
}
