/*
 * Name and value pair of a room configuration item, stored as a child row under the room id and
 * listed by RoomItemDao.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 房间配置：名称和值
 */
public class RoomItem implements Serializable {
    private String itemName;
    private String itemValue;

    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
    public String getItemValue() { return itemValue; }
    public void setItemValue(String itemValue) { this.itemValue = itemValue; }
}
