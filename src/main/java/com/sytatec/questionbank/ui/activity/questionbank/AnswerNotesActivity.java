/*
 * Lists saved answer records in two RecyclerViews, suiji and zhenti, and sends a tapped record
 * either to a result screen or back into answering. onCreate calls initViews, which binds the
 * views and then calls loadNotes. loadNotes keeps the AnswerNotes that belong to the current user
 * and calls setupAdapters. An item click gathers title, answer map, subject and date from every
 * note with the same title into shared fields. loadSuijiData or loadZhentiData then rebuilds the
 * question and answer lists from a JSON asset, and an intent carries them on. The tabs and the
 * subject dialog only change what is displayed.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytatec.questionbank.R;
import com.sytatec.questionbank.adapter.SuijiTitleAdapter1;
import com.sytatec.questionbank.adapter.Title1Adapter;
import com.sytatec.questionbank.adapter.TitleAdapter1;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.sytatec.questionbank.utils.RouteNavigator;
import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.ChoiceQuestion;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerNotesActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True while the suiji list is shown; onClick flips it, so a tap on the tab that is already
     * active does nothing.
     */
    private boolean suijiMode = true;
    private TextView titleTv;
    private LinearLayout titleSelect;
    private RecyclerView suijiRecycler, zhentiRecycler;
    private TextView suijiTab, zhentiTab;
    private View zhentiIndicator, suijiIndicator;
    /**
     * Label of the subject picked in the dialog. Item taps write it and selectedSubjectIndex at
     * once and cancel does not restore them, so the last tap is preselected when the dialog
     * reopens.
     */
    private String selectedSubject = "全部";
    private List<String> subjectNames = new ArrayList<>();
    private int selectedSubjectIndex = 0;
    /**
     * Filled by the user info callback; notes whose user equals this value are the logged-in
     * user's records.
     */
    private String userMobile = "";
    private List<AnswerNotes> allNotes;
    private List<AnswerNotes> suijiNotes = new ArrayList<>();
    private List<AnswerNotes> zhentiNotes = new ArrayList<>();
    private AnswerNotesManager repository;
    /**
     * Set only by the suiji click handler from the matching note. loadSuijiData decodes its index
     * list from this value, so the handler must set it before loading.
     */
    private String subject = "";
    private String currentSubject = "";
    private String zhentiTitle;
    /**
     * Decoded from the matching note's answer string and sent on under the "Map" extra; each
     * matching note replaces it rather than merging into it.
     */
    private Map<String, String> answerMap = new HashMap<>();
    /**
     * These five lists are refilled in place by loadSuijiData or loadZhentiData before each
     * navigation; singleAnswers and multipleAnswers get one cleaned answer per row added to the
     * matching choices list.
     */
    private List<List<String>> singleChoices = new ArrayList<>();
    private List<List<String>> multipleChoices = new ArrayList<>();
    private List<List<String>> caseChoices = new ArrayList<>();
    private List<String> singleAnswers = new ArrayList<>();
    private List<String> multipleAnswers = new ArrayList<>();
    private String suijiTitle;
    /**
     * Set by loadZhentiData from the text between 《 and 》 in zhentiTitle and sent as "title1" for
     * zhenti results.
     */
    private String bookName = "";
    private boolean suijiComplete;
    private boolean zhentiComplete;
    /**
     * date and answerDate are always assigned together. Result screens get the value under "date",
     * while AnswerActivity and TitleActivity get it under "date00".
     */
    private int date = 0;
    private int answerDate = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_notes);
        RouteNavigator.applyWindowStyle(getWindow());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initViews also starts loading the notes, so it has to run after setContentView has
        // created the views it looks up.
        initViews();
    }

    /**
     * 加载答题记录
     */
    private void loadNotes() {
        // If getAllNotes returns null, nothing is sorted and neither RecyclerView gets an adapter.
        repository = new AnswerNotesManager(this);
        allNotes = repository.getAllNotes();
        if (allNotes != null) {
            // When logged in, the user arrives through getUserInfoCallBack, so sorting and
            // setupAdapters run inside the callback; when logged out they run right away.
            if (AppStateUtil.isLoggedIn()) {
                //用户已登录
                UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                    @Override
                    public void getUserInfo(UserModel.DataBean userModel) {
                        // For this user, every note whose type is not "随机" goes to zhentiNotes,
                        // whatever its exact type.
                        userMobile = userModel.getMobile();
                        for (int i = 0; i < allNotes.size(); i++) {
                            if (userMobile.equals(allNotes.get(i).getUser())) {
                                if (allNotes.get(i).getType().equals("随机")) {
                                    suijiNotes.add(allNotes.get(i));
                                } else {
                                    zhentiNotes.add(allNotes.get(i));
                                }
                            }
                        }
                        setupAdapters();
                    }
                });
            } else {
                //未登录
                for (int i = 0; i < allNotes.size(); i++) {
                    Log.i("+++++", allNotes.get(i).toString());
                    // When logged out, only notes with an empty user string count, and only the
                    // exact types "随机" and "真题" are kept; a note of any other type is left out of
                    // both lists.
                    if ("".equals(allNotes.get(i).getUser()) && allNotes.get(i).getType().equals("随机")) {
                        suijiNotes.add(allNotes.get(i));
                    }
                    if ("".equals(allNotes.get(i).getUser()) && allNotes.get(i).getType().equals("真题")) {
                        zhentiNotes.add(allNotes.get(i));
                    }
                }
                setupAdapters();
            }
        }
    }

    /**
     * 设置适配器
     */
    private void setupAdapters() {
        // Both adapters read suijiNotes and zhentiNotes directly, and the click handlers index
        // into the same lists by position.
        SuijiTitleAdapter1 suijiAdapter = new SuijiTitleAdapter1(this, suijiNotes);
        suijiRecycler.setAdapter(suijiAdapter);
        suijiAdapter.setOnItemClickListener(new SuijiTitleAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Every note sharing the tapped title is scanned, so the last match supplies
                // subject, answers and date, and any incomplete match clears suijiComplete.
                // Example: two notes titled T, the first complete and the second not, give
                // suijiComplete false and the second note's answers.
                suijiTitle = suijiNotes.get(position).getTitle();
                suijiComplete = true;
                answerMap.clear();
                for (int i = 0; i < suijiNotes.size(); i++) {
                    Log.i("answerNotes1", suijiNotes.get(i).toString());
                    if (suijiNotes.get(i).getTitle() != null && suijiNotes.get(i).getTitle().equals(suijiTitle)) {
                        subject = suijiNotes.get(i).getSubject();
                        currentSubject = subject;
                        String answer = suijiNotes.get(i).getAnswer();
                        answerMap = AnswerCodec.decodeMap(answer);
                        date = suijiNotes.get(i).getDate();
                        answerDate = date;
                        if (!suijiNotes.get(i).getIsComplete()) {
                            // 答案状态为未完成
                            suijiComplete = false;
                        }
                    }
                }
                // A complete record opens ResultActivity as a report. Otherwise the questions are
                // reloaded and AnswerActivity resumes with the saved map and date.
                if (suijiComplete) {
                    openSuijiResult();
                } else {
                    // 加载题目数据
                    loadSuijiData();
                    // loadSuijiData has just refilled singleChoices and multipleChoices in place,
                    // which is why it is called before these extras are put.
                    Intent intent = new Intent(AnswerNotesActivity.this, AnswerActivity.class);
                    intent.putExtra("String", "答题");
                    intent.putExtra("title1", suijiTitle);
                    intent.putExtra("title2", "随机");
                    intent.putExtra("title3", suijiTitle);
                    intent.putExtra("subject", currentSubject);
                    intent.putExtra("single1", (Serializable) singleChoices);
                    intent.putExtra("multiple1", (Serializable) multipleChoices);
                    intent.putExtra("case1", (Serializable) caseChoices);
                    intent.putExtra("date00", answerDate);
                    intent.putExtra("Map", (Serializable) answerMap);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }


            }

        });
        TitleAdapter1 zhentiAdapter = new TitleAdapter1(this, zhentiNotes);
        zhentiRecycler.setAdapter(zhentiAdapter);
        zhentiAdapter.setOnItemClickListener(new TitleAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Zhenti records merge the same way: the last match wins and one incomplete match
                // clears zhentiComplete. An incomplete record goes to TitleActivity with only its
                // title, map and date, so no question data is loaded on that path.
                zhentiTitle = zhentiNotes.get(position).getTitle();
                zhentiComplete = true;
                answerMap.clear();
                for (int i = 0; i < zhentiNotes.size(); i++) {
                    if (zhentiNotes.get(i).getTitle() != null && zhentiNotes.get(i).getTitle().equals(zhentiTitle)) {
                        currentSubject = zhentiNotes.get(i).getSubject();
                        String answer = zhentiNotes.get(i).getAnswer();
                        answerMap = AnswerCodec.decodeMap(answer);
                        date = zhentiNotes.get(i).getDate();
                        answerDate = date;
                        if (!zhentiNotes.get(i).getIsComplete()) {
                            // 答案状态为未完成
                            zhentiComplete = false;
                        }
                    }
                }

                if (zhentiComplete) {
                    openZhentiResult();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("title2", zhentiTitle);
                    intent.putExtra("Map", (Serializable) answerMap);
                    intent.putExtra("date00", answerDate);
                    intent.setClass(AnswerNotesActivity.this, TitleActivity.class);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * Loads first so that the lists match suijiTitle and subject. "title4" marks the result screen
     * as a report view.
     */
    private void openSuijiResult() {
        loadSuijiData();
        Intent intent = new Intent(AnswerNotesActivity.this, ResultActivity.class);
        intent.putExtra("Map", (Serializable) answerMap);
        intent.putExtra("List2", (Serializable) singleAnswers);
        intent.putExtra("List3", (Serializable) multipleAnswers);
        intent.putExtra("single1", (Serializable) singleChoices);
        intent.putExtra("multiple1", (Serializable) multipleChoices);
        intent.putExtra("case1", (Serializable) caseChoices);
        intent.putExtra("title1", suijiTitle);
        intent.putExtra("title2", "随机");
        intent.putExtra("title3", suijiTitle);
        intent.putExtra("title4", "查看报告");
        intent.putExtra("date", date);
        intent.putExtra("subject", currentSubject);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * loadZhentiData must run first because it fills the question lists and also sets bookName,
     * which is sent as "title1".
     */
    private void openZhentiResult() {
        loadZhentiData();
        Intent intent = new Intent(AnswerNotesActivity.this, ResultActivity.class);
        intent.putExtra("Map", (Serializable) answerMap);
        intent.putExtra("List2", (Serializable) singleAnswers);
        intent.putExtra("List3", (Serializable) multipleAnswers);
        intent.putExtra("single1", (Serializable) singleChoices);
        intent.putExtra("multiple1", (Serializable) multipleChoices);
        intent.putExtra("case1", (Serializable) caseChoices);
        intent.putExtra("title1", bookName);
        intent.putExtra("title2", "真题");
        intent.putExtra("title3", zhentiTitle);
        intent.putExtra("date", date);
        intent.putExtra("subject", currentSubject);
        intent.putExtra("title4", "查看报告");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 加载真题数据
     */
    private void loadZhentiData() {
        List<List<String>> single;
        List<List<String>> multiple;
        // The asset file is the title plus ".json"; Gson maps it onto ChoiceQuestion, whose single
        // and multiple rows are lists of strings.
        String jsonData = AnswerCodec.readAsset(zhentiTitle + ".json", this);
        Gson gson = new Gson();
        ChoiceQuestion choiceQuestion = gson.fromJson(jsonData, ChoiceQuestion.class);
        single = choiceQuestion.getSingle();
        multiple = choiceQuestion.getMultiple();
        singleChoices.clear();
        multipleChoices.clear();
        caseChoices.clear();
        singleAnswers.clear();
        multipleAnswers.clear();
        // Each single row keeps its answer at index 5 and each multiple row at index 6. The "【答案】"
        // marker is removed and the rest trimmed, so "【答案】 B" becomes "B".
        for (int i = 0; i < single.size(); i++) {
            singleChoices.add(single.get(i));
            String answer = single.get(i).get(5);
            singleAnswers.add(answer.replaceAll("【答案】", "").trim());

        }
        for (int i = 0; i < multiple.size(); i++) {
            multipleChoices.add(multiple.get(i));
            String answer = multiple.get(i).get(6);
            multipleAnswers.add(answer.replaceAll("【答案】", "").trim());

        }

        // 书名取《》之间的部分
        int sub1 = zhentiTitle.indexOf("《");
        // zhentiTitle must contain 《 before 》, or substring throws. For "2020《Law》", sub1 is 4 and
        // sub2 is 8, giving "Law".
        int sub2 = zhentiTitle.indexOf("》");
        bookName = zhentiTitle.substring(sub1 + 1, sub2);
    }

    /**
     * 加载随机题数据
     */
    private void loadSuijiData() {
        List<List<String>> single;
        List<List<String>> multiple;
        // Rows are picked by decoded index rather than copied whole, and caseChoices is not
        // cleared here, unlike in loadZhentiData.
        String jsonData = AnswerCodec.readAsset(suijiTitle + ".json", this);
        Gson gson = new Gson();
        ChoiceQuestion choiceQuestion = gson.fromJson(jsonData, ChoiceQuestion.class);
        single = choiceQuestion.getSingle();
        multiple = choiceQuestion.getMultiple();
        singleChoices.clear();
        multipleChoices.clear();
        singleAnswers.clear();
        multipleAnswers.clear();
        // 前15个下标为单选题，其余为多选题
        List<Integer> indexes = AnswerCodec.decodeIndexes(subject);
        // decodeIndexes must return at least 15 entries, each within the single list. Entries from
        // position 15 on index the multiple list. For example, 20 indexes give 15 single and 5
        // multiple questions.
        for (int i = 0; i < 15; i++) {
            // Question order follows the decoded list: indexes starting [3, 0] put single row 3
            // first and row 0 second.
            singleChoices.add(single.get(indexes.get(i)));
            String answer = single.get(indexes.get(i)).get(5);
            singleAnswers.add(answer.replaceAll("【答案】", "").trim());
        }
        for (int i = 15; i < indexes.size(); i++) {
            multipleChoices.add(multiple.get(indexes.get(i)));
            String answer = multiple.get(indexes.get(i)).get(6);
            multipleAnswers.add(answer.replaceAll("【答案】", "").trim());
        }
    }

    /**
     * subjectNames is appended to on every call, so a second call would duplicate the entries;
     * onCreate calls this once.
     */
    private void initViews() {
        suijiTab = findViewById(R.id.suiji);
        suijiTab.setOnClickListener(this);
        zhentiTab = findViewById(R.id.zhenti);
        zhentiTab.setOnClickListener(this);
        zhentiIndicator = findViewById(R.id.zhenti_v);
        suijiIndicator = findViewById(R.id.suiji_v);
        titleSelect = findViewById(R.id.title_select);
        titleSelect.setOnClickListener(this);
        titleTv = findViewById(R.id.title_tv);
        titleTv.setText(selectedSubject);
        suijiRecycler = findViewById(R.id.answer_notes_rv);
        zhentiRecycler = findViewById(R.id.answer_notes_rv1);
        suijiRecycler.setLayoutManager(new LinearLayoutManager(this));
        zhentiRecycler.setLayoutManager(new LinearLayoutManager(this));
        subjectNames.add("全部");
        subjectNames.add("工程法规");
        subjectNames.add("工程经济");
        subjectNames.add("公路实务");
        subjectNames.add("机电实务");
        subjectNames.add("建筑实务");
        subjectNames.add("矿业实务");
        subjectNames.add("民航机场实务");
        subjectNames.add("市政实务");
        subjectNames.add("水利水电管理与实务");
        subjectNames.add("通信广电实务");
        subjectNames.add("项目管理");


        // Runs last because setupAdapters can run right away in the logged-out branch and needs
        // both recyclers to exist.
        loadNotes();

    }

    @Override
    public void onClick(View v) {
        // The chosen tab gets opaque #333333 text with its indicator and list shown; the other tab
        // gets alpha 0x99 text with its indicator and list gone.
        switch (v.getId()) {
            case R.id.suiji:
                if (!suijiMode) {
                    suijiTab.setTextColor(Color.parseColor("#ff333333"));
                    zhentiTab.setTextColor(Color.parseColor("#99333333"));
                    suijiIndicator.setVisibility(View.VISIBLE);
                    zhentiIndicator.setVisibility(View.GONE);
                    suijiRecycler.setVisibility(View.VISIBLE);
                    zhentiRecycler.setVisibility(View.GONE);
                    suijiMode = true;
                }
                break;
            case R.id.zhenti:
                if (suijiMode) {
                    suijiTab.setTextColor(Color.parseColor("#99333333"));
                    zhentiTab.setTextColor(Color.parseColor("#ff333333"));
                    zhentiIndicator.setVisibility(View.VISIBLE);
                    suijiIndicator.setVisibility(View.GONE);
                    zhentiRecycler.setVisibility(View.VISIBLE);
                    suijiRecycler.setVisibility(View.GONE);
                    suijiMode = false;
                }
                break;
            case R.id.title_select:
                showTitleDialog();
                break;
        }
    }

    private void showTitleDialog() {
        // A bottom-anchored, full-width sheet holding a three-column grid of subjectNames.
        final Dialog dialog = new Dialog(this, R.style.ActionChosePriceSheetDialogStyle);
        View dialogView = View.inflate(this, R.layout.title_select_dialog, null);
        dialog.setContentView(dialogView);
        final Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        // Cancel only dismisses and confirm only copies selectedSubject into titleTv; neither one
        // refilters the lists.
        dialogView.findViewById(R.id.qvxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogView.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleTv.setText(selectedSubject);
                dialog.dismiss();

            }
        });
        RecyclerView titleRv = dialogView.findViewById(R.id.title_rv);
        titleRv.setLayoutManager(new GridLayoutManager(this, 3));
        Title1Adapter title1Adapter = new Title1Adapter(this, subjectNames, selectedSubjectIndex);
        titleRv.setAdapter(title1Adapter);
        // Taps update the selection fields at once, before confirm is pressed.
        title1Adapter.setOnItemClickListener(new Title1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                selectedSubjectIndex = position;
                selectedSubject = subjectNames.get(position);
            }
        });
    }
}
