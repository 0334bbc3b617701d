/*
 * Lets a user edit an existing room or publish it for rent, then optionally share the listing to
 * WeChat. The screen mode read from the intent decides the titles, which rows show and which
 * fields are required. initData loads the house, room, rental record, pictures, equipment items,
 * highlights and requirements from local DAOs on a worker thread, then fills the views on the UI
 * thread. Child screens for pictures, address, house and equipment report back through
 * onActivityResult or a callback. On submit, checkData validates, getRoom copies the views into
 * the room, house and rental entities, and updateRoom calls the server and local database off the
 * main thread before the handler reports the outcome.
 */
package brivario.project.rentalhouse.app.activity.house.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.BusinessArea;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.example.supertextview.SuperTextView;
import com.google.android.flexbox.FlexboxLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brivario.project.rentalhouse.app.R;
import brivario.project.rentalhouse.app.activity.BaseActivity;
import brivario.project.rentalhouse.app.activity.house.AddressAMapActivity;
import brivario.project.rentalhouse.app.activity.house.PictureListActivity;
import brivario.project.rentalhouse.app.activity.quick.forRent.HouseEditActivity;
import brivario.project.rentalhouse.app.activity.quick.forRent.HouseForRentSelectActivity;
import brivario.project.rentalhouse.app.appapi.AppApi;
import brivario.project.rentalhouse.app.appapi.RoomApi;
import brivario.project.rentalhouse.app.callBack.ActivityResultCallback;
import brivario.project.rentalhouse.app.common.AppUtils;
import brivario.project.rentalhouse.app.common.Config;
import brivario.project.rentalhouse.app.common.PhoneAddressUtils;
import brivario.project.rentalhouse.app.common.RoomUtils;
import brivario.project.rentalhouse.app.dao.ForRentDao;
import brivario.project.rentalhouse.app.dao.HighLightsDao;
import brivario.project.rentalhouse.app.dao.HouseDao;
import brivario.project.rentalhouse.app.dao.PictureDao;
import brivario.project.rentalhouse.app.dao.RequireDao;
import brivario.project.rentalhouse.app.dao.RoomDao;
import brivario.project.rentalhouse.app.dao.RoomItemDao;
import brivario.project.rentalhouse.app.entity.ForRent;
import brivario.project.rentalhouse.app.entity.HighLights;
import brivario.project.rentalhouse.app.entity.House;
import brivario.project.rentalhouse.app.entity.Picture;
import brivario.project.rentalhouse.app.entity.Require;
import brivario.project.rentalhouse.app.entity.Room;
import brivario.project.rentalhouse.app.entity.RoomHighLights;
import brivario.project.rentalhouse.app.entity.RoomItem;
import brivario.project.rentalhouse.app.entity.RoomPublicItem;
import brivario.project.rentalhouse.app.entity.RoomRequire;
import brivario.project.rentalhouse.app.share.WeixinShareManager;
import brivario.project.rentalhouse.app.utils.CalendarUtils;
import brivario.project.rentalhouse.app.utils.DialogUtils;
import brivario.project.rentalhouse.app.utils.ImageUtils;
import brivario.project.rentalhouse.app.utils.StringUtils;
import brivario.project.rentalhouse.app.utils.Tools;
import brivario.project.rentalhouse.app.widgets.RentReleaseParmView;
import brivario.project.rentalhouse.app.widgets.SegmentView;
import brivario.project.rentalhouse.app.widgets.dialog.CustomDialog;
import brivario.project.rentalhouse.app.widgets.popupWindow.CommonPopupWindow;
import brivario.project.rentalhouse.app.widgets.popupWindow.RentSharePopView;

/**
 * 类描述：房间编辑及发布招租界面
 */
public class RoomUpdateActivity extends BaseActivity {
    /**
     * Screen modes passed as the "currRoomStatus" extra; UPDATE (0) is the default when the extra
     * is absent, and every other mode is treated as a publish flow.
     */
    public static final int RENT_FROM_ROOM = 1, RENT_NEW_HOUSE = 2, RENT_FROM_LIST = 3, UPDATE = 0;
    /**
     * Request codes for child screens; they are a separate number space from the screen modes, so
     * RENT_FROM_ROOM and photo both being 1 does not clash.
     */
    public static final int addPubItem = 2, addAddress = 4, selectHouse = 5;
    public final int photo = 1;
    /**
     * Reused by onBaseClick for each child screen it launches.
     */
    Intent intent = null;
    private WeixinShareManager wsm;
    private Context mContext;
    /**
     * One of the four mode constants above; it is read once in onCreate and compared throughout
     * the class.
     */
    private int currRoomStatus;
    private String houseId, roomId;
    private LinearLayout ll_content, ll_rent_type, ll_house, ll_address, ll_image, ll_check_in, ll_building_num;
    private ImageView iv_house_name, iv_address, iv_photo_img;
    private TextView tv_house_name, tv_address, tv_check_in, tv_picNum;
    private SuperTextView tv_house_type;
    private LinearLayoutCompat ll_equipment;
    private FlexboxLayout fbl_high_light, fbl_require;
    private EditText et_room_name, et_building_num, et_name, et_phone;
    private RentReleaseParmView rp_view;
    private SegmentView sv_rent_type, sv_gender;

    /**
     * Rental record for the room; initData replaces this placeholder with the stored record unless
     * the mode is RENT_NEW_HOUSE.
     */
    private ForRent forRent;
    private Room room;
    private House house;
    /**
     * Stored equipment rows for the room, drawn once by initEquipments; later edits live only in
     * ll_equipment and are read back from there.
     */
    private List<RoomItem> roomItems;
    /**
     * Full highlight catalog; entries whose names match the room's stored highlights are marked
     * checked before drawing.
     */
    private List<HighLights> highLightses;
    private List<Picture> pictureList;
    private List<Require> requires;
    /**
     * The room's own stored requirements, used only to tick matching entries in the full requires
     * catalog.
     */
    private List<RoomRequire> tempRequires;
    private List<RoomHighLights> tempLightses;
    /**
     * Set once the share popup is shown, so that back press ends the screen with RESULT_OK instead
     * of asking about changes.
     */
    private boolean isShowShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_room_update);
        forRent = new ForRent();
        pictureList = new ArrayList<>();
        roomItems = new ArrayList<>();
        requires = new ArrayList<>();
        tempRequires = new ArrayList<>();
        tempLightses = new ArrayList<>();
        highLightses = new ArrayList<>();
        mContext = this;
        houseId = getIntent().getStringExtra("houseId");
        roomId = getIntent().getStringExtra("roomId");
        room = (Room) getIntent().getSerializableExtra("room");
        // Missing extra falls back to UPDATE, i.e. edit mode.
        currRoomStatus = getIntent().getIntExtra("currRoomStatus", UPDATE);
        // Clears the static change flag from any earlier picture session, since checkChange relies
        // on it to decide whether to ask before leaving.
        PictureListActivity.isChange = false;
        initHead();
        initView();
        // initData fills the views asynchronously, so the views must already be bound by initView
        // before it runs.
        initData();
        registeRefreshReceiver();
    }

    @Override
    public void initHead() {
        super.initHead();
        // Edit mode shows the edit title and a save button; every publish mode shows the release
        // title and button.
        tv_head_middle.setText(currRoomStatus == UPDATE ? R.string.head_title_editRoom : R.string.head_title_room_release);
        ll_head_left.setOnClickListener(onClickListener);
        btn_head_right.setText(currRoomStatus == UPDATE ? R.string.save : R.string.release);
        btn_head_right.setOnClickListener(onClickListener);
    }

    void initView() {
        ll_content = findViewById(R.id.ll_content);
        ll_rent_type = findViewById(R.id.ll_rent_type);
        ll_house = findViewById(R.id.ll_house);
        ll_address = findViewById(R.id.ll_address);
        ll_image = findViewById(R.id.ll_image);
        ll_check_in = findViewById(R.id.ll_check_in);
        tv_house_type = findViewById(R.id.tv_house_type);
        tv_check_in = findViewById(R.id.tv_check_in);
        iv_house_name = findViewById(R.id.iv_house_name);
        iv_address = findViewById(R.id.iv_address);
        tv_house_name = findViewById(R.id.tv_house_name);
        tv_address = findViewById(R.id.tv_address);
        ll_building_num = findViewById(R.id.ll_building_num);
        et_room_name = findViewById(R.id.et_room_name);
        et_building_num = findViewById(R.id.et_building_num);
        sv_rent_type = findViewById(R.id.sv_rent_type);
        sv_gender = findViewById(R.id.sv_gender);
        rp_view = findViewById(R.id.rp_view);
        ll_equipment = findViewById(R.id.ll_equipment);
        iv_photo_img = findViewById(R.id.iv_photo_img);
        tv_picNum = findViewById(R.id.tv_picNum);
        fbl_high_light = findViewById(R.id.fbl_high_light);
        fbl_require = findViewById(R.id.fbl_require);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        // Caps the room name at 20 characters while typing.
        et_room_name.addTextChangedListener(textWatcher);
    }

    /**
     * 初始化数据
     */
    void initData() {
        wsm = WeixinShareManager.getInstance(mContext);
        // DAO reads run on a worker thread; all view updates are posted back with runOnUiThread.
        new Thread(() -> {
            // A new-house publish has no stored house or room yet, so only the shared catalogs are
            // loaded; the room passed in the intent is overwritten here in all other modes.
            if (currRoomStatus != RENT_NEW_HOUSE) {
                house = HouseDao.getById(houseId);
                room = RoomDao.getById(roomId);
                forRent = ForRentDao.getById(roomId);
                pictureList = PictureDao.getListById(roomId);
                roomItems = RoomItemDao.getListById(roomId);
                tempLightses = HighLightsDao.getListById(roomId);
                tempRequires = RequireDao.getListById(roomId);
                // For batch-managed houses the floor settings come from the house, and maxFloor is
                // set only on this path; initRoom may later overwrite elv and totalFloor from the
                // room.
                if (isBluk()) {
                    elv = house.getElevator();
                    totalFloor = house.getTotalFloor();
                    maxFloor = house.getTotalFloor();
                }
            }
            highLightses = HighLightsDao.getList();
            requires = RequireDao.getList();
            // The order matters: initHouse sets the house fields that isBluk and showBuildingNum
            // read, and initRoom sets the values initRpView draws.
            runOnUiThread(() -> {
                changeHead();
                initHouse();
                initRoom();
                showBuildingNum();
                initRpView();
                RoomUtils.createImages(iv_photo_img, tv_picNum, pictureList);
                initEquipments();
                initHighLights(tempLightses);
                initRequires(tempRequires);
            });
        }).start();
    }

    private void changeHead() {
        // Only the list entry point changes the header here; a record with status 0 is not yet
        // published, so the button reads "publish", otherwise "save and update".
        if (currRoomStatus == RENT_FROM_LIST) {
            tv_head_middle.setText("发布招租");
            if (forRent.getStatus() == 0) {
                btn_head_right.setText("发布");
            } else {
                btn_head_right.setText("保存并更新");
            }
        }
    }

    /**
     * 初始化房源信息
     */
    private void initHouse() {
        // Copies the house address into the activity fields so that getRoom can write them back
        // unchanged if the user never picks a new address.
        if (house != null) {
            province = house.getProvince();
            city = house.getCity();
            district = house.getDistrict();
            address = house.getAddress();
            longitude = house.getLongitude();
            latitude = house.getLatitude();
            region = house.getRegion();
            townShip = house.getTownShip();
            // A house without an address lets the user pick both house and address; once it has
            // one, both rows are locked.
            isEmptyAddress = StringUtils.isEmpty(house.getAddress());
            tv_house_name.setText(house.getHouseName());
            tv_address.setText(house.getAddress());
            ll_house.setEnabled(isEmptyAddress);
            iv_house_name.setVisibility(isEmptyAddress ? View.VISIBLE : View.GONE);
            ll_address.setEnabled(isEmptyAddress);

            // Edit mode hides the address row unless it still needs filling, and never shows the
            // house type.
            if (currRoomStatus == UPDATE) {
                ll_address.setVisibility(isEmptyAddress ? View.VISIBLE : View.GONE);
                tv_house_type.setVisibility(View.GONE);
            } else {
                // A new-house publish always allows choosing the house, even when its address is
                // already set.
                if (currRoomStatus == RENT_NEW_HOUSE) {
                    ll_house.setEnabled(true);
                    iv_house_name.setVisibility(View.VISIBLE);
                }
                ll_address.setVisibility(View.VISIBLE);
                iv_address.setVisibility(isEmptyAddress ? View.VISIBLE : View.GONE);
                tv_house_type.setVisibility(View.VISIBLE);
                // House types are stored from 1, so type 1 maps to names[0].
                tv_house_type.setRightString(Config.getHouseTypeNames()[house.getHouseType() - 1]);
            }
            // Seeds the map picker in actionAddress with the current city and coordinates.
            addressInfo = new House();
            addressInfo.setCity(city);
            addressInfo.setLongitude(longitude);
            addressInfo.setLatitude(latitude);
        } else {
            ll_address.setVisibility(View.GONE);
            tv_house_type.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化房间属性
     */
    private void initRoom() {
        // These values feed initRpView; when room is null the defaults of 0 remain.
        if (room != null) {
            et_room_name.setText(room.getRoomName());
            et_building_num.setText(room.getBuildingNo());
            elv = room.getElevator();
            curFloor = room.getFloor();
            totalFloor = room.getTotalFloor();
            roomNum = room.getBedroom();
            hallNum = room.getLivingroom();
            toiletNum = room.getToilets();
            rentNum = room.getRentNum();
            depositNum = room.getDepositNum();
            rent = room.getRent();
            area = room.getArea();
        }
        sv_rent_type.setText("整租", "合租");
        sv_gender.setText("女士", "先生");
        tv_check_in.setText(CalendarUtils.getCurrentDate());
        String phoneContact = Config.getRentContact();
        boolean hasContact = !TextUtils.isEmpty(phoneContact);
        // The contact comes from the rental record first, then from the default saved after the
        // last publish, else the gender choice is cleared.
        if (!TextUtils.isEmpty(forRent.getContact())) {
            //以租房信息的为主
            setRentInfo();
        } else if (hasContact) {
            //使用默认的联系方式：联系人&电话&性别
            String[] usuals = phoneContact.split("&");
            forRent.setContact(usuals[0]);
            forRent.setTel(usuals[1]);
            forRent.setGender(Integer.parseInt(usuals[2]));
            setRentInfo();
        } else {
            sv_gender.setLeftChecked(false);
        }
        // Check-in date and rent type apply only when publishing, so edit mode hides both rows.
        ll_check_in.setVisibility(currRoomStatus == UPDATE ? View.GONE : View.VISIBLE);
        ll_rent_type.setVisibility(currRoomStatus == UPDATE ? View.GONE : View.VISIBLE);
    }

    /**
     * 设置租房信息
     */
    private void setRentInfo() {
        et_name.setText(forRent.getContact());
        et_phone.setText(forRent.getTel());
        // Value 0 selects the left segment, so rent type 0 is the first label and gender 0 the
        // first label of its segment view.
        sv_rent_type.setLeftChecked(forRent.getRentType() == 0);
        sv_gender.setLeftChecked(forRent.getGender() == 0);
        if (!StringUtils.isEmpty(forRent.getCheckInDate())) {
            tv_check_in.setText(forRent.getCheckInDate());
        }
    }

    private void showBuildingNum() {
        // Batch-managed houses hide the building number row; other houses show it.
        ll_building_num.setVisibility(isBluk() ? View.GONE : View.VISIBLE);
    }

    /**
     * 初始化房间参数视图
     */
    private void initRpView() {
        // maxFloor is 0 here unless initData read it from a batch-managed house.
        rp_view.setFloor(elv, curFloor, totalFloor, maxFloor, isBluk());
        rp_view.setHouseType(roomNum, hallNum, toiletNum);
        rp_view.setPaymentNum(rentNum, depositNum);
        rp_view.setRent(rent);
        rp_view.setArea(area);
    }

    /**
     * 初始化配置条目
     */
    private void initEquipments() {
        // Each stored row is drawn with its saved name and value; null or empty lists draw
        // nothing.
        if (roomItems != null && roomItems.size() > 0) {
            for (RoomItem roomItem : roomItems) {
                createItem(roomItem, null);
            }
        }
    }

    /**
     * 初始化房间特色
     */
    private void initHighLights(List<RoomHighLights> tempLightList) {
        // Matches by name against each stored highlight; if either list is null nothing is
        // checked, but the catalog is still drawn.
        if (tempLightList != null && highLightses != null) {
            for (HighLights pp : highLightses) {
                for (RoomHighLights temp : tempLightList) {
                    if (pp.getHighLightName().equals(temp.getLightName())) {
                        pp.setChecked(true);
                    }
                }
            }
        }
        RoomUtils.createHighLights(mContext, fbl_high_light, highLightses, true);
    }

    /**
     * 初始化房间要求
     */
    private void initRequires(List<RoomRequire> tempRequires) {
        // Same name matching as initHighLights, applied to the requirements catalog.
        if (tempRequires != null && requires != null) {
            for (Require require : requires) {
                for (RoomRequire temp : tempRequires) {
                    if (require.getRequireName().equals(temp.getRequireName())) {
                        require.setChecked(true);
                    }
                }
            }
        }
        RoomUtils.createRequires(mContext, fbl_require, requires, true);
    }

    @Override
    public void onBaseClick(View view) {
        super.onBaseClick(view);
        switch (view.getId()) {
            // Opens the shared equipment catalog; the chosen items come back under addPubItem as
            // new rows.
            case R.id.ll_add_item:
                intent = new Intent(this, RoomPublicItemSelectActivity.class);
                startActivityForResult(intent, addPubItem);
                break;
            case R.id.ll_address:
                actionAddress();
                break;
            case R.id.ll_check_in:
                // Lets the user pick a check-in date, which is written straight into tv_check_in
                // and read back by getRoom.
                DialogUtils.showDataDialog(mContext, tv_check_in, R.string.text_rent_release_check_in_date, 0, null, null, null);
                break;
            case R.id.ll_house:
                // House selection only applies to a new-house publish; otherwise the click does
                // nothing.
                if (currRoomStatus == RENT_NEW_HOUSE) {
                    new Thread(() -> {
                        long houseNum = HouseDao.getHouseCount();
                        runOnUiThread(() -> {
                            // With no houses stored yet the user must create one first; either
                            // screen returns its result under selectHouse.
                            if (houseNum == 0) {
                                intent = new Intent(mContext, HouseEditActivity.class);
                                startActivityForResult(intent, selectHouse);
                            } else {
                                intent = new Intent(mContext, HouseForRentSelectActivity.class);
                                startActivityForResult(intent, selectHouse);
                            }
                        });
                    }).start();
                }
                break;
            case R.id.ll_image:
                intent = new Intent(mContext, PictureListActivity.class);
                Bundle mBundle = new Bundle();
                // The current list goes to the picture screen capped at 9 images; the edited list
                // replaces it in onActivityResult.
                mBundle.putSerializable("pictureList", (Serializable) pictureList);
                mBundle.putInt("maxNum", 9);
                intent.putExtras(mBundle);
                startActivityForResult(intent, photo);
                break;
        }
    }

    /**
     * 选择房源地址
     */
    private void actionAddress() {
        Bundle mBundle = new Bundle();
        // Seeds the map screen with the last known location and address text when they exist.
        if (addressInfo != null) {
            mBundle.putSerializable("addressInfo", addressInfo);
        }
        if (!TextUtils.isEmpty(address)) {
            mBundle.putSerializable("address", address);
        }
        mBundle.putString("city", city);
        startActivityForResult(AddressAMapActivity.class, mBundle, 0, new ActivityResultCallback() {
            @Override
            public void onSuccess(Intent data) {
                // A returned address object takes priority: its address text replaces the plain
                // string, and its province, city, district and coordinates are stored, with region
                // and township cleared.
                addressInfo = (House) data.getSerializableExtra("addressInfo");
                address = data.getStringExtra("address");
                if (addressInfo != null) {
                    address = addressInfo.getAddress();
                    setAddAddress(addressInfo.getProvince(), addressInfo.getCity(), addressInfo.getDistrict(), addressInfo.getLatitude(), addressInfo.getLongitude(), null, "");
                }
                tv_address.setText(address);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Adds one equipment row: from a stored RoomItem with name and value, or from a newly picked
     * public item with name only; item must be non-null unless publicItem is given.
     */
    void createItem(RoomItem item, RoomPublicItem publicItem) {
        View child = LayoutInflater.from(this).inflate(R.layout.item_house_room_item, null);
        ImageView iv_delete = child.findViewById(R.id.iv_item_delete);
        TextView tv_delete = child.findViewById(R.id.tv_delete_releay);
        EditText tv_key = child.findViewById(R.id.tv_item_key);
        iv_delete.setOnClickListener(view -> {
            // Only one row may be slid open; a tap while another row is open closes that row
            // instead of opening this one.
            if (sideLayout != null && sideLayout.getX() != 0) {
                resetSideDel();
                return;
            }
            // Blocks resetSideDel until this slide finishes.
            isshowdelanim = true;
            LinearLayout side = (LinearLayout) view.getParent();
            sideLayout = side;
            TextView sideDelete = ((LinearLayout) side.getParent()).findViewById(R.id.tv_delete_releay);
            sideTextViwe = sideDelete;
            // The row slides left by exactly the width of its hidden delete button.
            int width = sideDelete.getWidth();
            //左滑露出删除按钮
            TranslateAnimation animation = new TranslateAnimation(0, -width, 0, 0);
            animation.setDuration(400);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    side.clearAnimation();
                    // A translate animation does not move the views, so the final positions are
                    // applied by hand with layout once it ends.
                    side.layout(-width, 0, side.getWidth() - width, side.getHeight());
                    sideDelete.clearAnimation();
                    sideDelete.layout(side.getWidth() - width, 0, side.getWidth(), sideDelete.getHeight());
                    isshowdelanim = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            side.startAnimation(animation);
            sideDelete.startAnimation(animation);
        });

        tv_delete.setOnClickListener(view -> {
            // The delete label and the sliding part share a parent, whose parent is the inflated
            // row added to ll_equipment.
            LinearLayout side = (LinearLayout) view.getParent().getParent();
            // Clearing the open-row state means a later resetSideDel end does not touch the
            // removed row.
            sideLayout = null;
            sideTextViwe = null;
            ll_equipment.removeView(side);
        });
        EditText tv_value = child.findViewById(R.id.tv_item_value);
        if (null != item) {
            tv_key.setText(item.getItemName());
            tv_value.setText(item.getItemValue());
        } else {
            tv_key.requestFocus();
            tv_key.setText(publicItem.getItemName());
        }
        // The item name is fixed; only its value can be edited.
        tv_key.setEnabled(false);
        ll_equipment.addView(child);
    }

    /**
     * Shared open-row state: the sliding part and delete label of the one row currently slid open,
     * plus flags for a slide in progress.
     */
    TextView sideTextViwe = null;
    LinearLayout sideLayout = null;
    boolean isshowdelanim = false, ishideanim = false;

    //重置左滑删除
    void resetSideDel() {
        // Ignored while either slide is running, which keeps the two animations from overlapping
        // on the same views.
        if (isshowdelanim || ishideanim) return;
        ishideanim = true;
        // Slides back by the delete button width, undoing the earlier slide.
        TranslateAnimation animation = new TranslateAnimation(0, sideTextViwe.getWidth(), 0, 0);
        animation.setDuration(400);
        sideLayout.startAnimation(animation);
        sideTextViwe.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ishideanim = false;
                // The row may have been deleted during the animation, in which case there is
                // nothing to lay out.
                if (sideLayout == null) return;
                sideLayout.clearAnimation();
                sideLayout.layout(0, 0, sideLayout.getWidth(), sideLayout.getHeight());
                sideTextViwe.clearAnimation();
                sideTextViwe.layout(sideLayout.getWidth(), 0, sideLayout.getWidth() + sideTextViwe.getWidth(), sideTextViwe.getHeight());
                sideLayout = null;
                sideTextViwe = null;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 提交校验信息
     */
    private void checkData() {
        // Ignores rapid repeat taps so the request is not sent twice.
        if (AppUtils.isFastDoubleClick()) return;
        if (StringUtils.isEmpty(tv_house_name.getText().toString())) {
            Tools.Toast_S(getString(R.string.not_house_name));
            return;
        }
        if (StringUtils.isEmpty(tv_address.getText().toString())) {
            Tools.Toast_S(getString(R.string.not_house_address));
            return;
        }
        if (StringUtils.isEmpty(et_room_name.getText().toString())) {
            Tools.Toast_S(mContext, R.string.not_room_name);
            return;
        }
        // Publishing needs full room details and a contact; edit mode checks only house name,
        // address and room name.
        if (currRoomStatus != UPDATE) {
            // An index or value of 0 means nothing was chosen or entered yet.
            if (rp_view.getCurFloorIndex() == 0) {
                Tools.Toast_S(mContext, "请选择楼层");
                return;
            }
            if (rp_view.getArea() == 0) {
                Tools.Toast_S(mContext, "请输入房间面积");
                return;
            }
            if (rp_view.getRoomNum() == 0) {
                Tools.Toast_S(mContext, "请选择户型");
                return;
            }
            if (rp_view.getRent() == 0) {
                Tools.Toast_S(mContext, "请输入房间租金");
                return;
            }
            if (rp_view.getRentNum() == 0) {
                Tools.Toast_S(mContext, "请选择收租周期");
                return;
            }
            if (StringUtils.isEmpty(et_name.getText().toString())) {
                Tools.Toast_S(mContext, "联系人不能为空");
                return;
            }
            if (StringUtils.isEmpty(et_phone.getText().toString())) {
                Tools.Toast_S(mContext, "联系电话不能为空");
                return;
            }
        }
        boolean hasOtherUser = false;
        // A picture whose upload status is not 0 makes the user confirm before saving.
        for (Picture p : pictureList
        ) {
            if (p.upLoadStatus != 0) {
                hasOtherUser = true;
                break;
            }
        }
        if (hasOtherUser) {
            // Here the negative button carries the confirm label, so confirming proceeds with the
            // save.
            new CustomDialog.Builder(this).setTitle(R.string.dlg_custom_title).setMessage(R.string.dlg_otherPhoto_desrict).setPositiveButton(R.string.dlg_bt_cancel, null).setNegativeButton(R.string.dlg_bt_confirm, (dialog, which) -> {
                updateRoom();
            }).create().show();
        } else {
            updateRoom();
        }
    }

    /**
     * 更新房间信息
     */
    void updateRoom() {
        // Entities are filled from the views on the UI thread before the worker thread reads them.
        getRoom();
        showProcessDialog(null);
        new Thread(() -> {
            // The what value of 2 tells the handler this reply belongs to a room update.
            Message message = handler.obtainMessage(2);
            AppApi.AppApiResponse response = RoomApi.updateOrRentRoom(house, room, forRent, currRoomStatus == UPDATE);
            // Either a "SUCCESS" result code or a 200 return code counts as success.
            if ("SUCCESS".equals(response.resultCode) || 200 == response.returnCode) {
                if (currRoomStatus != UPDATE) {
                    // A room without an id is new: the server reply supplies its id and sort
                    // number, which are linked to the house and rental record before local
                    // storage.
                    if (TextUtils.isEmpty(room.getId())) {
                        String roomId = AppUtils.getStrByJson(response.content, "RoomId");
                        String sortNo = AppUtils.getStrByJson(response.content, "SortNo");
                        room.setHouseId(house.getId());
                        room.setId(roomId);
                        room.setOrderNum(Long.parseLong(sortNo));
                        forRent.setHousetId(house.getId());
                        forRent.setRoomId(room.getId());
                    }
                    // Status 1 marks the listing as published, which changeHead later reads to
                    // label the button.
                    forRent.setStatus(1);
                    forRent.setPublishTime(CalendarUtils.getCurrentTime());
                    forRent.setPublishPlatform(AppUtils.getIdByJson(response.content, "PublishPlatform"));
                }
                // A failed local save is turned into a failure response so the handler shows an
                // error instead of success.
                if (!RoomDao.update(house, room, forRent)) {
                    response.resultCode = "DbException";
                    response.returnCode = -1;
                }
            }
            message.obj = response;
            handler.sendMessage(message);
        }).start();
    }

    /**
     * 获取房间属性
     */
    private void getRoom() {
        // Entities are created when absent, as in a new-house publish, so the API receives
        // non-null objects.
        if (room == null) {
            room = new Room();
        }
        room.setRoomName(et_room_name.getText().toString());
        room.setBuildingNo(et_building_num.getText().toString());
        room.setFloor(rp_view.getCurFloorIndex());
        room.setTotalFloor(rp_view.getTotalFloorIndex());
        room.setElevator(rp_view.getElvIndex());
        room.setBedroom(rp_view.getRoomNum());
        room.setLivingroom(rp_view.getHallNum());
        room.setToilets(rp_view.getToiletNum());
        room.setArea(rp_view.getArea());
        room.setRent(rp_view.getRent());
        room.setDepositNum(rp_view.getDepositNum());
        room.setRentNum(rp_view.getRentNum());
        // Only pictures with upload status 0 are kept for the room.
        room.pics = getImages();
        //设置房间配置属性
        room.itemList = RoomUtils.getEquipments(ll_equipment);
        //设置房间特色
        room.highLightses = RoomUtils.getHighLightses(fbl_high_light);
        //设置租房要求
        room.requires = RoomUtils.getRequires(fbl_require);

        if (house == null) {
            house = new House();
        }
        // The house address comes from the activity fields, which hold either the stored address
        // or the one picked on the map.
        house.setProvince(province);
        house.setCity(city);
        house.setDistrict(district);
        house.setLatitude(latitude);
        house.setLongitude(longitude);
        house.setAddress(address);
        house.setRegion(region);
        house.setTownShip(townShip);

        if (forRent == null) {
            forRent = new ForRent();
        }
        forRent.setRentType(sv_rent_type.getSegSelect());
        forRent.setContact(et_name.getText().toString());
        forRent.setTel(et_phone.getText().toString());
        forRent.setGender(sv_gender.getSegSelect());
        // Ids are copied after the house and room are settled, so a new room still has no id here
        // until updateRoom sets one.
        forRent.setHousetId(house.getId());
        forRent.setRoomId(room.getId());
        forRent.setCheckInDate(tv_check_in.getText().toString());
    }

    /**
     * 获取上传状态为0的图片
     */
    List<Picture> getImages() {
        // Keeps pictures with upload status 0, in list order; an empty list returns an empty
        // result.
        List<Picture> pictures = new ArrayList<>();
        for (Picture pic : pictureList) {
            if (pic.upLoadStatus == 0) {
                pictures.add(pic);
            }
        }
        return pictures;
    }

    /**
     * 显示分享视图
     */
    private void showShareView() {
        // From here on, back press returns RESULT_OK without asking about changes.
        isShowShare = true;
        RentSharePopView view = new RentSharePopView(mContext);
        view.setData(forRent);
        CommonPopupWindow popuwindow = new CommonPopupWindow.Builder(mContext).setView(view).setWidthAndHeight(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT).setOutsideTouchable(false).setBackGroundLevel(0.5f).create();
        popuwindow.showAtLocation(ll_content, Gravity.CENTER, 0, 0);
        view.addItemClickListener(id -> {
            popuwindow.dismiss();
            // Every choice reports success to the caller; the WeChat friend choice finishes later
            // in sendShare, any other closes the screen at once.
            setResult(RESULT_OK);
            switch (id) {
                case R.id.ll_share_wxf:
                    sendShare(1);
                    return;
            }
            finish();
        });
    }

    /**
     * Share thumbnail; it keeps its last value across calls and falls back to the app icon when
     * nothing was loaded.
     */
    private Bitmap thumb;

    /**
     * 执行分享
     *
     * @param ctype 分享类型
     */
    private void sendShare(int ctype) {
        showProcessDialog("正在分享...");
        new Thread(() -> {
            // Builds a title such as city, district and house name, then room type, area in square
            // metres and monthly rent, ending with a rent notice.
            String title = house.getCity() + house.getDistrict() + house.getHouseName() + " " + RoomUtils.getRoomType(room.getBedroom(), room.getLivingroom(), room.getToilets()) + " " + AppUtils.doble2Str2(room.getArea()) + "㎡ " + AppUtils.doble2Str2(room.getRent()) + "元/月 招租";
            String description = house.getCity() + house.getDistrict() + house.getHouseName();
            String thmub = "";
            // The first picture's URL supplies the thumbnail, fetched on the worker thread because
            // it needs network access.
            if (pictureList.size() > 0) {
                thmub = pictureList.get(0).getWxutUrl();
            }
            if (!StringUtils.isEmpty(thmub)) {
                thumb = ImageUtils.shareWxImage(thmub);
            }
            runOnUiThread(() -> {
                closeProcessDialog();
                if (thumb == null) {
                    thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                }
                // The shared web page link is the rent detail URL followed by the room id.
                wsm.shareByWeixin(wsm.new ShareContentWebpage(title, description, AppApi.URL_WEB_FOR_RENT_DETAIL + room.getId(), thumb), ctype);
                finish();
            });
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed child screens change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case photo:
                    pictureList = (List<Picture>) data.getSerializableExtra("pictureList");
                    RoomUtils.createImages(iv_photo_img, tv_picNum, pictureList);
                    break;
                case selectHouse:
                    showSelectHouse(data);
                    break;
                case addPubItem:
                    // A local list here hides the roomItems field; each picked item becomes a new
                    // row with an empty value.
                    ArrayList<RoomPublicItem> roomItems = (ArrayList<RoomPublicItem>) data.getSerializableExtra("RoomPublicItems");
                    for (RoomPublicItem item : roomItems) {
                        createItem(null, item);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showSelectHouse(Intent data) {
        house = (House) data.getSerializableExtra("house");
        initHouse();
    }

    /**
     * 设置房间所在的地址信息
     */
    private void setAddAddress(String province, String city, String district, double latitude, double longitude, List<BusinessArea> areas, String townShip) {
        // Joins business area names with commas and drops the final one: areas A and B give "A,B";
        // null or empty gives "".
        String bus = "";
        if (areas != null && areas.size() > 0) {
            for (BusinessArea area : areas) {
                bus += area.getName() + ",";
            }
        }
        this.province = province;
        this.city = city;
        this.district = district;
        this.latitude = latitude;
        this.longitude = longitude;
        this.region = StringUtils.isEmpty(bus) ? "" : bus.substring(0, bus.length() - 1);
        this.townShip = townShip;
    }

    @Override
    public void onBackPressed() {
        // After sharing, leaving counts as success; otherwise the change check runs first.
        if (isShowShare) {
            setResult(RESULT_OK);
            finish();
        } else {
            checkChange();
        }
    }

    /**
     * 检查已经修改的内容
     */
    void checkChange() {
        // Only picture edits are tracked, through the static flag of the picture screen; other
        // unsaved edits leave without asking.
        if (PictureListActivity.isChange) {
            new CustomDialog.Builder(this).setTitle(R.string.dlg_custom_title).setMessage(R.string.text_hint_info_change).setNegativeButton(R.string.dlg_bt_cancel, null).setPositiveButton(R.string.dlg_bt_confirm, (dialog, which) -> finish()).create().show();
        } else {
            finish();
        }
    }

    /**
     * Address and room parameter state shared by initHouse, initRoom, setAddAddress, initRpView
     * and getRoom.
     */
    private String city, address, province, region, townShip, houseName, district;
    private double rent, area, longitude, latitude;
    private int elv, curFloor, totalFloor, maxFloor, roomNum, hallNum, toiletNum, rentNum, depositNum;
    PoiItem item;
    RegeocodeAddress regeocodeAddress;
    boolean isEmptyAddress;
    private House addressInfo;

    /**
     * Handles the header: back runs the change check, the right button submits.
     */
    View.OnClickListener onClickListener = v -> {
        switch (v.getId()) {
            case R.id.ll_head_left:
                checkChange();
                break;
            case R.id.btn_head_right:
                checkData();
                break;
        }
    };

    /**
     * 判断是否批量录入
     */
    public boolean isBluk() {
        // A manage type of 0 means the house is batch-managed; with no house loaded this returns
        // false.
        return house != null && house.getManageType() == 0;
    }

    /**
     * Runs on the main thread, so it may close the dialog and update views once the worker thread
     * posts its reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProcessDialog();
            AppApi.AppApiResponse response = (AppApi.AppApiResponse) msg.obj;
            if ("SUCCESS".equals(response.resultCode) || 200 == response.returnCode) {
                if (msg.what == 2) {
                    // Edit mode refreshes phone address book data for the room and closes;
                    // publishing saves the contact as the next default, in the form initRoom
                    // reads, and shows the share popup.
                    if (currRoomStatus == UPDATE) {
                        PhoneAddressUtils.updateAllToAddressByHouseOrRoom(mContext, room.getId(), false);
                        Tools.Toast_S(mContext, "修改成功!");
                        finish();
                    } else {
                        Config.setRentContact(forRent.getContact() + "&" + forRent.getTel() + "&" + forRent.getGender());
                        showShareView();
                    }
                    // Both edit and publish success broadcast this action so other screens can
                    // refresh.
                    sendBroadcast("brivario.project.rentalhouse.app.common.Constants.RoomUpdate");
                }
            } else {
                handleError(response);
            }
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
        private int editStart, editEnd, byteCount;
        String regEx = "[\\u4e00-\\u9fa5]";

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable et) {
            editStart = et_room_name.getSelectionStart();
            editEnd = et_room_name.getSelectionEnd();
            // The length is read from the sequence captured in beforeTextChanged.
            byteCount = temp.length();
            //超过20个字时删除刚输入的字符
            if (byteCount > 20) {
                Tools.Toast_S(RoomUpdateActivity.this, "房间名称最多20个字");
                et.delete((editStart - 1), editEnd);
                et_room_name.setText(et);
                et_room_name.setSelection(et.length());
            }
        }

        // The pattern has no groups, so groupCount is 0 and the inner loop adds one per match;
        // "A房间" gives 2.
        private int getChineseCount(String str) {
            int count = 0;
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(str);
            while (m.find()) {
                for (int i = 0; i <= m.groupCount(); i++) {
                    count++;
                }
            }
            return count;
        }
    };
}
