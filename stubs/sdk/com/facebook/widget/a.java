package com.facebook.widget;

import android.os.Bundle;

import com.facebook.al;

/**
 * Stand-in for the Facebook SDK's dialog callback, under the short name the app uses: a(al) an
 * error of the call, a(Bundle) its result. Both do nothing unless overridden.
 */
public interface a {
	default void a(al call) {
	}

	default void a(Bundle values) {
	}
}
