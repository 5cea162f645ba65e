// Stand-in for the Umeng social SDK: the sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ,
    WEIXIN
}
