package com.talvatia.courier.view;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {

    /**
     * Returns the item text at the given index
     */
    String getItem(int index);

    /**
     * Returns the number of items
     */
    int getItemsCount();

    /**
     * Returns the maximum item length
     */
    int getMaximumLength();
}
