/*
 * Listing data for one room, which ForRentDao reads and RoomDao.update writes keyed by the room
 * id. A new or blank instance has status 0, meaning unpublished per the class comment, zero for
 * every int and null for every string.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 招租信息；status 0 未发布，1 已发布
 */
public class ForRent implements Serializable {
    private int status;
    private String contact;
    private String tel;
    private int gender;
    private int rentType;
    /**
     * Kept as text; DialogUtils.showDataDialog writes dates in yyyy-MM-dd form into views.
     */
    private String checkInDate;
    /**
     * The odd name is the one the getter-less setter uses; nothing shown reads it back.
     */
    private String housetId;
    private String roomId;
    private String publishTime;
    private int publishPlatform;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public String getTel() { return tel; }
    public void setTel(String tel) { this.tel = tel; }
    public int getGender() { return gender; }
    public void setGender(int gender) { this.gender = gender; }
    public int getRentType() { return rentType; }
    public void setRentType(int rentType) { this.rentType = rentType; }
    public String getCheckInDate() { return checkInDate; }
    public void setCheckInDate(String checkInDate) { this.checkInDate = checkInDate; }
    public void setHousetId(String housetId) { this.housetId = housetId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public void setPublishPlatform(int publishPlatform) { this.publishPlatform = publishPlatform; }
}
