/* Stand-in for RongCloud IM's MessageContent: the content of a message (text, image, voice, ...). */
package io.rong.imlib.model;

/**
 * Unlike RongCloud's MessageContent, this stub is not Parcelable and declares no encode().
 */
public abstract class MessageContent {

    /** How the conversation screen shows this content. */
    public abstract String toDisplayText();
}
