/* Stand-in for RongCloud IM's InputProvider: the parts of the chat input board. */
package io.rong.imkit.widget.provider;

import io.rong.imkit.RongContext;

public abstract class InputProvider {

    /** A button of the input board's extension area ("picture", "camera", ...). */
    public abstract static class ExtendProvider {

        private final RongContext context;

        public ExtendProvider(RongContext context) {
            this.context = context;
        }

        public RongContext getContext() {
            return context;
        }

        /** The button's label. */
        public abstract String getTitle();
    }
}
