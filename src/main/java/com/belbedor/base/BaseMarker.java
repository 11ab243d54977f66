/*
 * Empty interface with no methods, implemented by BaseActivity, BaseFragment and BaseView.
 */
package com.belbedor.base;

public interface BaseMarker {
}
