/*
 * Integer codes for six message kinds, each with ME and OTHER variants, plus string labels.
 */
package com.alvinor.privato.constant;

public class MessageTypeConstants {

    /**
     * ME codes are odd; each OTHER code is its ME code plus one.
     */
    public final static int TEXT_ME = 1;
    public final static int TEXT_OTHER = 2;
    public final static int IMAGE_ME = 3;
    public final static int IMAGE_OTHER = 4;
    public final static int VIDEO_ME = 5;
    public final static int VIDEO_OTHER = 6;
    public final static int LOCATION_ME = 7;
    public final static int LOCATION_OTHER = 8;
    public final static int CONTACT_ME = 9;
    public final static int CONTACT_OTHER = 10;
    public final static int AUDIO_ME = 11;
    public final static int AUDIO_OTHER = 12;


    /**
     * MessageManager treats a message as media only when its body equals PHOTO or VIDEO exactly,
     * so if either label changes, stored messages stop matching.
     */
    public static String PHOTO = "photo \uD83D\uDCF7";
    public static String VIDEO = "video \uD83C\uDFAC";
    public static String AUDIO = "audio \uD83C\uDFB5";
    public static String LOCATION = "location \uD83D\uDCCD";
    public static String CONTACT = "contact \uD83D\uDD74";

    public static String PRIVATE_CONTROL = "**[P-PRIVACY-C-APP]**";
}
