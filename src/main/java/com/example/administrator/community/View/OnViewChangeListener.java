/*
 * A single-method callback that receives an int position when the shown view changes.
 */
package com.example.administrator.community.View;

public interface OnViewChangeListener {

    /**
     * @param pos 显示第几个view
     */
    void OnViewChange(int pos);
}
