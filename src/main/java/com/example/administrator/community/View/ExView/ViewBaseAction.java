/*
 * Declares the show and hide hooks that the picker views here implement.
 */
package com.example.administrator.community.View.ExView;

public interface ViewBaseAction {
	void show();
	void hide();
}
