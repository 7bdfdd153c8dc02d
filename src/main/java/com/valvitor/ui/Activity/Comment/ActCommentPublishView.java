/*
 * Builds a form for publishing an activity and posts it through one ActivityPostRequest, which
 * collects every choice the user makes. onCreate reads the category id from the intent and starts
 * a server check. That check decides whether publishing is allowed, whether a photo may be
 * attached, and whether the place comes from a business picker (order mode) or a typed address.
 * Mode, cost, gift and time selectors write straight into the shared request as the user taps
 * them. Pickers for movie, place, photo and gift report back through onActivityResult and
 * onRestart. Publishing validates the form, may offer a discounted-purchase path, uploads any
 * photo first, and then posts, with onSuccess handling the server's answer.
 */
package com.valvitor.ui.Activity.Comment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJGiftInfo;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.data.comment.CommentBusinessInfo;
import com.valvitor.api.data.comment.HotMovieInfo;
import com.valvitor.api.data.constants.ActivityExpenseMode;
import com.valvitor.api.data.constants.ActivityGiftMode;
import com.valvitor.api.data.constants.ActivityMode;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.ActivityCreateCheckRequest;
import com.valvitor.api.http.request.ActivityPostRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.ui.Gift.SendGiftFromPublish;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.DCTextView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.dialog.DateTimePickDialogUtil;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 活动发布
 */
public class ActCommentPublishView extends WJBaseActivity implements OnClickListener {

    private Logger logger = new Logger(getClass().getSimpleName());
    /**
     * Accumulates every field of the activity being published; its response listener is this
     * activity, so the final post result arrives in onSuccess below.
     */
    private ActivityPostRequest actPostAdapter = new ActivityPostRequest();
    /**
     * Shared by the date button and validatePostParams; the text written into the button must
     * parse with this same pattern, or validation reports a time error.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Request and result code for the movie picker; onActivityResult matches it against
     * resultCode, not requestCode.
     */
    public static final int CHANGE_MOVIE = 1;
    public static final int CHANGE_PLACE = 2;
    /**
     * Set from the server check; 0 blocks the photo menu and shows attachImageInfo as a toast
     * instead.
     */
    protected int attachImage;
    protected String attachImageInfo;
    public static final int BUY_DISCOUNT = 3;
    private DateTimePickDialogUtil dateTimePicKDialog;
    private ScrollView sv;

    private ImageView ivDescription;
    /**
     * Stays null unless cat_id matches one of the five cases in check; it is passed as-is to the
     * place picker.
     */
    private String category = null;

    /**
     * 订餐信息
     */
    private int orderSwitch;
    /**
     * Order mode is on only when orderSwitch is 1 and this UID is non-empty; the same test picks
     * the address source in validatePostParams.
     */
    private String orderUID;

    /**
     * 所选商家及团购城市
     */
    private CommentBusinessInfo infoBusiness;
    /**
     * Non-null only after a business with has_deal == 1 is picked, and it is one of the conditions
     * for offering the purchase popup in onPostActivity.
     */
    private String city;
    /**
     * Becomes true once the user takes the purchase path, so later publish taps skip the popup and
     * post directly.
     */
    private boolean flag;

    /**
     * Created in check, so it is null when the intent carries no extras; onDestroy null-checks it
     * for that case.
     */
    private WJProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById, including the ones in initMovie and
        // check, which run just below.
        setContentView(R.layout.activity_act_publish_comment);
        setTitleView(R.string.title_activity_act_publish);

        int cat_id = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Without a cat_id extra, 0 is used; that matches no category in check and hides the
            // movie row.
            cat_id = bundle.getInt("cat_id", 0);

            String categoryName = bundle.getString("ActCategoryName");
            initMovie(cat_id);
            // Starts the asynchronous server check, whose response can later re-show or hide views
            // that this method sets up.
            check(cat_id);
            actPostAdapter.setCategoryName(categoryName);
        } else {
            UIHelper.ToastErrorMessage(this, R.string.msg_data_error);
            // finish only schedules the close; the rest of onCreate still runs, so the views are
            // wired either way.
            this.finish();
        }
        // Attached after setCategoryName and before any post can be triggered, so the publish
        // result always reaches onSuccess.
        actPostAdapter.setOnResponseListener(this);

        sv = (ScrollView) findViewById(R.id.act_publish_scroll);
        findViewById(R.id.act_publish_btn).setOnClickListener(this);
        initCalendar();
        initActModel();
        initCostModel();
        findViewById(R.id.act_publish_change_img_layout).setOnClickListener(this);

        findViewById(R.id.act_publish_party_place_btn).setOnClickListener(this);
        initGiftModel();
    }

    /**
     * 初始化活动时间
     */
    private void initCalendar() {
        // The default start is tomorrow at 18:00:00. For example, if it is 14:30 now, the button
        // shows tomorrow's date with 18:00.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 18);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        final Button btnActDate = (Button) findViewById(R.id.act_publish_set_date_btn);
        // The dialog is given the button and the shared format, so the time the user picks is
        // written back as button text in that pattern.
        dateTimePicKDialog = new DateTimePickDialogUtil(ActCommentPublishView.this, this.format, btnActDate);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String initEndDateTime = sdf.format(cal.getTime());
        btnActDate.setText(initEndDateTime);
        btnActDate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                try {
                    // If the text cannot be parsed, cal keeps the current time, and the dialog
                    // opens at now.
                    cal.setTime(format.parse(btnActDate.getText().toString()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateTimePicKDialog.dateTimePicKDialog(cal);
            }
        });

    }

    /**
     * 初始化选择电影
     *
     * @param cat_id
     */
    private void initMovie(int cat_id) {
        RelativeLayout rlMovie = (RelativeLayout) findViewById(R.id.act_publish_movie_layout);
        // Only category 8 shows the movie row at first; the server check may show or hide it
        // again.
        if (cat_id == 8) {
            rlMovie.setVisibility(View.VISIBLE);
            findViewById(R.id.act_publish_change_movie_btn).setOnClickListener(this);
        } else {
            rlMovie.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化活动方式（约会 聚会）
     */
    private void initActModel() {
        // The default mode is Tryst, matching the appointment option shown as selected just below.
        actPostAdapter.setActivity_mode(ActivityMode.Tryst.getValue());
        final DCTextView dctAppoint = (DCTextView) findViewById(R.id.act_publish_type_appoin);
        dctAppoint.setText(getResources().getString(R.string.act_type_date));
        dctAppoint.setDrawableLeftVisibi(true);
        final DCTextView dctParty = (DCTextView) findViewById(R.id.act_publish_type_party);
        dctParty.setText(getResources().getString(R.string.act_type_party));
        dctAppoint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideInputMethod(sv);
                dctAppoint.setDrawableLeftVisibi(true);
                dctParty.setDrawableLeftVisibi(false);
                actPostAdapter.setActivity_mode(ActivityMode.Tryst.getValue());
            }
        });
        dctParty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.hideInputMethod(sv);
                dctAppoint.setDrawableLeftVisibi(false);
                dctParty.setDrawableLeftVisibi(true);
                actPostAdapter.setActivity_mode(ActivityMode.Party.getValue());
                // Clamps the party size to 3..50 on the request. For example, a stored 0 becomes
                // 3, but the widget below is still built with the unclamped value.
                int nums = actPostAdapter.getMax_limit_count();
                if (nums < 3) {
                    actPostAdapter.setMax_limit_count(3);
                } else if (nums > 50) {
                    actPostAdapter.setMax_limit_count(50);
                }
                final PartyChangeNumWidget mPartyChangeNum = new PartyChangeNumWidget(ActCommentPublishView.this, nums);
                mPartyChangeNum.showAsDropDown();
                mPartyChangeNum.setOnChangePartyNumsListener(new PartyChangeNumWidget.OnChangePartyNumsListener() {
                    @Override
                    public void OnChangePartyNums(int nums) {
                        actPostAdapter.setMax_limit_count(nums);
                        // The label shows the chosen count, e.g. 5 gives " <party>(5<people>)"
                        // using the two string resources.
                        dctParty.setText(String.format(" %s(%d%s)", getResources().getString(R.string.party), nums, getResources().getString(R.string.people)));
                    }
                });
            }
        });
    }

    /**
     * 初始化消费方式(aa制，我买单，你请客)
     */
    private void initCostModel() {
        // MinePayment is the default, and each option below toggles its own left drawable and
        // writes its mode into the request.
        actPostAdapter.setExpense_mode(ActivityExpenseMode.MinePayment.getValue());
        final DCTextView dctMine = (DCTextView) findViewById(R.id.act_publish_cost_mine);
        dctMine.setText(" " + getResources().getString(R.string.cost_type_mine));
        dctMine.setDrawableLeftVisibi(true);
        final DCTextView dctYour = (DCTextView) findViewById(R.id.act_publish_cost_your);
        dctYour.setText(" " + getResources().getString(R.string.cost_type_you));
        final DCTextView dctDutch = (DCTextView) findViewById(R.id.act_publish_cost_dutch);
        dctDutch.setText(" " + getResources().getString(R.string.cost_type_aa));
        dctMine.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dctMine.setDrawableLeftVisibi(true);
                dctYour.setDrawableLeftVisibi(false);
                dctDutch.setDrawableLeftVisibi(false);
                actPostAdapter.setExpense_mode(ActivityExpenseMode.MinePayment.getValue());
            }
        });
        dctYour.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dctMine.setDrawableLeftVisibi(false);
                dctYour.setDrawableLeftVisibi(true);
                dctDutch.setDrawableLeftVisibi(false);
                actPostAdapter.setExpense_mode(ActivityExpenseMode.PlaceTreat.getValue());
            }
        });
        dctDutch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dctMine.setDrawableLeftVisibi(false);
                dctYour.setDrawableLeftVisibi(false);
                dctDutch.setDrawableLeftVisibi(true);
                actPostAdapter.setExpense_mode(ActivityExpenseMode.AA.getValue());
            }
        });
    }

    /**
     * Sets up the three gift choices, with NoGift as the default. Sending a gift opens a picker
     * whose result is read in onRestart, while the other two choices hide the gift summary row.
     */
    private void initGiftModel() {
        actPostAdapter.setGift_mode(ActivityGiftMode.NoGift.getValue());
        final RelativeLayout rlGift = (RelativeLayout) findViewById(R.id.ActThrowGiftLayout);
        final DCTextView dctNotGift = (DCTextView) findViewById(R.id.act_publish_not_gift);
        dctNotGift.setText(" " + getResources().getString(R.string.gift_type_normal));
        dctNotGift.setDrawableLeftVisibi(true);
        final DCTextView dctSendGift = (DCTextView) findViewById(R.id.act_publish_send_gift);
        dctSendGift.setText(" " + getResources().getString(R.string.gift_type_send));
        final DCTextView dctCollectGift = (DCTextView) findViewById(R.id.act_publish_collect_gift);
        dctCollectGift.setText(" " + getResources().getString(R.string.gift_type_obtain));
        dctNotGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dctNotGift.setDrawableLeftVisibi(true);
                dctSendGift.setDrawableLeftVisibi(false);
                dctCollectGift.setDrawableLeftVisibi(false);
                actPostAdapter.setGift_mode(ActivityGiftMode.NoGift.getValue());
                rlGift.setVisibility(View.GONE);
            }
        });
        dctSendGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dctNotGift.setDrawableLeftVisibi(false);
                dctSendGift.setDrawableLeftVisibi(true);
                dctCollectGift.setDrawableLeftVisibi(false);
                // Clears any earlier gift before the picker opens. The static flag tells onRestart
                // to read the new choice when this screen comes back.
                actPostAdapter.setGift_id(0);
                actPostAdapter.setGift_amount(0);
                SendGiftFromPublish.setGiftFromSpaceModel(true);
                UIHelper.startSendGift(ActCommentPublishView.this, 0, new SendGiftFromPublish());
                actPostAdapter.setGift_mode(ActivityGiftMode.GiveGift.getValue());
            }
        });
        dctCollectGift.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dctNotGift.setDrawableLeftVisibi(false);
                dctSendGift.setDrawableLeftVisibi(false);
                dctCollectGift.setDrawableLeftVisibi(true);
                actPostAdapter.setGift_mode(ActivityGiftMode.SendGift.getValue());
                rlGift.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Maps cat_id to a category name for the place picker, then asks the server whether this
     * category may be published and how the form should be set up.
     */
    private void check(int cat_id) {
        switch (cat_id) {
            case 1:
                category = getResources().getString(R.string.category_food);
                break;
            case 5:
                category = getResources().getString(R.string.category_sport);
                break;
            case 6:
                category = getResources().getString(R.string.category_shoping);
                break;
            case 7:
                category = getResources().getString(R.string.category_ktv);
                break;
            case 8:
                category = getResources().getString(R.string.category_movie);
                break;
        }

        progressDialog = new WJProgressDialog(this);

        ActivityCreateCheckRequest checkRequest = new ActivityCreateCheckRequest();
        checkRequest.setCat_id(cat_id);
        // Uses the Default listener as base; only onSuccess calls super, so onStart and onFailure
        // fully replace its behaviour.
        checkRequest.setOnResponseListener(new OnResponseListener.Default(this) {
            @Override
            public void onStart(BaseResponse response) {
                progressDialog.setMsgText(getResources().getString(R.string.msg_publish_check));
                progressDialog.show();
            }

            @Override
            public void onFailure(BaseResponse response) {
                progressDialog.dismiss();
                // On failure, passing 0 hides the movie row, because only 8 shows it.
                initMovie(0);
            }

            @Override
            public void onSuccess(BaseResponse response) {
                super.onSuccess(response);
                progressDialog.dismiss();

                JSONObject obj = (JSONObject) response.getData();
                logger.i(obj.toString());

                int publish = obj.optInt("publish", 0);
                String publishInfo = obj.optString("publishInfo", "");
                // A publish value of 0 means publishing is refused: the server's message is shown
                // and the screen closes, although the rest of this method still runs.
                if (publish == 0) {
                    UIHelper.ToastMessage(ActCommentPublishView.this, publishInfo);
                    finish();
                }

                attachImage = obj.optInt("attachImage", 0);
                attachImageInfo = obj.optString("attachImageInfo", "");

                orderSwitch = obj.optInt("orderSwitch", 0);
                orderUID = obj.optString("orderUID", "");

                RelativeLayout rlMovie = (RelativeLayout) findViewById(R.id.act_publish_movie_layout);
                EditText edtPlace = (EditText) findViewById(R.id.act_publish_edit_address);
                TextView tvBuy = (TextView) findViewById(R.id.act_publish_purchase_description_text);
                // In order mode, the place comes from a picked business and the free-text address
                // is hidden. Category 8 also keeps the movie row and sends type 2, while other
                // categories send type 1.
                if (orderSwitch == 1 && orderUID.length() > 0) {
                    actPostAdapter.setOrder_uid(orderUID);
                    actPostAdapter.setType(1);
                    if (cat_id == 8) {
                        actPostAdapter.setType(2);
                        rlMovie.setVisibility(View.VISIBLE);
                        rlMovie.setOnClickListener(ActCommentPublishView.this);
                    }
                    edtPlace.setVisibility(View.GONE);
                    tvBuy.setVisibility(View.VISIBLE);
                } else {
                    // In normal mode, type 0 is sent, and the typed address field is used instead
                    // of the purchase text.
                    actPostAdapter.setType(0);
                    rlMovie.setVisibility(View.GONE);
                    edtPlace.setVisibility(View.VISIBLE);
                    tvBuy.setVisibility(View.GONE);
                }

                String defaultTitle = obj.optString("defaultTitle", "");
                EditText actTitleView = (EditText) findViewById(R.id.act_publish_title_edit);
                // The title is used as a hint, not as text; validatePostParams falls back to the
                // hint when the user leaves the title empty.
                actTitleView.setHint(defaultTitle);
            }
        });
        checkRequest.execute();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        logger.i("ActivityPublishView onRestart !!");

        try {
            if (SendGiftFromPublish.isGiftFromSpaceModel()) {
                if (SendGiftFromPublish.getmGiftFormSpaceInfo() != null) {
                    int count = SendGiftFromPublish.getGiftCount();
                    WJGiftInfo info = SendGiftFromPublish.getmGiftFormSpaceInfo();
                    // Only here do the gift id and amount reach the request; the gift row becomes
                    // visible only after a gift was actually chosen.
                    actPostAdapter.setGift_id(SendGiftFromPublish.getGiftId());
                    actPostAdapter.setGift_amount(count);

                    RelativeLayout rl = (RelativeLayout) findViewById(R.id.ActThrowGiftLayout);
                    rl.setVisibility(View.VISIBLE);

                    NetImageView iv = (NetImageView) findViewById(R.id.ActThrowGiftImage);
                    iv.load80X80Image(info.getIcon());

                    TextView tvName = (TextView) findViewById(R.id.ActThrowGiftNameText);
                    tvName.setText(info.getName());

                    TextView tvDetails = (TextView) findViewById(R.id.NearDetailsGiftStatisticalText);
                    // Gift type 1 shows charm, and any other type shows experience, both
                    // multiplied by the count. For example, 3 gifts with charm 10 give "+30".
                    if (info.getGiftType() == 1) {
                        tvDetails.setText(String.format("%s: +%d", getResources().getString(R.string.tv_charmval), count * info.getCharm()));
                    } else {
                        tvDetails.setText(String.format("%s: +%d", getResources().getString(R.string.tv_experience), count * info.getExperience()));
                    }

                    TextView tvGift1 = (TextView) findViewById(R.id.NearDetailsGiftNumText);
                    tvGift1.setText(String.format("%s: %d%s", getResources().getString(R.string.tv_num), SendGiftFromPublish.getGiftCount(), getResources().getString(R.string.tv_a)));

                    TextView tvGift2 = (TextView) findViewById(R.id.NearDetailsGiftTotalPriceText);
                    // The total price is count times the gift's gold value, e.g. 3 gifts at 20
                    // gold each show 60.
                    tvGift2.setText(String.format("%s: %d%s", getResources().getString(R.string.total_values), count * info.getGold(), getResources().getString(R.string.tv_gold)));

                    // Clearing the flag keeps a later restart, for example after the photo picker,
                    // from applying the same gift again.
                    SendGiftFromPublish.setGiftFromSpaceModel(false);
                }
            }
        } catch (Exception e) {
            logger.w(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Album, camera and crop results all go through the crop helper; a non-empty path means a
        // finished image, which is both stored for upload and previewed.
        if (requestCode == CameraUtils.REQUEST_ALBUM || requestCode == CameraUtils.REQUEST_CAMERA || requestCode == CameraUtils.REQUEST_CROP) {
            String path = CameraUtils.onPickResultToCrop(resultCode, requestCode, data, this, null, true);
            if (path != null && path.length() > 0) {
                actPostAdapter.setImagePath(path);
                this.ivDescription = (ImageView) findViewById(R.id.act_publish_img);
                this.ivDescription.setImageBitmap(BitmapFactory.decodeFile(path));
            }
        }
        // The movie and place pickers are told apart by resultCode, so this switch runs for any
        // request that returns data.
        if (data != null) {
            Bundle bCode = data.getExtras();
            switch (resultCode) {
                case CHANGE_MOVIE:
                    HotMovieInfo infoMovie = (HotMovieInfo) bCode.getSerializable("ChangeMovie");
                    Button btnMovie = (Button) findViewById(R.id.act_publish_change_movie_btn);
                    btnMovie.setText(infoMovie.getTitle());
                    actPostAdapter.setMovie_id(infoMovie.getMovieID());
                    break;
                case CHANGE_PLACE:
                    Button btnPlace = (Button) findViewById(R.id.act_publish_party_place_btn);
                    // This local flag comes from the result and is separate from the field of the
                    // same name. When it is true, only the button text changes, and in order mode
                    // validatePostParams reads that text as the address.
                    boolean flag = bCode.getBoolean("flag");
                    if (flag) {
                        btnPlace.setText(bCode.getString("customAddress"));
                        city = null;
                    } else {
                        infoBusiness = (CommentBusinessInfo) bCode.getSerializable("ChangePlace");
                        btnPlace.setText(infoBusiness.getName());
                        actPostAdapter.setAddress(infoBusiness.getAddress());
                        actPostAdapter.setAddress_url(infoBusiness.getAddress_url());
                        actPostAdapter.setBusiness_id(infoBusiness.getBusiness_id());
                        actPostAdapter.setBusiness_name(infoBusiness.getBusiness_name());
                        actPostAdapter.setBusiness_url(infoBusiness.getBusiness_url());
                        // city is kept only for a business with a deal, and it becomes null again
                        // for a custom address or a business without a deal.
                        if (infoBusiness.getHas_deal() == 1) {
                            city = infoBusiness.getCity();
                        } else {
                            city = null;
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_publish_change_movie_btn:
                // The current movie id is passed to the picker, and the new one comes back with
                // CHANGE_MOVIE.
                UIHelper.startChangeHotMovie(this, CHANGE_MOVIE, actPostAdapter.getMovie_id());
                break;
            case R.id.act_publish_change_img_layout:
                // Whether a photo is allowed depends on the server check; attachImage stays 0
                // until that check succeeds.
                if (attachImage == 0) {
                    UIHelper.ToastMessage(this, attachImageInfo);
                } else {
                    CameraUtils.showPhotoMenu(this);
                }
                break;
            case R.id.act_publish_party_place_btn:
                UIHelper.startChangePartyPlace(this, CHANGE_PLACE, category);
                break;
            case R.id.act_publish_btn:
                onPostActivity();
                break;
        }
    }

    /**
     * Checks title, movie, start time, address and description in that order, writing each
     * accepted value into the request. The first failure shows a toast and returns false, and
     * values already written stay on the request.
     */
    private boolean validatePostParams() {
        EditText actTitleView = (EditText) findViewById(R.id.act_publish_title_edit);
        String actTitle = actTitleView.getText().toString().trim();
        // An empty title is replaced by the hint, which holds the server's default title, or an
        // empty string if none was given.
        if (actTitle.length() <= 0) {
            actTitle = actTitleView.getHint().toString();
        }
        actPostAdapter.setTitle(actTitle);
        RelativeLayout rlMovie = (RelativeLayout) findViewById(R.id.act_publish_movie_layout);
        // The movie is required only while its row is visible, and it counts as chosen once the
        // button text is non-empty.
        if (rlMovie.getVisibility() == View.VISIBLE) {
            Button btnMovie = (Button) findViewById(R.id.act_publish_change_movie_btn);
            String titleMovie = btnMovie.getText().toString().trim();
            if (titleMovie.length() == 0) {
                return errorMsg(getResources().getString(R.string.msg_choose_movie));
            }
        }
        Button actBeginTimeView = (Button) findViewById(R.id.act_publish_set_date_btn);
        try {
            Date actBenginTime = format.parse(actBeginTimeView.getText().toString());
            // The begin time is stored before the range check, so a rejected time still stays on
            // the request until the next attempt.
            actPostAdapter.setBegin_time(actBenginTime.getTime());
            // The start must be at least 2 hours (7,200,000 ms) ahead. The default of tomorrow at
            // 18:00 always passes, while a start 90 minutes away is rejected.
            if (actBenginTime.getTime() - System.currentTimeMillis() < 2 * 60 * 60 * 1000) {
                return errorMsg(getResources().getString(R.string.msg_publish_act_error));
            }
        } catch (ParseException e) {
            return errorMsg(getResources().getString(R.string.msg_act_time_error));
        }
        String actAddress;
        // In order mode (switch on and a non-empty order UID), the place is the button text.
        // Otherwise it is the typed address.
        if (orderSwitch == 1 && orderUID.length() > 0) {
            Button actAddressView = (Button) findViewById(R.id.act_publish_party_place_btn);
            actAddress = actAddressView.getText().toString().trim();
        } else {
            EditText edtAddressView = (EditText) findViewById(R.id.act_publish_edit_address);
            actAddress = edtAddressView.getText().toString().trim();
        }
        // After trimming, an address made only of spaces counts as empty.
        if (actAddress.length() <= 0) {
            return errorMsg(getResources().getString(R.string.msg_not_place_error));
        } else {
            actPostAdapter.setAddress(actAddress);
        }
        EditText actDescriptionView = (EditText) findViewById(R.id.act_publish_remark_edit);
        String actDescription = actDescriptionView.getText().toString();
        // Up to 120 characters are accepted, so 121 fails. The description is not trimmed, so
        // spaces count toward the limit.
        if (actDescription.length() > 120) {
            return errorMsg(getResources().getString(R.string.msg_input_max_length));
        }
        actPostAdapter.setDescription(actDescription);
        return true;
    }

    /**
     * After validation, the choice between a normal post and a purchase is offered only in order
     * mode, only when a picked business has a deal, and only if the purchase path has not already
     * been taken.
     */
    private void onPostActivity() {
        if (validatePostParams()) {
            if (orderSwitch == 1 && city != null && !flag) {
                final ReleaseActWidget popup = new ReleaseActWidget(this);
                popup.showAsDropDown();
                popup.setOnReleaseActListener(new ReleaseActWidget.OnReleaseActListener() {
                    @Override
                    public void onReleaseNormalAct() {
                        releaseActivity();
                    }

                    @Override
                    public void onReleaseBuyAct() {
                        if (infoBusiness != null) {
                            UIHelper.startBuyDiscountAct(ActCommentPublishView.this, BUY_DISCOUNT, infoBusiness.getBusiness_id(), infoBusiness.getName(), city, orderUID);
                            // The flag is set as soon as the purchase screen starts, whatever it
                            // returns, so the next publish tap posts directly.
                            flag = true;
                        }
                    }
                });
            } else {
                releaseActivity();
            }
        }
    }

    private void releaseActivity() {
        // With no image path the post goes out at once. Otherwise the image is uploaded first and
        // the post is sent only after the upload succeeds.
        if (actPostAdapter.getImagePath() == null || actPostAdapter.getImagePath().length() == 0) {
            // 如果没有选择图片，不走上传图片这步，直接进行下一步...
            actPostAdapter.executePost();
        } else {
            // 上传图片在这里
            logger.i("Images Path : " + actPostAdapter.getImagePath());

            UploadImageRequest uploadImageRequest = new UploadImageRequest(0);
            uploadImageRequest.setFilename(actPostAdapter.getImagePath());
            uploadImageRequest.setOnResponseListener(new OnResponseListener() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // Status 1 means the upload succeeded, and its file id is attached as the
                    // images field before posting. Any other status stops here with an error
                    // toast, so nothing is posted.
                    if (response.getStatus() == 1) {
                        progressDialog.dismiss();
                        WJUploadInfo uploadInfo = (WJUploadInfo) response.getData();
                        actPostAdapter.setImages(uploadInfo.getFid());
                        logger.i("Fid : " + uploadInfo.getFid());
                        logger.i("上传图片成功！！");
                        actPostAdapter.executePost();
                    } else {
                        progressDialog.dismiss();
                        logger.i("上传图片失败");
                        UIHelper.ToastErrorMessage(ActCommentPublishView.this, getResources().getString(R.string.msg_upload_image_failure));
                    }
                }

                @Override
                public void onStart(BaseResponse response) {
                    // Exceptions while showing the dialog are ignored, so the upload still
                    // proceeds.
                    try {
                        progressDialog.setMsgText(getResources().getString(R.string.msg_uploading_image));
                        progressDialog.show();
                        logger.i("正在上传图片...");
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(BaseResponse response) {
                    // A failed upload only closes the dialog and does not post.
                    progressDialog.dismiss();
                }
            });
            uploadImageRequest.executePost();
        }
    }

    /**
     * Always returns false, so validation steps can write return errorMsg(...) to report and stop
     * in one statement.
     */
    private boolean errorMsg(String msg) {
        UIHelper.ToastErrorMessage(getBaseContext(), msg);
        return false;
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        logger.i("发布状态 ： " + response.getData());
        if (response.getStatus() == 2) {
            // 审核中...
            UIHelper.ToastGoodMessage(getBaseContext(), getResources().getString(R.string.msg_audit_act));
            ActCommentPublishView.this.finish();
        } else if (response.getStatus() == 1) {
            UIHelper.ToastGoodMessage(getBaseContext(), getResources().getString(R.string.publish_success));
            ActCommentPublishView.this.finish();
        } else {
            UIHelper.ToastErrorMessage(getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing so that it is not left attached to the destroyed window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
