/*
 * Covers the home screen and the lists reached from it: tab switching, counters fed by saved
 * totals and by records of the signed-in user, random practice draws and resumes, and past papers
 * with a subject filter. Records are seeded through the managers before MainActivity starts, and
 * posted EventBus strings make the home screen reload after state changes. Each start is checked
 * through the Intent a list item sends; a resume is recognised by the saved answer map, elapsed
 * seconds and the pager position it reopens on.
 */
package com.sytatec.questionbank;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.database.dao.CollectionManager;
import com.sytatec.questionbank.database.dao.WrongNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.ChoiceQuestion;
import com.sytatec.questionbank.model.Collection;
import com.sytatec.questionbank.model.WrongNotes;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerActivity;
import com.sytatec.questionbank.ui.activity.questionbank.SuijiListActivity;
import com.sytatec.questionbank.ui.activity.questionbank.TitleActivity;
import com.sytatec.questionbank.ui.activity.questionbank.TitleListActivity;
import com.sytatec.questionbank.ui.fragment.HomeFragment1;
import com.sytatec.questionbank.ui.fragment.MyFragment;
import com.sytatec.questionbank.ui.fragment.VipFragment;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.xinqidian.adcommon.util.AppStateUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTestCase {

    static final String FAGUI = "工程法规章节练习";
    static final String PAPER0 = "2020年一级建造师《工程法规》考试真题";
    static final String PAPER1 = "2019年一级建造师《工程法规》考试真题";

    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static RecyclerView list(Activity activity, int id) {
        return laidOut((RecyclerView) activity.findViewById(id));
    }

    static void clickItem(RecyclerView rv, int position) {
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static String status(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.status_text)).getText().toString();
    }

    /**
     * Reports the visibility of the first fragment of the given type; an AssertionError means that
     * type was never added.
     */
    static boolean shown(MainActivity main, Class<?> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().getVisibility() == View.VISIBLE;
            }
        }
        throw new AssertionError(type.getName());
    }

    static List<List<String>> single(String title) {
        String json = AnswerCodec.readAsset(title + ".json", RuntimeEnvironment.getApplication());
        return new Gson().fromJson(json, ChoiceQuestion.class).getSingle();
    }

    static AnswerNotes randomRecord(String title, String subject) {
        // A record for the empty user with answer A on question 0 and 65 s used, which the list
        // tests resume.
        return new AnswerNotes(null, "", "随机", title, subject, 0, 0, false, "{0=A}", 65);
    }

    /** Taps option A of the current question (any created LvFragment forwards to the activity). */
    static void answerA(AnswerActivity answer) throws InterruptedException {
        for (Fragment f : answer.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) {
                RecyclerView rv = laidOut((RecyclerView) f.getView().findViewById(R.id.recycler_view));
                if (rv.getChildCount() > 0) {
                    rv.getChildAt(0).performClick();
                    waitAndIdle(500);
                    return;
                }
            }
        }
        throw new AssertionError("no option shown");
    }

    static void leaveAndSave(AnswerActivity answer) {
        answer.findViewById(R.id.back).performClick();
        idle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void startShowsHomeAndVipTab() {
        MainActivity main = start();
        assertTrue(shown(main, HomeFragment1.class));
        assertFalse(shown(main, VipFragment.class) || shown(main, MyFragment.class));
        main.findViewById(R.id.tab_my).performClick();
        assertTrue(shown(main, MyFragment.class));
        assertFalse(shown(main, HomeFragment1.class));
        main.toVip();
        assertTrue(shown(main, VipFragment.class));
        assertFalse(shown(main, MyFragment.class));

        FragmentManager fragments = main.getSupportFragmentManager();
        // Detaching and reattaching every fragment rebuilds their views before the login event, so
        // the user name must still reach the rebuilt page; the list is copied so the loop does not
        // walk the manager's own list while the commits run.
        for (Fragment fragment : new ArrayList<>(fragments.getFragments())) {
            fragments.beginTransaction().detach(fragment).commitNow();
            fragments.beginTransaction().attach(fragment).commitNow();
        }
        signIn("138");
        EventBus.getDefault().post("登录成功");
        idle();
        assertEquals("138", text(main, R.id.user_name));
    }

    @Test
    public void homeStatsFollowSavedTotals() {
        MainActivity main = start();
        assertEquals("0", text(main, R.id.wancheng_tv));
        assertEquals("0", text(main, R.id.zhengque_tv));
        // 7 of 9 right is 77.77…%, shown as 77.7, so the rate is cut to one decimal rather than
        // rounded; posting 题数 makes the home screen reload.
        AppStateUtil.saveAnswerCounts(9, 7);
        EventBus.getDefault().post("题数");
        idle();
        assertEquals("9", text(main, R.id.wancheng_tv));
        assertEquals("77.7", text(main, R.id.zhengque_tv));
    }

    @Test
    public void homeCountsAreThoseOfTheCurrentUser() {
        AnswerNotesManager notes = new AnswerNotesManager(RuntimeEnvironment.getApplication());
        notes.insertNotes(randomRecord(FAGUI, "[]"));
        // Two records and both collections belong to the empty user, one record and the wrong note
        // to 138: before sign-in the home shows 2, 0, 2; after signing in as 138 and posting 数据,
        // 1, 1, 0.
        notes.insertNotes(new AnswerNotes(null, "", "真题", PAPER0, "", 1, 80, true, "{}", 0));
        notes.insertNotes(new AnswerNotes(null, "138", "随机", FAGUI, "[]", 0, 0, false, "{}", 0));
        new WrongNotesManager(RuntimeEnvironment.getApplication()).insertWrongNotes(new WrongNotes(null, "138", "单选题", "q", "A"));
        CollectionManager collections = new CollectionManager(RuntimeEnvironment.getApplication());
        collections.insert(new Collection(null, "", "单选题", "q1"));
        collections.insert(new Collection(null, "", "多选题", "q2"));
        MainActivity main = start();
        assertEquals("2条", text(main, R.id.jilv_tv));
        assertEquals("0题", text(main, R.id.cuoti_tv));
        assertEquals("2题", text(main, R.id.shoucang_tv));
        signIn("138");
        EventBus.getDefault().post("数据");
        idle();
        assertEquals("1条", text(main, R.id.jilv_tv));
        assertEquals("1题", text(main, R.id.cuoti_tv));
        assertEquals("0题", text(main, R.id.shoucang_tv));
    }

    @Test
    public void randomExamFromHomeDrawsAndResumes() throws Exception {
        MainActivity main = start();
        RecyclerView suiji = list(main, R.id.suiji_rv);
        clickItem(suiji, 0);
        Intent draw = shadowOf(main).peekNextStartedActivity();
        // The draw carries 15 singles, 5 multiples and 20 indexes; the first 15 point into the
        // asset's singles, as the check on the 15th shows.
        List<List<String>> drawn = (List<List<String>>) draw.getSerializableExtra("single1");
        assertEquals(15, drawn.size());
        assertEquals(5, ((List<?>) draw.getSerializableExtra("multiple1")).size());
        List<Integer> indexes = AnswerCodec.decodeIndexes(draw.getStringExtra("subject"));
        assertEquals(20, indexes.size());
        assertEquals(single(FAGUI).get(indexes.get(14)), drawn.get(14));
        AnswerActivity answer = nextStarted(main, AnswerActivity.class);
        assertEquals("1/15", text(answer, R.id.count));
        answerA(answer);
        // Leaving saves the attempt, so the record count becomes 1 and the item reads 未完成.
        leaveAndSave(answer);
        assertEquals("1条", text(main, R.id.jilv_tv));
        assertEquals("未完成", status(list(main, R.id.suiji_rv), 0));

        // Tapping again resumes: the same questions, the saved map {0=A}, the saved seconds, and
        // the pager on the second question.
        clickItem(list(main, R.id.suiji_rv), 0);
        Intent resume = shadowOf(main).peekNextStartedActivity();
        assertEquals(drawn, resume.getSerializableExtra("single1"));
        assertEquals("{0=A}", resume.getSerializableExtra("Map").toString());
        assertEquals(new AnswerNotesManager(main).getAllNotes().get(0).getDate(), resume.getIntExtra("date00", -1));
        answer = nextStarted(main, AnswerActivity.class);
        assertEquals(1, ((ViewPager) answer.findViewById(R.id.ViewPager)).getCurrentItem());
    }

    @Test
    public void pastPaperFromHomeResumesAndKeepsTheTrial() {
        new AnswerNotesManager(RuntimeEnvironment.getApplication())
                .insertNotes(new AnswerNotes(null, "", "真题", PAPER0, "", 0, 0, false, "{0=B}", 120));
        MainActivity main = start();
        RecyclerView zhenti = list(main, R.id.zhenti_rv);
        assertEquals("未完成", status(zhenti, 0));
        clickItem(zhenti, 0);
        Intent intent = shadowOf(main).peekNextStartedActivity();
        assertEquals("{0=B}", intent.getSerializableExtra("Map").toString());
        assertEquals(120, intent.getIntExtra("date00", 0));
        TitleActivity title = nextStarted(main, TitleActivity.class);
        assertEquals(PAPER0, text(title, R.id.title));
        assertEquals(PAPER0, AppStateUtil.getLastTitle());

        // The second paper starts nothing; confirming its dialog switches the home screen to the
        // VIP tab.
        clickItem(zhenti, 1);
        assertNull(shadowOf(main).getNextStartedActivity());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(main, VipFragment.class));
        assertFalse(shown(main, HomeFragment1.class));
    }

    @Test
    public void randomPracticeListStartsAndResumes() {
        AnswerNotesManager notes = new AnswerNotesManager(RuntimeEnvironment.getApplication());
        // The subject starts 3, 2, 1, 0, so a resume must put asset single 3 first; the 工程经济
        // record has a null user.
        notes.insertNotes(randomRecord("项目管理章节练习", "[3, 2, 1, 0, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14][0, 1, 2, 3, 4]"));
        notes.insertNotes(new AnswerNotes(null, null, "随机", "工程经济章节练习", "[]", 0, 0, false, "{}", 0));
        MainActivity main = start();
        main.findViewById(R.id.suiji).performClick();
        SuijiListActivity suiji = nextStarted(main, SuijiListActivity.class);
        RecyclerView rv = list(suiji, R.id.title_rv);
        // Three practice items; the third is the incomplete 项目管理 record.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("未完成", status(rv, 2));
        // Item 1 starts a new draw of 15 singles and 5 multiples even though a null-user record
        // with subject [] exists for it.
        clickItem(rv, 1);
        Intent fresh = shadowOf(suiji).getNextStartedActivity();
        assertEquals("工程经济章节练习", fresh.getStringExtra("title1"));
        assertEquals(15, ((List<?>) fresh.getSerializableExtra("single1")).size());
        assertEquals(5, ((List<?>) fresh.getSerializableExtra("multiple1")).size());

        clickItem(rv, 2);
        Intent resume = shadowOf(suiji).peekNextStartedActivity();
        List<List<String>> resumed = (List<List<String>>) resume.getSerializableExtra("single1");
        assertEquals(single("项目管理章节练习").get(3), resumed.get(0));
        assertEquals(65, resume.getIntExtra("date00", 0));
        AnswerActivity answer = nextStarted(suiji, AnswerActivity.class);
        assertEquals(1, ((ViewPager) answer.findViewById(R.id.ViewPager)).getCurrentItem());
    }

    @Test
    public void pastPaperListFiltersBySubjectAndSendsToVip() {
        MainActivity main = start();
        main.findViewById(R.id.zhenti).performClick();
        TitleListActivity papers = nextStarted(main, TitleListActivity.class);
        // 16 papers unfiltered; the dialog offers 12 subjects, and picking the third narrows the
        // list to one paper.
        assertEquals(16, list(papers, R.id.title_rv).getAdapter().getItemCount());
        assertEquals("全部", text(papers, R.id.title_tv));
        papers.findViewById(R.id.title_select).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView grid = laidOut((RecyclerView) dialog.findViewById(R.id.title_rv));
        assertEquals(12, grid.getAdapter().getItemCount());
        clickItem(grid, 2);
        dialog.findViewById(R.id.queding).performClick();
        idle();
        assertEquals("工程经济", text(papers, R.id.title_tv));
        RecyclerView rv = list(papers, R.id.title_rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        clickItem(rv, 0);
        assertEquals("2020年一级建造师《工程经济》考试真题",
                nextStarted(papers, TitleActivity.class).getIntent().getStringExtra("title2"));

        // Picking subject 1 and tapping its second paper starts nothing; confirming closes the
        // list and shows VIP on the home screen behind it.
        papers.findViewById(R.id.title_select).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        clickItem(laidOut((RecyclerView) dialog.findViewById(R.id.title_rv)), 1);
        dialog.findViewById(R.id.queding).performClick();
        idle();
        clickItem(list(papers, R.id.title_rv), 1);
        assertNull(shadowOf(papers).getNextStartedActivity());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(papers.isFinishing());
        assertTrue(shown(main, VipFragment.class));
    }
}
