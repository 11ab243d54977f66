/*
 * Holds a reference to LoginActivity and adds no methods of its own.
 */
package com.belbedor.zfitapp;

final class FacebookDialogListener implements com.facebook.widget.a {
    final LoginActivity activity;

    FacebookDialogListener(LoginActivity activity) { this.activity = activity; }
}
