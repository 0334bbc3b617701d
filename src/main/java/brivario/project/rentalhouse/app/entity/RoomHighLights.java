/*
 * Highlight selected for a room, stored as a child row and listed by HighLightsDao.getListById.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 房间选中的特色
 */
public class RoomHighLights implements Serializable {
    private String lightName;

    public String getLightName() { return lightName; }
    public void setLightName(String lightName) { this.lightName = lightName; }
}
