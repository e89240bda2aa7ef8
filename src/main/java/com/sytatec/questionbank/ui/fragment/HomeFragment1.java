/*
 * Shows the question-bank home screen: overall progress figures, counts of saved answer records,
 * wrong questions and collected questions, and two horizontal lists, one of practice sets that
 * draw random questions and one of past exam papers. loadData reads all stored records and keeps
 * those that belong to the current user, which is the logged-in account's mobile number, or an
 * empty user when logged out. It then updates the counts and calls setupRecyclerViews, which
 * builds both adapters and their click handlers. An item click either resumes an unfinished
 * attempt by decoding its saved answers and question indexes, or starts a new one, and then opens
 * the answering screen. EventBus messages refresh the figures or reload everything.
 */
package com.sytatec.questionbank.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytatec.questionbank.MainActivity;
import com.sytatec.questionbank.R;
import com.sytatec.questionbank.adapter.SuijiAdapter;
import com.sytatec.questionbank.adapter.ZhentiAdapter;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.database.dao.CollectionManager;
import com.sytatec.questionbank.database.dao.WrongNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.ChoiceQuestion;
import com.sytatec.questionbank.model.Collection;
import com.sytatec.questionbank.model.Title;
import com.sytatec.questionbank.model.WrongNotes;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerActivity;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerNotesActivity;
import com.sytatec.questionbank.ui.activity.questionbank.CollectionActivity;
import com.sytatec.questionbank.ui.activity.questionbank.SuijiListActivity;
import com.sytatec.questionbank.ui.activity.questionbank.TitleActivity;
import com.sytatec.questionbank.ui.activity.questionbank.TitleListActivity;
import com.sytatec.questionbank.ui.activity.questionbank.WrongNotesActivity;
import com.xinqidian.adcommon.dialog.ConfirmDialog;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Section headers and shortcut entries route through onClick. The fields below are shared by the
 * loading path, the two item-click handlers and the question builders.
 */
public class HomeFragment1 extends Fragment implements View.OnClickListener {
    /**
     * titles holds practice-set names read from title1.json in initViews and is null until then.
     * zhentiTitles holds the fixed exam paper names. Both are indexed by adapter position in the
     * item-click handlers.
     */
    private List<String> titles,zhentiTitles=new ArrayList<>();
    private RecyclerView suijiRecyclerView,zhentiRecyclerView;
    private TextView completedTv,correctRateTv,answerNotesCountTv,wrongCountTv,collectionCountTv;
    private Context context;
    private LinearLayoutManager suijiLayoutManager,zhentiLayoutManager;
    private View rootView;
    /**
     * Holds the saved answers of the attempt being resumed, decoded from the stored record. It is
     * cleared on every item click, so a new attempt starts with an empty map.
     */
    private Map<String,String> answerMap=new HashMap<>();
    private String selectedTitle;
    /**
     * Stored date value of the attempt being resumed, sent as the date00 extra; it is 0 for a new
     * attempt.
     */
    private int savedDate=0;
    /**
     * Questions of the current random attempt, filled by generateRandomQuestions or
     * loadSavedRandomQuestions and sent as extras. Each question is a list of strings as read from
     * the asset JSON.
     */
    private List<List<String>> singleChoiceQuestions = new ArrayList<>();
    private List<List<String>> multipleChoiceQuestions = new ArrayList<>();
    private List<List<String>> caseQuestions = new ArrayList<>(); // 案例题
    /**
     * Positions of the chosen questions inside the asset's single and multiple lists; their string
     * forms make up randomKey.
     */
    private List<Integer> randomSingleIndices = new ArrayList<>();
    private List<Integer> randomMultipleIndices = new ArrayList<>();
    /**
     * Created on the first refused exam click and reused afterwards, so its listener is set only
     * once.
     */
    private ConfirmDialog confirmDialog;
    /**
     * Index key of a new random attempt, sent as the subject extra. subject instead holds the key
     * read back from a saved attempt.
     */
    private String randomKey="";
    private String subject="";
    /**
     * Set on each click: true until a matching unfinished record is found.
     */
    private boolean isNewSuijiExam,isNewZhentiExam;
    private AnswerNotesManager answerNotesDao;
    private List<AnswerNotes> allAnswerNotes=new ArrayList<>();
    private String currentUser="";
    /**
     * Per-user subsets of the all-* lists, rebuilt by loadData and handed to the adapters. Random
     * and exam-paper records are split by the record's type.
     */
    private List<AnswerNotes> userRandomUnfinished=new ArrayList<>();
    private List<AnswerNotes> userZhentiUnfinished=new ArrayList<>();
    private List<WrongNotes> allWrongNotes=new ArrayList<>();
    private List<WrongNotes> userWrongNotes=new ArrayList<>();
    private List<Collection> allCollections=new ArrayList<>();
    private List<Collection> userCollections=new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept because initViews looks up every view from it, and its context is used
        // for the DAOs, assets and intents.
        rootView = inflater.inflate(R.layout.fragment_home1, container, false);
        context=rootView.getContext();
        initViews();
        return rootView;
    }

    private void initViews() {
        // Paired with the unregister in onDestroyView. The fragment must be registered before any
        // "题数", "数据" or "去VIP" message is posted.
        EventBus.getDefault().register(this);
        zhentiTitles.add("2020年一级建造师《工程法规》考试真题");
        zhentiTitles.add("2019年一级建造师《工程法规》考试真题");
        zhentiTitles.add("2018年一级建造师《工程法规》考试真题");
        zhentiTitles.add("2017年一级建造师《工程法规》考试真题");
        zhentiTitles.add("2016年一级建造师《工程法规》考试真题");
        zhentiTitles.add("2015年一级建造师《工程法规》考试真题");
        // Practice set names come from the title1.json asset, and each name also selects the
        // per-set question file read later as the name plus .json.
        String jsonString = AnswerCodec.readAsset("title1.json",context);
        Gson gson = new Gson();
        Title title = gson.fromJson(jsonString, Title.class);
        titles = title.getTltle();
        rootView.findViewById(R.id.select).setOnClickListener(this);

        TextView titleTextView = rootView.findViewById(R.id.title);

        completedTv = rootView.findViewById(R.id.wancheng_tv);
        correctRateTv = rootView.findViewById(R.id.zhengque_tv);
        int completedCount = AppStateUtil.getCompletedCount();
        int correctCount = AppStateUtil.getCorrectCount();
        // The correct rate is shown with one decimal. correctCount*1000/completedCount is integer
        // division, so 7 correct out of 9 gives 7000/9 = 777, shown as 77.7. The zero check avoids
        // dividing by zero and shows 0 instead.
        if (completedCount == 0) {
            completedTv.setText(completedCount + "");
            correctRateTv.setText("0");
        } else {
            // 计算正确率的逻辑
            Double correctRate = (double) (correctCount * 1000 / completedCount);
            completedTv.setText(completedCount + "");
            correctRateTv.setText(correctRate / 10 + "");
        }

        rootView.findViewById(R.id.jilv).setOnClickListener(this);
        answerNotesCountTv = rootView.findViewById(R.id.jilv_tv);

        rootView.findViewById(R.id.cuoti).setOnClickListener(this);
        wrongCountTv = rootView.findViewById(R.id.cuoti_tv);

        rootView.findViewById(R.id.shoucang).setOnClickListener(this);
        collectionCountTv = rootView.findViewById(R.id.shoucang_tv);

        rootView.findViewById(R.id.suiji).setOnClickListener(this);
        suijiRecyclerView = rootView.findViewById(R.id.suiji_rv);
        rootView.findViewById(R.id.zhenti).setOnClickListener(this);
        zhentiRecyclerView = rootView.findViewById(R.id.zhenti_rv);

        rootView.findViewById(R.id.suiji_ll).setOnClickListener(this);
        rootView.findViewById(R.id.zhenti_ll).setOnClickListener(this);

        // Both lists scroll horizontally. Each layout manager is attached to its RecyclerView in
        // setupRecyclerViews.
        zhentiLayoutManager = new LinearLayoutManager(context);
        zhentiLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        suijiLayoutManager = new LinearLayoutManager(context);
        suijiLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        // Loading runs last because it fills the count views and builds the adapters, and both
        // need the views found above.
        loadData();
    }

    private void loadData(){
        // The all-* lists are cleared first, so a reload from the 数据 event does not append
        // duplicates.
        allAnswerNotes.clear();
        allWrongNotes.clear();
        allCollections.clear();
        // Each list is copied item by item from the DAO result. The logging shows the stored count
        // and, for answer records, each record.
        answerNotesDao = new AnswerNotesManager(context);
        List<AnswerNotes> allNotes0 = answerNotesDao.getAllNotes();
        Log.i("+++++answerNotes0",""+allNotes0.size());
        for (int i=0;i<allNotes0.size();i++){
            allAnswerNotes.add(allNotes0.get(i));
            Log.i("+++++answerNotes0",allNotes0.get(i).toString());
        }

        WrongNotesManager wrongNotesManager = new WrongNotesManager(context);
        List<WrongNotes> wrongNotes0 = wrongNotesManager.getAllWrongNotes();
        Log.i("+++++wrongNotes0",""+wrongNotes0.size());
        for (int i=0;i<wrongNotes0.size();i++){
            allWrongNotes.add(wrongNotes0.get(i));
        }

        CollectionManager collectionManager = new CollectionManager(context);
        List<Collection> collections0 = collectionManager.queryAll();
        Log.i("+++++collections0",""+collections0.size());
        for (int i=0;i<collections0.size();i++){
            allCollections.add(collections0.get(i));
        }
        // The user subsets and the user key are reset before filtering, for the same reason.
        userRandomUnfinished.clear();
        userZhentiUnfinished.clear();
        userWrongNotes.clear();
        userCollections.clear();
        currentUser="";
        // Logged in: records are matched against the account's mobile number. The counts and lists
        // are set only once the user info callback runs, so until then the count views keep their
        // earlier text.
        if(AppStateUtil.isLoggedIn()){     //login
            UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                @Override
                public void getUserInfo(UserModel.DataBean dataBean) {
                    currentUser=dataBean.getMobile();
                    for(int i=0;i<allAnswerNotes.size();i++){
                        if(currentUser.equals(allAnswerNotes.get(i).getUser())){
                            // Any record whose type is not 随机 counts as an exam-paper attempt in
                            // this branch.
                            if(allAnswerNotes.get(i).getType().equals("随机")){
                                userRandomUnfinished.add(allAnswerNotes.get(i));
                            }else {
                                userZhentiUnfinished.add(allAnswerNotes.get(i));
                            }
                        }
                    }
                    for(int i=0;i<allWrongNotes.size();i++){
                        if(currentUser.equals(allWrongNotes.get(i).getUser())){
                            userWrongNotes.add(allWrongNotes.get(i));
                        }
                    }
                    for(int i=0;i<allCollections.size();i++){
                        if(currentUser.equals(allCollections.get(i).getUser())){
                            userCollections.add(allCollections.get(i));
                        }
                    }

                    // The answer record count is the sum of both lists; for example, 2 random plus
                    // 3 exam records shows 5条.
                    answerNotesCountTv.setText(userRandomUnfinished.size()+userZhentiUnfinished.size()+"条");
                    wrongCountTv.setText(userWrongNotes.size()+"题");
                    collectionCountTv.setText(userCollections.size()+"题");
                    setupRecyclerViews();
                }
            });
        }else{
            // Logged out: a record counts only if its user is exactly the empty string. Only the
            // exact types 随机 and 真题 are sorted into the two lists, and records of any other type
            // are left out.
            for(int i=0;i<allAnswerNotes.size();i++){
                if("".equals(allAnswerNotes.get(i).getUser())&&allAnswerNotes.get(i).getType().equals("随机")){
                    userRandomUnfinished.add(allAnswerNotes.get(i));
                }
                if("".equals(allAnswerNotes.get(i).getUser())&&allAnswerNotes.get(i).getType().equals("真题")){
                    userZhentiUnfinished.add(allAnswerNotes.get(i));
                }
            }
            for(int i=0;i<allWrongNotes.size();i++){
                if("".equals(allWrongNotes.get(i).getUser())){
                    userWrongNotes.add(allWrongNotes.get(i));
                }
            }
            for(int i=0;i<allCollections.size();i++){
                if("".equals(allCollections.get(i).getUser())){
                    userCollections.add(allCollections.get(i));
                }
            }
            answerNotesCountTv.setText(userRandomUnfinished.size()+userZhentiUnfinished.size()+"条");
            wrongCountTv.setText(userWrongNotes.size()+"题");
            collectionCountTv.setText(userCollections.size()+"题");
            setupRecyclerViews();
        }
    }

    /**
     * Runs after every load, so the adapters are recreated with the current titles and per-user
     * records, and the click handlers are attached anew.
     */
    private void setupRecyclerViews() {

        SuijiAdapter suijiAdapter = new SuijiAdapter(context,titles,userRandomUnfinished);
        suijiAdapter.notifyDataSetChanged();
        ZhentiAdapter zhentiAdapter = new ZhentiAdapter(context,zhentiTitles,userZhentiUnfinished);
        zhentiAdapter.notifyDataSetChanged();
        zhentiRecyclerView.setLayoutManager(zhentiLayoutManager);
        zhentiRecyclerView.setAdapter(zhentiAdapter);zhentiAdapter.setOnItemClickListener(new ZhentiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                savedDate=0;
                String selectedTitle2 = zhentiTitles.get(position);
                // Access check: VIP users, users with no last title recorded, and users reopening
                // that same last title may open a paper. Anyone else gets the subscription dialog.
                if(AppStateUtil.isVip()||AppStateUtil.getLastTitle().equals("")||AppStateUtil.getLastTitle().equals(selectedTitle2)){
                    isNewZhentiExam=true;
                    answerMap.clear();
                    // Looks for an unfinished record of this paper. If several match, the last one
                    // in the list supplies the answers and the date.
                    for(int i=0;i<userZhentiUnfinished.size();i++){
                        if(userZhentiUnfinished.get(i).getTitle()!=null&&userZhentiUnfinished.get(i).getTitle().equals(selectedTitle2)&&!userZhentiUnfinished.get(i).getIsComplete()){      //if not complete
                            isNewZhentiExam=false;
                            String answer = userZhentiUnfinished.get(i).getAnswer();
                            savedDate=userZhentiUnfinished.get(i).getDate();
                            answerMap = AnswerCodec.decodeMap(answer);
                        }
                    }

                    // Both a new and a resumed paper open TitleActivity with the title, the answer
                    // map (empty for a new paper) and the saved date.
                    if (isNewZhentiExam) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("title2", selectedTitle2);
                        intent1.putExtra("Map", (Serializable) answerMap);
                        intent1.putExtra("date00",savedDate);
                        intent1.setClass(context, TitleActivity.class);
                        startActivity(intent1);
                    } else {
                        Intent intent1 = new Intent();
                        intent1.putExtra("title2", selectedTitle2);
                        intent1.putExtra("Map", (Serializable) answerMap);
                        intent1.putExtra("date00",savedDate);
                        intent1.setClass(context, TitleActivity.class);
                        startActivity(intent1);
                    }
                }else {
                    if(confirmDialog==null){
                        confirmDialog=new ConfirmDialog(context, "您的免费使用次数已用完,您可以成为高级用户无限次使用", "取消", "成为会员", "会员订阅")
                                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void onConfirm() {
                                        ((MainActivity)getActivity()).toVip();
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                    confirmDialog.show();
                }
            }
        });
        suijiRecyclerView.setLayoutManager(suijiLayoutManager);
        suijiRecyclerView.setAdapter(suijiAdapter);
        suijiAdapter.setOnItemClickListener(new SuijiAdapter.SuijiItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Random practice has no access check here, unlike the exam list.
                selectedTitle = titles.get(position);
                isNewSuijiExam=true;
                savedDate=0;
                answerMap.clear();
                // As with papers, the last matching unfinished record wins. Its subject holds the
                // saved question indexes that loadSavedRandomQuestions decodes.
                for(int i=0;i<userRandomUnfinished.size();i++){
                    if(userRandomUnfinished.get(i).getTitle()!=null&&userRandomUnfinished.get(i).getTitle().equals(selectedTitle)&&!userRandomUnfinished.get(i).getIsComplete()){      //if not complete
                        isNewSuijiExam=false;
                        subject=userRandomUnfinished.get(i).getSubject();
                        savedDate=userRandomUnfinished.get(i).getDate();
                        String answer = userRandomUnfinished.get(i).getAnswer();
                        answerMap = AnswerCodec.decodeMap(answer);
                    }
                }

                // A new attempt draws fresh questions and sends randomKey as subject, so the same
                // questions can be rebuilt when it is resumed. date0 is always 0, and date00
                // carries the saved date.
                if (isNewSuijiExam) {
                    generateRandomQuestions();
                    Log.i("date0",""+savedDate);
                    Intent intent = new Intent(context, AnswerActivity.class);
                    intent.putExtra("String", "答题");
                    intent.putExtra("title1",selectedTitle);
                    intent.putExtra("title2", "随机");
                    intent.putExtra("title3", selectedTitle);
                    intent.putExtra("subject",randomKey);
                    intent.putExtra("single1", (Serializable) singleChoiceQuestions);    // 单选题目
                    intent.putExtra("multiple1", (Serializable) multipleChoiceQuestions);        // 多选题目
                    intent.putExtra("case1", (Serializable) caseQuestions);         //案例题目
                    intent.putExtra("Map", (Serializable) answerMap);       //答案

                    intent.putExtra("date0",0);
                    intent.putExtra("date00",savedDate);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // 这行代码是设置Activity的启动标志，使其在新的任务栈中启动
                    startActivity(intent);
                } else {
                    // A resumed attempt rebuilds the same questions from the saved index key and
                    // sends that key back unchanged.
                    loadSavedRandomQuestions();
                    Log.i("date0",""+savedDate);
                    Intent intent = new Intent(context, AnswerActivity.class);
                    intent.putExtra("String", "答题");
                    intent.putExtra("title1",selectedTitle);
                    intent.putExtra("title2", "随机");
                    intent.putExtra("title3", selectedTitle);
                    intent.putExtra("subject",subject);
                    intent.putExtra("single1", (Serializable) singleChoiceQuestions);    // 单选题目
                    intent.putExtra("multiple1", (Serializable) multipleChoiceQuestions);        // 多选题目
                    intent.putExtra("case1", (Serializable) caseQuestions);         //案例题目
                    intent.putExtra("Map", (Serializable) answerMap);       //答案

                    intent.putExtra("date0",0);
                    intent.putExtra("date00",savedDate);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  // 这行代码是设置Activity的启动标志，使其在新的任务栈中启动
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Rebuilds a saved random attempt from the asset named by selectedTitle and the index key in
     * subject. The click handler must set both first, and the decoded index list must have at
     * least 15 entries. Entries from 15 onward pick multiple-choice questions, so with 20 saved
     * indexes, 5 are multiple-choice.
     */
    private void loadSavedRandomQuestions() {
        // 读取题目数据的JSON字符串
        String jsonString = AnswerCodec.readAsset(selectedTitle + ".json", context);

        // 解析JSON字符串并获取题目数据
        Gson gson = new Gson();
        ChoiceQuestion choiceQuestion = gson.fromJson(jsonString, ChoiceQuestion.class);
        List<List<String>> single = choiceQuestion.getSingle();
        List<List<String>> multiple = choiceQuestion.getMultiple();

        // 清空单选和多选题目列表
        singleChoiceQuestions.clear();
        multipleChoiceQuestions.clear();

        List<Integer> index = AnswerCodec.decodeIndexes(subject);
        // 按保存的索引取回题目：前15个为单选，其余为多选
        for (int i = 0; i < 15; i++) {
            singleChoiceQuestions.add(single.get(index.get(i)));
        }
        for (int i = 15; i < index.size(); i++) {
            multipleChoiceQuestions.add(multiple.get(index.get(i)));
        }
    }
    /**
     * Draws a new random attempt from the asset named by selectedTitle: 15 distinct single-choice
     * and 5 distinct multiple-choice questions. Their positions are kept so that randomKey can
     * record them. The index and question lists are cleared first, so each call starts fresh.
     */
    private void generateRandomQuestions() {
        savedDate=0;
        // 读取题目数据的JSON字符串
        String jsonString = AnswerCodec.readAsset(selectedTitle + ".json", context);

        // 解析JSON字符串并获取题目数据
        Gson gson = new Gson();
        ChoiceQuestion choiceQuestion = gson.fromJson(jsonString, ChoiceQuestion.class);
        List<List<String>> single = choiceQuestion.getSingle();
        List<List<String>> multiple = choiceQuestion.getMultiple();
        // 随机生成15个单选题目和5个多选题目
        randomSingleIndices.clear();
        randomMultipleIndices.clear();
        singleChoiceQuestions.clear();
        multipleChoiceQuestions.clear();

        // 随机生成不重复的索引
        while (randomSingleIndices.size() < 15) {
            // (int)(Math.random() * size) falls in 0..size-1; for 100 questions that is
            // 0..99. The loop ends only if at least 15 single questions exist.
            int randomIndex = (int) (Math.random() * single.size());
            // The contains check rejects repeats. A repeated draw just tries again, so the loop
            // may take more than 15 rounds.
            if (!randomSingleIndices.contains(randomIndex)) {
                randomSingleIndices.add(randomIndex);
                singleChoiceQuestions.add(single.get(randomIndex));
            }
        }

        while (randomMultipleIndices.size() < 5) {
            // Same range rule: at least 5 multiple questions are needed for the loop to end.
            int randomIndex = (int) (Math.random() * multiple.size());
            if (!randomMultipleIndices.contains(randomIndex)) {
                randomMultipleIndices.add(randomIndex);
                multipleChoiceQuestions.add(multiple.get(randomIndex));
            }
        }
        // List.toString gives bracketed, comma-separated values, so the key looks like [3, 41,
        // ...][7, 0, ...], with the single-choice indices first.
        randomKey=randomSingleIndices.toString()+randomMultipleIndices.toString();
    }

    /**
     * Runs on the main thread because each branch touches views or starts screens. 题数 refreshes
     * the progress figures with the same rounding as initViews. 数据 reloads all records and
     * rebuilds the lists. 去VIP forwards to the host activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        if (msg.equals("题数")) {
            // 更新完成数量和正确率
            int completedCount = AppStateUtil.getCompletedCount();
            int correctCount = AppStateUtil.getCorrectCount();
            // 更新UI
            if (completedCount == 0) {
                completedTv.setText(completedCount + "");
                correctRateTv.setText("0");
            } else {
                Double correctRate = (double) (correctCount * 1000 / completedCount);
                completedTv.setText(completedCount + "");
                correctRateTv.setText(correctRate / 10 + "");   // 更新正确率
            }
        }else if (msg.equals("数据")) {
            loadData();
        }else if (msg.equals("去VIP")) {
            ((MainActivity)getActivity()).toVip();
        }
    }

    /**
     * Each case opens the full screen for its section, with a new Intent on each click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.suiji:
                startActivity(new Intent(context, SuijiListActivity.class));
                break;
            case R.id.zhenti:
                startActivity(new Intent(context, TitleListActivity.class));
                break;
            case R.id.jilv:
                startActivity(new Intent(context, AnswerNotesActivity.class));
                break;
            case R.id.cuoti:
                startActivity(new Intent(context, WrongNotesActivity.class));
                break;
            case R.id.shoucang:
                startActivity(new Intent(context, CollectionActivity.class));
                break;
        }
    }

    /**
     * Unregisters in step with the register in initViews, so events stop reaching a fragment whose
     * views are gone. A later onCreateView registers again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
