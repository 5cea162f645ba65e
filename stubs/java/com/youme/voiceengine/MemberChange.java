// Stand-in for the YouMe voice engine: one member change of a channel. The app only names the
// type in its callback; the stand-in reports no member changes.
package com.youme.voiceengine;

public class MemberChange {

    MemberChange() {
    }
}
