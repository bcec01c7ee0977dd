/* Stand-in for RongCloud IM's RichContentMessage: a message with a title, text and a link. */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class RichContentMessage extends MessageContent {

    private final String content;

    /**
     * Only the text is kept here, while RongCloud's class also holds a title and an image address.
     */
    public RichContentMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toDisplayText() {
        return "[图文] " + content;
    }
}
