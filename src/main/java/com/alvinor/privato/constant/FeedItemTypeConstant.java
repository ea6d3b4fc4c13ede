/*
 * Integer codes 1 to 3 marking a feed item as video, text or image.
 */
package com.alvinor.privato.constant;

public class FeedItemTypeConstant {

    public static int TYPE_VIDEO = 1;
    public static int TYPE_TEXT = 2;
    public static int TYPE_IMAGE = 3;
}
