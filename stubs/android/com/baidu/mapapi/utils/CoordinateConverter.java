/* Stand-in for the Baidu map SDK's CoordinateConverter (the SDK can't be had here): the app only creates one. */
package com.baidu.mapapi.utils;

public class CoordinateConverter {
}
