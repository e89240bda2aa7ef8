/*
 * Shows the details of one exam title before answering: question count, total score and time
 * limit. These come from the title's JSON asset or are derived from the chapter name between 《 and
 * 》. The saved answers map and the "date00" value from the caller's Intent are held unchanged and
 * passed to AnswerActivity, along with the question lists, when the confirm button is tapped.
 * onCreate also records the title through AppStateUtil.saveLastTitle, the value TitleListActivity
 * checks when deciding whether a non-VIP user may open a title.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sytatec.questionbank.R;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.sytatec.questionbank.utils.RouteNavigator;
import com.sytatec.questionbank.model.ChoiceQuestion;
import com.xinqidian.adcommon.util.AppStateUtil;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TitleActivity extends AppCompatActivity {
    /**
     * 分类
     */
    private String chapterName;

    /**
     * Stays 0 when the chapter matches no case in applyTimeLimit. It is forwarded as "date0".
     */
    private int totalMinutes = 0;

    private List<List<String>> singleQuestions, multipleQuestions, caseQuestions;



    private int savedDate;
    /**
     * Taken from the caller's "Map" extra. It is null if that extra is absent and is passed on as
     * it is.
     */
    private Map<String, String> savedAnswers;
    private String titleName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        RouteNavigator.applyWindowStyle(getWindow());
        titleName = getIntent().getStringExtra("title2");

        //暂时获取的就是上一次的答案 当然如果没有的话就为空
        savedAnswers = (Map<String, String>) getIntent().getSerializableExtra("Map");
        savedDate = getIntent().getIntExtra("date00", 0);

        // Saved before anything else loads, so merely opening this screen makes this the
        // remembered title, even if the user backs out.
        AppStateUtil.saveLastTitle(titleName);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadQuestions();
    }

    private void loadQuestions() {

        // The title must contain 《 before 》. For example, "X《工程经济》Y" yields chapterName "工程经济",
        // which selects the time limit. If 》 is missing, right is -1 and substring throws
        // StringIndexOutOfBoundsException.
        int left = titleName.indexOf("《");
        int right = titleName.indexOf("》");
        chapterName = titleName.substring(left+1, right);
        TextView questionCountView = findViewById(R.id.text1);
        TextView totalScoreView = findViewById(R.id.text2);
        TextView timeLimitView = findViewById(R.id.text3);
        String title = titleName + ".json";
        String json = AnswerCodec.readAsset(title, this);
        ChoiceQuestion question = new Gson().fromJson(json, ChoiceQuestion.class);
        singleQuestions = question.getSingle();
        multipleQuestions = question.getMultiple();
        caseQuestions = question.getCase1();
        //多选题算两分
        if (caseQuestions != null) {
            // The sizes are added as ints before "道" is appended, because + is evaluated left to
            // right.
            questionCountView.setText(singleQuestions.size() + multipleQuestions.size() + caseQuestions.size() + "道");
            // A single question scores 1 and a multiple question 2, plus a fixed 120 when case
            // questions exist. For example, 60 single and 20 multiple give 100, or 220 with case
            // questions.
            totalScoreView.setText(singleQuestions.size() + multipleQuestions.size() * 2 + 60 +60 + "分");
        } else {
            questionCountView.setText(singleQuestions.size() + multipleQuestions.size() + "道");
            totalScoreView.setText(singleQuestions.size() + multipleQuestions.size() * 2 + "分");
        }
        TextView titleView = findViewById(R.id.title);
        titleView.setText(titleName);

        // Must run after chapterName is set, since it switches on that value.
        applyTimeLimit();
        timeLimitView.setText(totalMinutes + "分钟");

        findViewById(R.id.queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TitleActivity.this, AnswerActivity.class);
                intent.putExtra("String", "答题");
                intent.putExtra("single1", (Serializable) singleQuestions);
                intent.putExtra("multiple1", (Serializable) multipleQuestions);
                intent.putExtra("case1", (Serializable) caseQuestions);
                intent.putExtra("title1", chapterName);
                intent.putExtra("title2", "真题");
                intent.putExtra("title3", titleName);
                // This mode sends an empty subject and the chapter's minutes as "date0". The
                // random list instead sends its index string and 0.
                intent.putExtra("subject", "");
                intent.putExtra("date0", totalMinutes);
                intent.putExtra("date00", savedDate);
                intent.putExtra("Map", (Serializable) savedAnswers);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

    }

    /**
     * 设置时间限制
     */
    private void applyTimeLimit() {
        switch (chapterName) {
            case "工程法规":
                totalMinutes = 180;
                break;
            case "工程经济":
                totalMinutes = 120;
                break;
            case "公路实务":
                totalMinutes = 240;
                break;
            case "机电实务":
                totalMinutes = 240;
                break;
            case "建筑实务":
                totalMinutes = 240;
                break;
            case "矿业实务":
                totalMinutes = 240;
                break;
            case "民航机场实务":
                totalMinutes = 240;
                break;
            case "市政实务":
                totalMinutes = 240;
                break;
            case "水利水电管理与实务":
                totalMinutes = 240;
                break;
            case "通信广电实务":
                totalMinutes = 240;
                break;
            case "项目管理":
                totalMinutes = 180;
                break;
        }
    }
}
