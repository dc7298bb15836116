/*
 * Implements the Callbacks interface without declaring any members of its own.
 */
package wearable;

import api.Callbacks;

public final class NoOpCallbacks implements Callbacks {}
