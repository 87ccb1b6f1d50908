/*
 * Holds a fixed list of app package names that HelloActivity checks for installation on each
 * start.
 */
package com.galtenor.kxqp.swipe;

/**
 * Package names of widely used social and messaging apps.
 */
public final class SocialAppList {

    /**
     * The order here is the order of names in the comma-joined upload, and a package missing from
     * this list is never reported.
     */
    public static final String[] packageNames = {
            "com.tencent.mm",
            "com.facebook.katana",
            "com.whatsapp",
            "com.facebook.orca",
            "com.tencent.mobileqq",
            "org.telegram.messenger",
            "com.instagram.android",
            "jp.naver.line.android",
            "com.twitter.android",
            "com.viber.voip",
            "com.kakao.talk",
            "com.snapchat.android",
    };
}
