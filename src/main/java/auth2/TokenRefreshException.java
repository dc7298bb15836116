/*
 * Checked exception carrying a fixed message for a failed access-token refresh.
 */
package auth2;

public final class TokenRefreshException extends Exception {
  public TokenRefreshException() {
    super("Cannot refresh access token");
  }
}
