// Stand-in for the Alibaba Cloud RTC SDK (not served by a registry; see README): a participant in
// the SDK's unsubscribe notice, which the stand-in engine never sends.
package org.webrtc.alirtcInterface;

public class AliParticipantInfo {
    private String user_id, user_name;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }
}
