// Stand-in for the Alibaba Cloud RTC SDK (not served by a registry; see README): a subscriber in
// the SDK's subscribe notice, which the stand-in engine never sends.
package org.webrtc.alirtcInterface;

public class AliSubscriberInfo {
    private String user_id;

    public String getUser_id() {
        return user_id;
    }
}
