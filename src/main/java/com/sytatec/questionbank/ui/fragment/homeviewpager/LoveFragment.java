/*
 * Shows a layout with one button that opens AnswerActivity. Each time the view is created, it
 * reads the asset title.json as text and parses it with Gson into a Demo object kept in data.
 * onCreateView sets rootView and context before initData, which needs both. readAssetText is the
 * text loader and takes any Context, so it does not depend on the fragment's own fields.
 */
package com.sytatec.questionbank.ui.fragment.homeviewpager;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.sytatec.questionbank.R;
import com.sytatec.questionbank.model.Demo;
import com.sytatec.questionbank.ui.activity.questionbank.AnswerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class LoveFragment extends Fragment {
    private View rootView;
    private Context context;
    private Demo data;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_love, container, false);
        context = rootView.getContext();
        // Runs only after rootView and context are set. The asset is read and parsed on the
        // calling thread on every view creation.
        initData();
        return rootView;
    }

    private void initData() {
        String path = "title.json";// 文件的地址为基于assets目录
        String readString = readAssetText(path,context);
        Gson gson = new Gson();
        data  = gson.fromJson(readString, Demo.class);

        rootView.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AnswerActivity.class));
            }
        });
    }

    /**
     * Lines are appended without separators, so a file holding "a" and "b" on two lines yields
     * "ab". On an IOException the trace is printed and the text read so far is returned, which is
     * "" when opening fails.
     */
    public String  readAssetText(String fileName,Context context){
        BufferedReader bufReader = null;
        StringBuilder builder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();//获得assets
            bufReader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
            String line = null;
            while((line = bufReader.readLine()) != null){
                builder.append(line);
            }
            return  builder.toString();
        } catch (IOException e) {

            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  builder.toString();
    }
}
