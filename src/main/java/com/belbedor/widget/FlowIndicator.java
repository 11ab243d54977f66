package com.belbedor.widget;

/**
 * The Interface FlowIndicator.
 */
public interface FlowIndicator extends ViewFlowListener {

    /**
     * Set the current ViewFlow. This method is called by the ViewFlow when the
     * Indicator is attached to it.
     *
     * @param viewFlow the view flow
     * @return void
     */
    public void setViewFlow(ViewFlow viewFlow);

    /**
     * Called when the flow switches to the given position.
     *
     * @param position the position
     * @return void
     */
    public void onSwitched(int position);

}
