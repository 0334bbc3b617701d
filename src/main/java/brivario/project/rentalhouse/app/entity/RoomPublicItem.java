/*
 * Name of one selectable shared configuration item, serializable for passing between components.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 可选的公共配置
 */
public class RoomPublicItem implements Serializable {
    private String itemName;

    public String getItemName() { return itemName; }
    public void setItemName(String itemName) { this.itemName = itemName; }
}
