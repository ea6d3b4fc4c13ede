/*
 * Integer codes 1 and 2 choosing between viewing a profile and viewing posts.
 */
package com.alvinor.privato.constant;

public class ViewConstants {

    public static final int ACTION_VIEW_PROFILE = 1;
    public static final int ACTION_VIEW_POSTS = 2;
}
