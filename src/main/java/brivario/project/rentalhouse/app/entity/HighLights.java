/*
 * One selectable entry of the highlight catalogue, holding its name and whether the user has
 * ticked it.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 房间特色（目录中的一项）
 */
public class HighLights implements Serializable {
    private String highLightName;
    /**
     * Defaults to false, so entries from HighLightsDao.getList start unselected.
     */
    private boolean checked;

    public String getHighLightName() { return highLightName; }
    public void setHighLightName(String highLightName) { this.highLightName = highLightName; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
