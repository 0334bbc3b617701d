/*
 * House record, stored under the "house" key and read by HouseDao. RoomDao.update uses getId both
 * as the house key and as the parent id of each room, so the id must be set before saving.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;

/**
 * 房源
 */
public class House implements Serializable {
    /**
     * Key for storage, and the value copied into Room.houseId on every RoomDao.update.
     */
    private String id;
    private String houseName;
    private int houseType;
    /**
     * Per Room's class comment, a value of 0 marks a house whose rooms are entered in bulk.
     */
    private int manageType;
    private int elevator;
    private int totalFloor;
    /**
     * Address parts are free text with no shown validation; any of them may be null.
     */
    private String province;
    private String city;
    private String district;
    private String address;
    private String region;
    private String townShip;
    /**
     * Plain doubles default to 0.0, so a house saved without coordinates stores 0.0 for both.
     */
    private double longitude;
    private double latitude;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getHouseName() { return houseName; }
    public void setHouseName(String houseName) { this.houseName = houseName; }
    public int getHouseType() { return houseType; }
    public void setHouseType(int houseType) { this.houseType = houseType; }
    public int getManageType() { return manageType; }
    public void setManageType(int manageType) { this.manageType = manageType; }
    public int getElevator() { return elevator; }
    public void setElevator(int elevator) { this.elevator = elevator; }
    public int getTotalFloor() { return totalFloor; }
    public void setTotalFloor(int totalFloor) { this.totalFloor = totalFloor; }
    public String getProvince() { return province; }
    public void setProvince(String province) { this.province = province; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getDistrict() { return district; }
    public void setDistrict(String district) { this.district = district; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getTownShip() { return townShip; }
    public void setTownShip(String townShip) { this.townShip = townShip; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
}
