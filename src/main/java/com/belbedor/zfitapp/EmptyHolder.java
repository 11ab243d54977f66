/*
 * Declares no fields or methods and has no behavior of its own.
 */
package com.belbedor.zfitapp;

public final class EmptyHolder {
}
