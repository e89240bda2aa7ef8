/*
 * Drives the exam screens end to end under Robolectric: a paper intro starts AnswerActivity,
 * answers are tapped or reached by posting EventBus strings, the answer sheet hands in after a
 * confirm dialog, and ResultActivity scores, saves and opens the analysis views. The static
 * helpers each take the activity the previous step started, so tests call them in the app's order
 * (paper, start, tap, sheet, handIn); ExamRulesTest reuses them. Most checks use LAW, whose 4
 * singles score 1 point and 3 multiples 2 points, 10 in all.
 */
package com.sytatec.questionbank;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.database.dao.CollectionManager;
import com.sytatec.questionbank.database.dao.WrongNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.ChoiceQuestion;
import com.sytatec.questionbank.model.Collection;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerActivity;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerSheetActivity;
import com.sytatec.questionbank.ui.activity.questionbank.ResultActivity;
import com.sytatec.questionbank.ui.activity.questionbank.TitleActivity;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.xinqidian.adcommon.util.AppStateUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ExamJobsTest extends AppTestCase {

    /**
     * LAW has 4 single- and 3 multiple-choice questions and a 180-minute limit; ROAD is only
     * checked on its intro page.
     */
    static final String LAW = "2019年一级建造师《工程法规》考试真题";
    static final String ROAD = "2020年一级建造师《公路实务》考试真题";

    /** TitleActivity started with the Intent the past-paper lists send. */
    static TitleActivity paper(String title, Map<String, String> saved, int date) {
        // The answers are copied into a HashMap because putExtra needs a Serializable and the Map
        // interface is not one; date is the seconds already used.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TitleActivity.class);
        intent.putExtra("title2", title);
        intent.putExtra("Map", new HashMap<>(saved));
        intent.putExtra("date00", date);
        TitleActivity activity = Robolectric.buildActivity(TitleActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static AnswerActivity start(String title) {
        // No saved answers and no time used, so the exam opens on question 1 with the full limit.
        TitleActivity intro = paper(title, new HashMap<String, String>(), 0);
        intro.findViewById(R.id.queding).performClick();
        AnswerActivity activity = nextStarted(intro, AnswerActivity.class);
        idle();
        return activity;
    }

    /** The page the user sees (the pager's primary fragment). */
    static View page(AppCompatActivity activity) {
        // The user-visible hint is checked as well as the view because a pager also keeps views of
        // neighbouring pages; an AssertionError means no fragment qualifies.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no page");
    }

    static void tap(AppCompatActivity activity, int option) throws InterruptedException {
        // option is an adapter position in the shown page's option list, 0 for A; the 500 ms wait
        // lets the screen react to the click, for example moving from 1/4 to 2/4, before the
        // caller asserts.
        RecyclerView rv = page(activity).findViewById(R.id.recycler_view);
        rv.findViewHolderForAdapterPosition(option).itemView.performClick();
        waitAndIdle(500);
    }

    static int color(RecyclerView rv, int i) {
        // The cell background must be a ColorDrawable; tests compare it with blue 0xFF1E88E5
        // (answered or right), red 0xFFE53935 (wrong) and grey 0xFFEEEEEE (unanswered).
        View cell = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.number_text);
        return ((ColorDrawable) cell.getBackground()).getColor();
    }

    static int seconds(Activity activity) {
        // The timer reads H:M:S, so 02:50:00 gives 2*3600 + 50*60 = 10200 seconds.
        String[] t = text(activity, R.id.date).split(":");
        return Integer.parseInt(t[0]) * 3600 + Integer.parseInt(t[1]) * 60 + Integer.parseInt(t[2]);
    }

    static ChoiceQuestion questions(String title) {
        // Expected stems and keys come from the asset the app ships. Single rows hold the stem at
        // 0, key at 5, analysis at 6 and source at 7; multiple rows hold the key at 6.
        return new Gson().fromJson(AnswerCodec.readAsset(title + ".json", RuntimeEnvironment.getApplication()), ChoiceQuestion.class);
    }

    static AnswerSheetActivity sheet(AnswerActivity answer) {
        answer.findViewById(R.id.to_answer_sheet).performClick();
        AnswerSheetActivity sheet = nextStarted(answer, AnswerSheetActivity.class);
        idle();
        return sheet;
    }

    /** Answer sheet, hand in, confirm: the ResultActivity the sheet opens. */
    static ResultActivity handIn(AnswerActivity answer) {
        AnswerSheetActivity sheet = sheet(answer);
        sheet.findViewById(R.id.jiaojuan).performClick();
        idle();
        // Handing in asks for confirmation; ResultActivity starts only after the positive button.
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        ResultActivity result = nextStarted(sheet, ResultActivity.class);
        idle();
        return result;
    }

    @Test
    public void paperIntroShowsTheLimitsAndStartsWithTheSavedAnswers() {
        TitleActivity intro = paper(ROAD, new HashMap<String, String>(), 0);
        assertEquals(ROAD, text(intro, R.id.title));
        assertEquals("9道", text(intro, R.id.text1));
        assertEquals("130分", text(intro, R.id.text2));
        assertEquals("240分钟", text(intro, R.id.text3));

        Map<String, String> saved = new HashMap<>();
        saved.put("0", "C");
        // Resuming LAW with one saved answer and 600 s used: the exam opens on question 2 and
        // counts down from 10800 - 600 = 10200 s.
        intro = paper(LAW, saved, 600);
        assertEquals("180分钟", text(intro, R.id.text3));
        intro.findViewById(R.id.queding).performClick();
        AnswerActivity answer = nextStarted(intro, AnswerActivity.class);
        idle();
        assertEquals("2/4", text(answer, R.id.count));
        assertEquals(questions(LAW).getSingle().get(1).get(0), text(page(answer), R.id.text));
        int left = seconds(answer);
        // The lower bound allows 40 s of clock movement while the test runs.
        assertTrue(left <= 3 * 3600 - 600 && left > 3 * 3600 - 640);
    }

    @Test
    public void answeringMovesOnCountsDownAndJumps() throws Exception {
        AnswerActivity answer = start(LAW);
        assertEquals("1/4", text(answer, R.id.count));
        answer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(answer.isFinishing());
        // Tapping B on a single-choice question advances on its own.
        tap(answer, 1);
        assertEquals("2/4", text(answer, R.id.count));
        assertEquals(questions(LAW).getSingle().get(1).get(0), text(page(answer), R.id.text));

        // Index 4 follows LAW's 4 singles, so the jump lands on the first multiple: the count
        // restarts at 1/3 and a toast is shown on entering that section.
        EventBus.getDefault().post("跳到-4");
        idle();
        assertEquals("1/3", text(answer, R.id.count));
        assertEquals("多选题", text(answer, R.id.count_tv));
        assertEquals("左滑进入下一题", ShadowToast.getTextOfLatestToast());
        // Leaving and re-entering the multiple section must not show the toast again; the count
        // stays at one.
        EventBus.getDefault().post("跳到-3");
        EventBus.getDefault().post("跳到-4");
        idle();
        assertEquals(1, ShadowToast.shownToastCount());

        int left = seconds(answer);
        waitAndIdle(1200);
        assertTrue(seconds(answer) < left);
    }

    @Test
    public void starCollectsAndUncollectsTheCurrentQuestion() {
        AnswerActivity answer = start(LAW);
        ImageView star = answer.findViewById(R.id.collection_im);
        CollectionManager collections = new CollectionManager(answer);
        // The star stores the current question's row in listToString form and switches the icon to
        // the coloured resource.
        answer.findViewById(R.id.collection).performClick();
        idle();
        List<Collection> stored = collections.queryAll();
        assertEquals(1, stored.size());
        assertEquals(AnswerCodec.listToString(questions(LAW).getSingle().get(0)), stored.get(0).getContent());
        assertEquals(R.drawable.shoucang_icon_color, shadowOf(star.getDrawable()).getCreatedFromResId());
        // Jumping away and back redraws the star from storage, so a collected question stays
        // coloured.
        EventBus.getDefault().post("跳到-1");
        EventBus.getDefault().post("跳到-0");
        idle();
        assertEquals(R.drawable.shoucang_icon_color, shadowOf(star.getDrawable()).getCreatedFromResId());
        answer.findViewById(R.id.collection).performClick();
        idle();
        assertEquals(0, collections.queryAll().size());
        assertEquals(R.drawable.shoucang_icon, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void leavingSavesProgressAndHomeResumesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        RecyclerView list = main.findViewById(R.id.suiji_rv);
        // The exam is built from the list item's Intent so its extras can be compared with those
        // of the resume below.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent first = shadowOf(main).getNextStartedActivity();
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, first).setup().get();
        idle();
        tap(answer, 0);
        // The 1.2 s wait lets at least one second pass, which the date check below relies on.
        waitAndIdle(1200);
        answer.findViewById(R.id.back).performClick();
        idle();
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(answer.isFinishing());

        List<AnswerNotes> notes = new AnswerNotesManager(main).getAllNotes();
        assertEquals(1, notes.size());
        AnswerNotes note = notes.get(0);
        assertEquals("随机", note.getType());
        assertEquals("工程法规章节练习", note.getTitle());
        // The record keeps the drawn index string as its subject, so a resume can rebuild the same
        // questions.
        assertEquals(first.getStringExtra("subject"), note.getSubject());
        assertEquals("{0=A}", note.getAnswer());
        assertFalse(note.getIsComplete());

        // Tapping the item again resumes instead of drawing anew: the same singles, and date00
        // carries the saved elapsed seconds.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent again = shadowOf(main).getNextStartedActivity();
        assertEquals(first.getSerializableExtra("single1"), again.getSerializableExtra("single1"));
        assertTrue(note.getDate() >= 1);
        assertEquals(note.getDate(), again.getIntExtra("date00", -1));
        ActivityController<AnswerActivity> controller = Robolectric.buildActivity(AnswerActivity.class, again).setup();
        AnswerActivity resumed = controller.get();
        idle();
        assertEquals("2/15", text(resumed, R.id.count));
        // Random practice counts up from the saved seconds, allowing 30 s of drift, and reopens
        // after the answered first question.
        assertTrue(seconds(resumed) >= note.getDate() && seconds(resumed) < note.getDate() + 30);

        RecyclerView options = page(resumed).findViewById(R.id.recycler_view);
        // Ends with no assertions: tapping, then pausing, stopping and destroying at once and
        // waiting makes the test fail if anything pending from the tap breaks after teardown.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        controller.pause().stop().destroy();
        waitAndIdle(500);
    }

    @Test
    public void answerSheetMarksAnsweredCellsAndAsksBeforeHandingIn() throws Exception {
        AnswerActivity answer = start(LAW);
        tap(answer, 1);
        AnswerSheetActivity sheet = sheet(answer);
        assertEquals("共4题，每题1分", text(sheet, R.id.text1));
        assertEquals("共3题，每题2分", text(sheet, R.id.text2));
        RecyclerView singles = sheet.findViewById(R.id.single_choice_rv);
        RecyclerView multiples = sheet.findViewById(R.id.multiple_choice_rv);
        // Cell 0 is blue because question 1 was answered; multiple cells are numbered after the 4
        // singles, so the first reads 5.
        assertEquals(0xFF1E88E5, color(singles, 0));
        assertEquals("5", text(multiples.findViewHolderForAdapterPosition(0).itemView, R.id.number_text));

        sheet.findViewById(R.id.jiaojuan).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With 1 of 7 answered the message reports 6 unanswered, and nothing starts until the
        // positive button.
        assertEquals("还有6题未答,确定要交卷吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(sheet).peekNextStartedActivity());
        pressDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The result Intent carries title4 答题, the mode in which ResultActivity saves the attempt.
        assertEquals("答题", shadowOf(sheet).getNextStartedActivity().getStringExtra("title4"));
    }

    @Test
    public void resultScoresSavesAndCloses() throws Exception {
        AnswerActivity answer = start(LAW);
        // Singles A, A, then ACE for the first multiple: question 1 and that multiple are right,
        // question 2 is wrong (key B), the rest unanswered.
        tap(answer, 0);
        tap(answer, 0);
        EventBus.getDefault().post("跳到-4");
        idle();
        tap(answer, 0);
        tap(answer, 2);
        tap(answer, 4);
        ResultActivity result = handIn(answer);
        // text1 is the score: 1 + 2 = 3 of 10, shown as 30.0%.
        assertEquals("3", text(result, R.id.text1));
        assertEquals("30.0%", text(result, R.id.text2));
        assertEquals("共4题，每题1分；做对1题", text(result, R.id.text8));
        assertEquals("共3题，每题2分；做对1题", text(result, R.id.text9));
        RecyclerView singles = result.findViewById(R.id.result_rv);
        assertEquals(0xFF1E88E5, color(singles, 0));
        assertEquals(0xFFE53935, color(singles, 1));

        // The store is read only after a 1.5 s wait, the time the tests allow for the result
        // screen's save.
        waitAndIdle(1500);
        AnswerNotes note = new AnswerNotesManager(result).getAllNotes().get(0);
        assertTrue(note.getIsComplete());
        assertEquals(LAW, note.getTitle());
        // A first attempt saves count 1 and fraction 3; the one wrong single becomes one wrong
        // note, and the running totals gain 3 answered and 2 right.
        assertEquals(1, note.getCount());
        assertEquals(3, note.getFraction());
        assertEquals(1, new WrongNotesManager(result).getAllWrongNotes().size());
        assertEquals(3, AppStateUtil.getCompletedCount());
        assertEquals(2, AppStateUtil.getCorrectCount());

        // Full analysis closes both the exam and the result and opens a new AnswerActivity at
        // question 1 showing the chosen answer A.
        result.findViewById(R.id.analysis_all).performClick();
        idle();
        assertTrue(answer.isFinishing());
        assertTrue(result.isFinishing());
        AnswerActivity all = nextStarted(result, AnswerActivity.class);
        idle();
        assertEquals("1/4", text(all, R.id.count));
        assertEquals("A", text(page(all), R.id.xuanxiang));
    }

    @Test
    public void analysisShowsWrongAndUnansweredQuestions() throws Exception {
        AnswerActivity answer = start(LAW);
        tap(answer, 0);
        tap(answer, 0);
        ResultActivity result = handIn(answer);
        // Wrong-question analysis hides the timer and sheet button and starts at question 2,
        // skipping question 1 because it was right.
        result.findViewById(R.id.analysis).performClick();
        AnswerActivity analysis = nextStarted(result, AnswerActivity.class);
        idle();
        assertEquals(View.GONE, analysis.findViewById(R.id.date).getVisibility());
        assertEquals(View.GONE, analysis.findViewById(R.id.to_answer_sheet).getVisibility());
        List<String> q1 = questions(LAW).getSingle().get(1);
        View page = page(analysis);
        assertEquals(q1.get(0), text(page, R.id.text));
        assertEquals("B", text(page, R.id.daan));
        assertEquals("A", text(page, R.id.xuanxiang));
        assertEquals(q1.get(6), text(page, R.id.analysis_tv));
        assertEquals(q1.get(7), text(page, R.id.source_tv));

        // Index 1 in this view is the paper's third single, unanswered, so unanswered questions
        // are listed too and show 未作答.
        EventBus.getDefault().post("跳到-1");
        idle();
        assertEquals(questions(LAW).getSingle().get(2).get(0), text(page(analysis), R.id.text));
        assertEquals("未作答", text(page(analysis), R.id.xuanxiang));
    }
}
