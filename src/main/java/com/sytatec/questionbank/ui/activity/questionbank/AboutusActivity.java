/*
 * Shows the about page with the shared window style and a back control that closes it.
 */
package com.sytatec.questionbank.ui.activity.questionbank;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.utils.RouteNavigator;

/**
 * The about page.
 */
public class AboutusActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        // Same styling call each screen shown here makes right after setContentView.
        RouteNavigator.applyWindowStyle(getWindow());
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to whichever screen started this one; nothing is saved.
                finish();
            }
        });
    }
}
