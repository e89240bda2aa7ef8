/*
 * Grades a finished exercise and shows the result. onCreate reads the user's answers, the answer
 * keys and the question lists from the intent. showResult compares the answers with the keys,
 * fills the wrong, correct and analysis lists, and shows score and time. It also builds the two
 * answer sheets, adds to the running answer counts, and wires two buttons that reopen
 * AnswerActivity with either the missed questions or all of them. When the type extra is "答题", a
 * background thread runs saveRecords, which rewrites the attempt note for this category and stores
 * wrong questions not yet saved, while a loading dialog stays up.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.adapter.AnswerSheetAdapter;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.sytatec.questionbank.utils.RouteNavigator;
import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.database.dao.WrongNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.WrongNotes;
import com.sytatec.questionbank.view.LoadingDialog;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class ResultActivity extends AppCompatActivity {

    private List<List<String>> singleQuestions          = new ArrayList<>();
    private List<List<String>> multipleQuestions        = new ArrayList<>();
    private List<List<String>> caseQuestions            = new ArrayList<>();
    private List<String> singleAnswers;
    private List<String> multipleAnswers;
    /**
     * Sheet labels are 1-based and continue across both groups: with 3 single and 2 multiple
     * questions they are 1 to 3 and 4 to 5.
     */
    private List<String> singleSheetNumbers             = new ArrayList<>();
    private List<String> multipleSheetNumbers           = new ArrayList<>();
    /**
     * Question indices as strings. A single index equals its answer-map key; a multiple index is
     * relative to the multiple list, so its map key is singleCount plus the index.
     */
    private List<String> wrongSingleIndices             = new ArrayList<>();
    private List<String> correctSingleIndices           = new ArrayList<>();
    private List<String> wrongMultipleIndices           = new ArrayList<>();
    private List<String> correctMultipleIndices         = new ArrayList<>();
    /**
     * Questions answered wrong or left unanswered, in original order; the analysis button passes
     * them on together with analysisAnswers.
     */
    private List<List<String>> singleAnalysis           = new ArrayList<>();
    /**
     * Only answered-but-wrong questions, kept index-parallel with wrongSingleAnswers and
     * wrongMultipleAnswers so saveRecords can pair each question with the answer given.
     */
    private List<List<String>> wrongSingleQuestions     = new ArrayList<>();
    private List<List<String>> multipleAnalysis         = new ArrayList<>();
    private List<List<String>> wrongMultipleQuestions   = new ArrayList<>();
    private AnswerNotesManager answerNotesDao;
    private WrongNotesManager  wrongNotesDao;
    private String      subject;
    private String      mode;
    private String      category;
    private String      title               = "";
    private String      userMobile          = "";
    private String      subjectName         = "";
    private String      type;
    /**
     * Answers keyed by question position as a string: singles use 0 to singleCount-1 and multiples
     * follow from singleCount; grading compares them with the keys by exact string equality.
     */
    private Map<String, String> userAnswers;
    /**
     * The same answers re-keyed to positions in the combined singleAnalysis-then-multipleAnalysis
     * list; an unanswered position gets no entry.
     */
    private Map<String, String> analysisAnswers     = new HashMap<>();
    private LoadingDialog       loadingDialog;
    private List<String>        wrongSingleAnswers  = new ArrayList<>();
    private List<String>        wrongMultipleAnswers= new ArrayList<>();
    /**
     * Created along with the activity on the main thread, so runnables that ResultDismissThread
     * posts to it run on the main thread.
     */
    private Handler             handler             = new Handler();
    /**
     * Attempts for this category: saveRecords starts it at the count of the deleted old note, if
     * any, and adds one.
     */
    private int attemptCount            = 0;
    private int singleCount;
    private int multipleCount;
    private int durationSeconds;
    /**
     * Reused for each wrong question in saveRecords: set back to true, then cleared if an existing
     * wrong note has the same content.
     */
    private boolean hasNewWrong         = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        RouteNavigator.applyWindowStyle(getWindow());

        loadingDialog = new LoadingDialog(this);
        // All extras are cast unchecked. The two answer-key lists must be present because their
        // sizes are read right away, and the type extra must be set because showResult calls
        // equals on it.
        userAnswers = (Map<String, String>) getIntent().getSerializableExtra("Map");
        singleAnswers = (List<String>) getIntent().getSerializableExtra("List2");
        multipleAnswers = (List<String>) getIntent().getSerializableExtra("List3");
        durationSeconds = getIntent().getIntExtra("date", 0);
        singleQuestions = (List<List<String>>) getIntent().getSerializableExtra("single1");
        multipleQuestions = (List<List<String>>) getIntent().getSerializableExtra("multiple1");
        caseQuestions = (List<List<String>>) getIntent().getSerializableExtra("case1");
        title = getIntent().getStringExtra("title1");
        mode = getIntent().getStringExtra("title2");
        category = getIntent().getStringExtra("title3");
        type = getIntent().getStringExtra("title4");
        subject = getIntent().getStringExtra("subject");

        // The counts come from the answer keys, and the same positions index the question lists,
        // so each question list needs at least as many entries as its key list.
        singleCount = singleAnswers.size();
        multipleCount = multipleAnswers.size();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the close event before finishing, the same as the hardware back key and
                // both analysis buttons.
                EventBus.getDefault().post("关闭");
                finish();
            }
        });
        showResult();
    }

    private void showResult() {
        // Kept in fields because saveRecords, run later on a worker thread, uses them.
        answerNotesDao = new AnswerNotesManager(this);
        wrongNotesDao = new WrongNotesManager(this);

        // Only these four lists are cleared; the index lists, the wrong-answer lists and
        // analysisAnswers are only appended to, so showResult expects to run once per activity.
        singleAnalysis.clear();
        multipleAnalysis.clear();
        wrongSingleQuestions.clear();
        wrongMultipleQuestions.clear();

        TextView scoreView = findViewById(R.id.text1);
        TextView wrongRateView = findViewById(R.id.text2);
        TextView durationView = findViewById(R.id.text3);
        TextView totalCountView = findViewById(R.id.text4);
        TextView totalScoreView = findViewById(R.id.text5);
        TextView singleScoreView = findViewById(R.id.text6);
        TextView multipleScoreView = findViewById(R.id.text7);
        TextView singleResultView = findViewById(R.id.text8);
        TextView multipleResultView = findViewById(R.id.text9);

        durationView.setText(formatTime(durationSeconds));
        totalCountView.setText((singleCount + multipleCount) + "题");
        // Singles are worth 1 point and multiples 2: 10 singles and 5 multiples give a total of
        // 20.
        totalScoreView.setText("试卷总分：" + (singleCount + multipleCount * 2) + "分");

        // 查找错误的单选题
        for (int i = 0; i < singleAnswers.size(); i++) {
            // An answered question whose answer differs from its key is wrong; unanswered
            // questions land in neither the wrong nor the correct list.
            if (userAnswers.containsKey("" + i) &&
                    !userAnswers.get("" + i).equals(singleAnswers.get(i))) {
                wrongSingleIndices.add("" + i);
                wrongSingleQuestions.add(singleQuestions.get(i));
                wrongSingleAnswers.add(userAnswers.get("" + i));
            }
        }

        // 查找正确的单选题
        for (int i = 0; i < singleAnswers.size(); i++) {
            if (userAnswers.containsKey("" + i) &&
                    userAnswers.get("" + i).equals(singleAnswers.get(i))) {
                correctSingleIndices.add("" + i);
            }
        }

        // Shared by the single and multiple loops, so analysis keys keep counting through both
        // groups. Example: single 0 right, single 1 wrong, single 2 unanswered and multiple 0
        // wrong give key "0" for single 1 and key "2" for the multiple, with no key "1".
        int analysisIndex = 0;
        for (int i = 0; i < singleAnswers.size(); i++) {
            if (!userAnswers.containsKey("" + i) ||
                    !userAnswers.get("" + i).equals(singleAnswers.get(i))) {
                singleAnalysis.add(singleQuestions.get(i));
                if (userAnswers.containsKey("" + i)) {
                    analysisAnswers.put("" + analysisIndex, userAnswers.get("" + i));
                }
                analysisIndex++;
            }
        }

        // 查找错误的多选题
        for (int i = 0; i < multipleAnswers.size(); i++) {
            // Multiple answers sit after the singles in the answer map: with 3 singles, multiple 0
            // is key "3". The stored index stays 0-based within the multiples.
            if (userAnswers.containsKey("" + (singleCount + i)) &&
                    !userAnswers.get("" + (singleCount + i)).equals(multipleAnswers.get(i))) {
                wrongMultipleIndices.add("" + i);
                wrongMultipleQuestions.add(multipleQuestions.get(i));
                wrongMultipleAnswers.add(userAnswers.get("" + (singleCount + i)));
            }
        }

        // 查找正确的多选题
        for (int i = 0; i < multipleAnswers.size(); i++) {
            if (userAnswers.containsKey("" + (singleCount + i)) &&
                    userAnswers.get("" + (singleCount + i)).equals(multipleAnswers.get(i))) {
                correctMultipleIndices.add("" + i);
            }
        }

        for (int i = 0; i < multipleAnswers.size(); i++) {
            if (!userAnswers.containsKey("" + (singleCount + i)) ||
                    !userAnswers.get("" + (singleCount + i)).equals(multipleAnswers.get(i))) {
                multipleAnalysis.add(multipleQuestions.get(i));
                if (userAnswers.containsKey("" + (singleCount + i))) {
                    analysisAnswers.put("" + analysisIndex, userAnswers.get("" + (singleCount + i)));
                }
                analysisIndex++;
            }
        }

        // 该试卷分数
        int totalPoints = correctSingleIndices.size() + correctMultipleIndices.size() * 2;
        int maxPoints = singleCount + multipleCount * 2;
        // Integer math keeps one decimal: 13 of 20 points gives 13000/20 = 650, shown as 65.0%,
        // and 2 of 3 gives 666, shown as 66.6%. With no questions maxPoints is 0 and the division
        // throws ArithmeticException.
        Double scoreRate = (double)(totalPoints * 1000 / maxPoints);
        scoreView.setText("" + totalPoints);
        wrongRateView.setText(scoreRate / 10.0 + "%");
        singleScoreView.setText(correctSingleIndices.size() + "分（总分" + singleCount + "分）");
        multipleScoreView.setText(correctMultipleIndices.size() * 2 + "分（总分" + multipleCount * 2 + "分）");
        singleResultView.setText("共" + singleCount + "题，每题1分；做对" + correctSingleIndices.size() + "题");
        multipleResultView.setText("共" + multipleCount + "题，每题2分；做对" + correctMultipleIndices.size() + "题");

        // Records are saved only for this type; the dialog stays up until ResultDismissThread has
        // returned from saveRecords and paused for a second.
        if (type.equals("答题")) {
            loadingDialog.show();
            new ResultDismissThread().start();
        }

        RecyclerView singleRecyclerView = findViewById(R.id.result_rv);
        RecyclerView multipleRecyclerView = findViewById(R.id.result_rv1);
        // Both sheets show four cells per row.
        singleRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        multipleRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));

        for (int i = 0; i < singleCount; i++) {
            singleSheetNumbers.add("" + (i + 1));
        }
        for (int i = 0; i < multipleCount; i++) {
            multipleSheetNumbers.add("" + (singleCount + i + 1));
        }

        // Both sheets get the full answer map and singleCount; their wrong lists hold single
        // indices and multiple-relative indices respectively.
        singleRecyclerView.setAdapter(new AnswerSheetAdapter(this, singleSheetNumbers, userAnswers, false, singleCount, wrongSingleIndices));
        multipleRecyclerView.setAdapter(new AnswerSheetAdapter(this, multipleSheetNumbers, userAnswers, true, singleCount, wrongMultipleIndices));

        // 保存答题统计
        int currentQuestions = AppStateUtil.getCompletedCount();
        int currentCorrect = AppStateUtil.getCorrectCount();
        AppStateUtil.saveAnswerCounts(currentQuestions + userAnswers.size(),
                currentCorrect + correctSingleIndices.size() + correctMultipleIndices.size());

        EventBus.getDefault().post("题数");

        // Reopens the answer screen with only the wrong or unanswered questions and their answers
        // under the compacted keys, then finishes this screen.
        findViewById(R.id.analysis).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("关闭");
                Intent analysisIntent = new Intent(ResultActivity.this, AnswerActivity.class);
                analysisIntent.putExtra("String", "解析");
                analysisIntent.putExtra("Map", (Serializable) analysisAnswers);
                analysisIntent.putExtra("single1", (Serializable) singleAnalysis);
                analysisIntent.putExtra("multiple1", (Serializable) multipleAnalysis);
                analysisIntent.putExtra("case1", (Serializable)caseQuestions);
                analysisIntent.putExtra("title1", title);
                analysisIntent.putExtra("title2", mode);
                analysisIntent.putExtra("title3", category);
                analysisIntent.putExtra("subject", subject);
                analysisIntent.putExtra("date0", 0);
                analysisIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(analysisIntent);
                finish();
            }
        });

        // Reopens with every question and the original answer map, whose keys match the
        // uncompacted positions; subject is sent empty here.
        findViewById(R.id.analysis_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post("关闭");
                Intent fullAnalysisIntent = new Intent(ResultActivity.this, AnswerActivity.class);
                fullAnalysisIntent.putExtra("String", "解析");
                fullAnalysisIntent.putExtra("Map", (Serializable) userAnswers);
                fullAnalysisIntent.putExtra("single1", (Serializable) singleQuestions);
                fullAnalysisIntent.putExtra("multiple1", (Serializable) multipleQuestions);
                fullAnalysisIntent.putExtra("case1", (Serializable)caseQuestions);
                fullAnalysisIntent.putExtra("title1", title);
                fullAnalysisIntent.putExtra("title2", mode);
                fullAnalysisIntent.putExtra("title3", category);
                fullAnalysisIntent.putExtra("subject", "");
                fullAnalysisIntent.putExtra("date0", 0);
                fullAnalysisIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(fullAnalysisIntent);
                finish();
            }
        });
    }

    /**
     * Runs on ResultDismissThread, not the main thread. Any earlier note whose title equals
     * category is deleted and its count carried over before a new note is inserted. Wrong
     * questions are stored only when no existing wrong note has the same encoded content.
     */
    private void saveRecords() {
        List<AnswerNotes> existingNotes = answerNotesDao.getAllNotes();
        List<WrongNotes> existingWrongNotes = wrongNotesDao.getAllWrongNotes();
        if (existingNotes != null) {
            for (int i = 0; i < existingNotes.size(); i++) {
                if (existingNotes.get(i).getTitle() != null && existingNotes.get(i).getTitle().equals(category)) {
                    attemptCount = existingNotes.get(i).getCount();
                    answerNotesDao.deleteNotes(existingNotes.get(i));
                }
            }
        }
        // If several old notes match, the last one's count wins. Example: an old note with count 2
        // is deleted and the new note gets 3; with no match the first note gets 1.
        attemptCount++;
        // When signed in, the writes happen inside the user-info callback so they carry the mobile
        // number; saveRecords returns without waiting for it, and the thread pauses and dismisses
        // the dialog either way.
        if (AppStateUtil.isLoggedIn()) {
            UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                @Override
                public void getUserInfo(UserModel.DataBean data) {
                    userMobile = data.getMobile();
                    // subjectName takes the subject only in "随机" mode; otherwise it stays empty.
                    if (mode.equals("随机")) {
                        subjectName = subject;
                    }
                    // Stores the points total as the score and the answers as the map's toString
                    // text.
                    AnswerNotes answerRecord = new AnswerNotes(
                            null, userMobile, mode, category, subjectName, attemptCount,
                            correctSingleIndices.size() + correctMultipleIndices.size() * 2, true,
                            userAnswers.toString(), durationSeconds);
                    answerNotesDao.insertNotes(answerRecord);

                    // 存储错误单选题
                    for (int i = 0; i < wrongSingleQuestions.size(); i++) {
                        hasNewWrong = true;
                        String questionContent = AnswerCodec.listToString(wrongSingleQuestions.get(i));
                        // existingWrongNotes was read before any insert, so each check is against
                        // what was stored when saving began.
                        for (int j = 0; j < existingWrongNotes.size(); j++) {
                            if (questionContent.equals(existingWrongNotes.get(j).getContent())) {
                                hasNewWrong = false;
                            }
                        }
                        if (hasNewWrong) {
                            // Index i pairs the question with the user's answer because showResult
                            // appended both lists in the same step.
                            WrongNotes wrongNote = new WrongNotes(null, userMobile, "单选题", questionContent, wrongSingleAnswers.get(i));
                            wrongNotesDao.insertWrongNotes(wrongNote);
                        }
                    }

                    // 存储错误多选题
                    for (int i = 0; i < wrongMultipleQuestions.size(); i++) {
                        hasNewWrong = true;
                        String questionContent = AnswerCodec.listToString(wrongMultipleQuestions.get(i));
                        for (int j = 0; j < existingWrongNotes.size(); j++) {
                            if (questionContent.equals(existingWrongNotes.get(j).getContent())) {
                                hasNewWrong = false;
                            }
                        }
                        if (hasNewWrong) {
                            WrongNotes wrongNote = new WrongNotes(null, userMobile, "多选题", questionContent, wrongMultipleAnswers.get(i));
                            wrongNotesDao.insertWrongNotes(wrongNote);
                        }
                    }
                }
            });
        } else {
            // Guest path: the same steps run right away, with userMobile still empty.
            if (mode.equals("随机")) {
                subjectName = subject;
            }
            AnswerNotes answerRecord = new AnswerNotes(
                    null, userMobile, mode, category, subjectName, attemptCount,
                    correctSingleIndices.size() + correctMultipleIndices.size() * 2, true,
                    userAnswers.toString(), durationSeconds);
            answerNotesDao.insertNotes(answerRecord);

            // 存储错误单选题
            for (int i = 0; i < wrongSingleQuestions.size(); i++) {
                hasNewWrong = true;
                String questionContent = AnswerCodec.listToString(wrongSingleQuestions.get(i));
                for (int j = 0; j < existingWrongNotes.size(); j++) {
                    if (questionContent.equals(existingWrongNotes.get(j).getContent())) {
                        hasNewWrong = false;
                    }
                }
                if (hasNewWrong) {
                    WrongNotes wrongNote = new WrongNotes(null, userMobile, "单选题", questionContent, wrongSingleAnswers.get(i));
                    wrongNotesDao.insertWrongNotes(wrongNote);
                }
            }

            // 存储错误多选题
            for (int i = 0; i < wrongMultipleQuestions.size(); i++) {
                hasNewWrong = true;
                String questionContent = AnswerCodec.listToString(wrongMultipleQuestions.get(i));
                for (int j = 0; j < existingWrongNotes.size(); j++) {
                    if (questionContent.equals(existingWrongNotes.get(j).getContent())) {
                        hasNewWrong = false;
                    }
                }
                if (hasNewWrong) {
                    WrongNotes wrongNote = new WrongNotes(null, userMobile, "多选题", questionContent, wrongMultipleAnswers.get(i));
                    wrongNotesDao.insertWrongNotes(wrongNote);
                }
            }
        }
    }

    /**
     * Formats a duration in seconds as HH:mm:ss. SimpleDateFormat formats in the default time
     * zone, so subtracting the zone's raw offset makes the instant print as elapsed time: 3725
     * seconds shows 01:02:05. HH runs from 00 to 23, so a day or more wraps around.
     */
    private String formatTime(int seconds) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
        long time = seconds * 1000 - TimeZone.getDefault().getRawOffset();
        return format.format(time);
    }

    /**
     * Saves the records off the main thread, pauses for one second, then posts the data event and
     * closes the loading dialog on the main thread.
     */
    class ResultDismissThread extends Thread {
        @Override
        public void run() {
            ResultActivity.this.saveRecords();
            try {
                // The pause keeps the dialog up for at least a second after saving returns; an
                // interrupt only cuts the pause short, and the dismissal still follows.
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Runnable dismissRunnable = new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post("数据");
                    loadingDialog.dismiss();
                }
            };
            // The dialog is a view and must be touched on the main thread, so the dismissal goes
            // through handler.
            handler.post(dismissRunnable);
        }
    }

    /**
     * Returns true for every key, so all key presses are consumed; only the back key posts the
     * close event and finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post("关闭");
            finish();
        }
        return true;
    }
}
