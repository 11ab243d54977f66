package com.facebook;

/**
 * Stand-in for the Facebook SDK's error for an operation the user cancelled.
 */
public class FacebookOperationCanceledException extends RuntimeException {
}
