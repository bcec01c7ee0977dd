/*
 * Declares the success and failure callbacks that each subclass must implement for replies to
 * requests made through the sea_monster network classes.
 */
package io.rong.app.ui.activity;

import android.support.v4.app.FragmentActivity;

import com.sea_monster.exception.BaseException;
import com.sea_monster.network.AbstractHttpRequest;

/** A screen that hears the answers of its chat-library requests. */
public abstract class BaseApiActivity extends FragmentActivity {

    public abstract void onCallApiSuccess(AbstractHttpRequest<?> request, Object obj);

    public abstract void onCallApiFailure(AbstractHttpRequest<?> request, BaseException error);
}
