/*
 * Short action codes in three blocks, 1001–1011, 2001–2010 and 3001–3016, plus five named aliases
 * that reuse some of them. The fields are static but not final, so each alias copies its number
 * once at class initialisation: reassigning action1009 later leaves VERIFY_CODE at 1009. Every
 * value fits in a short, whose range ends at 32767.
 */
package com.veltalor.e7langapp.utils.constants;

/**
 * 动作码定义类
 */
public class ActionCode {

    /**
     * 无效动作
     */
    public static short actionNone = 0;

    /**
     * Block 1xxx holds eleven consecutive codes, and action1009 backs VERIFY_CODE below.
     */
    public static short action1001 = 1001;

    public static short action1002 = 1002;

    public static short action1003 = 1003;

    public static short action1004 = 1004;

    public static short action1005 = 1005;

    public static short action1006 = 1006;

    public static short action1007 = 1007;

    public static short action1008 = 1008;

    public static short action1009 = 1009;

    public static short action1010 = 1010;

    public static short action1011 = 1011;

    /**
     * Block 2xxx, where action2003 and action2010 back GOD_ROOM and ROOM_INFO.
     */
    public static short action2001 = 2001;

    public static short action2002 = 2002;

    public static short action2003 = 2003;

    public static short action2004 = 2004;

    public static short action2005 = 2005;

    public static short action2006 = 2006;

    public static short action2007 = 2007;

    public static short action2008 = 2008;

    public static short action2009 = 2009;

    public static short action2010 = 2010;

    /**
     * Block 3xxx, where action3001 and action3007 back ORDER_PLAY and ORDER_UPDATE.
     */
    public static short action3001 = 3001;

    public static short action3002 = 3002;

    public static short action3003 = 3003;

    public static short action3004 = 3004;

    public static short action3005 = 3005;

    public static short action3006 = 3006;

    public static short action3007 = 3007;

    public static short action3008 = 3008;

    public static short action3009 = 3009;

    public static short action3010 = 3010;

    public static short action3011 = 3011;

    public static short action3012 = 3012;

    public static short action3013 = 3013;

    public static short action3014 = 3014;

    public static short action3015 = 3015;

    public static short action3016 = 3016;

    /**
     * 校验验证码
     */
    public static short VERIFY_CODE = action1009;

    /**
     * 进入大神房间
     */
    public static short GOD_ROOM = action2003;

    /**
     * 房间信息
     */
    public static short ROOM_INFO = action2010;

    /**
     * 用券下单
     */
    public static short ORDER_PLAY = action3001;

    /**
     * 订单评价
     */
    public static short ORDER_UPDATE = action3007;
}
