/*
 * Shows a popup menu for starting an activity: a grid of six activity types animates in, with a
 * set of hot topics below it. Picking a grid item opens the publish screen for that type when the
 * session is logged in, or the login screen otherwise. When LocalStore's push type is 1, the sixth
 * item opens the publish site in a web browser instead. Topics come from a request and are kept in
 * a static list, so later popups reuse a non-empty list instead of fetching again. The close
 * button and the Back key both run one exit animation, which dismisses the popup when the button's
 * rotation ends.
 */
package com.valvitor.ui.MainActivity.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valvitor.utils.StringUtils;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.DynamicTopicListRequest;
import com.valvitor.api.utils.LocalStore;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.popup.BasePopup;

import java.util.ArrayList;

/**
 * 活动PopupMainActMenuView，
 */
public class PopupMainActMenuView extends BasePopup {

    private ImageButton iBtn;
    private GridView gv;
    private ArrayList<ActMenuInfo> arrayList;
    private TopicViewHolder topicViewHolder;
    private Context context;
    /**
     * Static, so topics fetched by one popup stay available to later popups in the same process.
     */
    private static ArrayList<String> topicList = new ArrayList<String>();//topic 查询出来的热门词
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public PopupMainActMenuView(Activity context) {
        super(context);
        this.context = context;
        iBtn = (ImageButton) popupView.findViewById(R.id.act_menu_image);
        iBtn.startAnimation(AnimationUtils.loadAnimation(context,
                R.anim.popup_main_act_menu_rotate));
        // The menu list must exist before the adapter set below reads arrayList.
        formatMenuList();

        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.act_menu_gv_item_in);
        // An overshoot tension of 1 lets each item move slightly past its place before settling.
        animation.setInterpolator(new OvershootInterpolator(1));
        LayoutAnimationController lac = new LayoutAnimationController(
                animation);
        // Items animate in adapter order, first to last.
        lac.setOrder(LayoutAnimationController.ORDER_NORMAL);
        gv = (GridView) popupView.findViewById(R.id.act_menu_gv);
        gv.setAdapter(new ActMenuAdapter());
        gv.setLayoutAnimation(lac);
        gv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Index 5 is the sixth item, which formatMenuList swaps to the organize-events
                // entry when the push type is 1; that entry opens the publish site URL from
                // LocalStore instead of the publish screen.
                if (position == 5 && LocalStore.shareInstance().getActivityPushType() == 1) {
                    String urlStr = LocalStore.shareInstance().getWeijubaPublishSite();
                    UIHelper.startWeijubaWebBrowser(getContext(), urlStr);
                } else {
                    ActMenuInfo info = arrayList.get(position);
                    if (WJSession.sharedWJSession().isLogin()) {
                        // The publish screen gets the item's label text and its grid position, so
                        // the entry order built in formatMenuList matters to it.
                        UIHelper.startActPublishView(getContext(), getContext()
                                .getResources().getString(info.getResources()), position);
                    } else {
                        UIHelper.startLoginActivity(getContext());
                    }
                }
                // Every pick closes the popup at once, without the exit animation.
                dismiss();
            }
        });
        iBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                startExitAnimation();
            }
        });
        // Back is consumed and sent to the exit animation; other keys return false and go on to
        // normal handling.
        popupView.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                boolean handled = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    startExitAnimation();
                    handled = true;
                }
                return handled;
            }
        });
        shieldBack();
        initTopicView();
        // initTopicView must run first, because a cached list is shown synchronously through the
        // holder views it binds.
        getTopicListRequst();

    }

    /**
     * Inflates the layout with no parent and stores it in popupView, which the constructor and
     * initTopicView search for their views.
     */
    @Override
    public View getView() {
        popupView = LayoutInflater.from(getContext()).inflate(
                R.layout.popup_main_act_menu_view, null);
        return popupView;
    }

    @Override
    public Animation loadAnim() {
        // Returns null, as does getStartAnimViewGroup; the animations in this class are started
        // directly in the constructor and in startExitAnimation.
        return null;
    }

    @Override
    public View getStartAnimViewGroup() {
        return null;
    }

    private class ActMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return arrayList.size();
        }

        @Override
        public Object getItem(int index) {
            return arrayList.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            TextView tv = null;
            // A new TextView is built only when no recycled view is passed in; a recycled one
            // keeps its styling and only gets its text and icon reset below.
            if (view == null) {
                tv = new TextView(getContext());
                tv.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(getContext().getResources().getColor(
                        R.color.white));
                tv.setTextSize(14);
                int padding = UIHelper.dipToPx(getContext(), 10);
                tv.setPadding(0, padding, 0, padding);
                tv.setCompoundDrawablePadding(UIHelper.dipToPx(getContext(), 5));
            } else {
                tv = (TextView) view;
            }
            ActMenuInfo info = (ActMenuInfo) getItem(index);
            tv.setText(info.getResources());
            // The item's icon goes in the top slot above the text, 5 dp from it.
            tv.setCompoundDrawablesWithIntrinsicBounds(0, info.getDrawable(),
                    0, 0);
            return tv;
        }
    }

    /**
     * Holds resource ids for one menu entry: drawable for the icon and resources for the label
     * string.
     */
    public class ActMenuInfo {

        // 逻辑标记
        private int flag;

        // 图标资源
        private int drawable;

        // 文字说明资源.
        private int resources;

        public ActMenuInfo(int drawable, int resource) {
            this.drawable = drawable;
            this.resources = resource;
        }

        public ActMenuInfo(int drawable, int resource, int flag) {
            this.drawable = drawable;
            this.resources = resource;
            this.flag = flag;
        }

        public int getFlag() {
            return flag;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getDrawable() {
            return drawable;
        }

        public void setDrawable(int drawable) {
            this.drawable = drawable;
        }

        public int getResources() {
            return resources;
        }

        public void setResources(int resources) {
            this.resources = resources;
        }
    }

    private void formatMenuList() {
        // The two arrays are parallel: index i of each gives the label and icon of grid item i.
        int resouces[] = {R.string.have_meal, R.string.see_movie, R.string.sing,
                R.string.sport, R.string.out_of_doors, R.string.custom};

        int drawable[] = {R.drawable.icon_act_menu_eat,
                R.drawable.icon_act_menu_movie, R.drawable.icon_act_menu_sing,
                R.drawable.icon_act_menu_sport, R.drawable.icon_act_menu_outdoor,
                R.drawable.icon_act_menu_custom};
        // Push type 1 replaces the last (custom) entry with the organize-events entry, the one the
        // item click sends to the publish site.
        if (LocalStore.shareInstance().getActivityPushType() == 1) {
            resouces[5] = R.string.organize_events;
            drawable[5] = R.drawable.icon_act_menu_organize_events;
        }
        if (arrayList == null) {
            arrayList = new ArrayList<ActMenuInfo>();
        }
        // Clearing first keeps the list at exactly six entries if this runs again.
        arrayList.clear();
        for (int i = 0; i < resouces.length; i++) {
            arrayList.add(new ActMenuInfo(drawable[i], resouces[i]));
        }
    }

    /**
     * Set while the exit animation runs, so repeated Back presses or button taps do not restart
     * it; cleared when the animation ends.
     */
    private boolean isBackStartFlag = false;

    /**
     * 开始退出动画.
     */
    private void startExitAnimation() {
        if (!isBackStartFlag) {
            isBackStartFlag = true;
            // At a density of 2, with the grid top at 300 px and height 400 px, fromPox is 300 -
            // 40 = 260 and toPox is 260 + 400 + 120 = 780.
            int fromPox = gv.getTop() - UIHelper.dipToPx(getContext(), 20);
            int toPox = fromPox + gv.getHeight()
                    + UIHelper.dipToPx(getContext(), 60);
            Animation animation = getTranslateAnimation(fromPox, toPox, 2000);
            animation.setInterpolator(new OvershootInterpolator());
            gv.startAnimation(animation);
            // The popup is dismissed when this rotate-out animation ends, not the grid's, so this
            // animation's length decides when it closes.
            Animation animIbtn = AnimationUtils.loadAnimation(getContext(),
                    R.anim.popup_main_act_menu_rotate_out);
            animIbtn.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    isBackStartFlag = false;
                    dismiss();
                }
            });
            iBtn.startAnimation(animIbtn);
        }
    }

    private class TopicViewHolder {
        private TextView tv_topic0, tv_topic1, tv_topic2, tv_topic3, tv_topic4, tv_topic_new;
    }

    /**
     * 绑定主题view
     */
    private void initTopicView() {
        topicViewHolder = new TopicViewHolder();
        topicViewHolder.tv_topic_new = (TextView) popupView.findViewById(R.id.tv_topic_new);
        topicViewHolder.tv_topic0 = (TextView) popupView.findViewById(R.id.tv_topic0);
        topicViewHolder.tv_topic1 = (TextView) popupView.findViewById(R.id.tv_topic1);
        topicViewHolder.tv_topic2 = (TextView) popupView.findViewById(R.id.tv_topic2);
        topicViewHolder.tv_topic3 = (TextView) popupView.findViewById(R.id.tv_topic3);
        topicViewHolder.tv_topic4 = (TextView) popupView.findViewById(R.id.tv_topic4);
        // All six views start hidden; updateTopicView shows the new-topic view and each slot that
        // gets a topic.
        topicViewHolder.tv_topic0.setVisibility(View.GONE);
        topicViewHolder.tv_topic1.setVisibility(View.GONE);
        topicViewHolder.tv_topic2.setVisibility(View.GONE);
        topicViewHolder.tv_topic3.setVisibility(View.GONE);
        topicViewHolder.tv_topic4.setVisibility(View.GONE);
        topicViewHolder.tv_topic_new.setVisibility(View.GONE);
    }

    /**
     * 根据热门topicList绑定topicview 并设置事件
     *
     * @param topicsList
     */
    private void updateTopicView(ArrayList<String> topicsList) {
        /**
         * 方便绑定颗顺序绘制
         */
        ArrayList<String> tempList = new ArrayList<String>();
        // Builds at most five slot entries for tv_topic0 to tv_topic4, where an empty string is a
        // placeholder that pushes the next topic to a later view. With topic lengths 12, 5 and 8:
        // 12 > 11 gives ["", t0]; 12 + 5 = 17 > 15 gives ["", t0, "", t1]; 5 + 8 = 13 adds t2 with
        // no placeholder, and size 5 ends the loop.
        int tempLen = 0;
        int len = topicsList.size();
        for (int i = 0; i < len; i++) {
            if (i == 0) {
                // A first topic longer than 11 characters gets a leading placeholder, so it lands
                // in the second slot.
                if (topicsList.get(0).length() > 11) {
                    tempList.add("");
                }
                tempList.add(topicsList.get(0));
            }
            if (i == 1) {
                // Size 2 here means the first topic took a placeholder; if topics 0 and 1 together
                // exceed 15 characters, another placeholder goes before topic 1.
                if (tempList.size() == 2) {
                    tempLen = topicsList.get(0).length();
                    if (tempLen + topicsList.get(1).length() > 15) {
                        tempList.add("");
                    }
                }
                tempList.add(topicsList.get(1));
            }
            if (i == 2) {
                // Size 2 means topics 0 and 1 sit in slots 0 and 1, and size 4 means a
                // placeholder-led list; in both cases topics 1 and 2 together over 15 characters
                // insert a placeholder before topic 2.
                if (tempList.size() == 2) {
                    tempLen = topicsList.get(1).length();
                    if (tempLen + topicsList.get(2).length() > 15) {
                        tempList.add("");
                    }
                } else if (tempList.size() == 4) {
                    tempLen = topicsList.get(1).length();
                    if (tempLen + topicsList.get(2).length() > 15) {
                        tempList.add("");
                    }
                }
                tempList.add(topicsList.get(2));
            }
            if (i == 3) {
                // Only when topic 3 would land in slot 4 is its length checked against topic 2's,
                // with a placeholder added if the sum exceeds 15.
                if (tempList.size() == 4) {
                    tempLen = topicsList.get(2).length();
                    if (tempLen + topicsList.get(3).length() > 15) {
                        tempList.add("");
                    }
                }
                tempList.add(topicsList.get(3));
            }
            if (i == 4) {
                // The fifth topic is added only when it lands in the last slot and its length plus
                // the fourth topic's is below 16; otherwise it is dropped.
                if (tempList.size() == 4) {
                    tempLen = topicsList.get(3).length();
                    if (tempLen + topicsList.get(4).length() < 16) {
                        tempList.add(topicsList.get(4));
                    }
                }
            }
            // Five entries fill all five topic views, so any remaining topics are skipped.
            if (tempList.size() == 5) {
                break;
            }
        }

        // One listener serves all six views: the new-topic view opens the topic publisher with
        // "##", and any other view passes its own displayed text; both close the popup.
        OnClickListener lis = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_topic_new) {
                    UIHelper.startTopicPublishActivity((Activity) context, "##");
                } else {
                    UIHelper.startTopicPublishActivity((Activity) context, ((TextView) v).getText().toString());
                }
                dismiss();
            }
        };

        topicViewHolder.tv_topic_new.setOnClickListener(lis);
        topicViewHolder.tv_topic0.setOnClickListener(lis);
        topicViewHolder.tv_topic1.setOnClickListener(lis);
        topicViewHolder.tv_topic2.setOnClickListener(lis);
        topicViewHolder.tv_topic3.setOnClickListener(lis);
        topicViewHolder.tv_topic4.setOnClickListener(lis);

        // Placeholders and slots past the list end keep the hidden state set by initTopicView,
        // while the new-topic view is shown after the loop whatever the topic count.
        int n = tempList.size();
        if (n > 0)
            if (!StringUtils.isEmpty(tempList.get(0))) {
                topicViewHolder.tv_topic0.setText(tempList.get(0));
                topicViewHolder.tv_topic0.setVisibility(View.VISIBLE);
            }
        if (n > 1)
            if (!StringUtils.isEmpty(tempList.get(1))) {
                topicViewHolder.tv_topic1.setText(tempList.get(1));
                topicViewHolder.tv_topic1.setVisibility(View.VISIBLE);
            }
        if (n > 2)
            if (!StringUtils.isEmpty(tempList.get(2))) {
                topicViewHolder.tv_topic2.setText(tempList.get(2));
                topicViewHolder.tv_topic2.setVisibility(View.VISIBLE);
            }
        if (n > 3)
            if (!StringUtils.isEmpty(tempList.get(3))) {
                topicViewHolder.tv_topic3.setText(tempList.get(3));
                topicViewHolder.tv_topic3.setVisibility(View.VISIBLE);
            }
        if (n > 4)
            if (!StringUtils.isEmpty(tempList.get(4))) {
                topicViewHolder.tv_topic4.setText(tempList.get(4));
                topicViewHolder.tv_topic4.setVisibility(View.VISIBLE);
            }
        topicViewHolder.tv_topic_new.setVisibility(View.VISIBLE);
    }

    /**
     * 获取热门 Topics
     */
    private void getTopicListRequst() {
        // A non-empty cached list is shown at once with no request; an empty one, including after
        // a failed or empty fetch, starts a new request.
        if (topicList.size() > 0) {
            updateTopicView(topicList);
            return;
        }
        final DynamicTopicListRequest req = new DynamicTopicListRequest();
        req.setOnResponseListener(new OnResponseListener() {

            @Override
            public void onStart(BaseResponse response) {
            }

            @Override
            public void onFailure(BaseResponse response) {
                UIHelper.ToastErrorMessage(context, response.getError_msg());
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // Status 1 updates the topics; any other status shows the response's error
                // message.
                if (response.getStatus() == 1) {
                    ((Activity) (context)).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing before adding replaces the cached topics rather than
                            // appending to them.
                            topicList.clear();
                            topicList.addAll(req.getTopicsNewList());
                            updateTopicView(topicList);
                        }
                    });

                } else {
                    UIHelper.ToastErrorMessage(context, response.getError_msg());
                }
            }
        });
        req.execute();
    }
}
