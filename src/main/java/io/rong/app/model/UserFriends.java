/*
 * Each Friend is one entry of the reply's result list, holding the friend's id, name and face as
 * strings.
 */
package io.rong.app.model;

import java.util.List;

/** The reply of api/Users/GetUsersFriends. */
public class UserFriends {

    public String success;
    public String msg;
    public List<Friend> result;

    public static class Friend {
        public String friendId;
        public String friendName;
        public String friendFace;
    }
}
