/*
 * Inflates a layout and keeps the inflated view's context. A click listener on the view with id
 * text casts the host activity to AnswerActivity on each tap and stores it in answerActivity.
 */
package com.sytatec.questionbank.ui.fragment.homeviewpager;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerActivity;

public class PhotoFragment extends Fragment {
    private AnswerActivity answerActivity;
    private Context context;
    private View rootView;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_photo, container, false);
        context = rootView.getContext();
        initListener();
        return rootView;
    }

    private void initListener() {
        rootView.findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws ClassCastException if the host is not an AnswerActivity, and it
                // runs again on every tap.
                answerActivity = (AnswerActivity) getActivity();
            }
        });
    }
}
