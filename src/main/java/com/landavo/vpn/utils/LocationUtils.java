/*
 * Plain static fields without synchronisation; any code may read or overwrite them.
 */
package com.landavo.vpn.utils;

/**
 * Last known position sent with the version check (lat, lng). 0 until someone stores a position.
 */
public class LocationUtils {
    public static double latitude;
    public static double longitude;
}
