/*
 * Abstract class with no members that subclasses can share as a type.
 */
package com.velmerel.managers;

public abstract class SubscriptionManagerBase {
}
