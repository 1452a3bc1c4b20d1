/*
 * Plain data holder with no base class or SerializedOrder tags. It declares the same four int
 * fields as UserDetailInfo, along with account text fields and many int state fields.
 */
package org.telegram.entity.response;

public class UserExtend {
    public String email;
    public boolean is_set_password;
    public String nick_name;
    public String desc;
    public int be_support_num;
    public int follow_from_num;
    public int follow_state;
    public int follow_to_num;

    /**
     * These are ints, not booleans, so code reading them must compare values.
     */
    public int user_like_state;
    public int user_follow_state;
    public int user_add_slient_state;
    public int me_see_user_state;
    public int user_search_state;
    public int user_see_me_state;
    public int user_moment_over_time;
    public int me_user_mutual_state;
    public String user_position;

    public int add_active;
    public int add_channel;
}
