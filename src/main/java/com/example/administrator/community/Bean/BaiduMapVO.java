/*
 * Holds msg and success strings and a result list of map entries. Their latitude and longitude are
 * Strings that must be parsed before use as coordinates.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class BaiduMapVO {
    public String msg;
    public String success;

    public class BaiduMapMessage{
        public String face;
        public String id;
        public String latitude;
        public String longitude;
        public String searchType;
        public String summary;
        public String title;
    }

    public List<BaiduMapMessage> result;
}
