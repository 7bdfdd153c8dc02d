/*
 * An Android screen that builds a dated activity posting and publishes it to the server. It first
 * sends a create-check request, whose JSON reply decides whether publishing is allowed, whether an
 * image may be attached, the default title and whether the place comes from a business picker or a
 * free-text field. Toggle groups, date, place, movie and gift choices all write into one shared
 * ActivityPostRequest. When the publish button is pressed, the request is validated, an image is
 * uploaded first if one was picked, and then it is posted; this activity's onSuccess handles the
 * reply. Picker screens report back through onActivityResult, and the gift screen reports back
 * through static state on SendGiftFromPublish, which onRestart reads.
 */
package com.valvitor.ui.Activity.Comment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.TableList;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.data.comment.HotMovieInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.data.constants.ActivityGenderMode;
import com.valvitor.api.data.constants.ActivityGiftMode;
import com.valvitor.api.data.constants.ActivityMode;
import com.valvitor.api.data.likeba.ShortcutAddressInfo;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.ActivityCreateCheckRequest;
import com.valvitor.api.http.request.likeba.ActivityPostRequest;
import com.valvitor.api.http.request.likeba.ShortcutAddressListRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.Gift.SendGiftFromPublish;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.dialog.DateTimePickDialogUtil;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupListDialogWidget;
import com.valvitor.widget.popup.wheel.PopupEventWheelWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 
 * @ClassName: ActPublishView
 * @Description: 发起约会推广导航页
 */
public class ActPublishView extends WJBaseActivity {

    private Logger logger = new Logger(this.getClass().getSimpleName());
    /**
     * The one request every selector writes into; its fields are what gets posted, and onCreate
     * registers this activity as its listener so the post reply lands in onSuccess below.
     */
    private ActivityPostRequest actPostAdapter = new ActivityPostRequest();
    /**
     * 日期相关
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * 日期选择器
     */
    private DateTimePickDialogUtil dateTimePicKDialog;

    /**
     * onActivityResult compares CHANGE_MOVIE and CHANGE_PLACE against the result code, not the
     * request code, so picker screens must return these values as their result code.
     */
    public static final int CHANGE_MOVIE = 1; // 影片切换
    public static final int CHANGE_PLACE = 2; // 地点切换
    /**
     * Request code for the discount purchase screen started from the release popup in
     * onPostActivity.
     */
    public static final int BUY_DISCOUNT = 3; // 购买优惠券
    /**
     * Within this class this name hides Activity.RESULT_OK, so setResult sends 2 to the caller;
     * seletePartyPlace also uses 2 as its request code.
     */
    public static final int RESULT_OK = 2;

    private EditText edtTitle; // 约会标题控件
    private String addressName; // 约会地址名称
    /**
     * A value above 0 means the caller fixed the place: the restaurant button shows addressName,
     * tapping it opens no picker, and check sends this id in place of the category id.
     */
    private int interest_id; // 约会地址ID
    /**
     * Compared with movieID to switch the place row to cinema mode; category 5 is the only one
     * where publishing needs a typed title.
     */
    private int categoryID; // 约会分类ID
    private String category = null; // 约会分类名称
    /**
     * Set from the check reply; 1 makes the restaurant button the address source and enables the
     * discount popup, any other value uses the free-text place field.
     */
    private int orderSwitch; // 放单开关
    private String orderUID; // 放单UID
    private WJProgressDialog progressDialog;

    /**
     * Set only when the place picker returns a business (CHANGE_PLACE without the custom flag);
     * onPostActivity reads its deal flag.
     */
    private WJLikeBaInfo infoBusiness;
    /**
     * 0 blocks the photo menu and shows attachImageInfo instead; both come from the check reply.
     */
    protected int attachImage;
    protected String attachImageInfo;
    private ImageView ivDescription;
    /**
     * Becomes true once the user goes to buy a discount, so the next publish skips the release
     * popup; it is reset to false each time the place lookup starts.
     */
    private boolean flag;
    /**
     * Category id that turns on cinema and movie selection in initRestaurant.
     */
    private final int movieID = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_publish);
        setTitleView(R.string.title_activity_act_publish);

        // The caller must pass extras; cat_id and interest_id default to 0 when absent, which
        // means no preset place.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            categoryID = bundle.getInt("cat_id", 0);
            interest_id = bundle.getInt("interest_id", 0);
            addressName = bundle.getString("addressName");
            actPostAdapter.setCategoryName(bundle.getString("ActCategoryName"));
            actPostAdapter.setInterest_id(interest_id);
        } else {
            UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
            finish();
        }
        actPostAdapter.setOnResponseListener(this);
        // Defaults are set first and check runs last, because its async reply may hide the gender
        // row and change the order type, overriding these defaults.
        initType();
        initTrystObject(0);
        initCost(0);
        initTime();
        initRestaurant();
        initActImage();
        initGift();
        check(categoryID);
    }

    /**
     * Sets up the date/party toggle. Date restores the gender row and two-party cost labels. Party
     * hides the gender row, switches cost labels to group options, clamps the headcount and opens
     * a wheel to pick it.
     */
    private void initType() {
        edtTitle = (EditText) findViewById(R.id.act_publish_title_edit);
        actPostAdapter.setActivity_mode(ActivityMode.Tryst.getValue());

        final MixedTextDrawView mixedDate = (MixedTextDrawView) findViewById(R.id.type_date);
        final MixedTextDrawView mixedParty = (MixedTextDrawView) findViewById(R.id.type_party);
        mixedDate.notifyMixed(true);
        mixedParty.notifyMixed(false);

        View.OnClickListener typeClick = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mixedDate.notifyMixed(false);
                mixedParty.notifyMixed(false);
                switch (view.getId()) {
                case R.id.type_date:
                    mixedDate.notifyMixed(true);
                    initTrystObject(0);
                    initCost(0);
                    mixedParty.setText(R.string.party);
                    actPostAdapter.setActivity_mode(ActivityMode.Tryst.getValue());
                    break;
                case R.id.type_party:
                    mixedParty.notifyMixed(true);
                    initTrystObject(8);
                    initCost(2);
                    // The label shows at least 3 even before the clamp below runs; for example, a
                    // stored count of 0 is shown as 3 and then stored as 3.
                    mixedParty.setText(String.format("%s(%d%s)", getResourcesData(R.string.party), actPostAdapter.getMax_limit_count() < 3 ? 3
                            : actPostAdapter.getMax_limit_count(), getResourcesData(R.string.people)));
                    actPostAdapter.setActivity_mode(ActivityMode.Party.getValue());
                    // Keeps the headcount within 3..50, so the wheel index computed next is never
                    // negative.
                    final int nums = actPostAdapter.getMax_limit_count();
                    if (nums < 3) {
                        actPostAdapter.setMax_limit_count(3);
                    } else if (nums > 50) {
                        actPostAdapter.setMax_limit_count(50);
                    }
                    final String[] arrays = getResources().getStringArray(R.array.select_act_num);
                    final PopupEventWheelWidget popupChangeNum = new PopupEventWheelWidget(ActPublishView.this);
                    popupChangeNum.setTitle(R.string.selete_act_perple_num);
                    popupChangeNum.setAdapter(arrays);
                    // The wheel index is the count minus 3; for example, a count of 10 opens at
                    // index 7, and the minimum of 3 opens at index 0.
                    popupChangeNum.setSelected(actPostAdapter.getMax_limit_count() - 3);
                    popupChangeNum.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
                        @Override
                        public void onEventClick(final PopupObject obj) {
                            // The picked entry of select_act_num is parsed as an int, so every
                            // entry in that array must be a plain number or parseInt throws.
                            final int num = Integer.parseInt(arrays[obj.getWhat()]);
                            actPostAdapter.setMax_limit_count(num);
                            mixedParty.setText(String.format(" %s(%d%s)", getResourcesData(R.string.party), num, getResourcesData(R.string.people)));
                        }
                    });
                    popupChangeNum.showPopupWindow();
                    break;
                default:
                    break;
                }
            }
        };

        mixedDate.setOnClickListener(typeClick);
        mixedParty.setOnClickListener(typeClick);
    }

    /**
     * The argument goes straight to setVisibility, where 0 is View.VISIBLE and 8 is View.GONE.
     * Only the visible case resets gender to female and rewires the buttons, so hiding the row
     * keeps whatever gender_mode was last stored.
     */
    private void initTrystObject(final int visibility) {
        findViewById(R.id.ControlsThree).setVisibility(visibility);
        findViewById(R.id.LayoutOne).setVisibility(visibility);
        if (visibility == 0) {
            actPostAdapter.setGender_mode(ActivityGenderMode.Female.getValue());
            final MixedTextDrawView mixedFemale = (MixedTextDrawView) findViewById(R.id.tryst_female);
            final MixedTextDrawView mixedMale = (MixedTextDrawView) findViewById(R.id.tryst_male);
            mixedFemale.notifyMixed(true);
            mixedMale.notifyMixed(false);
            View.OnClickListener trystClick = new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    mixedFemale.notifyMixed(false);
                    mixedMale.notifyMixed(false);
                    switch (view.getId()) {
                    case R.id.tryst_female:
                        mixedFemale.notifyMixed(true);
                        actPostAdapter.setGender_mode(ActivityGenderMode.Female.getValue());
                        break;
                    case R.id.tryst_male:
                        mixedMale.notifyMixed(true);
                        actPostAdapter.setGender_mode(ActivityGenderMode.Male.getValue());
                        break;
                    default:
                        break;
                    }
                }
            };

            mixedFemale.setOnClickListener(trystClick);
            mixedMale.setOnClickListener(trystClick);
        }
    }

    // 费用支出方式初始化
    private void initCost(final int mode) {
        actPostAdapter.setExpense_mode(ActivityExpenseMode.MinePayment.ordinal());
        final MixedTextDrawView mixedMine = (MixedTextDrawView) findViewById(R.id.cost_mine);
        final MixedTextDrawView mixedYou = (MixedTextDrawView) findViewById(R.id.cost_your);
        final MixedTextDrawView mixedAA = (MixedTextDrawView) findViewById(R.id.cost_aa);
        mixedMine.notifyMixed(true);
        mixedYou.notifyMixed(false);
        mixedAA.notifyMixed(false);
        if (mode == 2) {
            mixedYou.setText(R.string.cost_type_aa);
            mixedAA.setText(R.string.cost_type_amale);
        } else {
            mixedYou.setText(R.string.pleace_treat);
            mixedAA.setText(R.string.cost_type_aa);
        }
        View.OnClickListener costClick = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                mixedMine.notifyMixed(false);
                mixedYou.notifyMixed(false);
                mixedAA.notifyMixed(false);
                switch (view.getId()) {
                case R.id.cost_mine:
                    mixedMine.notifyMixed(true);
                    actPostAdapter.setExpense_mode(ActivityExpenseMode.MinePayment.getValue());
                    break;
                case R.id.cost_your:
                    mixedYou.notifyMixed(true);
                    if (mode == 2) {
                        actPostAdapter.setExpense_mode(ActivityExpenseMode.AA.getValue());
                    } else {
                        actPostAdapter.setExpense_mode(ActivityExpenseMode.PlaceTreat.getValue());
                    }
                    break;
                case R.id.cost_aa:
                    mixedAA.notifyMixed(true);
                    if (mode == 2) {
                        actPostAdapter.setExpense_mode(ActivityExpenseMode.Amale.getValue());
                    } else {
                        actPostAdapter.setExpense_mode(ActivityExpenseMode.AA.getValue());
                    }
                    break;
                default:
                    break;
                }
            }
        };
        mixedMine.setOnClickListener(costClick);
        mixedYou.setOnClickListener(costClick);
        mixedAA.setOnClickListener(costClick);
    }

    // 初始化日期时间
    private void initTime() {
        final MixedTextDrawView mixedControlsFive = (MixedTextDrawView) findViewById(R.id.ControlsFive);
        mixedControlsFive.notifyMixed(false);

        // 处理约会时间选择
        final Calendar cal = Calendar.getInstance();
        // Default is tomorrow at 18:00:00. Even when opened at 23:59, that is about 18 hours
        // ahead, well past the 2-hour minimum checked at publish.
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 18);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        final Button btnActDate = (Button) findViewById(R.id.act_pub_set_date_btn);
        dateTimePicKDialog = new DateTimePickDialogUtil(this, format, btnActDate);

        final String initEndDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(cal.getTime()); // 默认初始化时间选择
        btnActDate.setText(initEndDateTime);
    }

    // 初始化约会餐厅
    private void initRestaurant() {
        final MixedTextDrawView mixedControlsSix = (MixedTextDrawView) findViewById(R.id.ControlsSix);
        mixedControlsSix.notifyMixed(false);

        final Button btn = (Button) findViewById(R.id.act_pub_restaurant_btn);
        if (categoryID == movieID) {
            mixedControlsSix.setText(R.string.cinema);
            findViewById(R.id.ControlsEight).setVisibility(0);
            findViewById(R.id.act_pub_movie_btn).setVisibility(0);
            btn.setHint(getResourcesData(R.string.please_selete_cinema));
        }
        if (interest_id > 0) {
            btn.setText(addressName);
            btn.setCompoundDrawables(null, null, null, null);
        }
    }

    private void initActImage() {

    }

    // 初始化送礼方式
    private void initGift() {
        actPostAdapter.setGift_mode(ActivityGiftMode.NoGift.getValue());

        final MixedTextDrawView giftEmpty = (MixedTextDrawView) findViewById(R.id.gift_empty);
        final MixedTextDrawView giftSend = (MixedTextDrawView) findViewById(R.id.gift_send);
        final MixedTextDrawView giftObtain = (MixedTextDrawView) findViewById(R.id.gift_obtain);
        giftEmpty.notifyMixed(true);
        giftSend.notifyMixed(false);
        giftObtain.notifyMixed(false);

        View.OnClickListener giftClick = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                giftEmpty.notifyMixed(false);
                giftSend.notifyMixed(false);
                giftObtain.notifyMixed(false);
                switch (view.getId()) {
                case R.id.gift_empty:
                    giftEmpty.notifyMixed(true);
                    actPostAdapter.setGift_mode(ActivityGiftMode.NoGift.getValue());
                    findViewById(R.id.LayoutThree).setVisibility(View.GONE);
                    break;
                case R.id.gift_send:
                    giftSend.notifyMixed(true);
                    actPostAdapter.setGift_mode(ActivityGiftMode.SendGift.getValue());
                    actPostAdapter.setGift_id(0);
                    actPostAdapter.setGift_amount(0);
                    SendGiftFromPublish.setGiftFromSpaceModel(true);
                    UIHelper.startSendGift(ActPublishView.this, 0, new SendGiftFromPublish());
                    actPostAdapter.setGift_mode(ActivityGiftMode.SendGift.getValue());
                    break;
                case R.id.gift_obtain:
                    giftObtain.notifyMixed(true);
                    actPostAdapter.setGift_mode(ActivityGiftMode.GiveGift.getValue());
                    findViewById(R.id.LayoutThree).setVisibility(View.GONE);
                    break;
                default:
                    break;
                }
            }
        };
        giftEmpty.setOnClickListener(giftClick);
        giftSend.setOnClickListener(giftClick);
        giftObtain.setOnClickListener(giftClick);
    }

    /**
     * Maps category ids 0 to 3 to a display name and leaves category untouched for any other id.
     * It then asks the server whether this activity may be created and applies the reply to the
     * form.
     */
    private void check(final int cat_id) {
        switch (cat_id) {
        case 0:
            category = getResources().getString(R.string.category_food);
            break;
        case 1:
            category = getResources().getString(R.string.category_movie);
            break;
        case 2:
            category = getResources().getString(R.string.category_ktv);
            break;
        case 3:
            category = getResources().getString(R.string.category_sport);
            break;
        default:
            break;
        }

        // Stored in the field so releaseActivity's upload listener can reuse it; this call from
        // onCreate is what makes that field non-null.
        progressDialog = new WJProgressDialog(ActPublishView.this);
        ActivityCreateCheckRequest checkRequest = new ActivityCreateCheckRequest();
        if (interest_id > 0) {
            checkRequest.setCat_id(0);
            // A preset place id is sent in the category slot and takes precedence over cat_id.
            checkRequest.setCat_id(interest_id);// 以该值为优先
        } else {
            checkRequest.setCat_id(cat_id);
        }
        checkRequest.setOnResponseListener(new OnResponseListener.Default(ActPublishView.this) {
            @Override
            public void onStart(BaseResponse response) {
                progressDialog.setMsgText(getResources().getString(R.string.msg_publish_check));
                progressDialog.show();
            }

            @Override
            public void onFailure(BaseResponse response) {
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                progressDialog.dismiss();
                // The reply data is read as JSON; each opt call falls back to 0 or an empty
                // string, so a reply missing these keys disables image attaching and selects the
                // free-text place branch.
                JSONObject obj = (JSONObject) response.getData();
                logger.i(obj.toString());

                int publish = obj.optInt("publish", 0);
                String publishInfo = obj.optString("publishInfo", "");
                // publish 0 means creation is refused: the server's publishInfo text is shown and
                // the screen is closed.
                if (publish == 0) {
                    UIHelper.ToastMessage(ActPublishView.this, publishInfo);
                    finish();
                }
                attachImage = obj.optInt("attachImage", 0);
                attachImageInfo = obj.optString("attachImageInfo", "");
                orderSwitch = obj.optInt("orderSwitch", 0);
                orderUID = obj.optString("orderUID", "");
                // Business-order mode needs both the switch and a non-empty order UID: type 1 in
                // general, or type 2 with the gender row shown when the category is 8. Otherwise
                // the free-text place field is shown, type is 0, and the gender row is hidden.
                if (orderSwitch == 1 && orderUID.length() > 0) {
                    actPostAdapter.setOrder_uid(orderUID);
                    actPostAdapter.setType(1);
                    if (cat_id == 8) {
                        actPostAdapter.setType(2);
                        initTrystObject(View.VISIBLE);
                    }
                } else {
                    findViewById(R.id.act_pub_place_edit).setVisibility(View.VISIBLE);
                    actPostAdapter.setType(0);
                    initTrystObject(View.GONE);
                }
                String defaultTitle = obj.optString("defaultTitle", "");
                // Only a hint; validatePostParams posts this text as the title when the user
                // leaves the field empty.
                edtTitle.setHint(defaultTitle);
            }
        });
        checkRequest.execute();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        if (response.getStatus() == 2) {
            UIHelper.ToastGoodMessage(getBaseContext(), getResources().getString(R.string.msg_audit_act));
            setResult(RESULT_OK);
            finish();
        } else if (response.getStatus() == 1) {
            UIHelper.ToastGoodMessage(getBaseContext(), getResources().getString(R.string.publish_success));
            setResult(RESULT_OK);
            finish();
        } else {
            UIHelper.ToastErrorMessage(getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

    }

    /**
     * Dispatches button taps by view id for date, place, movie, image and publish.
     */
    public void onActClickBtn(final View view) {
        switch (view.getId()) {
        case R.id.act_pub_set_date_btn:
            // Starts the picker at the time already on the button; if the text doesn't parse, the
            // warning is logged and the calendar stays at the current time.
            final Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(format.parse(((Button) view).getText().toString()));
            } catch (final ParseException e) {
                logger.w(e);
            }
            dateTimePicKDialog.dateTimePicKDialog(cal);
            break;
        case R.id.act_pub_restaurant_btn:
            // Place lookup runs only when no place was preset by the caller.
            if (interest_id <= 0) {
                flag = false;
                requestShortcutAddress();
            }
            break;
        case R.id.act_pub_movie_btn:
            UIHelper.startChangeHotMovie(ActPublishView.this, ActPublishView.CHANGE_MOVIE, actPostAdapter.getMovie_id());
            break;
        case R.id.act_pub_add_image:
            // When attaching is blocked and the server gave no reason, a fallback message is used
            // and the check is run again, so a later tap can reflect a fresh reply.
            if (attachImage == 0) {
                if (attachImageInfo == null || attachImageInfo.trim().length() == 0) {
                    attachImageInfo = getResourcesData(R.string.msg_not_check_act);
                    check(categoryID);
                }
                UIHelper.ToastMessage(this, attachImageInfo);
            } else {
                CameraUtils.showPhotoMenu(this, R.id.AppWidget);
            }
            break;
        case R.id.act_publish_btn:
            // Only category 5 insists on a typed title; other categories fall back to the hint in
            // validatePostParams.
            if ((categoryID == 5) && (StringUtils.isEmpty(edtTitle.getText().toString().trim()))) {
                UIHelper.ToastErrorMessage(this, R.string.msg_input_theme);
            } else {
                onPostActivity();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Fetches the user's shortcut places. With status 1 and exactly 3 entries it offers them; any
     * other count, such as 0 or 4, goes straight to the place picker. The dialog here is local and
     * separate from the field.
     */
    private void requestShortcutAddress() {
        final WJProgressDialog progressDialog = new WJProgressDialog(ActPublishView.this);
        final ShortcutAddressListRequest req = new ShortcutAddressListRequest();
        req.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                progressDialog.dismiss();
                if (response.getStatus() == 1) {
                    final TableList tableList = (TableList) response.getData();
                    // The size-3 test keeps showShortcutAddress's fixed indexes 0..2 in range.
                    if ((tableList != null) && (tableList.getArrayList() != null) && (tableList.getArrayList().size() == 3)) showShortcutAddress(tableList.getArrayList());
                    else seletePartyPlace();
                } else {
                    UIHelper.ToastErrorMessage(ActPublishView.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
                }
            }

            @Override
            public void onStart(BaseResponse response) {
                progressDialog.setMsgText(R.string.msg_requst_address);
                progressDialog.show();
            }

            @Override
            public void onFailure(BaseResponse response) {
                progressDialog.dismiss();
                UIHelper.ToastErrorMessage(ActPublishView.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
            }
        });
        req.execute();
    }

    /**
     * Row 0 opens the place picker, and rows 1 to 3 map to list index row minus 1; for example,
     * row 2 uses info.get(1). Choosing a shortcut sets the button text and interest_id but leaves
     * infoBusiness as it was.
     */
    private void showShortcutAddress(final ArrayList<Object> info) {
        final PopupListDialogWidget popup = new PopupListDialogWidget(ActPublishView.this);
        popup.setTitle(R.string.select_date_address);
        final Resources res = getResources();
        popup.setAdapter(new String[] { res.getString(R.string.select_new_address), ((ShortcutAddressInfo) info.get(0)).getName(),
                ((ShortcutAddressInfo) info.get(1)).getName(), ((ShortcutAddressInfo) info.get(2)).getName() });
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {
            @Override
            public void onEventClick(final PopupObject obj) {
                switch (obj.getWhat()) {
                case 0:
                    seletePartyPlace();
                    break;
                case 1:
                case 2:
                case 3:
                    final Button btnPlace = (Button) findViewById(R.id.act_pub_restaurant_btn);
                    btnPlace.setText(((ShortcutAddressInfo) info.get(obj.getWhat() - 1)).getName());
                    actPostAdapter.setInterest_id(((ShortcutAddressInfo) info.get(obj.getWhat() - 1)).getInterestID());
                    break;
                default:
                    break;
                }
            }
        });
        popup.showPopupWindow();
    }

    /**
     * Opens the place picker with an empty category and the "custom" name. Its reply is matched by
     * result code CHANGE_PLACE in onActivityResult.
     */
    private void seletePartyPlace() {
        final Intent intent = new Intent(ActPublishView.this, SeletePartyPlaceView.class);
        final Bundle b = new Bundle();
        b.putString("category", ""); // 获得约会分类
        b.putString("categoryName", getResourcesData(R.string.custom)); // 获得约会分类的名称
        intent.putExtras(b);
        startActivityForResult(intent, ActPublishView.RESULT_OK);
    }

    /**
     * Camera, album and crop results are handled by request code; a non-empty cropped path is
     * stored for upload, previewed and reveals the camera badge. Picker replies are then matched
     * on resultCode, so any result with data whose code is 1 or 2 is read as a movie or place.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照、相册、裁剪的返回
        if (requestCode == CameraUtils.REQUEST_ALBUM || requestCode == CameraUtils.REQUEST_CAMERA || requestCode == CameraUtils.REQUEST_CROP) {
            final String path = CameraUtils.onPickResultToCrop(resultCode, requestCode, data, ActPublishView.this, null, true);
            if (path != null && path.length() > 0) {
                actPostAdapter.setImagePath(path);
                ivDescription = (ImageView) findViewById(R.id.act_pub_add_image);
                ivDescription.setImageBitmap(BitmapFactory.decodeFile(path));
                findViewById(R.id.act_pub_add_camera).setVisibility(View.VISIBLE);
            }
        }

        if (data != null) {
            final Bundle bCode = data.getExtras();
            switch (resultCode) {
            case ActPublishView.CHANGE_MOVIE:
                final HotMovieInfo infoMovie = (HotMovieInfo) bCode.getSerializable("ChangeMovie");
                final Button btnMovie = (Button) findViewById(R.id.act_pub_movie_btn);
                btnMovie.setText(infoMovie.getTitle());
                actPostAdapter.setMovie_id(infoMovie.getMovieID());
                break;
            case ActPublishView.CHANGE_PLACE:
                final Button btnPlace = (Button) findViewById(R.id.act_pub_restaurant_btn);
                // This local flag shadows the field. A custom address sets only the button text
                // and leaves interest_id and infoBusiness unchanged.
                final boolean flag = bCode.getBoolean("flag");
                if (flag) {
                    btnPlace.setText(bCode.getString("customAddress"));
                } else {
                    infoBusiness = (WJLikeBaInfo) bCode.getSerializable("ChangePlace");
                    btnPlace.setText(infoBusiness.getName());
                    actPostAdapter.setInterest_id(infoBusiness.getInterestID());
                }
                break;
            default:
                break;
            }
        }

    }

    /**
     * Validation fills the request first. The release popup appears only when order mode is on,
     * the picked business has a deal, and the user has not already gone to buy one. Otherwise, or
     * after returning from the purchase, the activity is released directly.
     */
    private void onPostActivity() {
        if (!validatePostParams()) return;
        if (orderSwitch == 1 && infoBusiness != null && infoBusiness.getHasDeal() == 1 && !flag) {
            final ReleaseActWidget popup = new ReleaseActWidget(this);
            popup.showPopupWindow();
            popup.setOnReleaseActListener(new ReleaseActWidget.OnReleaseActListener() {
                @Override
                public void onReleaseNormalAct() {
                    releaseActivity();
                }

                @Override
                public void onReleaseBuyAct() {
                    if (infoBusiness != null) {
                        UIHelper.startBuyDiscountAct(ActPublishView.this, BUY_DISCOUNT, infoBusiness.getName(), infoBusiness.getInterestID(),
                                orderUID);
                        // Set after starting the purchase so the next publish tap skips this popup
                        // and releases.
                        flag = true;
                    }
                }
            });
        } else {
            releaseActivity();
        }
    }

    /**
     * Copies each field into the request as it checks it, so values set before a failing check
     * stay in the request; each failure toasts and returns false.
     */
    private boolean validatePostParams() {
        String actTitle = edtTitle.getText().toString().trim();
        if (actTitle.length() <= 0) {
            actTitle = edtTitle.getHint().toString();
        }
        actPostAdapter.setTitle(actTitle);

        Button btnMovie = (Button) findViewById(R.id.act_pub_movie_btn);
        if (btnMovie.getVisibility() == View.VISIBLE) {
            final String titleMovie = btnMovie.getText().toString().trim();
            if (titleMovie.length() == 0) return errorMsg(getResources().getString(R.string.msg_choose_movie));
        }

        final Button actBeginTimeView = (Button) findViewById(R.id.act_pub_set_date_btn);
        try {
            final Date actBenginTime = format.parse(actBeginTimeView.getText().toString());
            actPostAdapter.setBegin_time(actBenginTime.getTime());
            // 7200000 ms is 2 × 60 × 60 × 1000, two hours. For example, at 14:00 a start of 15:30
            // is 5,400,000 ms away and is rejected. begin_time is stored before this test either
            // way.
            if (actBenginTime.getTime() - System.currentTimeMillis() < 7200000) { // 约会开始时间2小时后
                return errorMsg(getResources().getString(R.string.msg_publish_act_error));
            }
        } catch (final ParseException e) {
            return errorMsg(getResources().getString(R.string.msg_act_time_error));
        }

        String actAddress;
        // Order mode reads the place from the restaurant button; otherwise the free-text field
        // shown by check is used.
        if (orderSwitch == 1) {
            final Button actAddressView = (Button) findViewById(R.id.act_pub_restaurant_btn);
            actAddress = actAddressView.getText().toString().trim();
        } else {
            final EditText edtAddressView = (EditText) findViewById(R.id.act_pub_place_edit);
            actAddress = edtAddressView.getText().toString().trim();
        }

        if (actAddress.length() <= 0) return errorMsg(getResources().getString(R.string.msg_not_place_error));
        else {
            actPostAdapter.setAddress(actAddress);

            final EditText actDescriptionView = (EditText) findViewById(R.id.act_pub_remark_edit);
            final String actDescription = actDescriptionView.getText().toString();
            // The limit counts String length in UTF-16 units, so 121 characters fail.
            if (actDescription.length() > 120) return errorMsg(getResources().getString(R.string.msg_input_max_length));
            else {
                actPostAdapter.setDescription(actDescription);
            }
        }
        return true;
    }

    /**
     * Without a picked image the post goes out at once. Otherwise the image is uploaded first, and
     * only a status-1 upload sets the returned file id as images and then posts. A failed upload
     * leaves the form as it is for another try.
     */
    private void releaseActivity() {
        if (actPostAdapter.getImagePath() == null || actPostAdapter.getImagePath().length() == 0) {
            actPostAdapter.executePost();
        } else {
            final UploadImageRequest uploadImageRequest = new UploadImageRequest(0);
            uploadImageRequest.setFilename(actPostAdapter.getImagePath());
            uploadImageRequest.setOnResponseListener(new OnResponseListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (response.getStatus() == 1) {
                        progressDialog.dismiss();
                        final WJUploadInfo uploadInfo = (WJUploadInfo) response.getData();
                        actPostAdapter.setImages(uploadInfo.getFid());
                        actPostAdapter.executePost();
                    } else {
                        progressDialog.dismiss();
                        UIHelper.ToastErrorMessage(ActPublishView.this, getResources().getString(R.string.msg_upload_image_failure));
                    }
                }

                @Override
                public void onStart(BaseResponse response) {
                    // Exceptions from showing the dialog are swallowed so they cannot stop the
                    // upload that follows.
                    try {
                        progressDialog.setMsgText(getResources().getString(R.string.msg_uploading_image));
                        progressDialog.show();
                    } catch (final Exception e) {
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    progressDialog.dismiss();
                }
            });
            uploadImageRequest.executePost();
        }
    }

    /**
     * Returns false so validation checks can toast and bail out in one statement.
     */
    private boolean errorMsg(String msg) {
        UIHelper.ToastErrorMessage(getBaseContext(), msg);
        return false;
    }

    /**
     * Runs when this screen returns from being stopped, such as after the gift screen. Only when
     * the send flag is raised and a gift was chosen does it copy the gift id and count into the
     * request and fill the gift panel. The flag is then cleared so later restarts don't reapply
     * it. Any exception is logged and ignored.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        try {
            if (SendGiftFromPublish.isGiftFromSpaceModel() && SendGiftFromPublish.getmGiftFormSpaceInfo() != null) {
                int count = SendGiftFromPublish.getGiftCount();
                WJGiftInfo info = SendGiftFromPublish.getmGiftFormSpaceInfo();

                actPostAdapter.setGift_id(SendGiftFromPublish.getGiftId());
                actPostAdapter.setGift_amount(count);

                findViewById(R.id.LayoutThree).setVisibility(View.VISIBLE);
                NetImageView iv = (NetImageView) findViewById(R.id.ActThrowGiftImage);
                iv.load80X80Image(info.getIcon());
                TextView tvName = (TextView) findViewById(R.id.ActThrowGiftNameText);
                tvName.setText(info.getName());
                TextView tvDetails = (TextView) findViewById(R.id.NearDetailsGiftStatisticalText);
                // Gift type 1 shows charm, and any other type shows experience, each multiplied by
                // the count.
                if (info.getGiftType() == 1) {
                    tvDetails.setText(String.format("%s: +%d", getResources().getString(R.string.tv_charmval), info.getCharm() * count));
                } else {
                    tvDetails.setText(String.format("%s: +%d", getResources().getString(R.string.tv_experience), info.getExperience() * count));
                }
                TextView tvGift1 = (TextView) findViewById(R.id.NearDetailsGiftNumText);
                tvGift1.setText(String.format("%s: %d%s", getResources().getString(R.string.tv_num), SendGiftFromPublish.getGiftCount(),
                        getResources().getString(R.string.tv_a)));
                TextView tvGift2 = (TextView) findViewById(R.id.NearDetailsGiftTotalPriceText);
                // Total price is count times unit gold; for example, 3 gifts at 10 gold each show
                // 30.
                tvGift2.setText(String.format("%s: %d%s", getResources().getString(R.string.total_values), count * info.getGold(), getResources()
                        .getString(R.string.tv_gold)));
                SendGiftFromPublish.setGiftFromSpaceModel(false);
            }
        } catch (Exception e) {
            logger.w(e);
        }
    }

}
