/*
 * Stand-in for the Facebook SDK's DialogError: a login dialog that failed to load. The stand-in's
 * dialog never fails, so nothing raises it.
 */
package com.facebook.android;

/**
 * Unlike the SDK's DialogError, this one carries no message, error code or failing URL.
 */
public class DialogError extends Throwable {
}
