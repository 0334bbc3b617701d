/*
 * Returns the first stored user, or null when the "user" list is empty.
 */
package brivario.project.rentalhouse.app.dao;

import java.util.List;

import brivario.project.rentalhouse.app.entity.UserInfo;

public class UserDao {
    /** 已保存的当前用户，没有时为 null */
    public static UserInfo getUser() {
        List<UserInfo> users = DbHelper.list("user", null, null, UserInfo.class);
        return users.isEmpty() ? null : users.get(0);
    }
}
