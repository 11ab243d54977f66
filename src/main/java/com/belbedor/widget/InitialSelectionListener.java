package com.belbedor.widget;

import android.view.ViewTreeObserver;

final class InitialSelectionListener implements ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * The flow.
	 */
	final ViewFlow viewFlow;

	/**
	 * Instantiates a new initial selection listener.
	 *
	 * @param viewFlow the flow
	 */
	InitialSelectionListener(ViewFlow viewFlow) {
		this.viewFlow = viewFlow;
	}

	/* (non-Javadoc)
	 * @see android.view.ViewTreeObserver.OnGlobalLayoutListener#onGlobalLayout()
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final void onGlobalLayout() {
		// viewFlow.layoutListener is removed before selecting. When that is this listener, the
		// selection is applied only on the first global layout.
		viewFlow.getViewTreeObserver().removeGlobalOnLayoutListener(viewFlow.layoutListener);
		viewFlow.setSelection(viewFlow.selectedPosition);
	}

}
