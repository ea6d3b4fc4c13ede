/*
 * Integer codes 1 to 4 for request states: requested, accepted, rejected, canceled.
 */
package com.alvinor.privato.constant;

public class RequestConstantStatus {

    public static int REQUESTED = 1;
    public static int ACCEPTED = 2;
    public static int REJECTED = 3;
    public static final int CANCELED = 4;
}
