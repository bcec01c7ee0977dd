/* Stand-in for RongCloud's call library: this device places no audio or video calls, so there is never a call session. */
package io.rong.calllib;

public class RongCallClient {

    private static final RongCallClient INSTANCE = new RongCallClient();

    public static RongCallClient getInstance() {
        return INSTANCE;
    }

    /** The call in progress: none. */
    public RongCallSession getCallSession() {
        return null;
    }

    /**
     * Does nothing; the real client ends the call with this id.
     */
    public void hangUpCall(String callId) {
    }
}
