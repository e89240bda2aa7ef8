/*
 * Lists the titles from title1.json for random practice and opens AnswerActivity with 15
 * single-choice and 5 multiple-choice questions taken from the chosen title's JSON asset.
 * loadNotes reads the stored AnswerNotes records and keeps the "随机" ones that fit the current
 * login state in randomNotes. Only then does it call setupTitleList, so the adapter is built with
 * that filtered list. A tap either resumes an incomplete note, rebuilding the same questions from
 * its saved index string through loadSavedQuestions, or draws a new set through
 * generateRandomQuestions. The question lists and index lists are fields shared by both paths, and
 * each is cleared before it is filled.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.sytatec.questionbank.R;
import com.sytatec.questionbank.adapter.SuijiTitleAdapter;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.sytatec.questionbank.utils.RouteNavigator;
import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.ChoiceQuestion;
import com.sytatec.questionbank.model.Title;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuijiListActivity extends AppCompatActivity {
    private List<String> titles;

    /**
     * Filled by generateRandomQuestions or by loadSavedQuestions and sent to AnswerActivity as
     * "single1". Each element is one entry of the asset's single list.
     */
    private List<List<String>> singleChoices = new ArrayList<>();

    private List<List<String>> multipleChoices = new ArrayList<>();

    private List<List<String>> caseQuestions = new ArrayList<>();

    /**
     * Answers to resume with. It is empty for a fresh draw; otherwise it is the map decoded from
     * the matching incomplete note's answer string.
     */
    private Map<String, String> savedAnswers = new HashMap<>();
    /**
     * Positions drawn from the single-choice list, in draw order. Together with multipleIndexes
     * they make up subjectKey.
     */
    private List<Integer> singleIndexes = new ArrayList<>();

    private List<Integer> multipleIndexes = new ArrayList<>();

    /**
     * Only generateRandomQuestions writes subjectKey. selectedTitle is set on each tap and gives
     * both the title and its asset file name.
     */
    private String selectedTitle, subjectKey = "";

    private AnswerNotesManager answerNotesLoader;
    private List<AnswerNotes> answerNotes;
    private int savedDate;
    private boolean freshStart;
    private String mobile = "";
    /**
     * Keeps only "随机" notes of the logged-in mobile, or, when logged out, notes whose user is the
     * empty string. It is passed to SuijiTitleAdapter and searched on each tap.
     */
    private List<AnswerNotes> randomNotes = new ArrayList<>();
    /**
     * Saved index string of the note being resumed. loadSavedQuestions decodes it back into
     * question positions.
     */
    private String subject = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suiji_list);
        RouteNavigator.applyWindowStyle(getWindow());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title list is built only from inside loadNotes, after the notes have been filtered.
        loadNotes();


    }

    private void loadNotes() {
        answerNotesLoader = new AnswerNotesManager(this);
        if (AppStateUtil.isLoggedIn()){
            UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                @Override
                public void getUserInfo(UserModel.DataBean data) {
                    mobile = data.getMobile();
                }
            });
        }

        answerNotes = answerNotesLoader.getAllNotes();
        if (answerNotes != null) {
            // When logged in, notes are matched against the mobile delivered to this callback, so
            // both the filtering and setupTitleList run inside it.
            if (AppStateUtil.isLoggedIn()){
                UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                    @Override
                    public void getUserInfo(UserModel.DataBean data) {
                        mobile = data.getMobile();
                        for (int i = 0; i < answerNotes.size(); i++) {
                            //只保留当前用户的随机答题记录
                            if (answerNotes.get(i).getUser() != null && answerNotes.get(i).getUser().equals(mobile) && answerNotes.get(i).getType().equals("随机")) {
                                randomNotes.add(answerNotes.get(i));
                            }
                        }
                        setupTitleList();
                    }
                });

            }else {
                for (int i = 0; i < answerNotes.size(); i++) {
                    //只保留未登录时的随机答题记录
                    if ("".equals(answerNotes.get(i).getUser()) && answerNotes.get(i).getType().equals("随机")) {
                        randomNotes.add(answerNotes.get(i));
                    }
                }
                setupTitleList();
            }

        }
    }

    private void setupTitleList() {
        String json = AnswerCodec.readAsset("title1.json", this);
        Title title = new Gson().fromJson(json, Title.class);
        titles = title.getTltle();
        RecyclerView recyclerView = findViewById(R.id.title_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        final SuijiTitleAdapter adapter = new SuijiTitleAdapter(this, titles, randomNotes);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SuijiTitleAdapter.OnSuijiTitleClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedTitle = titles.get(position);
                freshStart = true;  //没有未完成的记录时重新生成题目
                // Reset on every tap so that one title's saved answers and date never carry over
                // into another.
                savedAnswers.clear();
                savedDate = 0;
                // If several incomplete notes share this title, each one overwrites subject,
                // savedDate and savedAnswers, so the last one in randomNotes wins. Complete notes
                // are skipped.
                for (int i = 0; i < randomNotes.size(); i++) {
                    if (randomNotes.get(i).getTitle() != null) {
                        if (randomNotes.get(i).getTitle().equals(selectedTitle)) {
                            if (!randomNotes.get(i).getIsComplete()) {
                                freshStart = false;
                                subject = randomNotes.get(i).getSubject();
                                savedDate = randomNotes.get(i).getDate();
                                String answer = randomNotes.get(i).getAnswer();
                                savedAnswers = AnswerCodec.decodeMap(answer);
                            }

                        }
                    }


                }
                // Both branches send the same extras but the subject key: the fresh draw's, or
                // the saved one that the question lists were rebuilt from. "date0" is 0 here, while TitleActivity passes its minute limit.
                if (freshStart) {
                    // Must run before the extras are put, because it refills the question lists
                    // and sets subjectKey.
                    generateRandomQuestions();
                    Intent intent = new Intent(SuijiListActivity.this, AnswerActivity.class);
                    intent.putExtra("String", "答题");
                    intent.putExtra("title1", selectedTitle);
                    intent.putExtra("title2", "随机");
                    intent.putExtra("title3", selectedTitle);
                    intent.putExtra("subject", subjectKey);
                    intent.putExtra("single1", (Serializable) singleChoices);
                    intent.putExtra("multiple1", (Serializable) multipleChoices);
                    intent.putExtra("case1", (Serializable) caseQuestions);
                    intent.putExtra("Map", (Serializable) savedAnswers);
                    intent.putExtra("date0", 0);
                    intent.putExtra("date00", savedDate);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    // Rebuilds the lists from subject instead of drawing again, so the resumed
                    // answers line up with the same questions.
                    loadSavedQuestions();
                    Intent intent = new Intent(SuijiListActivity.this, AnswerActivity.class);
                    intent.putExtra("String", "答题");
                    intent.putExtra("title1", selectedTitle);
                    intent.putExtra("title2", "随机");
                    intent.putExtra("title3", selectedTitle);
                    intent.putExtra("subject", subject);
                    intent.putExtra("single1", (Serializable) singleChoices);
                    intent.putExtra("multiple1", (Serializable) multipleChoices);
                    intent.putExtra("case1", (Serializable) caseQuestions);
                    intent.putExtra("Map", (Serializable) savedAnswers);
                    intent.putExtra("date0", 0);
                    intent.putExtra("date00", savedDate);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                }

            }
        });
    }

    //将加载之前已有的题目
    private void loadSavedQuestions() {

        String title = selectedTitle + ".json";
        String json = AnswerCodec.readAsset(title, this);
        ChoiceQuestion question = new Gson().fromJson(json, ChoiceQuestion.class);
        List<List<String>> single = question.getSingle();
        List<List<String>> multiple = question.getMultiple();
        singleChoices.clear();
        multipleChoices.clear();
        // Positions 0–14 of the decoded list are read as single-choice indexes and the rest as
        // multiple-choice indexes, which is the order generateRandomQuestions writes into
        // subjectKey. For example, 20 entries give 15 single and 5 multiple questions. With fewer
        // than 15 entries, list.get throws.
        List<Integer> list = AnswerCodec.decodeIndexes(subject);
        for (int i = 0; i < 15; i++) {
            singleChoices.add(single.get(list.get(i)));
        }
        for (int i = 15; i < list.size(); i++) {
            multipleChoices.add(multiple.get(list.get(i)));
        }


    }

    private void generateRandomQuestions() {
        String title = selectedTitle + ".json";
        String json = AnswerCodec.readAsset(title, this);
        ChoiceQuestion choiceQuestion = new Gson().fromJson(json, ChoiceQuestion.class);
        List<List<String>> single = choiceQuestion.getSingle();
        List<List<String>> multiple = choiceQuestion.getMultiple();

        // Clearing first keeps a second tap from appending to the previous draw.
        singleIndexes.clear();
        multipleIndexes.clear();
        singleChoices.clear();
        multipleChoices.clear();
        //生成随机题目
        while (singleIndexes.size() < 15) {
            // This yields 0 to size - 1, so 100 single questions give indexes 0..99. The bank
            // needs at least 15 single and 5 multiple questions, or these loops never end.
            int random = (int)(Math.random() * single.size());
            // Repeats are rejected, so all 15 indexes are distinct and no question appears twice.
            if (!singleIndexes.contains(random)) {
                singleIndexes.add(random);
                singleChoices.add(single.get(random));
            }
        }
        while (multipleIndexes.size() < 5) {
            int random = (int)(Math.random() * multiple.size());
            if (!multipleIndexes.contains(random)) {
                multipleIndexes.add(random);
                multipleChoices.add(multiple.get(random));
            }
        }
        // Gives a string such as "[4, 11, ...][0, 7, ...]", the two bracketed lists joined
        // together. It is sent as the "subject" extra, and a resumed note's subject is split by
        // loadSavedQuestions into 15 single indexes and then the rest.
        subjectKey = singleIndexes.toString() + multipleIndexes.toString();
    }

}
