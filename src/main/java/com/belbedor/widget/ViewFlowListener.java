package com.belbedor.widget;

/**
 * Told when a ViewFlow switches to another page.
 */
public interface ViewFlowListener {

    /**
     * Called when the flow switches to the given position.
     *
     * @param position the position
     */
    public void onSwitched(int position);

}
