/* Stand-in for RongCloud's call session: one audio or video call, by its id. */
package io.rong.calllib;

public class RongCallSession {

    private final String callId;

    public RongCallSession(String callId) {
        this.callId = callId;
    }

    public String getCallId() {
        return callId;
    }
}
