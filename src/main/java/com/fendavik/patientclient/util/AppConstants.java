/*
 * Shared static values for paging, sync and refresh timestamps, and list or detail load modes;
 * every field is public and writable.
 */
package com.fendavik.patientclient.util;

public class AppConstants {

    public static int pageIndex = 0;
    public static int pageStart = 0;
    public static int pageSize = 20;
    public static long lastSyncTime = 0;
    public static long lastRefreshTime = 0;
    /**
     * 86,400,000 ms, small enough to compute in int arithmetic without overflow before it widens
     * to long.
     */
    public static long millisPerDay = 24 * 60 * 60 * 1000;
    public static int loadViewList=1;
    public static int loadViewDetail=3;

}
