package com.facebook;

/**
 * Stand-in for the Facebook SDK's pending dialog call, under the short name the app uses.
 */
public class al {
}
