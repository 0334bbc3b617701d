/*
 * Requirement selected for a room, stored as a child row and listed by RequireDao.getListById.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 房间选中的租房要求
 */
public class RoomRequire implements Serializable {
    private String requireName;

    public String getRequireName() { return requireName; }
    public void setRequireName(String requireName) { this.requireName = requireName; }
}
