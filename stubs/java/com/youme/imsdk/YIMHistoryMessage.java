// Stand-in for the YouMe IM SDK: a history-message result. The app only names the type in its
// MessageListener; the stand-in keeps no history, so none is ever made.
package com.youme.imsdk;

public class YIMHistoryMessage {

    YIMHistoryMessage() {
    }
}
