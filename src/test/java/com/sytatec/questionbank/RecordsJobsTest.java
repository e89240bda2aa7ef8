/*
 * Robolectric tests that seed the answer-record, collection and wrong-question tables through
 * their managers, open the matching list screen from MainActivity and follow a click into the
 * screen it starts. Every test seeds its data before it opens a screen. The static helpers insert
 * one answer record, reach a screen by clicking a tab and then an entry, and fetch the first page
 * of an AnswerActivity. Questions are stored as a string list packed by AnswerCodec: text,
 * options, a line holding the answer key, then optional analysis and source entries, which the
 * pages show (Q2 has neither, so both show empty).
 */
package com.sytatec.questionbank;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.database.dao.CollectionManager;
import com.sytatec.questionbank.database.dao.WrongNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.Collection;
import com.sytatec.questionbank.model.WrongNotes;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerActivity;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerNotesActivity;
import com.sytatec.questionbank.ui.activity.questionbank.CollectionActivity;
import com.sytatec.questionbank.ui.activity.questionbank.MyWorksActivity;
import com.sytatec.questionbank.ui.activity.questionbank.ResultActivity;
import com.sytatec.questionbank.ui.activity.questionbank.TitleActivity;
import com.sytatec.questionbank.ui.activity.questionbank.WrongNotesActivity;
import com.sytatec.questionbank.utils.AnswerCodec;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** J14, J15, J16, J21: records, collections, wrong questions and works, each opened from MainActivity. */
public class RecordsJobsTest extends AppTestCase {

    /**
     * Subject string of a random-practice record: two bracketed index lists, 0 to 14 and 0 to 4,
     * in order.
     */
    static final String KEY = "[0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14][0, 1, 2, 3, 4]";
    static final String PAPER = "2020年一级建造师《工程法规》考试真题";
    /**
     * A single-choice question with four options, key B, an analysis and a source; later asserts
     * read these parts back from the page.
     */
    static final String SINGLE = AnswerCodec.listToString(Arrays.asList("Q1?", "A.a", "B.b", "C.c", "D.d", "【答案】B", "why", "src"));

    /**
     * The answer text is the key-to-letter form seen in the records, such as {0=C, 1=A}, and done
     * marks the record finished; the other numeric arguments are fixed for every record.
     */
    static void note(String type, String title, String subject, boolean done, String answer) {
        new AnswerNotesManager(RuntimeEnvironment.getApplication())
                .insertNotes(new AnswerNotes(null, "", type, title, subject, 1, 3, done, answer, 65));
    }

    /**
     * No idle runs between the tab click and the entry click, so the entry must be findable right
     * after the tab click; the one idle afterwards lets the start happen before nextStarted reads
     * it.
     */
    static <T extends Activity> T openFromMain(int tab, int view, Class<T> type) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tab).performClick();
        main.findViewById(view).performClick();
        idle();
        return nextStarted(main, type);
    }

    /**
     * Idles so the pager has attached its fragments, then takes the first fragment the manager
     * lists as the page being shown.
     */
    static View firstPage(AnswerActivity answer) {
        idle();
        Fragment page = answer.getSupportFragmentManager().getFragments().get(0);
        return page.getView();
    }

    @Test
    public void answerRecordsOpenReportsResumeAndFilterHeader() {
        // An unfinished random practice, a finished paper and an unfinished paper; the asserts
        // below expect the random record first in the main list and, under the paper filter, the
        // finished paper before the unfinished one.
        note("随机", "工程经济章节练习", KEY, false, "{0=C, 1=A}");
        note("真题", PAPER, "", true, "{0=B, 4=ABC}");
        note("真题", "2019年一级建造师《工程法规》考试真题", "", false, "{0=A}");
        AnswerNotesActivity notes = openFromMain(R.id.tab_home, R.id.jilv, AnswerNotesActivity.class);

        // An unfinished random record reopens the exam on its saved title and position rather than
        // a report.
        laidOut((RecyclerView) notes.findViewById(R.id.answer_notes_rv)).getChildAt(0).performClick();
        AnswerActivity resumed = nextStarted(notes, AnswerActivity.class);
        assertEquals("工程经济章节练习", text(resumed.getWindow().getDecorView(), R.id.title1));
        assertEquals("3/15", text(resumed.getWindow().getDecorView(), R.id.count));
        resumed.findViewById(R.id.back).performClick();

        // The paper filter makes the second list visible; a finished paper opens ResultActivity,
        // an unfinished one TitleActivity.
        notes.findViewById(R.id.zhenti).performClick();
        RecyclerView papers = laidOut((RecyclerView) notes.findViewById(R.id.answer_notes_rv1));
        assertEquals(View.VISIBLE, papers.getVisibility());
        papers.getChildAt(0).performClick();
        ResultActivity report = nextStarted(notes, ResultActivity.class);
        assertEquals("查看报告", report.getIntent().getStringExtra("title4"));
        assertEquals("", report.getIntent().getStringExtra("subject"));
        assertEquals("3", text(report.getWindow().getDecorView(), R.id.text1));
        assertEquals("7题", text(report.getWindow().getDecorView(), R.id.text4));
        papers.getChildAt(1).performClick();
        TitleActivity paper = nextStarted(notes, TitleActivity.class);
        assertEquals("2019年一级建造师《工程法规》考试真题", text(paper.getWindow().getDecorView(), R.id.title));

        // The title picker is a dialog; picking its third row and confirming changes the header to
        // that subject.
        notes.findViewById(R.id.title_select).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        laidOut((RecyclerView) sheet.findViewById(R.id.title_rv)).getChildAt(2).performClick();
        sheet.findViewById(R.id.queding).performClick();
        assertEquals("工程经济", text(notes.getWindow().getDecorView(), R.id.title_tv));
    }

    @Test
    public void collectionsCountAndOpenInAnalysis() {
        CollectionManager collections = new CollectionManager(RuntimeEnvironment.getApplication());
        // Two single-choice items and one multiple-choice item, so the screen counts 2 and 1 by
        // type.
        collections.insert(new Collection(null, "", "单选题", SINGLE));
        collections.insert(new Collection(null, "", "单选题", AnswerCodec.listToString(Arrays.asList("Q2", "A", "B", "C", "D", "【答案】A"))));
        collections.insert(new Collection(null, "", "多选题",
                AnswerCodec.listToString(Arrays.asList("M1?", "A", "B", "C", "D", "E", "【答案】ACE", "why", "src"))));
        CollectionActivity screen = openFromMain(R.id.tab_home, R.id.shoucang, CollectionActivity.class);
        assertEquals("2题", text(screen.getWindow().getDecorView(), R.id.text1));
        assertEquals("1题", text(screen.getWindow().getDecorView(), R.id.text2));

        // ll_2 opens the multiple-choice collection in analysis mode, marked by the String extra;
        // the key is read from the answer line without its prefix, and with no stored answer the
        // choice field shows the not-answered text and the date view is hidden.
        screen.findViewById(R.id.ll_2).performClick();
        AnswerActivity analysis = nextStarted(screen, AnswerActivity.class);
        assertEquals("解析", analysis.getIntent().getStringExtra("String"));
        View page = firstPage(analysis);
        assertEquals("M1?", text(page, R.id.text));
        assertEquals("ACE", text(page, R.id.daan));
        assertEquals("未作答", text(page, R.id.xuanxiang));
        assertEquals(View.GONE, analysis.findViewById(R.id.date).getVisibility());
    }

    @Test
    public void wrongQuestionsOpenWithTheWrongAnswer() {
        WrongNotesManager wrong = new WrongNotesManager(RuntimeEnvironment.getApplication());
        // Wrong notes carry the chosen answer as their last field, shown beside the key.
        wrong.insertWrongNotes(new WrongNotes(null, "", "单选题", SINGLE, "D"));
        wrong.insertWrongNotes(new WrongNotes(null, "", "单选题", AnswerCodec.listToString(Arrays.asList("Q2", "A", "B", "C", "D", "【答案】A")), "C"));
        WrongNotesActivity screen = openFromMain(R.id.tab_home, R.id.cuoti, WrongNotesActivity.class);
        assertEquals("2题", text(screen.getWindow().getDecorView(), R.id.text1));
        assertEquals("0题", text(screen.getWindow().getDecorView(), R.id.text2));

        screen.findViewById(R.id.ll_1).performClick();
        AnswerActivity analysis = nextStarted(screen, AnswerActivity.class);
        View page = firstPage(analysis);
        assertEquals("Q1?", text(page, R.id.text));
        assertEquals("B", text(page, R.id.daan));
        assertEquals("D", text(page, R.id.xuanxiang));
        assertEquals("why", text(page, R.id.analysis_tv));

        // Posting this string on the default EventBus moves the pager so the shown page holds Q2,
        // the second stored item; idle lets the post be delivered first.
        EventBus.getDefault().post("跳到-1");
        idle();
        page = ExamJobsTest.page(analysis);
        assertEquals("Q2", text(page, R.id.text));
        assertEquals("", text(page, R.id.analysis_tv));
        assertEquals("", text(page, R.id.source_tv));
    }

    @Test
    public void myWorksListTheFinishedRecords() {
        // Only the finished record appears in the works list; the unfinished random practice is
        // left out.
        note("真题", PAPER, "", true, "{0=B}");
        note("随机", "工程法规章节练习", KEY, false, "{0=B}");
        MyWorksActivity works = openFromMain(R.id.tab_my, R.id.my_app, MyWorksActivity.class);
        RecyclerView list = laidOut((RecyclerView) works.findViewById(R.id.myapp_rv));
        assertEquals(1, list.getChildCount());
        assertEquals(PAPER, text(list.getChildAt(0), R.id.title_text));
        assertEquals("已完成", text(list.getChildAt(0), R.id.status_text));
    }
}
