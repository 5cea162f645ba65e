// Stand-in for the YouMe IM SDK: one forbidden-to-speak entry. The app only names the type; the
// stand-in forbids no one, so getForbiddenSpeakInfo answers an empty list.
package com.youme.imsdk;

public class YIMForbiddenSpeakInfo {

    YIMForbiddenSpeakInfo() {
    }
}
