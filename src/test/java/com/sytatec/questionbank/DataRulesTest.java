/*
 * Checks the stored-data formats and managers the rest of the app reads back: AnswerCodec strings
 * for question rows, answer maps and drawn index lists, insert/list/delete on the three managers,
 * and a finished record reopening from the record list as a scored report. Each test writes
 * through a codec or manager and reads back through the same API or the UI, so a change to a
 * stored format shows up as a round-trip mismatch.
 */
package com.sytatec.questionbank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.database.dao.CollectionManager;
import com.sytatec.questionbank.database.dao.WrongNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.ChoiceQuestion;
import com.sytatec.questionbank.model.Collection;
import com.sytatec.questionbank.model.WrongNotes;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerNotesActivity;
import com.sytatec.questionbank.ui.activity.questionbank.ResultActivity;
import com.sytatec.questionbank.utils.AnswerCodec;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stored-data rules that records, collections and wrong questions rest on. */
public class DataRulesTest extends AppTestCase {

    @Test
    public void codecRoundTrips() {
        // The row mixes commas, brackets, quotes, braces and a backslash, which a plain
        // join-and-split would break on, so equality after listToString then toList shows they
        // survive encoding.
        List<String> row = Arrays.asList("下列, 哪项 [正确]?", "A.\"甲\", 乙", "B.{x=1, y=2}", "C.'c'", "D.\\d", "【答案】A");
        assertEquals(row, AnswerCodec.toList(AnswerCodec.listToString(row)));

        Map<String, String> answers = new HashMap<>();
        answers.put("0", "A");
        answers.put("15", "AC");
        answers.put("3", "B");
        // HashMap.toString gives a form like {0=A, 15=AC, 3=B} in hash order, and decodeMap must
        // parse that back, including the two-letter multiple-choice value.
        assertEquals(answers, AnswerCodec.decodeMap(answers.toString()));
        assertTrue(AnswerCodec.decodeMap("{}").isEmpty());

        // Bracket groups are joined with no separator and decodeIndexes flattens them in order, so
        // [4, 11, 0][2, 6] gives five indexes.
        assertEquals(Arrays.asList(4, 11, 0, 2, 6), AnswerCodec.decodeIndexes("[4, 11, 0][2, 6]"));
    }

    @Test
    public void managersInsertListAndDelete() {
        Context app = RuntimeEnvironment.getApplication();
        AnswerNotesManager notes = new AnswerNotesManager(app);
        // Arguments run id, user, type, title, subject, count, fraction, completion flag, answer
        // map, date, as the getters below confirm.
        notes.insertNotes(new AnswerNotes(null, "", "随机", "工程法规章节练习", "[0][1]", 2, 5, false, "{0=A}", 30));
        notes.insertNotes(new AnswerNotes(null, "138", "真题", "P", "", 1, 9, true, "{}", 60));
        // getAllNotes returns both rows although their user fields differ, and in insertion order,
        // which the get(0) checks rely on.
        List<AnswerNotes> saved = notes.getAllNotes();
        assertEquals(2, saved.size());
        AnswerNotes first = saved.get(0);
        assertEquals("[0][1]", first.getSubject());
        assertEquals("{0=A}", first.getAnswer());
        assertFalse(first.getIsComplete());
        assertEquals(30, first.getDate());
        notes.deleteNotes(first);
        saved = notes.getAllNotes();
        assertEquals(1, saved.size());
        assertEquals("P", saved.get(0).getTitle());
        assertTrue(saved.get(0).getIsComplete());

        CollectionManager collections = new CollectionManager(app);
        collections.insert(new Collection(null, "", "单选题", "[\"a\"]"));
        collections.insert(new Collection(null, "", "多选题", "[\"b\"]"));
        // Deleting the second queried row must leave the first, so queryAll also keeps insertion
        // order.
        collections.delete(collections.queryAll().get(1));
        assertEquals(1, collections.queryAll().size());
        assertEquals("[\"a\"]", collections.queryAll().get(0).getContent());

        WrongNotesManager wrong = new WrongNotesManager(app);
        wrong.insertWrongNotes(new WrongNotes(null, "138", "多选题", "[\"c\"]", "AB"));
        WrongNotes row = wrong.getAllWrongNotes().get(0);
        assertEquals("138 多选题 [\"c\"] AB", row.getUser() + " " + row.getType() + " " + row.getContent() + " " + row.getAnswer());
    }

    @Test
    public void finishedRandomRecordReportCountsRightMultipleAnswers() {
        Context app = RuntimeEnvironment.getApplication();
        ChoiceQuestion bank = new Gson().fromJson(AnswerCodec.readAsset("工程法规章节练习.json", app), ChoiceQuestion.class);
        Map<String, String> right = new LinkedHashMap<>();
        for (int i = 0; i < 15; i++) {
            // Singles hold their key in column 5 and multiples in column 6, prefixed with 【答案】;
            // stripping it leaves the letters, keyed 0–14 for singles and 15–19 for multiples.
            right.put("" + i, bank.getSingle().get(i).get(5).replace("【答案】", "").trim());
        }
        for (int i = 0; i < 5; i++) {
            right.put("" + (15 + i), bank.getMultiple().get(i).get(6).replace("【答案】", "").trim());
        }
        // Fraction 25 is the full score here: 15 singles at one point plus 5 multiples at two
        // points.
        new AnswerNotesManager(app).insertNotes(new AnswerNotes(null, "", "随机", "工程法规章节练习",
                RecordsJobsTest.KEY, 1, 25, true, right.toString(), 90));

        AnswerNotesActivity notes = Robolectric.buildActivity(AnswerNotesActivity.class).setup().get();
        RecordsJobsTest.laidOut((RecyclerView) notes.findViewById(R.id.answer_notes_rv)).getChildAt(0).performClick();
        ResultActivity report = nextStarted(notes, ResultActivity.class);
        assertEquals("25", ((TextView) report.findViewById(R.id.text1)).getText().toString());
        assertEquals("100.0%", ((TextView) report.findViewById(R.id.text2)).getText().toString());
        // All five multiples right at two points gives 10 of 10, and 25 of 25 overall shows as
        // 100.0%.
        assertEquals("10分（总分10分）", ((TextView) report.findViewById(R.id.text7)).getText().toString());
    }
}
