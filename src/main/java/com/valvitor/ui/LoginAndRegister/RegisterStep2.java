/*
 * Second registration screen: it collects an avatar, nickname, birthday and gender, then registers
 * the account. onCreate fills the shared registerRepquest from intent extras and may prepare a
 * third-party bind request. On submit, the input is checked, the avatar is uploaded, and the
 * upload's success callback adds the returned fid and posts the registration. Registration success
 * stores the credentials, opens the main screen, and posts the bind if one was prepared. The click
 * handlers and onActivityResult fill gender, birthday and localAvatarPath, and submit reads them.
 */
package com.valvitor.ui.LoginAndRegister;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.RegisterRequest;
import com.valvitor.api.http.request.ThirdparytyBindRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.LBSUtils;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.AndroidUtils;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.HoroscopeUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.dialog.WJProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 注册第二步
 */
public class RegisterStep2 extends WJBaseActivity {
    /**
     * Pre-filled from the session nick for flags 1 and 2, or from a non-empty third-party nick.
     */
    private EditText etNick;
    /**
     * Created lazily on the first birthday click and reused after that, so the picker keeps its
     * last position.
     */
    private DatePickerDialog dialogBirth;
    private Button btnBirth;

    private Logger logger = new Logger(getClass().getSimpleName());
    /**
     * Filled in stages: account and device data in onCreate, then nick, birthday and gender on
     * submit, then avatar_fid after the upload. Only the upload success callback posts it.
     */
    private RegisterRequest registerRepquest = new RegisterRequest();
    /**
     * Stays null unless the third-party type extra is 1 or 2. When it is non-null, registration
     * success posts it.
     */
    private ThirdparytyBindRequest thirdparytyBindRequest;

    /**
     * One dialog serves both the upload phase and the register phase; each phase's onStart swaps
     * the message text.
     */
    private WJProgressDialog progressDialog;

    /**
     * Holds the last picked date with a 1-based month. The 1990-1-1 default seeds the picker
     * before any pick.
     */
    private int pikYear = 1990;
    private int picMonth = 1;
    private int pikDay = 1;

    /**
     * Null until a date parses in onDateSet, and submit is refused while it is null.
     */
    private Date birthday;
    /**
     * 0 until a gender button is clicked. Submit accepts only 1 or 2.
     */
    private int gender;
    /**
     * Set only by onActivityResult when the crop returns a non-empty path. Submit is refused while
     * it is blank.
     */
    private String localAvatarPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_2);
        setTitleView(R.string.title_register_two);

        this.etNick = (EditText) this.findViewById(R.id.edtNick);
        this.btnBirth = (Button) this.findViewById(R.id.birthDate);

        Intent in = this.getIntent();

        boolean needPhone = in.getBooleanExtra("needPhone", false);
        String email = in.getStringExtra("email");
        String phone = in.getStringExtra("phone");
        String phoneCode = in.getStringExtra("phoneCode");
        String passwd = in.getStringExtra("passwd");
        // Flags 1 and 2 both pre-fill the nick from the session. Flag 2 is sent to the server as
        // flag 1 together with the emailAccount extra, and any other flag is passed through
        // unchanged.
        int flag = in.getIntExtra("flag", 0);
        logger.i("Register Flag:" + flag);
        if (flag == 2) {
            String emailAccount = in.getStringExtra("emailAccount");
            this.registerRepquest.setFlag(1);
            this.registerRepquest.setEmail(emailAccount);
            logger.i("昵称：" + WJSession.sharedWJSession().getNick());
            this.etNick.setText(WJSession.sharedWJSession().getNick());
        } else {
            if (flag == 1) {
                logger.i("昵称：" + WJSession.sharedWJSession().getNick());
                this.etNick.setText(WJSession.sharedWJSession().getNick());
            }
            this.registerRepquest.setFlag(flag);
        }

        // The account is the phone when needPhone is true and the email otherwise. The needPhone
        // default is false, so without that extra the email is used.
        this.registerRepquest.setAccount(!needPhone ? email : phone);
        this.registerRepquest.setCode(phoneCode);
        this.registerRepquest.setPassword(passwd);
        this.registerRepquest.setDevice_code(AndroidUtils.getDeviceId());
        this.registerRepquest.setDevice_model(AndroidUtils.getModel());
        this.registerRepquest.setSys_version(AndroidUtils.getVersion());
        this.registerRepquest.setLanguage("1");

        int _3rdPartyTypeCode = in.getIntExtra("thirdpartyType", 0);
        String _3rdPartyIdCode = in.getStringExtra("thirdpartyID");
        String _3rdPartyTokenCode = in.getStringExtra("thirdpartyToken");
        // only third-party types 1 and 2 get bound after registering
        if (1 == _3rdPartyTypeCode
                || 2 == _3rdPartyTypeCode) {
            this.thirdparytyBindRequest = new ThirdparytyBindRequest();
            this.thirdparytyBindRequest.setThird_party_type(_3rdPartyTypeCode);
            this.thirdparytyBindRequest.setThird_party_id(_3rdPartyIdCode);
            this.thirdparytyBindRequest.setThird_party_token(_3rdPartyTokenCode);

            // All three bind callbacks are empty, so the bind result is never shown or acted on.
            this.thirdparytyBindRequest.setOnResponseListener(
                    new OnResponseListener() {

                        @Override
                        public void onSuccess(BaseResponse response) {

                        }

                        @Override
                        public void onStart(BaseResponse response) {

                        }

                        @Override
                        public void onFailure(BaseResponse response) {

                        }
                    });
        }

        // Runs after the flag handling, so a non-empty third-party nick replaces any session nick
        // set above.
        String nick = in.getStringExtra("thirdpartyNick");
        if (nick != null && nick.length() > 0)
            this.etNick.setText(nick);

        this.progressDialog = new WJProgressDialog(this);
    }


    /**
     * The checks run in this order: avatar, nickname, birthday, gender. The first failure shows a
     * toast and returns before any request is sent.
     */
    private void onFinishBtnClick() {
        if (localAvatarPath == null || localAvatarPath.trim().length() == 0) {
            UIHelper.ToastErrorMessage(this, R.string.msg_choose_head);
            return;
        }

        // The length check uses the trimmed text. For example, "  ab " becomes "ab" (length 2) and
        // passes, a blank field gives length 0 and is refused, and 21 characters are refused.
        String nick = this.etNick.getText().toString();
        nick = nick.trim();
        if (nick.length() < 1) {
            UIHelper.ToastErrorMessage(this, R.string.msg_not_nick);
            return;
        } else if (nick.length() > 20) {
            UIHelper.ToastErrorMessage(this, R.string.msg_nick_max);
            return;
        }

        // The nick is set before the birthday and gender checks. If those fail, the value stays on
        // the request until the next submit overwrites it.
        this.registerRepquest.setNick(nick);

        if (this.birthday == null) {
            UIHelper.ToastErrorMessage(this, R.string.msg_choose_birth);
            return;
        }

        // The birthday is sent as epoch milliseconds of the parsed local midnight.
        this.registerRepquest.setBirthday(this.birthday.getTime());

        if (this.gender == 1 || this.gender == 2) {
            this.registerRepquest.setGender(this.gender);
        } else {
            UIHelper.ToastErrorMessage(this, R.string.msg_choose_gender);
            return;
        }

        // A new listener is attached on every submit and replaces the previous one. This must
        // happen before the upload, whose success callback posts this request.
        this.registerRepquest
                .setOnResponseListener(new OnResponseListener() {

                    @Override
                    public void onSuccess(BaseResponse response) {
                        RegisterStep2.this.progressDialog.dismiss();
                        // Status 1 is treated as success. Any other status shows the message built
                        // from the error code and text.
                        if (response.getStatus() == 1) {
                            UIHelper.ToastGoodMessage(RegisterStep2.this, R.string.msg_register_success);
                            // The account and password are stored before the main activity starts,
                            // so the next screen can read them from LocalStore.
                            LocalStore.shareInstance().setAccount(registerRepquest.getAccount());
                            LocalStore.shareInstance().setPassword(registerRepquest.password);
                            UIHelper.startMainActivity(RegisterStep2.this, 0, true);
                            RegisterStep2.this.finish();
                            LBSUtils.sharedLBSService().update();
                            // The bind is posted only after a successful registration, and only
                            // when onCreate built the bind request.
                            if (RegisterStep2.this.thirdparytyBindRequest != null)
                                RegisterStep2.this.thirdparytyBindRequest.executePost(true);
                        } else {
                            UIHelper.ToastErrorMessage(RegisterStep2.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
                        }
                    }


                    @Override
                    public void onStart(BaseResponse response) {
                        RegisterStep2.this.progressDialog.setMsgText(R.string.msg_submiting_register);
                        RegisterStep2.this.progressDialog.show();
                    }

                    // A transport failure only hides the dialog and shows no toast, unlike the
                    // upload failure below.
                    @Override
                    public void onFailure(BaseResponse response) {
                        RegisterStep2.this.progressDialog.dismiss();
                    }
                });

        logger.i("Avatar Image : " + localAvatarPath);
        UploadImageRequest uploadImageRequest = new UploadImageRequest(0);
        uploadImageRequest.setFilename(localAvatarPath);
        uploadImageRequest
                .setOnResponseListener(new OnResponseListener() {

                    // The dialog is dismissed here. If the upload status is 1, executePost on the
                    // register request triggers its onStart, which shows the dialog again with the
                    // register message.
                    @Override
                    public void onSuccess(BaseResponse response) {
                        logger.i(" Upload Image Success : " + response.getStatus());
                        RegisterStep2.this.progressDialog.dismiss();

                        if (response.getStatus() == 1) {
                            // The response data is cast to WJUploadInfo, and its fid becomes the
                            // avatar id in the registration.
                            WJUploadInfo uploadInfo = (WJUploadInfo) response.getData();
                            registerRepquest.setAvatar_fid(uploadInfo.getFid());
                            logger.i(" Upload Image Success Fid : " + uploadInfo.getFid());
                            registerRepquest.executePost();
                        } else {
                            logger.i(" Upload Image Failure 1!");
                            UIHelper.ToastErrorMessage(RegisterStep2.this, R.string.msg_upload_head_failure);
                        }
                    }

                    @Override
                    public void onStart(BaseResponse response) {
                        RegisterStep2.this.progressDialog.setMsgText(R.string.msg_uploading_head);
                        RegisterStep2.this.progressDialog.show();
                    }

                    @Override
                    public void onFailure(BaseResponse response) {
                        logger.w(" Upload Image Failure 2!");
                        RegisterStep2.this.progressDialog.dismiss();
                        logger.i(" Upload Image Failure 3!");
                        UIHelper.ToastErrorMessage(RegisterStep2.this, ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
                    }
                });
        // Starts the chain: the registration is never posted directly from this method, only after
        // the upload succeeds.
        uploadImageRequest.executePost();
    }

    /**
     * Dispatches on the clicked view id. The male button passes gender 2 and the female button
     * passes gender 1.
     */
    public void onRegisterClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                this.onFinishBtnClick();
                break;

            case R.id.ibtn_avatar:
                // The picked or cropped image comes back through onActivityResult, which matches
                // the CameraUtils request codes.
                CameraUtils.showPhotoMenu(this, R.id.AppWidget);
                break;

            case R.id.chooseMale:
                this.initCholoseGender(2);
                break;

            case R.id.chooseFemale:
                this.initCholoseGender(1);
                break;

            case R.id.birthDate:
                this.seleteBirthDate();
                break;

            default:
                break;
        }
    }

    /**
     * The value is stored first, then the icons are swapped. Gender 1 highlights the female icons
     * and clears the male ones, and any other value highlights the male icons.
     */
    private void initCholoseGender(int gender) {
        this.gender = gender;
        ImageView iv_male = (ImageView) findViewById(R.id.iv_male);
        ImageView iv_male_flag = (ImageView) findViewById(R.id.iv_male_flag);
        ImageView iv_female = (ImageView) findViewById(R.id.iv_female);
        ImageView iv_female_flag = (ImageView) findViewById(R.id.iv_female_flag);
        if (gender == 1) {
            iv_male.setImageResource(R.drawable.icon_male_select_no);
            iv_male_flag.setImageResource(R.drawable.check_item_normal);
            iv_female.setImageResource(R.drawable.icon_female_select);
            iv_female_flag.setImageResource(R.drawable.icon_register_license_ok);
        } else {
            iv_male.setImageResource(R.drawable.icon_male_select);
            iv_male_flag.setImageResource(R.drawable.icon_register_license_ok);
            iv_female.setImageResource(R.drawable.icon_female_select_no);
            iv_female_flag.setImageResource(R.drawable.check_item_normal);
        }
    }

    private void seleteBirthDate() {
        if (this.dialogBirth == null) {
            this.dialogBirth = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    RegisterStep2.this.pikYear = year;
                    RegisterStep2.this.picMonth = monthOfYear + 1;
                    RegisterStep2.this.pikDay = dayOfMonth;

                    String ds = String.format(Locale.getDefault(), "%d-%d-%d", RegisterStep2.this.pikYear, RegisterStep2.this.picMonth, RegisterStep2.this.pikDay);
                    try {
                        RegisterStep2.this.birthday = new SimpleDateFormat("yyyy-M-d", Locale.getDefault()).parse(ds);
                        String ho = HoroscopeUtils.birthdayConstellation(RegisterStep2.this.birthday.getTime());
                        RegisterStep2.this.btnBirth.setText(String.format("%s %s", ds, ho));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }, 1990, 1, 1);
        }

        // The picker reopens at the last pick. picMonth is converted back to the picker's 0-based
        // month, so the default 1990-1-1 opens at 1 January 1990.
        this.dialogBirth.updateDate(this.pikYear, this.picMonth - 1, this.pikDay);
        this.dialogBirth.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photo picker request codes
        if (requestCode == CameraUtils.REQUEST_ALBUM
                || requestCode == CameraUtils.REQUEST_CAMERA
                || requestCode == CameraUtils.REQUEST_CROP) {
            // For album, camera and crop results, CameraUtils returns a file path. An empty path
            // keeps the previous avatar and preview.
            String path = CameraUtils.onPickResultToCrop(resultCode, requestCode, data, this, null, true);
            if (!StringUtils.isEmpty(path)) {
                localAvatarPath = path;
                ImageButton ivAvatar = (ImageButton) this.findViewById(R.id.ibtn_avatar);
                // The preview is decoded from the same file path that submit will upload.
                ivAvatar.setImageBitmap(BitmapFactory.decodeFile(localAvatarPath));
            }
        }
    }
}
