/*
 * Keeps the signed-in member's details in static fields with static getters and setters, so any
 * screen can read them without passing them along. Each value is null until its setter runs, and a
 * later call replaces it for every reader in the process.
 */
package com.galrinex.sawasdee;

public class memberInfo {

    /**
     * infoRecord reads the group, email and id for every upload and the group for the product
     * download. Nothing here checks that they were set.
     */
    public static String memberGroupID;
    public static String memberName;
    public static String memberEmail;
    public static String memberPassword;
    public static String userLevel;
    public static String memberID;

    public static String getMemberGroupID() {
        return memberGroupID;
    }

    public static void setMemberGroupID(String memberGroupID) {
        memberInfo.memberGroupID = memberGroupID;
    }

    public static String getMemberName() {
        return memberName;
    }

    public static void setMemberName(String memberName) {
        memberInfo.memberName = memberName;
    }

    public static String getMemberEmail() {
        return memberEmail;
    }

    public static void setMemberEmail(String memberEmail) {
        memberInfo.memberEmail = memberEmail;
    }

    public static String getMemberPassword() {
        return memberPassword;
    }

    public static void setMemberPassword(String memberPassword) {
        memberInfo.memberPassword = memberPassword;
    }

    public static String getUserLevel() {
        return userLevel;
    }

    public static void setUserLevel(String userLevel) {
        memberInfo.userLevel = userLevel;
    }

    public static String getMemberID() {
        return memberID;
    }

    public static void setMemberID(String memberID) {
        memberInfo.memberID = memberID;
    }
}
