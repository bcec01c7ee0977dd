/*
 * Defines one row: the layout to inflate, a single lookup of its child views, and how each bind
 * fills them with an item.
 */
package com.creacc.box.ui.adapter;

import android.view.View;

/**
 * One row of a {@link CCAdapter}: its layout, its views looked up once, and how an item fills them.
 */
public abstract class CCAdapterView<T> {

    public abstract int getResource();

    public abstract void initializeView(View adapterView);

    public abstract void fillContent(T content, int position);
}
