/*
 * String labels for three God roles, four User roles and the results Good and Bad; as Strings they
 * are compared with equals, not ==.
 */
package com.veltalor.e7langapp.utils.constants;

/**
 * 用户角色常量类
 */
public class UserRole {

    public static String roleGod1 = "God1";
    public static String roleGod2 = "God2";
    public static String roleGod3 = "God3";

    public static String roleUser1 = "User1";
    public static String roleUser2 = "User2";
    public static String roleUser3 = "User3";
    public static String roleUser4 = "User4";

    public static String resultGood = "Good";

    public static String resultBad = "Bad";
}
