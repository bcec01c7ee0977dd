/*
 * Holds msg and success strings and a result list of id and typeName pairs.
 */
package com.example.administrator.community.Bean;

import java.util.List;

public class PsyTestTypeVO {
    public String msg;
    public String success;

    public class PsyTypeMessage{
        public String id;
        public String typeName;
    }

    public List<PsyTypeMessage> result;
}
