package com.facebook;

/**
 * Stand-in for the Facebook SDK's error for a refused authorization.
 */
public class FacebookAuthorizationException extends RuntimeException {
}
