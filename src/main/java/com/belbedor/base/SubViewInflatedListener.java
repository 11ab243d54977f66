/*
 * Called once BaseView has inflated the content layout into its stub.
 */
package com.belbedor.base;

public interface SubViewInflatedListener {
    public void onInflated();
}
