/*
 * Lets a caller switch a pull-to-refresh list's mode and end a refresh that is in progress.
 */
package com.creacc.box.ui.listview;

/**
 * A pull-to-refresh list driven by integer modes: -1 off, 0 both ends, 1 top only, 2 bottom only.
 */
public interface CCListViewProxy {

    void setMode(int mode);

    void completeRefresh();
}
