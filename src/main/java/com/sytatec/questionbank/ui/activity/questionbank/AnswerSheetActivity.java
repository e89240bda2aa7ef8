/*
 * Shows an answer sheet for the current attempt, using the answer map, the answer lists, the
 * question rows, titles, date and subject it reads from the starting intent. It shows the question
 * counts and numbered grids for single and multiple questions. Its submit button forwards the same
 * data to ResultActivity with "title4" set to "答题". It registers with the default EventBus in
 * onCreate, unregisters in onDestroy, and finishes when the string "关闭" is posted.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.adapter.AnswerSheetAdapter;
import com.sytatec.questionbank.utils.RouteNavigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 答题卡
 */
public class AnswerSheetActivity extends AppCompatActivity {

    /**
     * Hold the "title1", "title2" and "title3" extras, which are passed to ResultActivity
     * unchanged.
     */
    private String title, mode, subTitle;
    private int date;
    private String subject;
    /**
     * Taken from the sizes of the answer lists, so the "List2" and "List3" extras must be present
     * or onCreate fails.
     */
    private int singleCount, multipleCount;
    /**
     * Grid labels built once in setupSheet; multiple numbers continue after the singles.
     */
    private List<String> singleNumbers = new ArrayList<>();
    private List<String> multipleNumbers = new ArrayList<>();
    private Map<String, String> answerMap;
    private List<String> singleAnswers;
    private List<String> multipleAnswers;
    private List<List<String>> singleChoices;
    private List<List<String>> multipleChoices;
    private List<List<String>> caseChoices;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the bus no longer holds this activity once it is
        // destroyed.
        EventBus.getDefault().register(this);//订阅
        setContentView(R.layout.activity_answer_sheet);
        RouteNavigator.applyWindowStyle(getWindow());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Extras are read under the same keys they are later forwarded with, so they pass through
        // unchanged apart from "title4".
        answerMap = (Map<String, String>) getIntent().getSerializableExtra("Map");
        singleAnswers = (List<String>) getIntent().getSerializableExtra("List2");
        multipleAnswers = (List<String>) getIntent().getSerializableExtra("List3");
        title = getIntent().getStringExtra("title1");
        mode = getIntent().getStringExtra("title2");
        subTitle = getIntent().getStringExtra("title3");
        // Read under "date", the key ResultActivity is also given.
        date = getIntent().getIntExtra("date", 0);
        subject = getIntent().getStringExtra("subject");
        singleChoices = (List<List<String>>) getIntent().getSerializableExtra("single1");
        multipleChoices = (List<List<String>>) getIntent().getSerializableExtra("multiple1");
        caseChoices = (List<List<String>>) getIntent().getSerializableExtra("case1");
        singleCount = singleAnswers.size();
        multipleCount = multipleAnswers.size();
        setupSheet();
    }

    /**
     * 设置答题卡
     */
    private void setupSheet() {
        TextView singleSummaryView = findViewById(R.id.text1);
        TextView multipleSummaryView = findViewById(R.id.text2);
        // The point values appear only in these labels; the counts come from the answer list
        // sizes.
        singleSummaryView.setText("共" + singleCount + "题，每题1分");
        multipleSummaryView.setText("共" + multipleCount + "题，每题2分");
        findViewById(R.id.jiaojuan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unanswered means total questions minus answerMap entries, each entry counted as
                // one answered question. Example: 15 single plus 5 multiple with 18 entries gives
                // 2, so a confirm dialog appears. At zero or below it submits directly, and both
                // paths build the same intent.
                if (singleCount + multipleCount - answerMap.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                    builder.setMessage("还有" + (singleCount + multipleCount - answerMap.size()) + "题未答,确定要交卷吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(AnswerSheetActivity.this, ResultActivity.class);
                            intent.putExtra("Map", (Serializable) answerMap);
                            intent.putExtra("List2", (Serializable) singleAnswers);
                            intent.putExtra("List3", (Serializable) multipleAnswers);
                            intent.putExtra("single1", (Serializable) singleChoices);
                            intent.putExtra("multiple1", (Serializable) multipleChoices);
                            intent.putExtra("case1", (Serializable) caseChoices);
                            intent.putExtra("title1", title);
                            intent.putExtra("title2", mode);
                            intent.putExtra("title3", subTitle);
                            intent.putExtra("date", date);
                            intent.putExtra("subject", subject);
                            intent.putExtra("title4", "答题");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                    // Closing leaves the dialog's question unanswered and the sheet as it was.
                    builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //关闭
                        }
                    });
                    builder.show();
                } else {
                    Intent intent = new Intent(AnswerSheetActivity.this, ResultActivity.class);
                    intent.putExtra("Map", (Serializable) answerMap);
                    intent.putExtra("List2", (Serializable) singleAnswers);
                    intent.putExtra("List3", (Serializable) multipleAnswers);
                    intent.putExtra("single1", (Serializable) singleChoices);
                    intent.putExtra("multiple1", (Serializable) multipleChoices);
                    intent.putExtra("case1", (Serializable) caseChoices);
                    intent.putExtra("title1", title);
                    intent.putExtra("title2", mode);
                    intent.putExtra("title3", subTitle);
                    intent.putExtra("date", date);
                    intent.putExtra("subject", subject);
                    intent.putExtra("title4", "答题");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        });

        // Both grids use four columns. With 15 singles and 5 multiples they show 1 to 15 and 16 to
        // 20.
        RecyclerView singleRv = findViewById(R.id.single_choice_rv);
        RecyclerView multipleRv = findViewById(R.id.multiple_choice_rv);
        singleRv.setLayoutManager(new GridLayoutManager(this, 4));
        multipleRv.setLayoutManager(new GridLayoutManager(this, 4));
        for (int i = 0; i < singleCount; i++) {
            singleNumbers.add(i + 1 + "");
        }
        for (int i = 0; i < multipleCount; i++) {
            multipleNumbers.add(singleCount + i + 1 + "");
        }
        // Both adapters share the same answerMap and receive singleCount; only the boolean differs
        // between the single and multiple grids.
        AnswerSheetAdapter singleAdapter = new AnswerSheetAdapter(this, singleNumbers, answerMap, false, singleCount, null);
        singleRv.setAdapter(singleAdapter);
        singleAdapter.setOnItemClickListener(new AnswerSheetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
        AnswerSheetAdapter multipleAdapter = new AnswerSheetAdapter(this, multipleNumbers, answerMap, true, singleCount, null);
        multipleRv.setAdapter(multipleAdapter);
        multipleAdapter.setOnItemClickListener(new AnswerSheetAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    //定义处理接收的方法（主线程中进行）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String eventBusData) {
        // Every String posted on the default bus reaches this method on the main thread; only "关闭"
        // finishes the activity.
        if (eventBusData.equals("关闭")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here matches the register call in onCreate.
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除注册
    }

}
