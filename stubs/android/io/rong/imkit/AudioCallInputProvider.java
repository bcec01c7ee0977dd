/* Stand-in for RongCloud IM's AudioCallInputProvider: the input board's "voice call" button. */
package io.rong.imkit;

import io.rong.imkit.widget.provider.InputProvider;

public class AudioCallInputProvider extends InputProvider.ExtendProvider {

    public AudioCallInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String getTitle() {
        return "语音通话";
    }
}
