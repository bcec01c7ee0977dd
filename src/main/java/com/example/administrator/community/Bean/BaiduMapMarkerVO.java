/*
 * Holds face, type and title strings together with a Baidu map Marker, all in private fields.
 */
package com.example.administrator.community.Bean;

import com.baidu.mapapi.map.Marker;

public class BaiduMapMarkerVO {
    private String face;
    private String type;
    private String title;
    private Marker marker;

}
