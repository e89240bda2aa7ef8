/*
 * Screen with a back button and a list whose rows come entirely from MineWorkAdapter, which is
 * built with only this activity as its argument.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.adapter.MineWorkAdapter;
import com.sytatec.questionbank.utils.RouteNavigator;

public class MyWorksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myapp);
        initViews();
        RouteNavigator.applyWindowStyle(getWindow());
    }

    private void initViews() {
        findViewById(R.id.myapp_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.myapp_rv);
        // A LinearLayoutManager with default settings stacks the adapter's rows vertically, one
        // per line.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        MineWorkAdapter adapter = new MineWorkAdapter(this);
        recyclerView.setAdapter(adapter);
    }
}
