/*
 * Shows how many single-choice and multiple-choice questions the current user has collected, and
 * opens AnswerActivity on either group. onCreate wires the back button and calls loadCollections.
 * loadCollections reads every stored Collection and keeps the rows whose user matches the
 * signed-in mobile number, or the empty string when nobody is signed in, and whose type is "单选题"
 * or "多选题". It then writes the two counts. A tap on a group first rebuilds the question lists from
 * the kept rows through the build methods, then sends them in the intent.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.sytatec.questionbank.utils.RouteNavigator;
import com.sytatec.questionbank.database.dao.CollectionManager;
import com.sytatec.questionbank.model.Collection;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends AppCompatActivity {

    /**
     * Count labels, looked up at the start of loadCollections so the user-info callback and the
     * guest branch can both write to them.
     */
    private TextView    singleCountView;
    private TextView    multipleCountView;
    /**
     * Mobile number of the signed-in user; stays empty for a guest, and the empty string is
     * exactly the user value the guest branch matches rows against.
     */
    private String      userMobile           = "";
    private List<Collection>   collections;
    /**
     * Rows kept by loadCollections for the current user, split by type; filled once per screen and
     * only read afterwards by the build methods.
     */
    private List<Collection>   singleCollections        = new ArrayList<>();
    private List<Collection>   multipleCollections      = new ArrayList<>();
    /**
     * Decoded question lists sent to AnswerActivity, one inner list per question as
     * AnswerCodec.toList returns it; caseQuestions is never filled in this screen, so it is always
     * sent empty.
     */
    private List<List<String>> singleQuestions          = new ArrayList<>();
    private List<List<String>> multipleQuestions        = new ArrayList<>();
    private List<List<String>> caseQuestions            = new ArrayList<>();
    /**
     * Sent as the answer map; both build methods clear it, so every launch from here sends an
     * empty map.
     */
    private Map<String, String> answerMap = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        RouteNavigator.applyWindowStyle(getWindow());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadCollections();
    }

    private void loadCollections() {
        singleCountView = findViewById(R.id.text1);
        multipleCountView = findViewById(R.id.text2);

        // Opens single-choice questions only, because buildSingleQuestions leaves the multiple
        // list empty; if tapped before the signed-in user's callback has arrived, the kept rows
        // are still empty and zero questions are sent.
        findViewById(R.id.ll_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildSingleQuestions();
                Intent singleIntent = new Intent(CollectionActivity.this, AnswerActivity.class);
                singleIntent.putExtra("String", "解析");
                singleIntent.putExtra("title1", "单选题");
                singleIntent.putExtra("title2", "随机");
                singleIntent.putExtra("title3", "");
                singleIntent.putExtra("subject", "");
                singleIntent.putExtra("single1", (Serializable) singleQuestions);
                singleIntent.putExtra("multiple1", (Serializable )multipleQuestions);
                singleIntent.putExtra("case1", (Serializable)caseQuestions);
                singleIntent.putExtra("date0", 0);
                singleIntent.putExtra("Map", (Serializable) answerMap);
                singleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(singleIntent);
            }
        });
        findViewById(R.id.ll_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildMultipleQuestions();
                Intent multipleIntent = new Intent(CollectionActivity.this, AnswerActivity.class);
                multipleIntent.putExtra("String", "解析");
                multipleIntent.putExtra("title1", "多选题");
                multipleIntent.putExtra("title2", "随机");
                multipleIntent.putExtra("title3", "");
                multipleIntent.putExtra("subject", "");
                multipleIntent.putExtra("single1", (Serializable) singleQuestions);
                multipleIntent.putExtra("multiple1", (Serializable)multipleQuestions);
                multipleIntent.putExtra("case1", (Serializable)caseQuestions);
                multipleIntent.putExtra("Map", (Serializable) answerMap);
                multipleIntent.putExtra("date0", 0);
                multipleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(multipleIntent);
            }
        });

        CollectionManager collectionDao = new CollectionManager(CollectionActivity.this);
        collections = collectionDao.queryAll();
        // When signed in, the split has to wait for the user-info callback because the owner check
        // needs the mobile number, so the counts appear only once it arrives.
        if (AppStateUtil.isLoggedIn()) {
            UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                @Override
                public void getUserInfo(UserModel.DataBean data) {
                    userMobile = data.getMobile();
                    for (int i = 0; i < collections.size(); i++) {
                        // Each row lands in at most one group; rows of other users or of any other
                        // type are skipped.
                        if (userMobile.equals(collections.get(i).getUser())
                                && collections.get(i).getType().equals("单选题")) {
                            singleCollections.add(collections.get(i));
                        } else if (userMobile.equals(collections.get(i).getUser())
                                && collections.get(i).getType().equals("多选题")) {
                            multipleCollections.add(collections.get(i));
                        }
                    }
                    // Example: three matching single-choice rows show "3题".
                    singleCountView.setText(singleCollections.size() + "题");
                    multipleCountView.setText(multipleCollections.size() + "题");
                }
            });
        } else {
            // Guest path: only rows whose user is exactly the empty string count, so rows saved
            // under a mobile number stay out of both groups.
            for (int i = 0; i < collections.size(); i++) {
                if ("".equals(collections.get(i).getUser())
                        && collections.get(i).getType().equals("单选题")) {
                    singleCollections.add(collections.get(i));
                } else if ("".equals(collections.get(i).getUser())
                        && collections.get(i).getType().equals("多选题")) {
                    multipleCollections.add(collections.get(i));
                }
            }
            singleCountView.setText(singleCollections.size() + "题");
            multipleCountView.setText(multipleCollections.size() + "题");
        }
    }

    /**
     * Clears both question lists and the map before refilling, so repeated taps don't stack
     * entries and the multiple list stays empty; question order follows singleCollections.
     */
    private void buildSingleQuestions() {
        singleQuestions.clear();
        multipleQuestions.clear();
        answerMap.clear();
        for (int i = 0; i < singleCollections.size(); i++) {
            List<String> singleQuestion = AnswerCodec.toList(singleCollections.get(i).getContent());
            singleQuestions.add(singleQuestion);
        }
    }

    /**
     * Mirror of buildSingleQuestions: afterwards only the multiple list holds entries, decoded in
     * the order of multipleCollections.
     */
    private void buildMultipleQuestions() {
        singleQuestions.clear();
        multipleQuestions.clear();
        answerMap.clear();
        for (int i = 0; i < multipleCollections.size(); i++) {
            List<String> multipleQuestion = AnswerCodec.toList(multipleCollections.get(i).getContent());
            multipleQuestions.add(multipleQuestion);
        }
    }
}
