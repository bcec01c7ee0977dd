/*
 * Supplies CCAdapter with the item count and the item at each position.
 */
package com.creacc.box.ui.adapter;

/**
 * The items a {@link CCAdapter} shows.
 */
public interface CCAdapterContent<T> {

    int getCount();

    T getItem(int position);
}
