/*
 * Robolectric tests of the profile tab, the VIP tab and screen, sign-in, the about page and the
 * home pager fragments. Each test drives real views by clicking ids, then checks started intents,
 * drawable resources, spans, toasts and AppStateUtil state. The small static helpers build
 * MainActivity on a tab, click and then idle so posted work settles, and read back which drawable
 * resource a view shows or whether a price is struck through. Sign-in state is read from
 * AppStateUtil, so a login done in one activity is expected to show in screens built before it,
 * such as MainActivity and VipActivity. signIn, text, idle and nextStarted are inherited from
 * AppTestCase.
 */
package com.sytatec.questionbank;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatec.questionbank.ui.activity.VipActivity;
import com.sytatec.questionbank.ui.activity.questionbank.AboutusActivity;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerActivity;
import com.sytatec.questionbank.ui.activity.questionbank.MyWorksActivity;
import com.sytatec.questionbank.ui.activity.watercamera.LoginActivity1;
import com.sytatec.questionbank.ui.fragment.VipFragment;
import com.sytatec.questionbank.ui.fragment.homeviewpager.LoveFragment;
import com.sytatec.questionbank.ui.fragment.homeviewpager.PhotoFragment;
import com.sytatec.questionbank.ui.fragment.homeviewpager.PicFragment;
import com.sytatec.questionbank.ui.fragment.homeviewpager.ShipFragment;
import com.xinqidian.adcommon.ui.activity.FeedBackActivity;
import com.xinqidian.adcommon.util.AppStateUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileJobsTest extends AppTestCase {

    /**
     * Used both to sign in and as the expected user name, since the signed-in profile shows the
     * mobile number as the name.
     */
    private static final String MOBILE = "13800138000";

    /**
     * Builds a fresh MainActivity through create, start and resume, then clicks a tab id, so each
     * call gives a new activity already on that tab.
     */
    static MainActivity openTab(int tabId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, tabId);
        return main;
    }

    /**
     * performClick runs the view's listener synchronously; the idle afterwards lets anything the
     * listener posted, such as a fragment swap or a started activity, happen before assertions. An
     * id missing from the current layout makes findViewById return null and this throw a
     * NullPointerException.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Reads the resource id Robolectric recorded when the drawable was loaded, so the comparisons
     * in these tests only hold for drawables loaded from resources.
     */
    static int drawableRes(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static int backgroundRes(Activity activity, int id) {
        return drawableRes(activity.findViewById(id).getBackground());
    }

    /**
     * True only when the text carries exactly one StrikethroughSpan and it runs to the last
     * character: a 6-character price with one span ending at 6 passes, while two spans or one span
     * ending at 5 fails. The span start is not checked, and the cast throws ClassCastException if
     * the text is not a Spanned.
     */
    static boolean struck(Activity activity, int id) {
        Spanned price = (Spanned) ((TextView) activity.findViewById(id)).getText();
        StrikethroughSpan[] spans = price.getSpans(0, price.length(), StrikethroughSpan.class);
        return spans.length == 1 && price.getSpanEnd(spans[0]) == price.length();
    }

    /**
     * The empty string is accepted here so a test can drive the refusal path.
     */
    static void loginWith(LoginActivity1 login, String mobile) {
        ((TextView) login.findViewById(R.id.phone_et)).setText(mobile);
        click(login, R.id.login_btn);
    }

    @Test
    public void j17_profileShowsSignedInLookAndOpensItsMenu() {
        // Signing in before openTab means MainActivity is created already in the signed-in state.
        signIn(MOBILE);
        MainActivity main = openTab(R.id.tab_my);
        assertEquals(MOBILE, text(main, R.id.user_name));
        assertEquals(R.drawable.user_icon2, drawableRes(((ImageView) main.findViewById(R.id.user_icon)).getDrawable()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.Log_out).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_aboutus).getVisibility());
        // The VIP block is expected hidden in the signed-in look.
        assertEquals(View.GONE, main.findViewById(R.id.vip_LL).getVisibility());

        // Each click is checked against the next started intent, so clicks and checks must stay in
        // this order; go by the asserted targets rather than the ids, as my_like opens the about
        // page, my_share feedback and my_opinion sharing.
        click(main, R.id.my_app);
        nextStarted(main, MyWorksActivity.class);
        click(main, R.id.my_like);
        nextStarted(main, AboutusActivity.class);
        click(main, R.id.my_share);
        nextStarted(main, FeedBackActivity.class);
        click(main, R.id.my_opinion);
        // The share item starts a chooser that wraps an ACTION_SEND intent, so the inner intent is
        // taken from EXTRA_INTENT before its text is checked.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("APP下载链接"));
        // The rate item opens a market details URI for the app's own package.
        click(main, R.id.like);
        assertEquals("market://details?id=com.sytatec.questionbank",
                shadowOf(main).getNextStartedActivity().getDataString());
        click(main, R.id.my_service);
        // The service item shows a dialog instead of starting an activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j18_signInRefusesEmptyNumberThenUpdatesProfileAndVipScreen() {
        // Starts signed out; VipActivity is built before the login so the test can show that an
        // already-open screen picks up the new number.
        MainActivity main = openTab(R.id.tab_my);
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        click(main, R.id.go_login);
        LoginActivity1 login = nextStarted(main, LoginActivity1.class);

        // An empty number only gives a toast: the state stays signed out and the login screen
        // stays open.
        loginWith(login, "");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(AppStateUtil.isLoggedIn());
        assertFalse(login.isFinishing());

        // A valid number finishes the login screen, and both the profile and the earlier VIP
        // screen show it without being rebuilt.
        loginWith(login, MOBILE);
        assertTrue(login.isFinishing());
        assertEquals(MOBILE, AppStateUtil.getUserMobile());
        assertEquals(MOBILE, text(main, R.id.user_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.Log_out).getVisibility());
        assertEquals(MOBILE, text(vip, R.id.phone_tv));
    }

    @Test
    public void j19_vipTabHighlightsOnePlanAndSendsGuestToSignIn() {
        MainActivity main = openTab(R.id.tab_vip);
        // Among all attached fragments only VipFragment may be visible, so the tab switch must
        // hide the other pages.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertEquals(fragment instanceof VipFragment, fragment.isVisible());
        }
        assertTrue(struck(main, R.id.year_original_price_text));
        // The year plan starts selected; clicking the month plan moves the selected background to
        // it and resets the other two.
        assertEquals(R.drawable.vip_xuanzhong_bg, backgroundRes(main, R.id.year_plan_layout));
        click(main, R.id.month_plan_layout);
        assertEquals(R.drawable.vip_black_bg, backgroundRes(main, R.id.year_plan_layout));
        assertEquals(R.drawable.vip_black_bg, backgroundRes(main, R.id.quarter_plan_layout));
        assertEquals(R.drawable.vip_xuanzhong_bg, backgroundRes(main, R.id.month_plan_layout));

        // A guest pressing pay is sent to sign-in and gains no VIP status.
        click(main, R.id.pay_button);
        nextStarted(main, LoginActivity1.class);
        assertFalse(AppStateUtil.isVip());
    }

    @Test
    public void j20_vipScreenStrikesPricesSignsInAndGoesBack() {
        // Built directly rather than from MainActivity, so it starts signed out.
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        assertTrue(struck(vip, R.id.year_original_price_text));
        assertTrue(struck(vip, R.id.quarter_original_price_text));
        assertTrue(struck(vip, R.id.month_original_price_text));
        assertEquals("未登录", text(vip, R.id.phone_tv));
        click(vip, R.id.quarter_plan_layout);
        assertEquals(R.drawable.vip_xuanzhong_bg, backgroundRes(vip, R.id.quarter_plan_layout));
        assertEquals(R.drawable.vip_black_bg, backgroundRes(vip, R.id.year_plan_layout));

        // Signing in from here updates the phone field; once signed in, the same to_login click
        // starts nothing, as the null next intent shows.
        click(vip, R.id.to_login);
        loginWith(nextStarted(vip, LoginActivity1.class), MOBILE);
        assertEquals(MOBILE, text(vip, R.id.phone_tv));
        click(vip, R.id.to_login);
        assertNull(shadowOf(vip).getNextStartedActivity());

        assertEquals(View.VISIBLE, vip.findViewById(R.id.back_view).getVisibility());
        click(vip, R.id.back_view);
        assertTrue(vip.isFinishing());
    }

    @Test
    public void j22_aboutUsFromProfileShowsThePageAndGoesBack() {
        MainActivity main = openTab(R.id.tab_my);
        click(main, R.id.my_like);
        AboutusActivity about = nextStarted(main, AboutusActivity.class);
        assertEquals("一建题库", text(about, R.id.app_name_tv));
        assertEquals("版本 1.0", text(about, R.id.version_tv));
        click(about, R.id.back);
        assertTrue(about.isFinishing());
    }

    /**
     * commitNow attaches the fragment and creates its view synchronously in the content frame; the
     * returned view is the fragment's root, or null if it made none.
     */
    private static View host(AppCompatActivity activity, Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment.getView();
    }

    @Test
    public void j23_homePagerFragmentsInflateAndTakeTheirClicks() throws Exception {
        // AboutusActivity serves only as a plain AppCompatActivity host for LoveFragment.
        AboutusActivity plain = Robolectric.buildActivity(AboutusActivity.class).setup().get();
        LoveFragment love = new LoveFragment();
        host(plain, love).findViewById(R.id.btn).performClick();
        assertEquals(AnswerActivity.class.getName(), shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
        // LoveFragment's private data field is read by reflection to check it was filled once the
        // fragment was created; renaming that field makes this throw NoSuchFieldException.
        Field data = LoveFragment.class.getDeclaredField("data");
        data.setAccessible(true);
        assertNotNull(data.get(love));

        // The other three cast their activity to AnswerActivity on a click, so they live in the exam screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the first random-practice row gives the intent used to build a real
        // AnswerActivity as host.
        RecyclerView suiji = main.findViewById(R.id.suiji_rv);
        suiji.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        ActivityController<AnswerActivity> exam = Robolectric.buildActivity(AnswerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // The arrays pair by index: each fragment's text view must show the matching label, and
        // performClick returns true only when a click listener ran.
        Fragment[] fragments = {new PhotoFragment(), new PicFragment(), new ShipFragment()};
        String[] texts = {"图片", "图集", "更多"};
        for (int i = 0; i < fragments.length; i++) {
            TextView text = host(exam.get(), fragments[i]).findViewById(R.id.text);
            assertEquals(texts[i], text.getText().toString());
            assertTrue(text.performClick());
        }
        // The exam screen is taken through pause, stop and destroy so its teardown also runs.
        exam.pause().stop().destroy();
    }
}
