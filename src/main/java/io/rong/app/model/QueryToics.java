/*
 * The field names match the reply's JSON keys; success and msg are kept as strings, and each
 * joined topic group is one Topic.
 */
package io.rong.app.model;

import java.util.List;

/** The reply of api/Topic/QueryToics: the topic groups a user joined. */
public class QueryToics {

    public String success;
    public String msg;
    public List<Topic> result;

    public static class Topic {
        public String id;
        public String topicId;
        public String topicContent;
        public String topicFace;
    }
}
