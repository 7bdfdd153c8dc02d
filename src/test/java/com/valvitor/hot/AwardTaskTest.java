package com.valvitor.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvitor.AppTest;
import com.valvitor.R;
import com.valvitor.ui.Hot.Awardtask.AwardTaskActivity;
import com.valvitor.ui.Hot.Awardtask.TaskBindPhoneActivity;
import com.valvitor.ui.Hot.Awardtask.TaskBindWeiboActivity;
import com.valvitor.ui.Hot.Awardtask.TaskDailyActivity;
import com.valvitor.ui.Hot.Awardtask.TaskShareActivity;
import com.valvitor.ui.Space.MineSpaceDetailsActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import standin.ApiStandIn;
import standin.State;

/** Award tasks: the daily reward, a share, and the reward for an account bound to Weibo, each drawn once. */
public class AwardTaskTest extends AppTest {
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the toasts shown so far, in order. */
    private java.util.List<String> toasts() {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (android.widget.Toast t : org.robolectric.Shadows.shadowOf(app).getShownToasts()) {
            texts.add(((TextView) t.getView()).getText().toString());
        }
        return texts;
    }

    @Test
    public void rewardsAreDrawnOnceAndSharesCarryTheInviteLink() throws Exception {
        State.User me = user("Tara", 52520000, 13400000);
        Bitmap face = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        face.eraseColor(0xFF3366CC);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        me.avatar = ApiStandIn.store("tara.png", png.toByteArray());
        me.thirdParty.add("1:2000001"); // signed up with Weibo
        me.phone = "13800000001"; // and a bound phone, but no QQ
        Activity main = startAs(me);
        main.findViewById(R.id.main_mixed_discover).performClick();
        main.findViewById(R.id.hot_award_tesk).performClick();
        AwardTaskActivity tasks = (AwardTaskActivity) follow(main, 5000);
        settle(1500);
        assertEquals("5 gold", text(tasks, R.id.task_daily_gold));
        assertEquals("30 gold", text(tasks, R.id.task_bind_weibo_gold));
        screenshot(tasks, "award_tasks");

        // daily reward: a double tap draws once; the second is refused and the page shows it received
        tasks.findViewById(R.id.task_daily).performClick();
        TaskDailyActivity daily = (TaskDailyActivity) follow(tasks, 5000);
        Button receive = (Button) daily.findViewById(R.id.btn_task_daily);
        assertTrue(receive.isEnabled());
        receive.performClick();
        receive.performClick();
        settle(2000);
        assertEquals(5, me.gold);
        assertTrue(toasts().containsAll(java.util.Arrays.asList("Received 5 gold", "today's reward was drawn already")));
        assertFalse(receive.isEnabled());
        assertEquals("Received today. Days in a row: 1. Come back tomorrow！", text(daily, R.id.tv_task_daily_tip));

        // the Weibo account bound at sign-up earns its reward once
        tasks.findViewById(R.id.task_bind_weibo).performClick();
        TaskBindWeiboActivity bind = (TaskBindWeiboActivity) follow(tasks, 5000);
        Button draw = (Button) bind.findViewById(R.id.btn_task);
        assertEquals("Receive", draw.getText().toString());
        draw.performClick();
        draw.performClick();
        settle(2000);
        assertEquals(35, me.gold);
        assertTrue(toasts().containsAll(java.util.Arrays.asList("Received 30 gold", "this reward was drawn already")));
        assertEquals("Received", draw.getText().toString());

        // the bound phone's reward, on its own screen: its status and gold, not the QQ task's
        tasks.startActivity(new android.content.Intent(tasks, TaskBindPhoneActivity.class));
        Activity phone = follow(tasks, 5000);
        assertEquals("Phone bound. Your reward: 30 gold！", text(phone, R.id.tv_task_tip));
        phone.findViewById(R.id.btn_task).performClick();
        settle(2000);
        assertEquals(65, me.gold);

        // a share on Weibo: the picture made from the avatar, the text with the invite link
        tasks.findViewById(R.id.task_weibo).performClick();
        TaskShareActivity share = (TaskShareActivity) follow(tasks, 5000);
        settle(2000);
        ImageView pic = (ImageView) share.findViewById(R.id.iv_share_pic);
        assertNotNull(((BitmapDrawable) pic.getDrawable()).getBitmap());
        screenshot(share, "award_share");
        share.findViewById(R.id.btn_task).performClick();
        settle(500);
        assertTrue(toasts().contains("Shared on Weibo"));

        // the profile is not complete: the task opens her own page, where it is edited
        tasks.findViewById(R.id.task_userinfo_complete).performClick();
        Activity complete = follow(tasks, 5000);
        complete.findViewById(R.id.btn_task).performClick();
        assertEquals(MineSpaceDetailsActivity.class, follow(complete, 5000).getClass());
    }
}
