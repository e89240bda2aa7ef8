/*
 * Pins the scoring and saving rules by starting ResultActivity directly with the Intent the answer
 * sheet would send, and the answering rules by driving AnswerActivity on two papers. result()
 * builds that Intent for LAW from one answer per question index, null meaning unanswered; title4
 * decides whether the screen saves the record and wrong questions or only updates the running
 * totals kept by AppStateUtil.
 */
package com.sytatec.questionbank;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.database.dao.WrongNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.ChoiceQuestion;
import com.sytatec.questionbank.model.WrongNotes;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.sytatec.questionbank.ExamJobsTest.LAW;
import static com.sytatec.questionbank.ExamJobsTest.color;
import static com.sytatec.questionbank.ExamJobsTest.page;
import static com.sytatec.questionbank.ExamJobsTest.paper;
import static com.sytatec.questionbank.ExamJobsTest.questions;
import static com.sytatec.questionbank.ExamJobsTest.sheet;
import static com.sytatec.questionbank.ExamJobsTest.start;
import static com.sytatec.questionbank.ExamJobsTest.tap;
import static com.sytatec.questionbank.ExamJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ExamRulesTest extends AppTestCase {

    static final String BUILD = "2020年一级建造师《建筑实务》考试真题";

    static ArrayList<String> keys(List<List<String>> rows, int at) {
        ArrayList<String> keys = new ArrayList<>();
        for (List<String> row : rows) {
            // Strips the 【答案】 prefix from the key column, so 【答案】ACE becomes ACE; column 5 for
            // singles, 6 for multiples.
            keys.add(row.get(at).replaceAll("【答案】", "").trim());
        }
        return keys;
    }

    /** The Intent AnswerSheetActivity sends for LAW (answers A B C C | ACE ABC ABD). */
    static ResultActivity result(String title4, String... answers) {
        ChoiceQuestion q = questions(LAW);
        HashMap<String, String> map = new HashMap<>();
        // answers[i] is question i, with multiples following LAW's 4 singles; nulls are left out
        // of the map like unanswered questions.
        for (int i = 0; i < answers.length; i++) {
            if (answers[i] != null) {
                map.put("" + i, answers[i]);
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class);
        intent.putExtra("Map", map);
        intent.putExtra("List2", keys(q.getSingle(), 5));
        intent.putExtra("List3", keys(q.getMultiple(), 6));
        intent.putExtra("single1", new ArrayList<>(q.getSingle()));
        intent.putExtra("multiple1", new ArrayList<>(q.getMultiple()));
        intent.putExtra("title1", "工程法规");
        intent.putExtra("title2", "真题");
        intent.putExtra("title3", LAW);
        // Elapsed seconds; 75 shows as 00:01:15.
        intent.putExtra("date", 75);
        intent.putExtra("subject", "");
        intent.putExtra("title4", title4);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void resultScoresRightWrongAndUnansweredAndSavesOnce() throws Exception {
        ChoiceQuestion q = questions(LAW);
        AnswerNotesManager notes = new AnswerNotesManager(RuntimeEnvironment.getApplication());
        WrongNotesManager wrong = new WrongNotesManager(RuntimeEnvironment.getApplication());
        // Seeds an earlier complete LAW attempt with count 2, a wrong note for single 2, and
        // totals of 10 answered and 5 right, so the checks show what is replaced or added.
        notes.insertNotes(new AnswerNotes(null, "", "真题", LAW, "", 2, 9, true, "{}", 10));
        wrong.insertWrongNotes(new WrongNotes(null, "", "单选题", AnswerCodec.listToString(q.getSingle().get(1)), "C"));
        AppStateUtil.saveAnswerCounts(10, 5);

        // Singles A right, C wrong, blank, C right = 2 of 4; multiples ACE right, AB wrong (key
        // ABC), blank = 2 of 6; score 4, 40.0% of 10.
        ResultActivity result = result("答题", "A", "C", null, "C", "ACE", "AB", null);
        assertEquals("4", text(result, R.id.text1));
        assertEquals("40.0%", text(result, R.id.text2));
        assertEquals("00:01:15", text(result, R.id.text3));
        assertEquals("2分（总分4分）", text(result, R.id.text6));
        assertEquals("2分（总分6分）", text(result, R.id.text7));
        RecyclerView multiples = result.findViewById(R.id.result_rv1);
        assertEquals(0xFF1E88E5, color(multiples, 0));
        assertEquals(0xFFE53935, color(multiples, 1));
        assertEquals(0xFFEEEEEE, color(multiples, 2));

        waitAndIdle(1500);
        List<AnswerNotes> saved = notes.getAllNotes();
        // The earlier LAW record is replaced, not joined: one row, count 2 + 1 = 3, fraction 4.
        assertEquals(1, saved.size());
        assertEquals(3, saved.get(0).getCount());
        assertEquals(4, saved.get(0).getFraction());
        List<WrongNotes> wrongs = wrong.getAllWrongNotes();
        // Single 2 was wrong again but already had a note, so only the wrong multiple is added
        // with its chosen AB; totals become 10 + 5 answered and 5 + 3 right.
        assertEquals(2, wrongs.size());
        assertEquals(AnswerCodec.listToString(q.getMultiple().get(1)), wrongs.get(1).getContent());
        assertEquals("AB", wrongs.get(1).getAnswer());
        assertEquals(15, AppStateUtil.getCompletedCount());
        assertEquals(8, AppStateUtil.getCorrectCount());
    }

    @Test
    public void reportViewSavesOnlyTheRunningTotals() throws Exception {
        // In 查看报告 mode the score is shown (B wrong, B right: 1) but nothing is written; only the
        // totals grow by 2 answered and 1 right.
        ResultActivity result = result("查看报告", "B", "B");
        assertEquals("1", text(result, R.id.text1));
        waitAndIdle(1500);
        assertEquals(0, new AnswerNotesManager(result).getAllNotes().size());
        assertEquals(0, new WrongNotesManager(result).getAllWrongNotes().size());
        assertEquals(2, AppStateUtil.getCompletedCount());
        assertEquals(1, AppStateUtil.getCorrectCount());
    }

    @Test
    public void answersMoveOnKeepLetterOrderAndStoreTypedCaseText() throws Exception {
        AnswerActivity answer = start(BUILD);
        // On BUILD index 3 is the last single, so tapping C moves on to the first multiple.
        EventBus.getDefault().post("跳到-3");
        idle();
        tap(answer, 2);
        assertEquals("1/3", text(answer, R.id.count));
        assertEquals("多选题", text(answer, R.id.count_tv));
        // Multiple taps do not advance; tapping D, B, A, B leaves A and D, stored in letter order
        // as AD, so a second tap removes a letter.
        tap(answer, 3);
        tap(answer, 1);
        tap(answer, 0);
        tap(answer, 1);
        assertEquals("1/3", text(answer, R.id.count));

        // Index 7 is a case question; typing into its field counts as an answer and stores the
        // text itself.
        EventBus.getDefault().post("跳到-7");
        idle();
        assertEquals("简答题", text(answer, R.id.count_tv));
        ((EditText) page(answer).findViewById(R.id.edit_text)).setText("分层填筑");
        idle();
        assertEquals("1/2", text(answer, R.id.count));

        // The map sent to the sheet holds only answered indexes; TreeMap sorts it so the string is
        // stable.
        Map<?, ?> answers = (Map<?, ?>) sheet(answer).getIntent().getSerializableExtra("Map");
        assertEquals("{3=C, 4=AD, 7=分层填筑}", new TreeMap<>(answers).toString());
    }

    @Test
    public void pastPaperCountdownOpensTheAnswerSheetAtZero() throws Exception {
        TitleActivity intro = paper(LAW, new HashMap<String, String>(), 0);
        intro.findViewById(R.id.queding).performClick();
        Intent intent = shadowOf(intro).getNextStartedActivity();
        // Overriding date0 with 0 starts the countdown exhausted; at zero the exam opens the
        // answer sheet once, and the second wait starts nothing more.
        intent.putExtra("date0", 0);
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, intent).setup().get();
        idle();
        waitAndIdle(1200);
        assertEquals(AnswerSheetActivity.class.getName(),
                shadowOf(answer).getNextStartedActivity().getComponent().getClassName());
        waitAndIdle(1200);
        assertNull(shadowOf(answer).getNextStartedActivity());
    }
}
