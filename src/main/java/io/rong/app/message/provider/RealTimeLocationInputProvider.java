/*
 * Supplies the title of one entry on the chat input's extend board; the constructor only passes
 * the chat context on to the library's base class.
 */
package io.rong.app.message.provider;

import io.rong.imkit.RongContext;
import io.rong.imkit.widget.provider.InputProvider;

/** The chat input board's "share location" button. */
public class RealTimeLocationInputProvider extends InputProvider.ExtendProvider {

    public RealTimeLocationInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return "位置共享";
    }
}
