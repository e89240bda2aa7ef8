/*
 * Shows one question at a time from three row lists addressed by a single flat position:
 * first-type rows, then second-type rows, then third-type rows. onCreateView finds the views and
 * shows position 0 through showFirstQuestion; the host then switches questions with showQuestion,
 * passing the position and the stored answer. In mode "答题", option taps reach
 * AnswerActivity.getBack after a 300 ms delay, and text typed for third-type rows is forwarded as
 * it changes. In mode "解析", the correct answer, analysis, source and the user's answer from
 * answerMap are shown.
 */
package com.sytatec.questionbank.ui.fragment.homeviewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.adapter.OptionAdapter;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("ValidFragment")
public class LvFragment extends Fragment {
    //点击延迟
    class DelayedCallbackThread extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The host must be an AnswerActivity. Once the fragment has left it, the answer is
            // dropped.
            Runnable runnableUi = new Runnable() {
                @Override
                public void run() {
                    if (getActivity() != null) {
                        ((AnswerActivity) getActivity()).getBack(selectedValue);
                    }
                }
            };
            // Posting hands the UI work back to the thread whose looper the handler is bound to,
            // since views must not be touched from this thread.
            handler.post(runnableUi);
        }
    }

    /**
     * First-type rows hold, by index: 0 the title, 1–4 four options, and 5 the answer as "【答案】"
     * plus a letter. Optional fields follow: 6 analysis, 7 source, and 8 and 9 drawable names.
     */
    private List<List<String>> firstItems;
    /**
     * Second-type rows hold, by index: 0 the title, 1–5 five options, and 6 the answer with the
     * "【答案】" label. Optional fields follow: 7 analysis, 8 source, and 9 and 10 drawable names.
     */
    private List<List<String>> secondItems;
    /**
     * Third-type rows hold 2 and 3 as subtitle texts and 4 as the answer text shown in mode "解析",
     * with optional drawable names at 5 and 6. Fields 0 and 1 are not read here.
     */
    private List<List<String>> thirdItems;
    /**
     * Compared only with "答题" and "解析". showFirstQuestion treats anything but "答题" like analysis,
     * while showQuestion treats anything but "解析" like answering, adding click listeners only for
     * "答题".
     */
    private String mode;
    /**
     * User answers keyed by flat position as a decimal string, such as "12". This class only reads
     * it.
     */
    private Map<String, String> answerMap;
    private RecyclerView recyclerView;
    /**
     * The one list object handed to every OptionAdapter. It is cleared and refilled for each
     * question rather than replaced.
     */
    private List<String> optionList = new ArrayList<>();
    private TextView titleTv, subtitleTv, subtitle2Tv, answerTextTv, optionTv, userAnswerTv, answerTv;
    private ImageView imageView, imageView1, imageView2, thirdImage;
    private LinearLayout layoutFirst, layoutSecond, huidaLayout, daanLayout;
    private View rootView;
    private Context context;

    private EditText inputEt;
    private OptionAdapter optionAdapter;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructed it.
     * DelayedCallbackThread relies on that to get back off its own thread.
     */
    private Handler handler = new Handler();
    /**
     * Last option value passed by OptionAdapter's click callback. It is written on tap and read
     * later by the posted runnable.
     */
    private String selectedValue;
    private TextView analysisTv, sourceTv;
    private List<Integer> selectedIndexes = new ArrayList<>();
    /**
     * Assigned only for third-type positions. It therefore stays -1 until one is shown, which
     * keeps the text watcher silent, and afterwards keeps the last third-type position.
     */
    private int currentIndex = -1;//当前题目的位置，对应answerMap中的key

    /**
     * Positions 0 to firstItems.size()-1 address firstItems, the next secondItems.size() positions
     * address secondItems, and the rest address thirdItems. The lists are held by reference.
     */
    public LvFragment(List<List<String>> firstItems, List<List<String>> secondItems, List<List<String>> thirdItems, String mode, Map<String, String> answerMap) {
        this.firstItems = firstItems;
        this.secondItems = secondItems;
        this.thirdItems = thirdItems;
        this.mode = mode;
        this.answerMap = answerMap;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_lv, container, false);
        context = rootView.getContext();
        // initViews reads rootView and context, so both must be set first.
        initViews();
        return rootView;
    }

    /**
     * Finds the layout, image and input views and adds the text watcher. answerTextTv, optionTv,
     * analysisTv and sourceTv are found only in showFirstQuestion, so showQuestion depends on both
     * methods having run.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        titleTv = rootView.findViewById(R.id.text);
        layoutFirst = rootView.findViewById(R.id.ll_1);
        layoutSecond = rootView.findViewById(R.id.ll_2);
        subtitleTv = rootView.findViewById(R.id.text2);
        subtitle2Tv = rootView.findViewById(R.id.text3);
        imageView = rootView.findViewById(R.id.image);
        imageView1 = rootView.findViewById(R.id.image1);
        imageView2 = rootView.findViewById(R.id.image2);

        huidaLayout = rootView.findViewById(R.id.huida_ll);
        daanLayout = rootView.findViewById(R.id.daan_ll);
        userAnswerTv = rootView.findViewById(R.id.text4);
        answerTv = rootView.findViewById(R.id.text5);
        thirdImage = rootView.findViewById(R.id.image3);

        //初始化Edittext
        inputEt = rootView.findViewById(R.id.edit_text);
        // Only afterTextChanged acts; the other two methods are required by TextWatcher.
        inputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text is not forwarded, so refresh() never reports an empty
                // answer. Any other change, including setText from showQuestion, is passed on
                // trimmed.
                if (currentIndex != -1 && !s.toString().trim().equals("")) {
                    ((AnswerActivity) getActivity()).getBack(s.toString().trim());
                }
            }
        });

        // Called last because it fills the views found above.
        showFirstQuestion();
    }

    /**
     * Must follow onCreateView, since inputEt is null before initViews.
     */
    public void refresh() {
        inputEt.setText("");
    }

    /**
     * Displays position 0: the first first-type row, or the first second-type row when firstItems
     * is null or empty, in which case secondItems must hold a row. Third-type rows are not handled
     * here.
     */
    private void showFirstQuestion() {
        if (firstItems == null || firstItems.size() == 0) {
            titleTv.setText(secondItems.get(0).get(0));

            // Cleared before refilling so the adapter gets exactly the five options of this
            // second-type row.
            optionList.clear();
            optionList.add(secondItems.get(0).get(1));
            optionList.add(secondItems.get(0).get(2));
            optionList.add(secondItems.get(0).get(3));
            optionList.add(secondItems.get(0).get(4));
            optionList.add(secondItems.get(0).get(5));

            // The analysis block is hidden only in "答题"; in any other mode it stays visible with
            // the correct answer.
            LinearLayout analysisLayout = rootView.findViewById(R.id.analysis);

            answerTextTv = rootView.findViewById(R.id.daan);
            optionTv = rootView.findViewById(R.id.xuanxiang);
            if (mode.equals("答题")) {
                //隐藏解析区域
                analysisLayout.setVisibility(View.GONE);
                // An empty selection string passes no option index to the adapter.
                optionAdapter = new OptionAdapter(context, optionList, "", mode, false);
                recyclerView.setAdapter(optionAdapter);

                optionAdapter.setOnOptionClickListener(new OptionAdapter.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(String s) {
                        selectedValue = s;
                                                new DelayedCallbackThread().start();
                    }
                });
            } else {
                //根据答案确定传给adapter的选项下标
                String answer = secondItems.get(0).get(6);
                int flag = -1;
                // Only the exact texts "【答案】A" to "【答案】D" map to an index. A multi-letter or E
                // answer leaves flag at -1, and the default marks each letter it holds.
                switch (answer) {
                    case "【答案】A":
                        flag = 0;
                        break;
                    case "【答案】B":
                        flag = 1;
                        break;
                    case "【答案】C":
                        flag = 2;
                        break;
                    case "【答案】D":
                        flag = 3;
                        break;
                }
                switch (flag) {
                    case 0:
                        optionAdapter = new OptionAdapter(context, optionList, "0", mode, false);
                        break;
                    case 1:
                        optionAdapter = new OptionAdapter(context, optionList, "1", mode, false);
                        break;
                    case 2:
                        optionAdapter = new OptionAdapter(context, optionList, "2", mode, false);
                        break;
                    case 3:
                        optionAdapter = new OptionAdapter(context, optionList, "3", mode, false);
                        break;
                    default:
                        String chosen = "";
                        // Collects the index of each of A–E found in the answer, so "【答案】AC" gives
                        // "02" and "【答案】BDE" gives "134".
                        for (int i = 0; i < 5; i++) {
                            if (answer.contains("ABCDE".charAt(i) + "")) {
                                chosen += i;
                            }
                        }
                        optionAdapter = new OptionAdapter(context, optionList, chosen, mode, false);
                        break;
                }
                recyclerView.setAdapter(optionAdapter);
            }
            analysisTv = rootView.findViewById(R.id.analysis_tv);
            // Optional trailing fields are read only when the row is long enough, so a seven-field
            // row sets no analysis, source or images.
            if (secondItems.get(0).size() > 7) {
                analysisTv.setText(secondItems.get(0).get(7));
            }
            sourceTv = rootView.findViewById(R.id.source_tv);
            if (secondItems.get(0).size() > 8) {
                sourceTv.setText(secondItems.get(0).get(8));
            }

            if (secondItems.get(0).size() > 9) {
                // The image is looked up by drawable name in this package's resources;
                // getIdentifier returns 0 when no drawable has that name.
                int res = context.getResources().getIdentifier(secondItems.get(0).get(9), "drawable", "com.sytatec.questionbank");
                imageView.setImageResource(res);
            }

            if (secondItems.get(0).size() > 10) {
                int res = context.getResources().getIdentifier(secondItems.get(0).get(10), "drawable", "com.sytatec.questionbank");
                imageView1.setImageResource(res);
            }

            String answer = secondItems.get(0).get(6);
            // Shows the answer without its label, so "【答案】B" becomes "B".
            answerTextTv.setText(answer.replaceAll("【答案】", ""));
            // Shows position 0's stored answer, or "未作答" when none is stored.
            if (answerMap.containsKey("0")) {
                optionTv.setText(answerMap.get("0"));
            } else {
                optionTv.setText("未作答");
            }
        } else {
            // First-type row: four options, the answer at index 5, and each later field one place
            // lower than in second-type rows.
            titleTv.setText(firstItems.get(0).get(0));

            optionList.clear();
            optionList.add(firstItems.get(0).get(1));
            optionList.add(firstItems.get(0).get(2));
            optionList.add(firstItems.get(0).get(3));
            optionList.add(firstItems.get(0).get(4));

            LinearLayout analysisLayout = rootView.findViewById(R.id.analysis);

            answerTextTv = rootView.findViewById(R.id.daan);
            optionTv = rootView.findViewById(R.id.xuanxiang);
            if (mode.equals("答题")) {
                //隐藏解析区域
                analysisLayout.setVisibility(View.GONE);
                optionAdapter = new OptionAdapter(context, optionList, "", mode, false);

                recyclerView.setAdapter(optionAdapter);
                optionAdapter.setOnOptionClickListener(new OptionAdapter.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(String s) {
                        selectedValue = s;
                                                new DelayedCallbackThread().start();
                    }
                });
            } else {
                // Same A–D mapping as for second-type rows, done directly on the answer text at
                // index 5.
                switch (firstItems.get(0).get(5)) {
                    case "【答案】A":
                        optionAdapter = new OptionAdapter(context, optionList, "0", mode, false);
                        break;
                    case "【答案】B":
                        optionAdapter = new OptionAdapter(context, optionList, "1", mode, false);
                        break;
                    case "【答案】C":
                        optionAdapter = new OptionAdapter(context, optionList, "2", mode, false);
                        break;
                    case "【答案】D":
                        optionAdapter = new OptionAdapter(context, optionList, "3", mode, false);
                        break;
                    default:
                        // Unlike second-type rows, an answer other than a single A–D passes no
                        // index.
                        optionAdapter = new OptionAdapter(context, optionList, "", mode, false);
                        break;
                }
                recyclerView.setAdapter(optionAdapter);
            }

            analysisTv = rootView.findViewById(R.id.analysis_tv);
            // The guards mirror the second-type branch with every index shifted down by one.
            if (firstItems.get(0).size() > 6) {
                analysisTv.setText(firstItems.get(0).get(6));
            }
            sourceTv = rootView.findViewById(R.id.source_tv);
            if (firstItems.get(0).size() > 7) {
                sourceTv.setText(firstItems.get(0).get(7));
            }

            if (firstItems.get(0).size() > 8) {
                int res = context.getResources().getIdentifier(firstItems.get(0).get(8), "drawable", "com.sytatec.questionbank");
                imageView.setImageResource(res);
            }

            if (firstItems.get(0).size() > 9) {
                int res = context.getResources().getIdentifier(firstItems.get(0).get(9), "drawable", "com.sytatec.questionbank");
                imageView1.setImageResource(res);
            }

            String answer = firstItems.get(0).get(5);
            answerTextTv.setText(answer.replaceAll("【答案】", ""));
            if (answerMap.containsKey("0")) {
                optionTv.setText(answerMap.get("0"));
            } else {
                optionTv.setText("未作答");
            }
        }
    }

    /**
     * Switches the shown question to the flat position. answer is the user's stored answer:
     * letters for option rows, free text for third-type rows. It is first converted to option
     * indices in optionsChoose.
     */
    public void showQuestion(int position, String answer) {
        //没有答案则为""
        String optionsChoose = "";
        // Converts letters to option indices. Several letters become their indices in fixed A–E
        // order, so "CA" gives "02". A single A–E gives one digit. Any other single character
        // gives "".
        if (answer.equals("") || answer.length() > 1) {
            if (answer.length() > 1) {
                optionsChoose = "";
                if (answer.contains("A")) {
                    optionsChoose += "0";
                }
                if (answer.contains("B")) {
                    optionsChoose += "1";
                }
                if (answer.contains("C")) {
                    optionsChoose += "2";
                }
                if (answer.contains("D")) {
                    optionsChoose += "3";
                }
                if (answer.contains("E")) {
                    optionsChoose += "4";
                }
            }
        } else {
            switch (answer) {
                case "A":
                    optionsChoose = "0";
                    break;
                case "B":
                    optionsChoose = "1";
                    break;
                case "C":
                    optionsChoose = "2";
                    break;
                case "D":
                    optionsChoose = "3";
                    break;
                case "E":
                    optionsChoose = "4";
                    break;
            }
        }

        // titleTv is null until initViews runs, so a call before the view exists does nothing.
        // position must be below the combined size of the three lists.
        if (titleTv != null) {
            if (mode.equals("解析")) {
                // Positions at or past the combined size of the first two lists are third-type.
                if (position >= firstItems.size() + secondItems.size()) {//第三题型
                    // Stored so the answerMap lookup below uses this flat position.
                    currentIndex = position;
                    // Third-type rows use the second layout. In this mode the input block is
                    // hidden and the answer block shown.
                    layoutFirst.setVisibility(View.GONE);
                    layoutSecond.setVisibility(View.VISIBLE);
                    huidaLayout.setVisibility(View.GONE);
                    daanLayout.setVisibility(View.VISIBLE);

                    // Rebases to a thirdItems index: with 10 first and 5 second rows, position 17
                    // becomes 2.
                    int position1 = position - firstItems.size() - secondItems.size();
                    subtitleTv.setText(thirdItems.get(position1).get(2));
                    subtitle2Tv.setText(thirdItems.get(position1).get(3));
                    answerTv.setText(thirdItems.get(position1).get(4));
                    // Each optional image is hidden when its field is absent, so an image from the
                    // previous question does not stay visible.
                    if (thirdItems.get(position1).size() > 5) {
                        imageView2.setVisibility(View.VISIBLE);
                        int res = context.getResources().getIdentifier(thirdItems.get(position1).get(5), "drawable", "com.sytatec.questionbank");
                        imageView2.setImageResource(res);
                    } else {
                        imageView2.setVisibility(View.GONE);
                    }

                    if (thirdItems.get(position1).size() > 6) {
                        thirdImage.setVisibility(View.VISIBLE);
                        int res = context.getResources().getIdentifier(thirdItems.get(position1).get(6), "drawable", "com.sytatec.questionbank");
                        thirdImage.setImageResource(res);
                    } else {
                        thirdImage.setVisibility(View.GONE);
                    }
                    // Shows the user's answer keyed by the flat position, or "未作答".
                    if (answerMap.containsKey("" + currentIndex)) {
                        userAnswerTv.setText(answerMap.get("" + currentIndex));
                    } else {
                        userAnswerTv.setText("未作答");
                    }
                } else if (position >= firstItems.size()) {//第二题型
                    layoutFirst.setVisibility(View.VISIBLE);
                    layoutSecond.setVisibility(View.GONE);


                    // Rebased to a secondItems index; the answerMap key below adds
                    // firstItems.size() back. Position 12 with 10 first rows reads row 2 and key
                    // "12".
                    position -= firstItems.size();
                    titleTv.setText(secondItems.get(position).get(0));

                    optionList.clear();
                    optionList.add(secondItems.get(position).get(1));
                    optionList.add(secondItems.get(position).get(2));
                    optionList.add(secondItems.get(position).get(3));
                    optionList.add(secondItems.get(position).get(4));
                    optionList.add(secondItems.get(position).get(5));


                    // The else branches clear text left by the previously shown question.
                    if (secondItems.get(position).size() > 7) {
                        analysisTv.setText(secondItems.get(position).get(7));
                    } else {
                        analysisTv.setText("");
                    }
                    if (secondItems.get(position).size() > 8) {
                        sourceTv.setText(secondItems.get(position).get(8));
                    } else {
                        sourceTv.setText("");
                    }

                    // The image is shown only when its name field exists; the same pattern holds
                    // for field 10 below.
                    if (secondItems.get(position).size() > 9) {
                        imageView.setVisibility(View.VISIBLE);
                        int res = context.getResources().getIdentifier(
                                secondItems.get(position).get(9), "drawable", "com.sytatec.questionbank");
                        imageView.setImageResource(res);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }

                    if (secondItems.get(position).size() > 10) {
                        imageView1.setVisibility(View.VISIBLE);
                        int res = context.getResources().getIdentifier(
                                secondItems.get(position).get(10), "drawable", "com.sytatec.questionbank");
                        imageView1.setImageResource(res);
                    } else {
                        imageView1.setVisibility(View.GONE);
                    }

                    String answer2 = secondItems.get(position).get(6).replaceAll("【答案】", "");
                    answerTextTv.setText(answer2);
                    //得到新的选项字符串，用来结合adapter传递参数
                    if (answer2.contains("A")) {
                        optionsChoose += "0";
                    }
                    if (answer2.contains("B")) {
                        optionsChoose += "1";
                    }
                    if (answer2.contains("C")) {
                        optionsChoose += "2";
                    }
                    if (answer2.contains("D")) {
                        optionsChoose += "3";
                    }
                    if (answer2.contains("E")) {
                        optionsChoose += "4";
                    }
                    // The last argument is true for second-type rows and false for first-type
                    // rows.
                    optionAdapter = new OptionAdapter(context, optionList, optionsChoose, mode, true);
                    recyclerView.setAdapter(optionAdapter);

                    // Adds firstItems.size() back so the key is the flat position.
                    if (answerMap.containsKey("" + (position + firstItems.size()))) {
                        optionTv.setText(answerMap.get("" + (position + firstItems.size())));
                    } else {
                        optionTv.setText("未作答");
                    }
                } else {//第一题型
                    layoutFirst.setVisibility(View.VISIBLE);
                    layoutSecond.setVisibility(View.GONE);

                    titleTv.setText(firstItems.get(position).get(0));

                    optionList.clear();
                    optionList.add(firstItems.get(position).get(1));
                    optionList.add(firstItems.get(position).get(2));
                    optionList.add(firstItems.get(position).get(3));
                    optionList.add(firstItems.get(position).get(4));

                    if (firstItems.get(position).size() > 6) {
                        analysisTv.setText(firstItems.get(position).get(6));
                    } else {
                        analysisTv.setText("");
                    }
                    if (firstItems.get(position).size() > 7) {
                        sourceTv.setText(firstItems.get(position).get(7));
                    } else {
                        sourceTv.setText("");
                    }

                    if (firstItems.get(position).size() > 8) {
                        imageView.setVisibility(View.VISIBLE);
                        int res = context.getResources().getIdentifier(
                                firstItems.get(position).get(8), "drawable", "com.sytatec.questionbank");
                        imageView.setImageResource(res);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }

                    if (firstItems.get(position).size() > 9) {
                        imageView1.setVisibility(View.VISIBLE);
                        int res = context.getResources().getIdentifier(firstItems.get(position).get(9), "drawable", "com.sytatec.questionbank");
                        imageView1.setImageResource(res);
                    } else {
                        imageView1.setVisibility(View.GONE);
                    }

                    // For a single-letter correct answer A–D, the selection is replaced by that
                    // index, so user "B" with correct "【答案】C" gives "2". Any other answer text
                    // leaves the user's converted answer.
                    String answer1 = firstItems.get(position).get(5);
                    //根据答案 传递参数
                    int flag = -1;
                    switch (answer1) {
                        case "【答案】A":
                            flag = 0;
                            break;
                        case "【答案】B":
                            flag = 1;
                            break;
                        case "【答案】C":
                            flag = 2;
                            break;
                        case "【答案】D":
                            flag = 3;
                            break;
                    }
                    switch (flag) {
                        case 0:
                            optionsChoose = "0";
                            break;
                        case 1:
                            optionsChoose = "1";
                            break;
                        case 2:
                            optionsChoose = "2";
                            break;
                        case 3:
                            optionsChoose = "3";
                            break;
                    }
                    optionAdapter = new OptionAdapter(context, optionList, optionsChoose, mode, false);
                    recyclerView.setAdapter(optionAdapter);

                    String answer2 = firstItems.get(position).get(5);
                    answerTextTv.setText(answer2.replaceAll("【答案】", ""));
                    // First-type positions are already flat, so the key is the position itself.
                    if (answerMap.containsKey("" + position)) {
                        optionTv.setText(answerMap.get("" + position));
                    } else {
                        optionTv.setText("未作答");
                    }
                }
            } else {
                if (position >= firstItems.size() + secondItems.size()) {//第三题型
                    // Set before inputEt.setText below, so the watcher sees an index other than -1
                    // and forwards the restored text to getBack.
                    currentIndex = position;
                    layoutFirst.setVisibility(View.GONE);
                    layoutSecond.setVisibility(View.VISIBLE);

                    // Rebased to a thirdItems index; currentIndex keeps the flat value.
                    position -= firstItems.size() + secondItems.size();
                    subtitleTv.setText(thirdItems.get(position).get(2));
                    subtitle2Tv.setText(thirdItems.get(position).get(3));
                    // Only the image at field 5 is handled in this mode; the answer text and the
                    // field 6 image are not shown.
                    if (thirdItems.get(position).size() > 5) {
                        imageView2.setVisibility(View.VISIBLE);
                        int res = context.getResources().getIdentifier(
                                thirdItems.get(position).get(5), "drawable", "com.sytatec.questionbank");
                        imageView2.setImageResource(res);
                    } else {
                        imageView2.setVisibility(View.GONE);
                    }

                    // Restores the stored answer into the input; blank text is not forwarded by
                    // the watcher.
                    inputEt.setText(answer);
                    // Shows "" rather than "未作答" when nothing is stored.
                    if (answerMap.containsKey("" + currentIndex)) {
                        userAnswerTv.setText(answerMap.get("" + currentIndex));
                    } else {
                        userAnswerTv.setText("");
                    }
                } else if (position >= firstItems.size()) {//第二题型
                    layoutFirst.setVisibility(View.VISIBLE);
                    layoutSecond.setVisibility(View.GONE);

                    // Rebased to a secondItems index for the row lookups below.
                    position -= firstItems.size();

                    if (secondItems.get(position).size() > 9) {
                        imageView.setVisibility(View.VISIBLE);
                        int res = context.getResources().getIdentifier(
                                secondItems.get(position).get(9), "drawable", "com.sytatec.questionbank");
                        imageView.setImageResource(res);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }

                    titleTv.setText(secondItems.get(position).get(0));

                    optionList.clear();
                    optionList.add(secondItems.get(position).get(1));
                    optionList.add(secondItems.get(position).get(2));
                    optionList.add(secondItems.get(position).get(3));
                    optionList.add(secondItems.get(position).get(4));
                    optionList.add(secondItems.get(position).get(5));
                    if (secondItems.get(position).size() > 7) {
                        analysisTv.setText(secondItems.get(position).get(7));
                    }
                    // optionsChoose here holds only the user's converted answer, so a previous
                    // choice "AC" is passed as "02".
                    optionAdapter = new OptionAdapter(context, optionList, optionsChoose, mode, true);
                    recyclerView.setAdapter(optionAdapter);
                    //答题模式下添加点击方法
                    if (mode.equals("答题")) {
                        optionAdapter.setOnOptionClickListener(new OptionAdapter.OnOptionClickListener() {
                            @Override
                            public void onOptionClick(String s) {
                                selectedValue = s;
                                                                new DelayedCallbackThread().start();
                            }
                        });
                    }
                } else {//第一题型
                    layoutFirst.setVisibility(View.VISIBLE);
                    layoutSecond.setVisibility(View.GONE);

                    // First-type fields: image at 8 and analysis at 6, one below the second-type
                    // positions.
                    if (firstItems.get(position).size() > 8) {
                        imageView.setVisibility(View.VISIBLE);
                        int res = context.getResources().getIdentifier(
                                firstItems.get(position).get(8), "drawable", "com.sytatec.questionbank");
                        imageView.setImageResource(res);
                    } else {
                        imageView.setVisibility(View.GONE);
                    }
                    titleTv.setText(firstItems.get(position).get(0));

                    optionList.clear();
                    optionList.add(firstItems.get(position).get(1));
                    optionList.add(firstItems.get(position).get(2));
                    optionList.add(firstItems.get(position).get(3));
                    optionList.add(firstItems.get(position).get(4));

                    if (firstItems.get(position).size() > 6) {
                        analysisTv.setText(firstItems.get(position).get(6));
                    }

                    // The user's previous answer is passed as indices, so "C" gives "2" and "AB"
                    // gives "01".
                    optionAdapter = new OptionAdapter(context, optionList, optionsChoose, mode, false);
                    recyclerView.setAdapter(optionAdapter);
                    //答题模式下添加点击方法
                    if (mode.equals("答题")) {
                        optionAdapter.setOnOptionClickListener(new OptionAdapter.OnOptionClickListener() {
                            @Override
                            public void onOptionClick(String s) {
                                selectedValue = s;
                                                                new DelayedCallbackThread().start();
                            }
                        });
                    }
                }
            }
        }
    }
}
