/*
 * A final Throwable subclass that declares no fields or methods.
 */
package com.velmerel.managers;

public final class SyncException extends Throwable {
}
