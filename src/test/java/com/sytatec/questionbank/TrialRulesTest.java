/*
 * Tests the trial limits on past papers and that a resumed random exam keeps its saved subject,
 * using helpers and constants statically imported from HomeJobsTest. The first test takes a guest
 * through a refused paper, sign-in, a failed then a successful test payment and the full paper
 * list. The second saves the same record twice, from the home list and from the random-practice
 * list, through resumeAndSave, which checks the intent, answers, leaves and reads the table back.
 */
package com.sytatec.questionbank;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;

import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerActivity;
import com.sytatec.questionbank.ui.activity.questionbank.SuijiListActivity;
import com.sytatec.questionbank.ui.activity.questionbank.TitleActivity;
import com.sytatec.questionbank.ui.activity.questionbank.TitleListActivity;
import com.sytatec.questionbank.ui.fragment.HomeFragment1;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.sytatec.questionbank.HomeJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrialRulesTest extends AppTestCase {

    @Test
    public void trialOpensOnlyTheStoredPaperUntilVip() {
        // With PAPER1 stored as the last title, the first paper row is refused with a dialog while
        // the second row, PAPER1, opens.
        AppStateUtil.saveLastTitle(PAPER1);
        MainActivity main = start();
        RecyclerView zhenti = list(main, R.id.zhenti_rv);
        clickItem(zhenti, 0);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Dismissing the refusal dialog with its negative button leaves the home fragment showing.
        pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(shown(main, HomeFragment1.class));
        clickItem(zhenti, 1);
        assertEquals(PAPER1, shadowOf(main).getNextStartedActivity().getStringExtra("title2"));

        // The first pay press fails; only after UserUtil.setTestPayResult(true) does paying grant
        // VIP, after which the previously refused first paper opens.
        signIn("139");
        main.toVip();
        main.findViewById(R.id.pay_button).performClick();
        idle();
        assertFalse(AppStateUtil.isVip());
        UserUtil.setTestPayResult(true);
        main.findViewById(R.id.pay_button).performClick();
        idle();
        assertTrue(AppStateUtil.isVip());
        assertEquals("支付成功,欢迎尊贵的会员", ShadowToast.getTextOfLatestToast());
        clickItem(zhenti, 0);
        assertEquals(PAPER0, nextStarted(main, TitleActivity.class).getIntent().getStringExtra("title2"));

        main.findViewById(R.id.zhenti).performClick();
        TitleListActivity papers = nextStarted(main, TitleListActivity.class);
        clickItem(list(papers, R.id.title_rv), 2);
        assertEquals("2018年一级建造师《工程法规》考试真题", shadowOf(papers).getNextStartedActivity().getStringExtra("title2"));
    }

    @Test
    public void resumedRandomExamKeepsItsSavedSubjectAfterRestart() throws Exception {
        // Both index lists are reversed, so a subject rebuilt in natural order would not compare
        // equal.
        String subject = "[14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0][4, 3, 2, 1, 0]";
        AnswerNotesManager notes = new AnswerNotesManager(RuntimeEnvironment.getApplication());
        notes.insertNotes(randomRecord(FAGUI, subject));
        MainActivity main = start();
        clickItem(list(main, R.id.suiji_rv), 0);
        resumeAndSave(main, subject);
        assertEquals("{0=A, 1=A}", notes.getAllNotes().get(0).getAnswer());

        // A new MainActivity resumes the same record, which must be updated in place with one more
        // answer.
        main = start();
        main.findViewById(R.id.suiji).performClick();
        SuijiListActivity suiji = nextStarted(main, SuijiListActivity.class);
        clickItem(list(suiji, R.id.title_rv), 0);
        resumeAndSave(suiji, subject);
        assertEquals("{0=A, 1=A, 2=A}", notes.getAllNotes().get(0).getAnswer());
    }

    /**
     * peekNextStartedActivity reads the intent without consuming it, so nextStarted can still
     * build AnswerActivity from it; afterwards exactly one record must exist with the original
     * subject, so saving updates rather than adds a row.
     */
    private static void resumeAndSave(Activity from, String subject) throws InterruptedException {
        assertEquals(subject, shadowOf(from).peekNextStartedActivity().getStringExtra("subject"));
        AnswerActivity answer = nextStarted(from, AnswerActivity.class);
        answerA(answer);
        leaveAndSave(answer);
        List<AnswerNotes> saved = new AnswerNotesManager(from).getAllNotes();
        assertEquals(1, saved.size());
        assertEquals(subject, saved.get(0).getSubject());
    }
}
