/*
 * Read-only profile of the current user as loaded by UserDao.getUser. There are no setters, so the
 * fields are filled only by the deserializer.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 当前用户
 */
public class UserInfo implements Serializable {
    private String nickName;
    private String signature;
    private String area;
    private String iconURL;

    public String getNickName() { return nickName; }
    public String getSignature() { return signature; }
    public String getArea() { return area; }
    public String getIconURL() { return iconURL; }
}
