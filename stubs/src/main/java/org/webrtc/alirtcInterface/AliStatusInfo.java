// Stand-in for the Alibaba Cloud RTC SDK (not served by a registry; see README): a participant's
// status in the SDK's status notice, which the stand-in engine never sends.
package org.webrtc.alirtcInterface;

public class AliStatusInfo {
}
