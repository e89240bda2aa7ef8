/*
 * Robolectric tests of the account rules seen on the profile and VIP screens: which records and
 * counts belong to a guest or a signed-in user, how the two confirm dialogs end a session, and
 * when a payment grants VIP with its expiry. AppTestCase sets the billing answer back to unpaid
 * after each test, so a test turns payment on itself with setTestPayResult(true).
 */
package com.sytatec.questionbank;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.database.dao.CollectionManager;
import com.sytatec.questionbank.database.dao.WrongNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.Collection;
import com.sytatec.questionbank.model.WrongNotes;
import com.sytatec.questionbank.ui.activity.VipActivity;
import com.sytatec.questionbank.ui.activity.watercamera.LoginActivity1;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static com.sytatec.questionbank.ProfileJobsTest.click;
import static com.sytatec.questionbank.ProfileJobsTest.drawableRes;
import static com.sytatec.questionbank.ProfileJobsTest.loginWith;
import static com.sytatec.questionbank.ProfileJobsTest.openTab;
import static com.sytatec.questionbank.ProfileJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountRulesTest extends AppTestCase {

    private static final String MOBILE = "13800138000";
    /**
     * One day in milliseconds, for turning an expiry timestamp into whole days left.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Checks the profile header together: name, icon drawable, visibility of both account entries,
     * and the three counters joined as one string.
     */
    private static void assertLook(MainActivity main, String name, int icon, int accountViews, String counts) {
        assertEquals(name, text(main, R.id.user_name));
        assertEquals(icon, drawableRes(((ImageView) main.findViewById(R.id.user_icon)).getDrawable()));
        assertEquals(accountViews, main.findViewById(R.id.Log_out).getVisibility());
        assertEquals(accountViews, main.findViewById(R.id.my_aboutus).getVisibility());
        // Joined in the order records, wrong notes, collections, so "1条1题0题" means one record, one
        // wrong note and no collection.
        assertEquals(counts, text(main, R.id.jilv_tv) + text(main, R.id.cuoti_tv) + text(main, R.id.shoucang_tv));
    }

    private static void signInFromProfile(MainActivity main, String mobile) {
        click(main, R.id.go_login);
        // Expects go_login to have started LoginActivity1, then signs in from that screen.
        loginWith(nextStarted(main, LoginActivity1.class), mobile);
    }

    @Test
    public void signInSignOutAndCloseAccountSwitchProfileAndHomeCounts() {
        // Seeds one guest record and two for MOBILE, one guest wrong note and one collection for
        // MOBILE; a guest sees only rows with an empty user.
        AnswerNotesManager notes = new AnswerNotesManager(RuntimeEnvironment.getApplication());
        notes.insertNotes(new AnswerNotes(null, "", "随机", "工程法规章节练习", "", 0, 0, false, "{}", 0));
        notes.insertNotes(new AnswerNotes(null, MOBILE, "随机", "工程法规章节练习", "", 0, 0, false, "{}", 0));
        notes.insertNotes(new AnswerNotes(null, MOBILE, "真题", "2020年一级建造师《工程法规》考试真题", "", 1, 80, true, "{}", 0));
        new WrongNotesManager(RuntimeEnvironment.getApplication()).insertWrongNotes(new WrongNotes(null, "", "单选", "[q]", "A"));
        new CollectionManager(RuntimeEnvironment.getApplication()).insert(new Collection(null, MOBILE, "单选", "[q]"));

        MainActivity main = openTab(R.id.tab_my);
        String guestCounts = "1条1题0题";
        assertLook(main, "点击登录", R.drawable.user_icon1, View.GONE, guestCounts);
        assertEquals(View.GONE, main.findViewById(R.id.vip_LL).getVisibility());

        signInFromProfile(main, MOBILE);
        // Signed in, the counts switch to MOBILE's rows: two records, no wrong note, one
        // collection.
        assertLook(main, MOBILE, R.drawable.user_icon2, View.VISIBLE, "2条0题1题");
        // While signed in, go_login starts no screen.
        click(main, R.id.go_login);
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.Log_out);
        // The negative button keeps the session; only the positive one signs out.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppStateUtil.isLoggedIn());
        click(main, R.id.Log_out);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppStateUtil.isLoggedIn());
        assertLook(main, "点击登录", R.drawable.user_icon1, View.GONE, guestCounts);

        signInFromProfile(main, MOBILE);
        // my_aboutus asks the same kind of confirmation and also ends the session on its positive
        // button.
        click(main, R.id.my_aboutus);
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(AppStateUtil.isLoggedIn());
        click(main, R.id.my_aboutus);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(AppStateUtil.isLoggedIn());
        assertLook(main, "点击登录", R.drawable.user_icon1, View.GONE, guestCounts);
    }

    @Test
    public void vipScreenOrderIsUnpaidUnlessBillingPaysThenFinishesWithToast() {
        signIn(MOBILE);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertEquals(MOBILE, text(vip, R.id.phone_tv));
        // With the billing answer unpaid, paying changes nothing: no VIP, no toast, screen still
        // open.
        click(vip, R.id.pay_button);
        assertFalse(AppStateUtil.isVip());
        assertFalse(vip.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());

        UserUtil.setTestPayResult(true);
        click(vip, R.id.pay_button);
        assertTrue(AppStateUtil.isVip());
        assertEquals("支付成功,欢迎尊贵的会员", ShadowToast.getTextOfLatestToast());
        assertTrue(vip.isFinishing());
        // The floor of the days left must be 359, so the plan paid on this screen puts expiry
        // between 359 and 360 days ahead at this check.
        long days = (AppStateUtil.getVipExpire(MOBILE) - System.currentTimeMillis()) / DAY;
        assertTrue(days >= 359 && days < 360);
    }

    @Test
    public void vipTabOrdersTheChosenPlanOnlyWhenPaid() {
        signIn(MOBILE);
        MainActivity main = openTab(R.id.tab_vip);
        // Chooses the quarter plan first; its expiry floors to 89 days below.
        click(main, R.id.quarter_plan_layout);
        click(main, R.id.pay_button);
        assertFalse(AppStateUtil.isVip());
        assertNull(ShadowToast.getTextOfLatestToast());

        UserUtil.setTestPayResult(true);
        click(main, R.id.pay_button);
        assertTrue(AppStateUtil.isVip());
        assertEquals("支付成功,欢迎尊贵的会员", ShadowToast.getTextOfLatestToast());
        long days = (AppStateUtil.getVipExpire(MOBILE) - System.currentTimeMillis()) / DAY;
        assertTrue(days >= 89 && days < 90);
    }

    @Test
    public void profileShowsVipExpiryOnlyForVip() {
        signIn(MOBILE);
        UserUtil.setTestPayResult(true);
        click(openTab(R.id.tab_vip), R.id.pay_button);
        // Computed from the stored expiry, so the check does not depend on the plan length.
        String expiry = new SimpleDateFormat("yyyy.MM.dd").format(new Date(AppStateUtil.getVipExpire(MOBILE))) + "到期";

        MainActivity main = openTab(R.id.tab_my);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vip_LL).getVisibility());
        assertEquals(expiry, text(main, R.id.user_vip));

        click(main, R.id.Log_out);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.GONE, main.findViewById(R.id.vip_LL).getVisibility());
        // A different number sees no VIP section, and signing MOBILE back in shows it again, so
        // VIP status follows the mobile number across sign-outs.
        signInFromProfile(main, "13900139000");
        assertEquals(View.GONE, main.findViewById(R.id.vip_LL).getVisibility());
        click(main, R.id.Log_out);
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        signInFromProfile(main, MOBILE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.vip_LL).getVisibility());
        assertEquals(expiry, text(main, R.id.user_vip));
    }
}
