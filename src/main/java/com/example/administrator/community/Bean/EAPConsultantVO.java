/*
 * Holds msg and success strings and a result list of EAPConsulantMessage entries. Each entry keeps
 * its age, price, sex, status and other values as Strings, so numeric fields must be parsed before
 * any arithmetic or comparison.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class EAPConsultantVO {
    public String msg;
    public String success;

    public class EAPConsulantMessage {
        public String age;
        public String blood;
        public String cityId;
        public String cityName;
        public String commentNum;
        public String constellation;
        public String face;
        public String gradeName;
        public String graphicPrice;
        public String id;
        public String isFree;
        public String nickName;
        public String sex;
        public String status;
        public String usertype;
    }

    public List<EAPConsulantMessage> result;
}
