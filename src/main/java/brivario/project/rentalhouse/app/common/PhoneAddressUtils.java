/*
 * Writes tenants into the phone's contacts from the local data. For each room it builds a prefix
 * from the house name and the room name. Then, for each customer with a phone, it either renames
 * the existing contact that has that number or queues a new contact. All changes are collected in
 * one list and applied in a single batch at the end.
 */
package brivario.project.rentalhouse.app.common;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import brivario.project.rentalhouse.app.dao.DbHelper;
import brivario.project.rentalhouse.app.dao.HouseDao;
import brivario.project.rentalhouse.app.dao.RoomDao;
import brivario.project.rentalhouse.app.entity.Customer;
import brivario.project.rentalhouse.app.entity.House;
import brivario.project.rentalhouse.app.entity.Room;
import brivario.project.rentalhouse.app.utils.StringUtils;

/**
 * 通讯录：租客以「房源房间-姓名」保存在手机通讯录中
 */
public class PhoneAddressUtils {
    /**
     * 按房源（isHouse）或房间重写其租客在通讯录中的名字，通讯录中没有的新建
     */
    public static void updateAllToAddressByHouseOrRoom(Context context, String id, boolean isHouse) {
        // With isHouse the id is a house id and every room under it is taken; otherwise the id is
        // one room's id.
        List<Room> rooms = isHouse ? DbHelper.list("room", "parent_id", id, Room.class) : Collections.singletonList(RoomDao.getById(id));
        ContentResolver cr = context.getContentResolver();
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (Room room : rooms) {
            // A room id that RoomDao cannot find yields null here and is skipped.
            if (room == null) continue;
            House house = HouseDao.getById(room.getHouseId());
            // A room whose house is gone keeps only its room name. For example, house A栋, room 101
            // and customer N give A栋101-N.
            String prefix = (house == null ? "" : house.getHouseName()) + room.getRoomName() + "-";
            for (Customer customer : DbHelper.list("customer", "parent_id", room.getId(), Customer.class)) {
                // Customers without a phone are not written.
                if (!StringUtils.isEmpty(customer.getPhone())) {
                    rewrite(cr, ops, prefix + customer.getName(), customer.getPhone());
                }
            }
        }
        try {
            // One batch covers all rooms; a failure is only printed.
            cr.applyBatch(ContactsContract.AUTHORITY, ops);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void rewrite(ContentResolver cr, ArrayList<ContentProviderOperation> ops, String name, String phone) {
        // Looks up the first raw contact that has this number as a phone entry; the match is on
        // the exact stored number text.
        try (Cursor c = cr.query(Data.CONTENT_URI, new String[]{Data.RAW_CONTACT_ID}, Phone.NUMBER + "=? AND " + Data.MIMETYPE + "=?",
                new String[]{phone, Phone.CONTENT_ITEM_TYPE}, null)) {
            if (c != null && c.moveToFirst()) {
                // Only the name rows of that raw contact change; its number and other rows stay.
                ops.add(ContentProviderOperation.newUpdate(Data.CONTENT_URI)
                        .withSelection(Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?", new String[]{c.getString(0), StructuredName.CONTENT_ITEM_TYPE})
                        .withValue(StructuredName.DISPLAY_NAME, name).build());
                return;
            }
        }
        // This is the index the raw contact insert will have in ops. The two data inserts refer
        // back to it, so it must be taken before the add: with 3 operations queued, raw is 3 and
        // the data rows link to operation 3.
        int raw = ops.size();
        // A null account type and name make a local contact not tied to any account.
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, null)
                .withValue(RawContacts.ACCOUNT_NAME, null).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.DISPLAY_NAME, name).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, raw)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, phone).withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
    }
}
