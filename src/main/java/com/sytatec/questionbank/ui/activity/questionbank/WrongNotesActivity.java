/*
 * Loads all wrong-note rows once in onCreate, keeps those saved under the current user's mobile
 * number, and splits them into single-choice and multiple-choice lists whose sizes are shown.
 * Tapping a group converts its notes into question rows plus an index-keyed answer map and starts
 * AnswerActivity with the extras it reads. The two lists are filled only here, so counts and
 * groups do not refresh until the screen is recreated.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.database.dao.WrongNotesManager;
import com.sytatec.questionbank.model.WrongNotes;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.sytatec.questionbank.utils.RouteNavigator;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;
import com.xinqidian.adcommon.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The current user's wrong single- and multiple-choice questions; each group opens in
 * AnswerActivity in analysis mode with the user's wrong answers.
 */
public class WrongNotesActivity extends AppCompatActivity {

    /**
     * Starts empty, so when nobody is signed in only notes saved with an empty user match.
     */
    private String userMobile = "";
    private List<WrongNotes> singleNotes = new ArrayList<>();
    private List<WrongNotes> multipleNotes = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wrong_notes);
        RouteNavigator.applyWindowStyle(getWindow());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroup(singleNotes, "单选题");
            }
        });
        findViewById(R.id.ll_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGroup(multipleNotes, "多选题");
            }
        });
        loadWrongNotes();
    }

    private void loadWrongNotes() {
        if (AppStateUtil.isLoggedIn()) {
            UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                @Override
                public void getUserInfo(UserModel.DataBean dataBean) {
                    userMobile = dataBean.getMobile();
                }
            });
        }
        List<WrongNotes> wrongNotes = new WrongNotesManager(this).getAllWrongNotes();
        for (int i = 0; i < wrongNotes.size(); i++) {
            WrongNotes note = wrongNotes.get(i);
            // Notes from other users are dropped; the comparison is exact, with no trimming.
            if (!userMobile.equals(note.getUser())) {
                continue;
            }
            // Only the exact types "单选题" and "多选题" are grouped; any other type, such as "单选", is
            // in neither list nor count.
            if (note.getType().equals("单选题")) {
                singleNotes.add(note);
            } else if (note.getType().equals("多选题")) {
                multipleNotes.add(note);
            }
        }
        ((TextView) findViewById(R.id.text1)).setText(singleNotes.size() + "题");
        ((TextView) findViewById(R.id.text2)).setText(multipleNotes.size() + "题");
    }

    /** Opens one group's questions in 解析 mode; the other question list is sent empty. */
    private void openGroup(List<WrongNotes> notes, String type) {
        // With no notes, only a toast is shown and nothing starts.
        if (notes.size() == 0) {
            ToastUtil.showToast("暂无错题");
            return;
        }
        List<List<String>> questions = new ArrayList<>();
        Map<String, String> answerMap = new HashMap<>();
        for (int i = 0; i < notes.size(); i++) {
            // Content must be the JSON array text AnswerCodec.listToString writes, since toList
            // parses it back into a row.
            questions.add(AnswerCodec.toList(notes.get(i).getContent()));
            // Keys are positions as strings, so the third note's answer sits under "2", matching
            // its row in questions.
            answerMap.put(String.valueOf(i), notes.get(i).getAnswer());
        }
        // Decides which list slot gets the questions; the other slot and case1 are sent as empty
        // lists, not left out.
        boolean single = type.equals("单选题");
        Intent intent = new Intent(this, AnswerActivity.class);
        intent.putExtra("String", "解析");
        intent.putExtra("title1", type);
        intent.putExtra("title2", "随机");
        intent.putExtra("title3", "");
        intent.putExtra("subject", "");
        // The cast picks the Serializable putExtra overload; ArrayList and HashMap are
        // Serializable, which this overload needs.
        intent.putExtra("single1", (Serializable) (single ? questions : new ArrayList<List<String>>()));
        intent.putExtra("multiple1", (Serializable) (single ? new ArrayList<List<String>>() : questions));
        intent.putExtra("case1", (Serializable) new ArrayList<List<String>>());
        intent.putExtra("date0", 0);
        intent.putExtra("Map", (Serializable) answerMap);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
