/*
 * Lists exam titles from title1.json, optionally narrowed to one category, and sends a tap either
 * to TitleActivity or to a membership dialog. initData flattens the grouped titles into one list,
 * collects the "真题" notes for the current login state into unfinishedNotes, and builds the list
 * through setupTitleList. showCategoryDialog calls setupTitleList again after refilling titles. A
 * tap is allowed for VIP users, while no title has been saved yet, or for the title AppStateUtil
 * last saved; otherwise the dialog is shown. When a tap is allowed, the last matching incomplete
 * note for that title supplies the saved answers and date sent to TitleActivity.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytatec.questionbank.R;
import com.sytatec.questionbank.adapter.Title1Adapter;
import com.sytatec.questionbank.adapter.TitleAdapter;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.sytatec.questionbank.utils.RouteNavigator;
import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.Title;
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

public class TitleListActivity extends AppCompatActivity {
    private List<String> titles = new ArrayList<>();
    /**
     * One inner list per category. Group i belongs to categories entry i + 1, because categories
     * starts with "全部".
     */
    private List<List<String>> titleGroups;
    private List<String> categories = new ArrayList<>();
    private RecyclerView titleRecycler;
    private TitleAdapter titleAdapter;
    private ConfirmDialog vipDialog;
    private String selectedCategory = "全部";
    /**
     * 0 means "全部"; any other value n selects titleGroups.get(n - 1). It is set as soon as a grid
     * cell is tapped, stays set even if the dialog is cancelled, and changes the list only on
     * confirm.
     */
    private int selectedCategoryIndex = 0;
    private AnswerNotesManager answerNotesLoader;
    private List<AnswerNotes> answerNotes;
    /**
     * Holds every "真题" note of the current user, complete or not. Completion is checked on each
     * tap.
     */
    private List<AnswerNotes> unfinishedNotes = new ArrayList<>();
    private boolean freshStart;
    private int savedDate;
    private String mobile = "";
    private Map<String, String> savedAnswers = new HashMap<>();
    private TextView categoryView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_list);
        RouteNavigator.applyWindowStyle(getWindow());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initData();
    }


    private void initData() {
        String json = AnswerCodec.readAsset("title1.json", this);
        Title title = new Gson().fromJson(json, Title.class);
        titleGroups = title.getText();
        // Starts with every title of every group, matching the initial "全部" choice.
        for (int i = 0; i < titleGroups.size(); i++) {
            for (int j = 0; j < titleGroups.get(i).size(); j++) {
                titles.add(titleGroups.get(i).get(j));
            }
        }
        // The order matters: position n here must match titleGroups.get(n - 1). The names are the
        // same strings that applyTimeLimit in TitleActivity switches on.
        categories.add("全部");
        categories.add("工程法规");
        categories.add("工程经济");
        categories.add("公路实务");
        categories.add("机电实务");
        categories.add("建筑实务");
        categories.add("矿业实务");
        categories.add("民航机场实务");
        categories.add("市政实务");
        categories.add("水利水电管理与实务");
        categories.add("通信广电实务");
        categories.add("项目管理");

        categoryView = findViewById(R.id.title_tv);
        categoryView.setText(selectedCategory);
        findViewById(R.id.title_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCategoryDialog();
            }
        });

        titleRecycler = findViewById(R.id.title_rv);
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
        if (answerNotes != null){
            // When logged in, a note matches if its user equals the mobile delivered to this
            // callback. When logged out, it matches if its user is the empty string. Both cases
            // also require type "真题".
            if (AppStateUtil.isLoggedIn()){
                UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                    @Override
                    public void getUserInfo(UserModel.DataBean data) {
                        mobile = data.getMobile();
                        for (int i = 0; i < answerNotes.size(); i++) {
                            if (!"".equals(answerNotes.get(i).getUser())){
                                if (mobile.equals(answerNotes.get(i).getUser()) && answerNotes.get(i).getType().equals("真题")) {
                                    unfinishedNotes.add(answerNotes.get(i));
                                }
                            }
                        }
                    }
                });


            }else {
                for (int i = 0; i < answerNotes.size(); i++) {
                    if ("".equals(answerNotes.get(i).getUser())){
                        if (answerNotes.get(i).getType().equals("真题")) {
                            unfinishedNotes.add(answerNotes.get(i));
                        }
                    }
                }
            }

        }
        setupTitleList();


    }

    private void setupTitleList() {
        // A new adapter is made on each call, over the same titles list that showCategoryDialog
        // refills in place.
        titleRecycler.setLayoutManager(new LinearLayoutManager(TitleListActivity.this));
        titleAdapter = new TitleAdapter(TitleListActivity.this, titles, unfinishedNotes);
        titleRecycler.setAdapter(titleAdapter);
        titleAdapter.setOnItemClickListener(new TitleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String title = titles.get(position);
                // A non-VIP user can open only the title TitleActivity saved through
                // saveLastTitle, or any title while none is saved. For example, after opening
                // title A, tapping title B shows the dialog.
                if (AppStateUtil.isVip() || AppStateUtil.getLastTitle().equals("") || AppStateUtil.getLastTitle().equals(title)) {
                    //每次点击都要初始化
                    freshStart = true;  //没有未完成的记录时从头开始
                    // Reset on every tap. savedAnswers is replaced, not filled, when a note
                    // matches, so the empty map is sent only when nothing matches.
                    savedAnswers.clear();
                    savedDate = 0;
                    // Each incomplete note with this title overwrites savedDate and savedAnswers,
                    // so the last one in list order wins.
                    for (int i = 0; i < unfinishedNotes.size(); i++) {
                        if (unfinishedNotes.get(i).getTitle() != null) {
                            if (unfinishedNotes.get(i).getTitle().equals(title)) {
                                if (!unfinishedNotes.get(i).getIsComplete()) {
                                    freshStart = false;
                                    String answer = unfinishedNotes.get(i).getAnswer();
                                    savedDate = unfinishedNotes.get(i).getDate();
                                    savedAnswers = AnswerCodec.decodeMap(answer);
                                }

                            }
                        }

                    }
                    // Both branches send the same three extras. On a fresh start they carry an
                    // empty map and 0.
                    if (freshStart) {
                        Intent intent = new Intent();
                        intent.putExtra("title2", title);
                        intent.putExtra("Map", (Serializable) savedAnswers);
                        intent.putExtra("date00", savedDate);
                        intent.setClass(TitleListActivity.this, TitleActivity.class);
                        startActivity(intent);
                    } else {

                        Intent intent = new Intent();

                        intent.putExtra("title2", title);

                        //暂时获取的就是上一次的答案 当然如果没有的话就为空
                        intent.putExtra("Map", (Serializable) savedAnswers);
                        intent.putExtra("date00", savedDate);
                        intent.setClass(TitleListActivity.this, TitleActivity.class);
                        startActivity(intent);
                    }

                } else {
                    // Built once and reused on later refused taps.
                    if (vipDialog == null) {
                        vipDialog = new ConfirmDialog(TitleListActivity.this, "您的免费使用次数已用完,您可以成为高级用户无限次使用", "取消", "成为会员", "会员订阅")
                                .setListener(new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void onConfirm() {
                                // On confirm, posts the string "去VIP" on the default EventBus and
                                // then closes this screen. Cancel does nothing.
                                EventBus.getDefault().post("去VIP");
                                TitleListActivity.this.finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                    vipDialog.show();


                }


            }
        });
    }


    private void showCategoryDialog() {
        final Dialog categoryDialog = new Dialog(this, R.style.ActionChosePriceSheetDialogStyle);
        View view = View.inflate(this, R.layout.title_select_dialog, null);
        categoryDialog.setContentView(view);
        Window window = categoryDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        categoryDialog.show();
        view.findViewById(R.id.qvxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                categoryDialog.dismiss();
            }
        });
        view.findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // titles is cleared and refilled in place rather than replaced, then
                // setupTitleList builds a new adapter over it. For example, choosing "工程经济" (index
                // 2) shows titleGroups.get(1).
                titles.clear();
                if (selectedCategoryIndex == 0) {
                    for (int i = 0; i < titleGroups.size(); i++) {
                        for (int j = 0; j < titleGroups.get(i).size(); j++) {
                            titles.add(titleGroups.get(i).get(j));
                        }
                    }
                } else {
                    for (int j = 0; j < titleGroups.get(selectedCategoryIndex - 1).size(); j++) {
                        titles.add(titleGroups.get(selectedCategoryIndex - 1).get(j));
                    }
                }

                setupTitleList();
                categoryView.setText(selectedCategory);
                categoryDialog.dismiss();
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.title_rv);
        // Three categories per row. The adapter is given the current selectedCategoryIndex.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        Title1Adapter adapter = new Title1Adapter(this, categories, selectedCategoryIndex);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new Title1Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only records the choice; the title list changes when the queding button is
                // tapped.
                selectedCategoryIndex = position;
                selectedCategory = categories.get(position);
            }
        });


    }
}
