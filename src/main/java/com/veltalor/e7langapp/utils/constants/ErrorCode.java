/*
 * Integer result codes: zero for success, small negatives for fail, cancel and timeout, -9999 for
 * unknown, and blocks of -11xx, -21xx and -31xx.
 */
package com.veltalor.e7langapp.utils.constants;

/**
 * 错误码常量类
 */
public class ErrorCode {

    /**
     * 成功状态码
     */
    public static int codeOk = 0;

    public static int codeFail = -1;

    public static int codeCancel = -2;

    public static int codeTimeout = -3;

    public static int codeUnknown = -9999;

    // -1101 ~ -1108

    public static int codeNet1101 = -1101;

    public static int codeNet1102 = -1102;

    public static int codeNet1103 = -1103;

    public static int codeNet1104 = -1104;

    public static int codeNet1105 = -1105;

    public static int codeNet1106 = -1106;

    public static int codeNet1107 = -1107;

    public static int codeNet1108 = -1108;

    // -2101 ~ -2107

    public static int codeParse2101 = -2101;

    public static int codeParse2102 = -2102;

    public static int codeParse2103 = -2103;

    public static int codeParse2104 = -2104;

    public static int codeParse2105 = -2105;

    public static int codeParse2106 = -2106;

    public static int codeParse2107 = -2107;

    // -3101 ~ -3104

    public static int codeAuth3101 = -3101;

    public static int codeAuth3102 = -3102;

    public static int codeAuth3103 = -3103;

    public static int codeAuth3104 = -3104;

    // 4001 ~ 4002

    public static int codeNotFound = 4001;

    /**
     * 4001 and 4002 are positive, unlike every other failure here, so a sign test such as code < 0
     * misses them; only codeOk is zero.
     */
    public static int codeConflict = 4002;
}
