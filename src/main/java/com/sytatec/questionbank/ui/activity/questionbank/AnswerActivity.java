/*
 * Runs one quiz session over single-choice, multiple-choice and case questions handed in through
 * the Intent, shown as one pager whose positions run singles first, then multiples, then case
 * questions. Five question fragments are reused in turn by position. The page listener updates the
 * counter label, the collection icon and the answer the fragment shows. In "答题" mode a Timer ticks
 * each second on its own thread and posts to a main-thread handler that redraws the clock: "真题"
 * counts down and opens the answer sheet when time runs out, while other types count up. Answers
 * collect in shared maps, leaving after answering in this session asks to save them as a note, and
 * EventBus strings carry close, jump and data-changed signals.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.adapter.MyPagerAdapter;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.sytatec.questionbank.utils.RouteNavigator;
import com.sytatec.questionbank.database.dao.AnswerNotesManager;
import com.sytatec.questionbank.database.dao.CollectionManager;
import com.sytatec.questionbank.model.AnswerNotes;
import com.sytatec.questionbank.model.Collection;
import com.sytatec.questionbank.ui.fragment.homeviewpager.LvFragment;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AnswerActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private List<Fragment> fragments;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Minutes, since every use multiplies it by 60.
     */
    private int timeLimit;
    /**
     * Seconds already spent, taken from the Intent to resume a session.
     */
    private int elapsedTime;
    /**
     * Clock value in seconds: it counts down for "真题" and up for other types, despite the name.
     */
    private int remainingTime = 0;
    private int currentPosition = 0;
    private int totalCount;
    private List<List<String>> singleChoices;
    private List<List<String>> multipleChoices;
    private List<List<String>> caseQuestions;
    private TextView countTypeText;
    private ImageView collectionImage;
    private TextView countText;
    private int pageIndex;
    /**
     * Answers keyed by pager position as a string, including any restored through the Intent.
     */
    private Map<String, String> answers;
    private List<Collection> collections;
    private TextView dateText;
    private String mode;
    private String examType;
    /**
     * Only answers given in this session; a non-empty map makes leaving ask to save.
     */
    private Map<String, String> answeredMap = new HashMap<>();
    List<String> answerBuffer = new ArrayList<>();
    List<String> singleAnswers = new ArrayList<>();
    List<String> multipleAnswers = new ArrayList<>();
    private AnswerNotesManager answerNotesDao;
    private CollectionManager collectionDao;
    private String title = "", subject, noteTitle = "";
    private String currentUserMobile = "";
    /**
     * Count and fraction carried over from a stored note with the same title when saveProgress
     * replaces it.
     */
    private int noteCount = 0, noteFraction = 0;
    private String createdSubject = "";
    private LinearLayout answerSheetLayout;
    private boolean collected = false;
    private Handler timerHandler;

    /**
     * Reads the session from the Intent, derives the starting clock value, opens the DAOs and then
     * builds the views. The EventBus registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        EventBus.getDefault().register(this);
        RouteNavigator.applyWindowStyle(getWindow());

        mode = getIntent().getStringExtra("String");
        title = getIntent().getStringExtra("title1");
        examType = getIntent().getStringExtra("title2");
        noteTitle = getIntent().getStringExtra("title3");
        subject = getIntent().getStringExtra("subject");
        // The default of 4 * 60 gives a 240-minute limit.
        timeLimit = getIntent().getIntExtra("date0", 4 * 60);
        elapsedTime = getIntent().getIntExtra("date00", 0);
        singleChoices = (List<List<String>>) getIntent().getSerializableExtra("single1");
        multipleChoices = (List<List<String>>) getIntent().getSerializableExtra("multiple1");
        caseQuestions = (List<List<String>>) getIntent().getSerializableExtra("case1");
        answers = (Map<String, String>) getIntent().getSerializableExtra("Map");

        // "真题" counts down from the limit minus time already spent, e.g. a 240-minute limit with
        // 600 s spent starts at 14400 - 600 = 13800 s. Other types resume counting up from the
        // spent seconds.
        if (examType.equals("真题")) {
            remainingTime = timeLimit * 60 - elapsedTime;
        } else {
            remainingTime = elapsedTime;
        }

        answerNotesDao = new AnswerNotesManager(this);
        collectionDao = new CollectionManager(this);
        // A snapshot of the stored collection rows; it is reloaded after each insert or delete and
        // on each page change, so the icon checks match the database.
        collections = collectionDao.queryAll();

        setupViews();
    }

    /**
     * Wires the back button, counters, pager, collection toggle and answer-sheet button, then
     * resumes at the first unanswered position when the session allows it.
     */
    private void setupViews() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt appears only when answeredMap holds answers given in this session;
                // answers restored through the Intent alone let the user leave without saving.
                if (mode.equals("答题")) {
                    if (answeredMap.size() == 0) {
                        finish();
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                        builder.setMessage("将为您自动保存进度，确定要退出吗？");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (timerTask != null) {
                                    timerTask.cancel();
                                }
                                saveProgress();
                                finish();
                            }
                        });
                        builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        builder.show();
                    }
                } else {
                    finish();
                    if (timerTask != null) {
                        timerTask.cancel();
                    }
                }
            }
        });

        TextView titleView = findViewById(R.id.title1);
        if (!title.equals("")) {
            titleView.setText(title);
        }

        // Correct answers are read from fixed slots: index 5 of a single-choice row (skipped when
        // the row is shorter) and index 6 of a multiple-choice row, with the "【答案】" marker
        // stripped. These lists go to the answer sheet.
        for (int i = 0; i < singleChoices.size(); i++) {
            if (singleChoices.get(i).size() > 5) {
                String a = singleChoices.get(i).get(5);
                singleAnswers.add(a.replaceAll("【答案】", "").trim());
                Log.i("list+++", a.replaceAll("【答案】", "").trim());
            }
        }

        for (int i = 0; i < multipleChoices.size(); i++) {
            String a = multipleChoices.get(i).get(6);
            multipleAnswers.add(a.replaceAll("【答案】", "").trim());
            Log.i("list+++", a.replaceAll("【答案】", "").trim());
        }

        // With 10 singles, 5 multiples and 3 case questions, totalCount is 18 and positions run
        // from 0 to 17.
        if (caseQuestions != null) {
            totalCount = singleChoices.size() + multipleChoices.size() + caseQuestions.size();
        } else {
            totalCount = singleChoices.size() + multipleChoices.size();
        }

        dateText = findViewById(R.id.date);
        answerSheetLayout = findViewById(R.id.to_answer_sheet);
        // Only "答题" mode shows the clock and the answer-sheet button and starts the timer. The
        // handler must exist before startTimer, since each tick posts to it.
        if (mode.equals("答题")) {
            dateText.setText(formatTime(remainingTime));
            timerHandler = new TimeHandler(this);
            startTimer();
        } else {
            dateText.setVisibility(View.GONE);
            answerSheetLayout.setVisibility(View.GONE);
        }

        countText = findViewById(R.id.count);
        countTypeText = findViewById(R.id.count_tv);
        collectionImage = findViewById(R.id.collection_im);
        viewPager = findViewById(R.id.ViewPager);
        // All five fragments share the same question lists and answer map. The page listener picks
        // one by position % 5, so each fragment serves every fifth page.
        fragments = new ArrayList<>();
        fragments.add(new LvFragment(singleChoices, multipleChoices, caseQuestions, mode, answers));
        fragments.add(new LvFragment(singleChoices, multipleChoices, caseQuestions, mode, answers));
        fragments.add(new LvFragment(singleChoices, multipleChoices, caseQuestions, mode, answers));
        fragments.add(new LvFragment(singleChoices, multipleChoices, caseQuestions, mode, answers));
        fragments.add(new LvFragment(singleChoices, multipleChoices, caseQuestions, mode, answers));

        LvFragment lvFragment0 = (LvFragment) fragments.get(0);
        lvFragment0.showQuestion(0, "");
        // The counter starts on the first single-choice question.
        countText.setText("1" + "/" + singleChoices.size());
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments, totalCount));

        // The icon is colored when the first single or the first multiple question matches a
        // stored collection's content, compared as the string built by AnswerCodec.listToString.
        if (singleChoices != null && singleChoices.size() > 0) {
            String singleChoiceString = AnswerCodec.listToString(singleChoices.get(0));
            for (int i = 0; i < collections.size(); i++) {
                if (collections.get(i).getContent().equals(singleChoiceString)) {
                    collectionImage.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_icon_color));
                }
            }
        }

        if (multipleChoices != null && multipleChoices.size() > 0) {
            String multiChoiceString = AnswerCodec.listToString(multipleChoices.get(0));
            for (int i = 0; i < collections.size(); i++) {
                if (collections.get(i).getContent().equals(multiChoiceString)) {
                    collectionImage.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_icon_color));
                }
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                pageIndex = position;
                // For example, position 7 uses fragment 7 % 5 = 2.
                int fragmentIndex = position % fragments.size();
                LvFragment fragment = (LvFragment) fragments.get(fragmentIndex);
                collections = collectionDao.queryAll();
                // The icon is reset first and is colored again below only if the new question is
                // found among the freshly reloaded collections.
                collectionImage.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_icon));

                // The swipe tip appears once, on reaching the first multiple-choice page, and the
                // stored flag keeps it from showing again.
                if (AppStateUtil.isShowSwipeTip() && currentPosition == singleChoices.size()) {
                    Toast.makeText(AnswerActivity.this, "左滑进入下一题", Toast.LENGTH_SHORT).show();
                    AppStateUtil.setSwipeTipShown();
                }

                // With 10 singles and 5 multiples, position 16 is a case question and shows "2/"
                // plus the case count; position 12 is a multiple and shows "3/5".
                if (currentPosition >= singleChoices.size() + multipleChoices.size()) {
                    countText.setText((currentPosition - singleChoices.size() - multipleChoices.size() + 1) + "/" + caseQuestions.size());
                    countTypeText.setText("简答题");
                    fragment.showQuestion(currentPosition, "");

                    // Besides the current fragment, the one used for the previous position,
                    // (position - 1) % 5, is refreshed as well.
                    if (pageIndex > 0) {
                        pageIndex = (pageIndex - 1) % fragments.size();
                        LvFragment prevFragment = (LvFragment) fragments.get(pageIndex);
                        prevFragment.refresh();
                    }

                    fragment.refresh();
                } else if (currentPosition >= singleChoices.size()) {
                    countText.setText((currentPosition - singleChoices.size() + 1) + "/" + multipleChoices.size());
                    countTypeText.setText("多选题");
                    fragment.showQuestion(currentPosition, "");

                    String multiChoiceString = AnswerCodec.listToString(multipleChoices.get(currentPosition - singleChoices.size()));
                    for (int i = 0; i < collections.size(); i++) {
                        if (collections.get(i).getContent().equals(multiChoiceString)) {
                            collectionImage.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_icon_color));
                        }
                    }
                } else {
                    countText.setText((currentPosition + 1) + "/" + singleChoices.size());
                    countTypeText.setText("单选题");

                    String singleChoiceString = AnswerCodec.listToString(singleChoices.get(currentPosition));
                    for (int i = 0; i < collections.size(); i++) {
                        if (collections.get(i).getContent().equals(singleChoiceString)) {
                            collectionImage.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_icon_color));
                        }
                    }
                }

                // This last showQuestion call decides what the page finally shows: the saved
                // answer for this position string if there is one, otherwise an empty string.
                if (answers.containsKey(currentPosition + "")) {
                    String answerValue = answers.get(currentPosition + "");
                    fragment.showQuestion(currentPosition, answerValue);
                } else {
                    fragment.showQuestion(currentPosition, "");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        answerSheetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAnswerSheet();
            }
        });

        // The mobile number arrives through a callback, so until it does, collections and notes
        // are stored with an empty user value.
        if (AppStateUtil.isLoggedIn()) {
            UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                @Override
                public void getUserInfo(UserModel.DataBean dataBean) {
                    currentUserMobile = dataBean.getMobile();
                }
            });
        }

        findViewById(R.id.collection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the current question. If any stored collection has the same content
                // string, the last such row is deleted; otherwise a new row is inserted with the
                // question type. Case-question positions change nothing, but the "数据" event is
                // still posted so listeners reload.
                collected = false;
                int dbIndex = -1;

                if (currentPosition < singleChoices.size()) {
                    String content = AnswerCodec.listToString(singleChoices.get(currentPosition));
                    for (int i = 0; i < collections.size(); i++) {
                        if (collections.get(i).getContent().equals(content)) {
                            collected = true;
                            dbIndex = i;
                        }
                    }

                    if (collected) {
                        if (dbIndex != -1) {
                            collectionDao.delete(collections.get(dbIndex));
                            collectionImage.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_icon));
                            collections = collectionDao.queryAll();
                        }
                    } else {
                        Collection collection = new Collection(null, currentUserMobile, "单选题", content);
                        collectionDao.insert(collection);
                        collectionImage.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_icon_color));
                        collections = collectionDao.queryAll();
                    }
                } else if (currentPosition >= singleChoices.size() && currentPosition < singleChoices.size() + multipleChoices.size()) {
                    String content = AnswerCodec.listToString(multipleChoices.get(currentPosition - singleChoices.size()));
                    for (int i = 0; i < collections.size(); i++) {
                        if (collections.get(i).getContent().equals(content)) {
                            collected = true;
                            dbIndex = i;
                        }
                    }

                    if (collected) {
                        if (dbIndex != -1) {
                            collectionDao.delete(collections.get(dbIndex));
                            collectionImage.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_icon));
                            collections = collectionDao.queryAll();
                        }
                    } else {
                        Collection collection = new Collection(null, currentUserMobile, "多选题", content);
                        collectionDao.insert(collection);
                        collectionImage.setImageDrawable(getResources().getDrawable(R.drawable.shoucang_icon_color));
                        collections = collectionDao.queryAll();
                    }
                }

                EventBus.getDefault().post("数据");
            }
        });

        // Resuming at answers.size() assumes the saved answers fill positions 0..n-1 without gaps.
        // This is skipped for "单选题" and "多选题" titles and in "解析" mode. The jump waits for the
        // pager's first layout, so the page's fragment has its views to show the question.
        if (answers.size() > 0 && !title.equals("单选题") && !title.equals("多选题") && !mode.equals("解析")) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(answers.size(), false);
                }
            });
        }
    }

    /**
     * Stores the session as a note, replacing any earlier note with the same title.
     */
    private void saveProgress() {
        // Every stored note whose title equals noteTitle is deleted and its count and fraction are
        // carried into the new note, so one note per title remains. With several matches, the last
        // one's values win.
        List<AnswerNotes> answerNotesList = answerNotesDao.getAllNotes();
        if (answerNotesList != null && answerNotesList.size() > 0) {
            for (int i = 0; i < answerNotesList.size(); i++) {
                if (answerNotesList.get(i).getTitle() != null && answerNotesList.get(i).getTitle().equals(noteTitle)) {
                    noteCount = answerNotesList.get(i).getCount();
                    noteFraction = answerNotesList.get(i).getFraction();
                    answerNotesDao.deleteNotes(answerNotesList.get(i));
                }
            }
        }

        if (examType.equals("随机")) {
            createdSubject = subject;
        }

        // For "真题" the countdown value is turned back into elapsed seconds, e.g. a 240-minute
        // limit with 13000 s left stores 14400 - 13000 = 1400. This overwrites remainingTime
        // itself.
        if (examType.equals("真题")) {
            remainingTime = timeLimit * 60 - remainingTime;
        }

        // The answers map is stored in its toString form, together with the time value.
        AnswerNotes answerNotes = new AnswerNotes(null, currentUserMobile, examType, noteTitle, createdSubject, noteCount, noteFraction, false, answers.toString(), remainingTime);
        answerNotesDao.insertNotes(answerNotes);
        EventBus.getDefault().post("数据");
    }

    /**
     * Hands the answer map, correct-answer lists, question lists and titles to
     * AnswerSheetActivity. "date" carries elapsed seconds in both branches, converted from the
     * countdown for "真题" the same way saveProgress does.
     */
    private void openAnswerSheet() {
        Intent intent = new Intent(AnswerActivity.this, AnswerSheetActivity.class);
        intent.putExtra("Map", (Serializable) answers);
        intent.putExtra("List2", (Serializable) singleAnswers);
        intent.putExtra("List3", (Serializable) multipleAnswers);

        if (examType.equals("真题")) {
            intent.putExtra("date", timeLimit * 60 - remainingTime);
        } else {
            intent.putExtra("date", remainingTime);
        }

        intent.putExtra("single1", (Serializable) singleChoices);
        intent.putExtra("multiple1", (Serializable) multipleChoices);
        intent.putExtra("case1", (Serializable) caseQuestions);
        intent.putExtra("title1", title);
        intent.putExtra("title2", examType);
        intent.putExtra("title3", noteTitle);
        intent.putExtra("subject", subject);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Runs on the main thread through TimeHandler. A countdown stops only after it drops below
     * zero, so 00:00:00 shows for one tick and the answer sheet opens on the next, when
     * remainingTime is -1.
     */
    private void updateTime() {
        if (examType.equals("真题")) {
            if (remainingTime < 0) {
                if (timerTask != null) {
                    timerTask.cancel();
                }
                timerHandler.removeCallbacksAndMessages(null);
                openAnswerSheet();
            } else {
                dateText.setText(formatTime(remainingTime));
            }
        } else {
            dateText.setText(formatTime(remainingTime));
        }
    }

    /**
     * Records an answer for the current position. On single-choice positions an empty answer is
     * not stored and the pager moves one page ahead. On later positions any answer, even an empty
     * one, is stored and the page stays. Both maps get the entry, so answeredMap turns on the save
     * prompt.
     */
    public void getBack(String answer) {
        if (currentPosition >= singleChoices.size()) {
            answers.put(currentPosition + "", answer);
            answeredMap.put(currentPosition + "", answer);
        } else {
            if (!answer.equals("")) {
                answers.put(currentPosition + "", answer);
                answeredMap.put(currentPosition + "", answer);
            }
            currentPosition++;
            // With 10 singles, answering position 9 moves the pager to position 10, the first
            // multiple-choice page.
            if (currentPosition <= totalCount) {
                viewPager.setCurrentItem(currentPosition, false);
            }
        }
        Log.i("answer+++", answers.toString());
    }

    /**
     * Stops the clock while the screen is hidden, so that time is not counted. onRestart then
     * starts a fresh Timer from the current remainingTime.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mode.equals("答题") && timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A countdown at zero or below is not restarted, while a count-up clock above zero
        // resumes.
        if (mode.equals("答题") && remainingTime > 0) {
            startTimer();
        }
    }

    private void startTimer() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread. It changes remainingTime there and leaves
                // the view update to the handler on the main thread.
                if (examType.equals("真题")) {
                    remainingTime--;
                } else {
                    remainingTime++;
                }
                Message message = new Message();
                message.what = 1;
                timerHandler.sendMessage(message);
            }
        };
        // The first tick comes one second after start, then one every second. Each startTimer call
        // makes a new Timer, so onPause cancels the old timer before onRestart starts another.
        timer.schedule(timerTask, 1000, 1000);
    }

    // Subtract the zone offset so the duration is shown as HH:mm:ss
    private String formatTime(int seconds) {
        // For example, 3725 seconds format as 01:02:05.
        long timeInMillis = seconds * 1000 - TimeZone.getDefault().getRawOffset();
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        return formatter.format(timeInMillis);
    }

    /**
     * Called on the main thread for posted strings. "关闭" finishes the activity. A string such as
     * "跳到-12" moves the pager straight to position 12, which runs the page listener. A non-numeric
     * part after the dash is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String message) {
        if (message.equals("关闭")) {
            finish();
        }
        if (message.startsWith("跳到")) {
            String[] parts = message.split("-");
            if (parts[1] != null) {
                try {
                    int page = Integer.parseInt(parts[1]);
                    viewPager.setCurrentItem(page, false);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Stops the Timer, drops the EventBus registration made in onCreate, and clears queued tick
     * messages so no update reaches the finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timerTask != null) {
            timerTask.cancel();
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
        if (timerHandler != null) {
            timerHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // Uses the same branches as the on-screen back button: leave at once when nothing was
        // answered this session, otherwise confirm, then save and finish.
        if (mode.equals("答题")) {
            if (answeredMap.size() == 0) {
                finish();
                if (timerTask != null) {
                    timerTask.cancel();
                }
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(AnswerActivity.this);
                builder.setMessage("将为您自动保存进度，确定要退出吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (timerTask != null) {
                            timerTask.cancel();
                        }
                        saveProgress();
                        finish();
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        } else {
            finish();
            if (timerTask != null) {
                timerTask.cancel();
            }
        }
        // This consumes the back key, which is handled like the on-screen back button. Other keys
        // keep their own function.
        return true;
    }

    /**
     * Holds the activity through a WeakReference, so queued tick messages do not keep it alive.
     * Each message with what 1 looks the activity up again and calls updateTime only if it still
     * exists. It is built with no Looper argument in setupViews, so it runs on the main thread
     * that created it.
     */
    private static class TimeHandler extends Handler {
        AnswerActivity activity;
        WeakReference<Activity> activityRef;

        public TimeHandler(Activity context) {
            activityRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity = (AnswerActivity) activityRef.get();
            switch (msg.what) {
                case 1:
                    if (activity != null) {
                        activity.updateTime();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
