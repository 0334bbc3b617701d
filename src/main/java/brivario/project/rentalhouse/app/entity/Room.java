/*
 * Room record, stored under the "room" key with its house id as parent. RoomDao.update also writes
 * its four public lists as child rows keyed by the room id, so filling those lists before saving
 * determines what the per-room DAOs later return.
 */
package brivario.project.rentalhouse.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 房间；manageType 为 0 的房源批量录入
 */
public class Room implements Serializable {
    /**
     * Key of the room row, of its ForRent row and parent id of every child list, so it must be set
     * before RoomDao.update.
     */
    private String id;
    /**
     * Overwritten from House.getId inside RoomDao.update, so a value set here before saving is
     * replaced.
     */
    private String houseId;
    private String roomName;
    private String buildingNo;
    /**
     * Only a setter exists, so nothing shown reads the order number back.
     */
    private long orderNum;
    private int elevator;
    private int floor;
    private int totalFloor;
    private int bedroom;
    private int livingroom;
    private int toilets;
    private int rentNum;
    private int depositNum;
    /**
     * Doubles default to 0.0, so an unset rent or area is stored as 0.
     */
    private double rent;
    private double area;
    /**
     * Public lists passed as-is to DbHelper.putChildren under types picture, roomItem, highLights
     * and require.
     */
    public List<Picture> pics;
    public List<RoomItem> itemList;
    public List<RoomHighLights> highLightses;
    public List<RoomRequire> requires;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getHouseId() { return houseId; }
    public void setHouseId(String houseId) { this.houseId = houseId; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public String getBuildingNo() { return buildingNo; }
    public void setBuildingNo(String buildingNo) { this.buildingNo = buildingNo; }
    public void setOrderNum(long orderNum) { this.orderNum = orderNum; }
    public int getElevator() { return elevator; }
    public void setElevator(int elevator) { this.elevator = elevator; }
    public int getFloor() { return floor; }
    public void setFloor(int floor) { this.floor = floor; }
    public int getTotalFloor() { return totalFloor; }
    public void setTotalFloor(int totalFloor) { this.totalFloor = totalFloor; }
    public int getBedroom() { return bedroom; }
    public void setBedroom(int bedroom) { this.bedroom = bedroom; }
    public int getLivingroom() { return livingroom; }
    public void setLivingroom(int livingroom) { this.livingroom = livingroom; }
    public int getToilets() { return toilets; }
    public void setToilets(int toilets) { this.toilets = toilets; }
    public int getRentNum() { return rentNum; }
    public void setRentNum(int rentNum) { this.rentNum = rentNum; }
    public int getDepositNum() { return depositNum; }
    public void setDepositNum(int depositNum) { this.depositNum = depositNum; }
    public double getRent() { return rent; }
    public void setRent(double rent) { this.rent = rent; }
    public double getArea() { return area; }
    public void setArea(double area) { this.area = area; }
}
