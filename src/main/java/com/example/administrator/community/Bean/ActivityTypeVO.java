/*
 * Holds msg and success strings and a result list of id and name pairs.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class ActivityTypeVO {
    public String msg;
    public String success;

    public class PsyTypeMessage {
        public String id;
        public String name;
    }

    public List<PsyTypeMessage> result;
}
