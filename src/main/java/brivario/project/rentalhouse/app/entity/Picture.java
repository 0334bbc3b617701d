/*
 * Room photo, stored as a child row of its room and listed by PictureDao.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 图片；upLoadStatus 0 已上传，1 待上传，2 上传失败
 */
public class Picture implements Serializable {
    private String id;
    private String path;
    private String wxutUrl;
    /**
     * Public and defaulting to 0, which the class comment defines as uploaded, so a new Picture
     * counts as uploaded until set to 1 or 2.
     */
    public int upLoadStatus;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getPath() { return path; }
    public void setPath(String path) { this.path = path; }
    public String getWxutUrl() { return wxutUrl; }
    public void setWxutUrl(String wxutUrl) { this.wxutUrl = wxutUrl; }
}
