/*
 * Runs a compose screen where the user builds a post from grid photos and either typed text or one
 * recorded voice clip, plus '#'-marked topics. onCreate reads the launch extras by publishType to
 * seed the photo grid, binds every listener and asks the server for suggested topics. While
 * typing, a text watcher splits the text into topic and plain segments in topicList, colours the
 * '#' pairs and enables the record button only when no plain text is present. A recording switches
 * inputStatus to 1 and moves the topics into separate chip views. The publish button runs a chain
 * of callbacks that uploads each photo in turn, then the voice file, and finally sends the publish
 * request built from the collected file ids.
 */
package com.valvitor.ui.Hot.MicroDynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJUploadInfo;
import com.valvitor.api.data.microdynamic.MicroPublishPhotoInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.DynamicPublishRequest;
import com.valvitor.api.http.request.DynamicTopicListRequest;
import com.valvitor.api.http.request.upload.UploadImageRequest;
import com.valvitor.api.http.request.upload.UploadVoiceRequest;
import com.valvitor.api.recordMp3.RecMicToMp3;
import com.valvitor.api.utils.ErrorUtils;
import com.valvitor.api.utils.FileUtils;
import com.valvitor.ui.Chat.Converation.WJRecordVoiceDialog;
import com.valvitor.ui.ItemApadter.MicroPublicListAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.ui.WJApplication;
import com.valvitor.utils.CameraUtils;
import com.valvitor.utils.Logger;
import com.valvitor.utils.Sound;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.utils.VoicePlayer;
import com.valvitor.widget.MixedTextDrawView;
import com.valvitor.widget.VoicePlayerView;
import com.valvitor.widget.album.AlbumPhotosApi;
import com.valvitor.widget.dialog.WJProgressDialog;
import com.valvitor.widget.popup.BaseEventPopup;
import com.valvitor.widget.popup.PopupObject;
import com.valvitor.widget.popup.dialog.PopupDialogWidget;
import com.valvitor.widget.popup.dialog.PopupInputDialogWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 微聚动态发布页面
 */
public class MicroDynamicPublishActivity extends WJBaseActivity {
    private Logger logger = new Logger(this.getClass().getSimpleName());

    private WJProgressDialog progressDialog;// 上传文件进度对话框
    private MicroPublicListAdapter adapter;
    /**
     * Grid items, each cast to MicroPublishPhotoInfo wherever it is read. Type 0 entries carry
     * photo paths and are the only ones getArrays returns; a type 2 entry with an empty path is
     * appended after the photos while fewer than nine items are present.
     */
    private ArrayList<Object> arrayList;
    private GridView gv;
    private MixedTextDrawView mixedShare;
    private MixedTextDrawView mixedPosition;
    private WJRecordVoiceDialog recordDialog;
    /**
     * Path of the current recording. Each new recording replaces it, and deleting the voice sets
     * it to "". FileUtils.isExist on this path decides whether a voice file still has to be
     * uploaded before publishing.
     */
    private String voicePath = FileUtils.getTempFileName();
    private VoicePlayer.PlayerCallBack playerCallBack;
    /**
     * Length returned by the recorder for the last accepted recording, always between 1 and 100
     * inclusive; sent as voice_time together with voiceFid.
     */
    private int voiceTime = 0;
    /**
     * Stays null until the first recording starts.
     */
    private RecMicToMp3 recMicToMp3 = null;
    /**
     * Server id of the uploaded voice. Once it is non-empty, publishing sends the voice and puts
     * only the topics in the text field, leaving the typed text out.
     */
    private String voiceFid = "";
    /**
     * One request object is reused for every publish attempt, so setters called on earlier
     * attempts stay in effect on later ones.
     */
    private DynamicPublishRequest publishRequest = new DynamicPublishRequest();
    /**
     * A single upload request shared by all photo uploads; its listener is replaced before each
     * photo is posted.
     */
    private UploadImageRequest uploadFileAdapter = new UploadImageRequest(1);
    /**
     * File ids returned by the photo uploads, in upload order; they are joined with commas into
     * the images field.
     */
    private List<String> imageFidList = new ArrayList<String>();
    /**
     * Paths whose upload has already succeeded. A second success for the same path neither adds a
     * fid nor moves the queue on.
     */
    private List<String> imageName = new ArrayList<String>();
    private Context context;
    private ScrollView sv;
    private boolean isForceStop = false;// 是否强制停止录音，长按录音大于定位时间10秒

    private int publishType = 0;// 0,图片路径串,1,图片数组,2,留言,3,话题贴。
    /**
     * Read from the extras only when publishType is 2.
     */
    private int interest_id;

    private int inputStatus = 0;// 0,初始状态，1已录语音状态
    /**
     * In text mode, the segments parsed from the typed text, both '#'-wrapped topics and plain
     * fragments. In voice mode, the topic chips. Index i of this list feeds chip i in
     * updateTopics.
     */
    private ArrayList<String> topicList = new ArrayList<String>();
    /**
     * Suggested topics from the server. The list is assigned only on a successful reply, and the
     * suggestion buttons read indices 0 to 2 from it.
     */
    private ArrayList<String> topicsMoreList;
    /**
     * Absolute positions of at most six '#' characters in the text. Consecutive pairs mark the
     * ranges that the watcher colours.
     */
    private ArrayList<Integer> indexOfNumberSign = new ArrayList<Integer>();
    /**
     * Text length at the last watcher pass. The watcher works only when the length changes, so its
     * own setText of the coloured copy, which has the same length, returns at once instead of
     * recursing.
     */
    private int oldCount = 0;
    private Spanned tempSpanned;
    private int leftCount = 0;
    /**
     * Set by getTopicsFromText when any part of the text lies outside a closed '#...#' pair; read
     * through hasCharWithoutTopic().
     */
    private boolean hasCharWithoutTopic = false;
    private TopicViewHolder tvh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view lookups in initMicroDynamicPublish must run before the switch, because case 2
        // writes to mixedPosition and case 3 focuses tvh.et_content.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_microdynamic_publish_new);
        setTitleView(R.string.title_public_micro);
        sv = (ScrollView) findViewById(R.id.sv);

        initMicroDynamicPublish();
        publishRequest.setOnResponseListener(this);
        publishRequest.setRequestType(1);

        String[] str = null;
        Bundle bundle = getIntent().getExtras();

        String topicContent = "";
        // A missing publishType falls back to 0. For types 2 and 3, str stays null, so the grid
        // starts with only the empty type 2 tile.
        publishType = bundle.getInt("publishType", 0);
        switch (publishType) {
            case 0:
                String strImage = bundle.getString("images");
                // The images extra is one comma-separated string of paths, split here into the
                // grid's initial photo list.
                str = strImage.split(",");
                break;
            case 1:
                str = bundle.getStringArray("imageArray");
                break;
            case 2:
                setTitleView(R.string.title_leave_message);
                interest_id = bundle.getInt("interest_id", 0);
                String tempPos = bundle.getString("position");

                // The position label is cut to its first 10 characters, so "abcdefghijkl" shows as
                // "abcdefghij".
                if (tempPos.length() > 10) {
                    tempPos = tempPos.substring(0, 10);
                }
                mixedPosition.setText(tempPos);
                mixedPosition.setVisibility(View.VISIBLE);

                publishRequest.setInterest_id(interest_id);
                break;

            case 3:
                topicContent = bundle.getString("topic");
                setTitleView(R.string.publish_topic);

                UIHelper.showInputMethod(tvh.et_content);

                break;
            default:
                break;
        }

        // Builds the grid list before the adapter is created below.
        addGalleryGroupItemView(str);
        recordDialog = new WJRecordVoiceDialog(this);
        progressDialog = new WJProgressDialog(this);
        // Listeners are bound before the topic text is set, so that setText goes through the
        // watcher, which parses and colours it and sets the record button state.
        initEvent();
        getMoreTopics();
        tvh.et_content.setText(topicContent);
        // For the "##" preset, the cursor is placed between the two marks so that typing fills in
        // the topic name.
        if (topicContent.equals("##")) {
            tvh.et_content.setSelection(1);
        }
        adapter = new MicroPublicListAdapter(this, arrayList);
        gv.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fits four columns into the screen width less 36dp and makes the grid tall enough for
        // three rows plus 34dp. Example: a 1080px screen at 3px per dp gives (1080 - 108) / 4 =
        // 243px per item and 243 * 3 + 102 = 831px of height.
        int widthItem = (UIHelper.getScreenPixWidth(MicroDynamicPublishActivity.this) - UIHelper.dipToPx(MicroDynamicPublishActivity.this, 36)) / 4;
        int height = widthItem * 3 + UIHelper.dipToPx(MicroDynamicPublishActivity.this, 34);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gv.getLayoutParams();
        lp.height = height;
        gv.setLayoutParams(lp);
    }

    /**
     * Fills up to three suggestion buttons from the server's topic list. A failure, or a reply
     * whose status is not 1, shows the server's error message instead.
     */
    private void getMoreTopics() {
        final DynamicTopicListRequest topicReq = new DynamicTopicListRequest();
        topicReq.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onStart(BaseResponse response) {

            }

            @Override
            public void onFailure(BaseResponse response) {
                UIHelper.ToastErrorMessage(context, response.getError_msg());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                if (response.getStatus() == 1) {
                    // The view changes are posted to the UI thread because the response callback
                    // may run on another thread.
                    MicroDynamicPublishActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            topicsMoreList = topicReq.getTopicsMoreList();
                            int size = topicsMoreList.size();

                            if (size > 0) {
                                String text0 = topicsMoreList.get(0);
                                // Only the first suggestion is checked for emptiness; the second
                                // and third are shown whenever the list is long enough.
                                if (!StringUtils.isEmpty(text0)) {
                                    tvh.tv_topic_btn_0.setVisibility(View.VISIBLE);
                                    tvh.tv_topic_btn_0.setText(text0);

                                }
                            }
                            if (size > 1) {
                                String text1 = topicsMoreList.get(1);
                                tvh.tv_topic_btn_1.setVisibility(View.VISIBLE);
                                tvh.tv_topic_btn_1.setText(text1);

                            }
                            if (size > 2) {
                                String text2 = topicsMoreList.get(2);
                                tvh.tv_topic_btn_2.setVisibility(View.VISIBLE);
                                tvh.tv_topic_btn_2.setText(text2);
                            }
                        }
                    });
                } else {
                    UIHelper.ToastErrorMessage(context, response.getError_msg());
                }
            }
        });
        topicReq.execute();
    }

    // 当前不能录音的提示dialog
    private void recordVoiceTipDlg() {
        // Shown when the record button is tapped while the text has plain characters. The cancel
        // button is hidden and confirming does nothing more than close the dialog.
        PopupDialogWidget popup = new PopupDialogWidget(this);
        popup.setTitle(R.string.remind);
        popup.setHiddenCancel(true);
        popup.setMessage(R.string.msg_not_record_voice);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

            @Override
            public void onEventClick(PopupObject obj) {

            }

        });
        popup.showPopupWindow();
    }

    /*
        录音按钮单击的实现
     */
    private View.OnClickListener getRecordBtnOnClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UIHelper.hideInputMethod(tvh.et_content);
                recordVoiceTipDlg();
            }
        };
    }

    /*
        录音按钮长按的实现
     */
    private View.OnTouchListener getRecordBtnOnTouchListener() {
        // A recording starts on the first ACTION_MOVE of a press, not on ACTION_DOWN, so a tap
        // without movement never records. hasRecordVoice belongs to this listener instance and is
        // reset on every press.
        return new View.OnTouchListener() {
            private boolean hasRecordVoice;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hasRecordVoice = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // After the dialog timer has already stopped a recording, the next move
                        // clears isForceStop instead of starting a new one.
                        if (isForceStop) {
                            isForceStop = false;
                        } else {
                            if (!hasRecordVoice) {
                                hasRecordVoice = true;
                                startRecordVoice();
                            }
                        }
                        if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            // Stops the enclosing ScrollView from taking over the gesture while
                            // the finger moves during a recording.
                            sv.requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Stops only if this press started a recording.
                        if (hasRecordVoice) {
                            stopRecordVoice(event.getY());
                        }
                        break;
                    default:
                        break;
                }
                // Returning true claims the whole gesture, which is what makes the later MOVE and
                // UP events arrive here.
                return true;
            }
        };
    }

    /*
        给录音按钮绑定录音事件
     */
    private void bindRecordBtn() {
        tvh.iv_record_btn.setOnTouchListener(getRecordBtnOnTouchListener());
    }

    /*
        输入文字将删除语音的Dialog
     */
    private void inputCharFromVoiceDlg() {
        // Asks before leaving voice mode. Confirming joins the chip topics back into the text box,
        // drops the recorded voice and its uploaded id, and reopens the keyboard after a 300 ms
        // delay.
        UIHelper.hideInputMethod(tvh.et_content);
        PopupDialogWidget popup = new PopupDialogWidget(this);
        popup.setTitle(R.string.remind);
        popup.setMessage(R.string.msg_input_word_will_del_voice);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

            @Override
            public void onEventClick(PopupObject obj) {
                inputStatus = 0;
                tvh.et_content.setCursorVisible(true);
                String text = "";
                // Concatenates the entries with no separator, so ["#a#", "#b#"] becomes "#a##b#".
                for (String s : topicList) {
                    text += s;
                }
                hideTopics();
                // setText goes through the text watcher, which parses this string back into
                // topicList.
                tvh.et_content.setText(text);
                tvh.et_content.setSelection(text.length());
                tvh.et_content.requestFocus();

                tvh.vp_voice.setVisibility(View.GONE);
                tvh.tv_voice_del.setVisibility(View.GONE);
                // Clearing the path makes FileUtils.isExist false, so publishing will not upload
                // the old recording.
                voicePath = "";
                voiceFid = "";
                UIHelper.showInputMethod(tvh.et_content, 300);
            }

        });
        popup.showPopupWindow();
    }

    /**
     * 绑定发布按钮事件
     */
    private void bindPublishBtn() {
        setTitleRightBtn(R.string.publish, 0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String message = tvh.et_content.getText().toString();
                // Publishing needs a recorded or already uploaded voice, or some text, plus at
                // least one photo. getArrays returns null for an empty list and an empty array
                // when only non-photo tiles remain.
                if (!FileUtils.isExist(voicePath) && voiceFid.length() <= 0 && message.length() <= 0) {
                    UIHelper.ToastErrorMessage(MicroDynamicPublishActivity.this, R.string.msg_has_text_media);
                    return;
                }
                // Counts only type 0 entries, so a grid holding just the empty tile fails here.
                if (getArrays(arrayList) == null || (getArrays(arrayList).length == 0)) {
                    UIHelper.ToastErrorMessage(MicroDynamicPublishActivity.this, R.string.msg_choose_photo);
                    return;
                }
                exeuteUploadQueueAndPublish(getArrays(arrayList));
            }
        });
    }

    /**
     * 圈子，发布，图片队列
     */
    private int uploadPos = 0;

    /**
     * Each success callback calls this method again, so photos go up one at a time in array order,
     * then the voice file, then the publish request. A failure only dismisses the dialog and ends
     * the chain. An empty path ends the photo stage early and moves on to the voice stage.
     */
    private void exeuteUploadQueueAndPublish(final String[] arrays) {
        if (uploadPos < arrays.length && arrays[uploadPos].length() > 0) {
            final String fileName = arrays[uploadPos];
            uploadFileAdapter.setFilename(fileName);
            uploadFileAdapter.setOnResponseListener(new OnResponseListener.Default(MicroDynamicPublishActivity.this) {
                @Override
                public void onStart(BaseResponse response) {
                    // The message shows the photo's 1-based number, so the first photo shows 1.
                    progressDialog.setMsgText(String.format(getResourcesData(R.string.msg_upload_num_image), (uploadPos + 1)));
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
                    if (!imageName.contains(fileName)) {
                        imageName.add(fileName);
                        WJUploadInfo content = (WJUploadInfo) response.getData();
                        if (content != null) {
                            // uploadPos still advances when the response has no data, so that
                            // photo then has no fid in the post.
                            imageFidList.add(content.getFid());
                        }
                        uploadPos++;
                        exeuteUploadQueueAndPublish(arrays);
                    }
                }
            });
            uploadFileAdapter.executePost();
        } else {
            // After a successful voice upload the file is deleted, so the recursive call below
            // finds no file and goes on to build the publish request.
            if (FileUtils.isExist(voicePath)) {
                final UploadVoiceRequest uploadVoiceRequest = new UploadVoiceRequest();
                uploadVoiceRequest.setFilename(voicePath);
                uploadVoiceRequest.setOnResponseListener(new OnResponseListener.Default(WJApplication.getAppContext()) {
                    @Override
                    public void onStart(BaseResponse response) {
                        progressDialog.setMsgText(R.string.msg_upload_media);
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

                        WJUploadInfo wjUploadInfo = (WJUploadInfo) response.getData();
                        if (wjUploadInfo != null) {
                            voiceFid = wjUploadInfo.getFid();
                            FileUtils.deleteFile(voicePath);
                        }
                        exeuteUploadQueueAndPublish(arrays);
                    }
                });
                uploadVoiceRequest.executePost();
            } else {

                if (!imageFidList.isEmpty()) {
                    StringBuilder str = new StringBuilder();
                    // Joins the fids with commas, so ["f1", "f2", "f3"] becomes "f1,f2,f3".
                    str.append(imageFidList.get(0));
                    for (int i = 1; i < imageFidList.size(); i++) {
                        str.append(",").append(imageFidList.get(i));
                    }
                    publishRequest.setImages(str.toString());
                }

                if (topicList.size() > 0) {
                    StringBuilder strTopics = new StringBuilder();
                    int count = 0;
                    int size = topicList.size();
                    for (int i = 0; i < size; i++) {
                        String t = topicList.get(i);
                        if (!StringUtils.isEmpty(t)) {
                            // Keeps at most three entries that are longer than 3 characters and
                            // wrapped in '#'. "#ab#" is kept, while "#a#", "##" and plain
                            // fragments are dropped. The kept entries are concatenated with no
                            // separator.
                            if (t.length() > 3 && t.startsWith("#") && t.endsWith("#")) {
                                strTopics.append(t);
                                count++;
                            }
                        }

                        if (count >= 3) {
                            break;
                        }
                    }
                    publishRequest.setTopics(strTopics.toString());

                    // With a voice attached, the text field carries only the topic string.
                    if (voiceFid.length() > 0) {
                        publishRequest.setText(strTopics.toString());
                    }
                }

                if (voiceFid.length() > 0) {
                    publishRequest.setVoice(voiceFid);
                    publishRequest.setVoice_time(voiceTime);
                }

                String text = tvh.et_content.getText().toString();
                // Typed text is sent only when there is no voice id; otherwise the text field
                // keeps the topic string set above.
                if (text.length() > 0) {
                    if (voiceFid.length() == 0) {
                        publishRequest.setText(text);
                    }
                }

                publishRequest.setOnResponseListener(new OnResponseListener.Default(WJApplication.getAppContext()) {
                    @Override
                    public void onStart(BaseResponse response) {
                        progressDialog.setMsgText(R.string.msg_publishing);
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
                        if (1 == response.getStatus()) {
                            UIHelper.ToastGoodMessage(MicroDynamicPublishActivity.this.getBaseContext(), R.string.publish_success);
                            Intent intent = null;
                            // The intent stays null unless sharing is checked. When it is checked,
                            // the intent carries the trimmed text and the first grid photo's path,
                            // and the result code -2 is returned either way.
                            if (mixedShare.isChecked()) {
                                intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("text", tvh.et_content.getText().toString().trim());
                                bundle.putString("imagePath", getArrays(arrayList)[0]);
                                intent.putExtras(bundle);
                            }
                            // Clears the album's multi-selection so the next compose screen starts
                            // without it.
                            AlbumPhotosApi.resetCheckedMoreDetailsData();
                            setResult(-2, intent);
                            finish();

                        } else {
                            // A reply whose status is not 1 keeps the screen open and shows the
                            // error text built from the server's error code and message.
                            UIHelper.ToastMessage(MicroDynamicPublishActivity.this.getBaseContext(), ErrorUtils.getErrorString(response.getError_code(), response.getError_msg()));
                        }
                    }
                });
                publishRequest.executePost();
            }
        }
    }

    /**
     * 开始录音
     */
    private void startRecordVoice() {
        Sound.playMsgSound(Sound.SoundPlayMode.PLAY_START_RECORD);

        // Every recording writes to a new temporary file, which becomes the path that is later
        // uploaded and played.
        voicePath = FileUtils.getTempFileName();
        recMicToMp3 = new RecMicToMp3(voicePath, 8000);
        recMicToMp3.start();
        recordDialog.setState(0);
        // When the dialog's timer ends, the recording is stopped and isForceStop tells the touch
        // listener not to restart it on the next move.
        recordDialog.setOnTimerListener(new WJRecordVoiceDialog.OnTimerListener() {
            @Override
            public void onTimerEnd() {
                isForceStop = true;
                stopRecordVoice(10);
            }
        });
        recordDialog.show();
    }

    /**
     * 停止并切换到编辑模式
     *
     * @param y
     */
    private void stopRecordVoice(float y) {
        if (recMicToMp3 != null) {
            recMicToMp3.stop();
        }
        // recMicToMp3 has been set by startRecordVoice before any stop can happen, because stops
        // come only from the touch UP of a started recording or the timer of one.
        long playTime = recMicToMp3.getPlayTime();
        recordDialog.dismiss();
        // Lengths outside 1 to 100 inclusive are rejected with a toast, and the screen stays in
        // its current mode.
        if (playTime < 1 || playTime > 100) {
            UIHelper.ToastErrorMessage(this, R.string.msg_media_times_error);
        } else {
            if (inputStatus == 0) {
                // The box is cleared before the saved text is parsed. The setText("") runs the
                // watcher, which empties topicList, and getTopicsFromText(text) then refills it
                // from the saved copy for the chips.
                String text = tvh.et_content.getText().toString();
                tvh.et_content.setText("");
                tvh.et_content.setHint("");
                getTopicsFromText(text);
                updateTopics();
            }

            inputStatus = 1;

            // In voice mode the box shows no cursor, and tapping it opens the dialog for going
            // back to text mode.
            tvh.et_content.setCursorVisible(false);

            voiceTime = (int) playTime;
            tvh.vp_voice.setVisibility(View.VISIBLE);
            tvh.tv_voice_del.setVisibility(View.VISIBLE);
            initVoiceState(tvh.vp_voice, voicePath, voiceTime);
        }
    }

    /**
     * 初始化播放器状态
     *
     * @param voiceView VoicePlayerView
     * @param audioUrl  语音url
     * @param playtime  语音时长
     */
    private void initVoiceState(final VoicePlayerView voiceView, final String audioUrl, final int playtime) {
        // Shows the playing state if the shared player's tag is this clip's path, so the view
        // matches playback that is still running.
        voiceView.setAudioUrl(audioUrl, playtime);
        voiceView.setState(false);
        if (VoicePlayer.shareInstance().getTag() != null && voiceView.getAudioUrl().equals(VoicePlayer.shareInstance().getTag())) {
            voiceView.setState(true);
        }
        voiceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles playback. Stopping clears the shared tag. Starting tags the player with
                // this path and, on completion, clears the tag and resets the view on the UI
                // thread.
                if (voiceView.isState()) {
                    voiceView.setState(false);
                    VoicePlayer.shareInstance().setTag(null);
                    VoicePlayer.shareInstance().stop();
                } else {

                    playerCallBack = new VoicePlayer.PlayerCallBack() {
                        @Override
                        public void onBeginning() {
                        }

                        @Override
                        public void onCompletion() {
                            MicroDynamicPublishActivity.this.runOnUiThread(new Runnable() {
                                public void run() {
                                    VoicePlayer.shareInstance().setTag(null);
                                    voiceView.setState(false);
                                }
                            });
                        }
                    };
                    VoicePlayer.shareInstance().play(audioUrl, playerCallBack);
                    VoicePlayer.shareInstance().setTag(audioUrl);
                    voiceView.setState(true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo picked from the album or camera is added through sortList. The call runs here on
        // the UI thread, so sortList's runnable runs before notifyDataSetChanged.
        if (requestCode == CameraUtils.REQUEST_ALBUM
                || requestCode == CameraUtils.REQUEST_CAMERA
                || requestCode == CameraUtils.REQUEST_CROP) {

            String imagePath = CameraUtils.onPickResultToNoneCrop(resultCode, requestCode, data, this, null, false);

            if (!StringUtils.isEmpty(imagePath)) {
                sortList(new MicroPublishPhotoInfo(imagePath));

                adapter.notifyDataSetChanged();
            }
        }
        // Result code 2305 carries the topic picked on the more-topics screen. In text mode it is
        // appended to the text and the cursor moves to the end; in voice mode it becomes a chip.
        if (resultCode == 2305) {
            String topic = data.getStringExtra("key_topic");
            if (inputStatus == 0) {
                String text = tvh.et_content.getText().toString();
                tvh.et_content.setText(text + topic);
                tvh.et_content.setSelection(text.length() + topic.length());
            } else if (inputStatus == 1) {
                addTopics(topic);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // When the screen comes back from the album picker, adds every checked path for which
        // arrayList.contains reports no match. Any exception here is caught and ignored, leaving
        // the grid as it was.
        try {
            logger.i("MicroDynamicPublishActivity OnRestart !!");
            String[] arrImages = null;
            arrImages = AlbumPhotosApi.getCheckedMoreImagesPaths();
            for (String path : arrImages) {
                if (!arrayList.contains(new MicroPublishPhotoInfo(path))) {
                    sortList(new MicroPublishPhotoInfo(path));
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Creates the list if needed and adds each path not already matched by contains. It then
     * appends one empty type 2 tile when fewer than nine items are present; a full set of nine
     * photos gets no tile.
     */
    private void addGalleryGroupItemView(String[] imagePath) {
        if (arrayList == null) {
            arrayList = new ArrayList<Object>();
        }
        if (imagePath != null && imagePath.length > 0) {
            for (String ip : imagePath) {
                if (!arrayList.contains(new MicroPublishPhotoInfo(ip))) {
                    arrayList.add(new MicroPublishPhotoInfo(ip));
                }
            }
        }
        if (arrayList.size() < 9) {
            arrayList.add(new MicroPublishPhotoInfo("", 2));
        }
    }

    /**
     * Runs the change through runOnUiThread, which runs at once when called on the UI thread. A
     * type 0 item is added only while fewer than nine photos are present. A type 1 item replaces
     * one found in the last two slots, and a type 2 item is added only if none is found there. The
     * list is then sorted by type.
     */
    public void sortList(final MicroPublishPhotoInfo info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int indexMedia = -1;
                int indexPhoto = -1;
                switch (info.getType()) {
                    case 0:
                        if (getArrays(arrayList).length < 9) {
                            arrayList.add(info);
                        }
                        break;
                    case 1: {
                        indexMedia = isAddInfo(1);
                        if (indexMedia == -1) {
                            arrayList.add(info);
                        } else {
                            arrayList.set(indexMedia, info);
                        }
                        break;
                    }
                    case 2: {
                        indexPhoto = isAddInfo(2);
                        if (indexPhoto == -1) {
                            arrayList.add(info);
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Collections.sort is stable, so photos keep their insertion order and end up
                // ahead of the type 1 and type 2 items.
                ComparatorGridList mComparator = new ComparatorGridList();
                Collections.sort(arrayList, mComparator);

                // Once nine photos are present, any type 2 tile at index 9 or later is removed.
                // Example: nine photos and a tile sort to the tile at index 9, and it is dropped.
                if (getArrays(arrayList).length >= 9) {
                    for (int i = 9; i < arrayList.size(); i++) {
                        MicroPublishPhotoInfo removeInfo = (MicroPublishPhotoInfo) arrayList.get(i);
                        if (removeInfo.getType() == 2) {
                            arrayList.remove(i);
                        }
                    }
                }
            }
        });
    }

    /**
     * 按照图片、语音 拍照排序list
     */
    private class ComparatorGridList implements Comparator<Object> {
        /**
         * Orders items by ascending type by returning the difference of the two types. Equal types
         * return 0, which keeps their relative order in the stable sort.
         */
        public int compare(Object arg0, Object arg1) {
            MicroPublishPhotoInfo info0 = (MicroPublishPhotoInfo) arg0;
            MicroPublishPhotoInfo info1 = (MicroPublishPhotoInfo) arg1;
            int flag = 0;

            if (info0.getType() == info1.getType())
                flag = 0;
            else
                flag = info0.getType() - info1.getType();

            return flag;
        }
    }

    /**
     * 判断是否新增语音或者拍照
     *
     * @param type
     * @return
     */
    private int isAddInfo(int type) {
        // Looks for the given type only in the last two entries and returns its index, or -1 if it
        // is not there. With fewer than two entries, type 2 returns 1, so sortList treats the tile
        // as already present and adds none.
        int flag = -1;
        if (arrayList.size() >= 2) {
            int start = arrayList.size() - 2;
            while (start < arrayList.size()) {
                MicroPublishPhotoInfo mediaInfo = (MicroPublishPhotoInfo) arrayList.get(start);
                if (mediaInfo.getType() == type) {
                    flag = start;
                    break;
                }
                start++;
            }
        } else {
            if (type == 2) {
                flag = 1;
            }
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        logger.i("MicroDynamicPublishActivity OnDestroy !!");

        // Releases the photos that the adapter has kept in its cache.
        adapter.getPhotoCache().clear();

    }

    @Override
    protected void onResume() {
        super.onResume();
        logger.i("MicroDynamicPublishActivity OnResume !!");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Back is consumed and replaced by a confirm dialog; every other key goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            tipDlg();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void tipDlg() {
        // Confirming leaves the screen without publishing; the dialog's own dismissal leaves the
        // draft untouched.
        PopupDialogWidget popup = new PopupDialogWidget(this);
        popup.setTitle(R.string.remind);
        popup.setMessage(R.string.msg_whether_publish);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

            @Override
            public void onEventClick(PopupObject obj) {
                finish();
            }
        });
        popup.showPopupWindow();
    }

    private void initMicroDynamicPublish() {
        // Every view used later through gv, the two mixed views and tvh is looked up here, so this
        // must run before any of them is touched.
        gv = (GridView) findViewById(R.id.gv);
        mixedShare = (MixedTextDrawView) findViewById(R.id.btn_share);
        mixedPosition = (MixedTextDrawView) findViewById(R.id.position_info);
        mixedShare.notifyMixed(true);
        mixedPosition.notifyMixed(false);

        tvh = new TopicViewHolder();
        tvh.et_content = (EditText) this.findViewById(R.id.et_content);
        tvh.tv_topic_0 = (TextView) this.findViewById(R.id.tv_topic_0);
        tvh.tv_topic_0_del = (TextView) this.findViewById(R.id.tv_topic_0_del);
        tvh.tv_topic_1 = (TextView) this.findViewById(R.id.tv_topic_1);
        tvh.tv_topic_1_del = (TextView) this.findViewById(R.id.tv_topic_1_del);
        tvh.tv_topic_2 = (TextView) this.findViewById(R.id.tv_topic_2);
        tvh.tv_topic_2_del = (TextView) this.findViewById(R.id.tv_topic_2_del);
        tvh.vp_voice = (VoicePlayerView) this.findViewById(R.id.vp_voice);
        tvh.tv_voice_del = (TextView) this.findViewById(R.id.tv_voice_del);
        tvh.iv_record_btn = (ImageView) this.findViewById(R.id.iv_record_btn);
        tvh.tv_topic_btn_add = (TextView) this.findViewById(R.id.tv_topic_btn_add);
        tvh.tv_topic_btn_0 = (TextView) this.findViewById(R.id.tv_topic_btn_0);
        tvh.tv_topic_btn_1 = (TextView) this.findViewById(R.id.tv_topic_btn_1);
        tvh.tv_topic_btn_2 = (TextView) this.findViewById(R.id.tv_topic_btn_2);
        tvh.tv_topic_btn_more = (TextView) this.findViewById(R.id.tv_topic_btn_more);
    }

    /**
     * Binds the publish, record and topic listeners. onCreate calls it after the views are looked
     * up.
     */
    private void initEvent() {
        bindPublishBtn();
        bindRecordBtn();
        bindTopicBtnEvent();
    }

    private void bindTopicBtnEvent() {
        // One click listener serves every topic, chip and voice view and dispatches on the view
        // id. The index-based cases work on topicList.
        final View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String text = null;
                switch (v.getId()) {
                    case R.id.et_content:
                        // A tap on the text box matters only in voice mode, where it asks whether
                        // to drop the voice.
                        if (inputStatus == 1) {
                            inputCharFromVoiceDlg();
                        }
                        break;
                    case R.id.tv_topic_0:
                        editTopicDlg(tvh.tv_topic_0.getText().toString().trim(), 0);
                        break;
                    case R.id.tv_topic_0_del:
                        // Chip i shows topicList entry i, so removing entry i and redrawing
                        // removes exactly that chip.
                        topicList.remove(0);
                        updateTopics();
                        break;
                    case R.id.tv_topic_1:
                        editTopicDlg(tvh.tv_topic_1.getText().toString().trim(), 1);
                        break;
                    case R.id.tv_topic_1_del:
                        topicList.remove(1);
                        updateTopics();
                        break;
                    case R.id.tv_topic_2:
                        editTopicDlg(tvh.tv_topic_2.getText().toString().trim(), 2);
                        break;
                    case R.id.tv_topic_2_del:
                        topicList.remove(2);
                        updateTopics();
                        break;
                    case R.id.tv_voice_del:
                        inputStatus = 0;
                        voicePath = "";
                        voiceFid = "";
                        // The topic string must be built before updateTopics, because building it
                        // clears topicList and the redraw then hides every chip. The setText
                        // afterwards runs the watcher, which reparses the topics in text mode.
                        String topics = getTopicStrFromTopicList();
                        updateTopics();
                        tvh.et_content.setText(topics);
                        tvh.et_content.setCursorVisible(true);
                        tvh.et_content.setHint(R.string.now_you_thinking);
                        tvh.vp_voice.setVisibility(View.GONE);
                        tvh.tv_voice_del.setVisibility(View.GONE);

                        break;
                    case R.id.tv_topic_btn_more:
                        // getTopicsCount counts only closed topics, so the limit is three closed
                        // '#...#' entries.
                        if (getTopicsCount() >= 3) {
                            UIHelper.ToastErrorMessage(context, R.string.msg_max_topic_count);
                        } else {
                            UIHelper.startMicroDynamicMoreTopicActivity(context, 1);
                        }
                        break;
                    case R.id.tv_topic_btn_add:
                        if (getTopicsCount() >= 3) {
                            UIHelper.ToastErrorMessage(context, R.string.msg_max_topic_count);
                        } else {
                            if (inputStatus == 0) {
                                text = tvh.et_content.getText().toString();
                                // Appends "##" and places the cursor between the two marks.
                                // Example: "abc" becomes "abc##" with the cursor at 4.
                                tvh.et_content.setText((text + "##"));
                                tvh.et_content.setSelection(text.length() + 1);
                                UIHelper.showInputMethod(tvh.et_content);
                            } else if (inputStatus == 1) {
                                addTopicDlg();
                            }
                        }
                        break;
                    case R.id.tv_topic_btn_0:
                        if (getTopicsCount() >= 3) {
                            UIHelper.ToastErrorMessage(context, R.string.msg_max_topic_count);
                        } else {
                            // The picked suggestion is appended to the text in text mode and added
                            // as a chip in voice mode.
                            String text0 = topicsMoreList.get(0);
                            if (inputStatus == 0) {
                                text = tvh.et_content.getText().toString();
                                tvh.et_content.setText((text + text0));
                                tvh.et_content.setSelection(text.length() + text0.length());
                            } else if (inputStatus == 1) {
                                addTopics(text0);
                            }
                        }
                        break;
                    case R.id.tv_topic_btn_1:
                        if (getTopicsCount() >= 3) {
                            UIHelper.ToastErrorMessage(context, R.string.msg_max_topic_count);
                        } else {
                            String text1 = topicsMoreList.get(1);
                            if (inputStatus == 0) {
                                text = tvh.et_content.getText().toString();
                                tvh.et_content.setText((text + text1));
                                tvh.et_content.setSelection(text.length() + text1.length());
                            } else if (inputStatus == 1) {
                                addTopics(text1);
                            }
                        }
                        break;
                    case R.id.tv_topic_btn_2:
                        if (getTopicsCount() >= 3) {
                            UIHelper.ToastErrorMessage(context, R.string.msg_max_topic_count);
                            break;
                        } else {
                            String text2 = topicsMoreList.get(2);
                            if (inputStatus == 0) {
                                text = tvh.et_content.getText().toString();
                                tvh.et_content.setText((text + text2));
                                tvh.et_content.setSelection(text.length() + text2.length());
                            } else if (inputStatus == 1) {
                                addTopics(text2);
                            }
                            break;
                        }
                }
            }
        };
        tvh.et_content.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

                // Reparses the text, finds the '#' positions and rebuilds the text as a coloured
                // copy. Setting the copy keeps the length, which the oldCount check relies on. The
                // cursor is put at start + count, the end of the inserted text.
                if (oldCount != tvh.et_content.length()) {
                    oldCount = tvh.et_content.length();
                    getTopicsFromText(text.toString());
                    getIndexOfNumberSign(tvh.et_content.getText().toString());

                    SpannableString ss = new SpannableString(tvh.et_content.getText().toString());
                    // Pairs the '#' positions; an odd last mark is left uncoloured. Each span runs
                    // from one mark through the next inclusive. Spans longer than 2 characters get
                    // color_fff8a38b; an empty "##" gets color_999999. Example: "#ab#c" gives
                    // positions 0 and 3 and a span from 0 to 4 of length 4.
                    int len = indexOfNumberSign.size() / 2;
                    for (int i = 0; i < len; i++) {
                        int st = indexOfNumberSign.get(i * 2);
                        int end = indexOfNumberSign.get(i * 2 + 1) + 1;
                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(((end - st) > 2) ? R.color.color_fff8a38b
                                : R.color.color_999999));
                        ss.setSpan(span, st, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tvh.et_content.setText(ss);
                    tvh.et_content.setSelection(start + count);

                    // Plain text outside topics turns the record button into a tap that explains
                    // why recording is not possible. Topic-only or empty text gives it the record
                    // touch listener and the ready icon.
                    if (hasCharWithoutTopic()) {
                        tvh.iv_record_btn.setOnTouchListener(null);
                        tvh.iv_record_btn.setOnClickListener(getRecordBtnOnClickListener());
                        tvh.iv_record_btn.setBackgroundResource(R.drawable.icon_record_no);
                    } else {
                        tvh.iv_record_btn.setOnTouchListener(getRecordBtnOnTouchListener());
                        tvh.iv_record_btn.setOnClickListener(null);
                        tvh.iv_record_btn.setBackgroundResource(R.drawable.icon_record_ok);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvh.et_content.setOnClickListener(l);
        tvh.tv_topic_0.setOnClickListener(l);
        tvh.tv_topic_0_del.setOnClickListener(l);
        tvh.tv_topic_1.setOnClickListener(l);
        tvh.tv_topic_1_del.setOnClickListener(l);
        tvh.tv_topic_2.setOnClickListener(l);
        tvh.tv_topic_2_del.setOnClickListener(l);
        tvh.vp_voice.setOnClickListener(l);
        tvh.tv_voice_del.setOnClickListener(l);
        tvh.tv_topic_btn_add.setOnClickListener(l);
        tvh.tv_topic_btn_0.setOnClickListener(l);
        tvh.tv_topic_btn_1.setOnClickListener(l);
        tvh.tv_topic_btn_2.setOnClickListener(l);
        tvh.tv_topic_btn_more.setOnClickListener(l);
    }

    /**
     * Records the absolute index of each '#' by adding the offsets of each search in the remaining
     * substring. Example: "a#b#c" finds 1, then 1 more in "b#c", which is 2 + 1 = 3, giving [1,
     * 3]. It stops after six marks.
     */
    private void getIndexOfNumberSign(String s) {
        indexOfNumberSign.clear();
        int beforCount = 0;
        int firstIndex = s.indexOf("#");
        while (firstIndex != -1) {
            beforCount = beforCount + firstIndex;
            indexOfNumberSign.add(beforCount);
            if (indexOfNumberSign.size() >= 6) {
                break;
            }
            s = s.substring(firstIndex + 1);
            beforCount = beforCount + 1;
            firstIndex = s.indexOf("#");
        }
    }

    /**
     * Concatenates up to three entries that are longer than one character and wrapped in '#'.
     * Plain fragments are dropped. topicList is cleared as a side effect, which callers rely on to
     * empty the chips.
     */
    private String getTopicStrFromTopicList() {
        String s = "";
        int count = 0;
        for (String t : topicList) {
            if (!StringUtils.isEmpty(t)) {
                if (t.length() > 1 && t.startsWith("#") && t.endsWith("#")) {
                    count++;
                    s += t;
                    if (count >= 3) {
                        break;
                    }
                }
            }
        }
        topicList.clear();
        return s;
    }

    /**
     * Splits the text at '#' marks into topicList. Text before a mark is added as a plain
     * fragment. Each closed "#x#" is added as a topic. An unclosed tail is added as "#x" and ends
     * the parse. After the third closed topic, any rest is added as one plain fragment. Any plain
     * text, or a non-empty unclosed tail, sets hasCharWithoutTopic. Example: "hi#a#b" gives ["hi",
     * "#a#", "b"]; "#a" gives ["#a"] with the flag set.
     */
    private void getTopicsFromText(String text) {
        hasCharWithoutTopic = false;
        String s = text;
        int firstIndex = s.indexOf("#");
        int count = 0;
        topicList.clear();
        while (firstIndex != -1) {
            if (!StringUtils.isEmpty(s.substring(0, firstIndex))) {
                hasCharWithoutTopic = true;
                topicList.add(s.substring(0, firstIndex));
            }
            s = s.substring(firstIndex + 1);
            firstIndex = s.indexOf("#");// 再次查找#
            if (firstIndex == -1) {
                if (!StringUtils.isEmpty(s)) {
                    hasCharWithoutTopic = true;
                }
                topicList.add("#" + s);
                return;
            } else {
                topicList.add("#" + s.substring(0, firstIndex) + "#");
                count += 1;
            }
            if (count < 3) {
                s = s.substring(firstIndex + 1);
                firstIndex = s.indexOf("#");// 再次查找#
            } else {
                s = s.substring(firstIndex + 1);
                if (!StringUtils.isEmpty(s)) {
                    hasCharWithoutTopic = true;
                    topicList.add(s);
                }
                return;
            }
        }
        if (firstIndex == -1) {// 如果是负数并且不为空
            if (!StringUtils.isEmpty(s)) {
                hasCharWithoutTopic = true;
                topicList.add(s);
            }
        }
    }

    /**
     * Input that is empty by StringUtils.isEmpty is rejected with a toast; otherwise the trimmed
     * input is wrapped in '#' and added as a chip through addTopics.
     */
    private void addTopicDlg() {
        PopupInputDialogWidget popup = new PopupInputDialogWidget(this);
        popup.setTitle(R.string.add_topic);
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

            @Override
            public void onEventClick(PopupObject obj) {
                String topic = obj.getValue().toString().trim();
                if (StringUtils.isEmpty(topic)) {
                    UIHelper.ToastErrorMessage(context, R.string.msg_content_not_empty);
                } else {
                    addTopics("#" + topic + "#");
                }
            }
        });
        popup.showPopupWindow();
    }

    /**
     * Inserting the edited topic at idx and then removing idx + 1 replaces that entry in place and
     * keeps the chip order.
     */
    private void editTopicDlg(String topic, final int idx) {
        PopupInputDialogWidget popup = new PopupInputDialogWidget(this);
        popup.setTitle(R.string.edit_topic);
        // Strips the first and last characters, the surrounding '#' marks. A lone mark gives an
        // empty input.
        popup.setInputText(topic.length() > 1 ? topic.substring(1, topic.length() - 1) : "");
        popup.setOnEventClickListener(new BaseEventPopup.onEventClickListener() {

            @Override
            public void onEventClick(PopupObject obj) {
                String topic = obj.getValue().toString().trim();
                if (StringUtils.isEmpty(topic)) {
                    UIHelper.ToastErrorMessage(context, R.string.msg_content_not_empty);
                } else {
                    topicList.add(idx, "#" + topic + "#");
                    topicList.remove(idx + 1);
                    updateTopics();
                }
            }
        });
        popup.showPopupWindow();
    }

    /**
     * Counts entries longer than one character that start and end with '#', and stops at 3. Plain
     * fragments and an unclosed "#x" are not counted.
     */
    private int getTopicsCount() {
        int count = 0;
        for (String t : topicList) {
            if (!t.isEmpty()) {
                if (t.length() > 1 && t.startsWith("#") && t.endsWith("#")) {
                    count++;
                    if (count >= 3) {
                        return 3;
                    }
                }
            }
        }
        return count;
    }

    private boolean hasCharWithoutTopic() {
        return hasCharWithoutTopic;
    }

    /**
     * The cap counts every entry in topicList, not only closed topics. At three entries the topic
     * is dropped, but the chips are still redrawn.
     */
    private void addTopics(String topic) {
        if (topicList.size() < 3) {
            topicList.add(topic);
        }
        updateTopics();
    }


    /**
     * updateTopics calls this first, so chips for removed entries do not stay visible.
     */
    private void hideTopics() {
        tvh.tv_topic_0.setVisibility(View.GONE);
        tvh.tv_topic_0_del.setVisibility(View.GONE);
        tvh.tv_topic_1.setVisibility(View.GONE);
        tvh.tv_topic_1_del.setVisibility(View.GONE);
        tvh.tv_topic_2.setVisibility(View.GONE);
        tvh.tv_topic_2_del.setVisibility(View.GONE);
    }

    /**
     * Shows the first three topicList entries as chips with their delete buttons; any later
     * entries are not displayed.
     */
    private void updateTopics() {
        hideTopics();
        int size = topicList.size();
        if (size > 0) {
            tvh.tv_topic_0.setText(topicList.get(0));
            tvh.tv_topic_0.setVisibility(View.VISIBLE);
            tvh.tv_topic_0_del.setVisibility(View.VISIBLE);
        }
        if (size > 1) {
            tvh.tv_topic_1.setText(topicList.get(1));
            tvh.tv_topic_1.setVisibility(View.VISIBLE);
            tvh.tv_topic_1_del.setVisibility(View.VISIBLE);
        }
        if (size > 2) {
            tvh.tv_topic_2.setText(topicList.get(2));
            tvh.tv_topic_2.setVisibility(View.VISIBLE);
            tvh.tv_topic_2_del.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换分享选项
     *
     * @param view
     */
    public void onMicroPublishClick(View view) {
        // Only the share toggle is handled; its checked state decides whether a successful publish
        // returns the text and first photo path.
        switch (view.getId()) {
            case R.id.btn_share:
                mixedShare.notifyMixed();
                break;
            default:
                break;
        }
    }

    /**
     * 获取gridView中的图片路径集
     */
    public String[] getArrays(ArrayList<Object> objArrays) {
        // Returns null for a null or empty list. Otherwise it joins the paths of type 0 entries
        // with commas and splits them again, giving an empty array when there are no photos.
        // Example: [photo a, photo b, tile] gives "a,b", then ["a", "b"].
        if (objArrays == null || objArrays.size() == 0) {
            return null;
        }
        StringBuffer imageData = new StringBuffer();
        for (int i = 0; i < objArrays.size(); i++) {
            MicroPublishPhotoInfo info = (MicroPublishPhotoInfo) objArrays.get(i);
            if (info.getType() == 0) {
                if (StringUtils.isEmpty(imageData.toString())) {
                    imageData.append(info.getPath());
                } else {
                    imageData.append(",");
                    imageData.append(info.getPath());
                }
            }
        }
        String[] imagesPath = null;
        if (StringUtils.isEmpty(imageData.toString())) {
            imagesPath = new String[0];
        } else {
            imagesPath = imageData.toString().split(",");
        }
        return imagesPath;
    }

    /**
     * Holds the text box, record button, suggestion buttons, chips with their delete buttons, and
     * the voice player views, all filled in by initMicroDynamicPublish.
     */
    private class TopicViewHolder {
        private EditText et_content;
        private ImageView iv_record_btn;
        private TextView tv_topic_btn_add;
        private TextView tv_topic_btn_0;
        private TextView tv_topic_btn_1;
        private TextView tv_topic_btn_2;
        private TextView tv_topic_btn_more;
        private TextView tv_topic_0;
        private TextView tv_topic_0_del;
        private TextView tv_topic_1;
        private TextView tv_topic_1_del;
        private TextView tv_topic_2;
        private TextView tv_topic_2_del;
        private VoicePlayerView vp_voice;
        private TextView tv_voice_del;
    }
}
