/*
 * Tenant contact record with a phone and a name, serializable so it can be passed between
 * components.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 租客
 */
public class Customer implements Serializable {
    private String phone;
    private String name;

    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getName() { return name; }
}
