/*
 * One selectable entry of the requirement catalogue from RequireDao.getList, with a ticked flag
 * that starts false.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 租房要求（目录中的一项）
 */
public class Require implements Serializable {
    private String requireName;
    private boolean checked;

    public String getRequireName() { return requireName; }
    public void setRequireName(String requireName) { this.requireName = requireName; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
