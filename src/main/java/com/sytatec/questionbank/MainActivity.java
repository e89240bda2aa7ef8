/*
 * Hosts three tab pages in one container. onCreate adds all three fragments hidden in one
 * transaction and wires each tab label to showTab, which hides the current page, shows the chosen
 * one and recolours the two labels involved. The fragments and tabs arrays share indexes: 0 home,
 * 1 vip, 2 my. The current field holds the visible index.
 */
package com.sytatec.questionbank;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.sytatec.questionbank.ui.fragment.HomeFragment1;
import com.sytatec.questionbank.ui.fragment.MyFragment;
import com.sytatec.questionbank.ui.fragment.VipFragment;
import com.sytatec.questionbank.utils.RouteNavigator;

/**
 * 主界面：首页、会员、我的三个标签。每个页面只添加一次，切换时只显示或隐藏，
 * 因为页面在创建视图时注册 EventBus，重复创建会重复注册。
 */
public class MainActivity extends AppCompatActivity {

    private Fragment[] fragments;
    private TextView[] tabs;
    /**
     * -1 means no tab is shown yet, so the first showTab has no page to hide and no label to
     * recolour.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RouteNavigator.applyWindowStyle(getWindow());
        fragments = new Fragment[]{new HomeFragment1(), VipFragment.newInstance(), new MyFragment()};
        tabs = new TextView[]{findViewById(R.id.tab_home), findViewById(R.id.tab_vip), findViewById(R.id.tab_my)};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            transaction.add(R.id.main_container, fragments[i]).hide(fragments[i]);
            // The index is copied to a final local because the anonymous listener cannot capture
            // the changing loop variable.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // commitNow adds the pages at once, so showTab(0) below can show a fragment that is
        // already added.
        transaction.commitNow();
        showTab(0);
    }

    private void showTab(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            transaction.hide(fragments[current]);
            tabs[current].setTextColor(Color.parseColor("#99333333"));
        }
        transaction.show(fragments[index]).commitNow();
        tabs[index].setTextColor(Color.parseColor("#ff2f7cf6"));
        current = index;
    }

    /**
     * 切换到会员标签
     */
    public void toVip() {
        showTab(1);
    }
}
