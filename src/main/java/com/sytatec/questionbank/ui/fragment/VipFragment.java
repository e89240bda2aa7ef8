/*
 * Shows the membership purchase page from activity_vip through a data-binding base fragment,
 * offering three plans. The chosen plan's period label, price string and month count live in three
 * fields that every plan's click handler rewrites together. initViewData strikes through the
 * original prices; each plan handler then calls highlightPlan on all three plans so only the
 * tapped one gets the selected background. The pay button sends the current fields to
 * UserUtil.alipayOrder for a logged-in user and opens the login screen otherwise, and onPayResult
 * shows a toast.
 */
package com.sytatec.questionbank.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.databinding.ActivityVipBinding;
import com.sytatec.questionbank.utils.RouteNavigator;
import com.sytatec.questionbank.ui.activity.watercamera.LoginActivity1;
import com.sytatec.questionbank.viewmodel.FeaturesViewModel;
import com.xinqidian.adcommon.base.BaseFragment;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;
import com.xinqidian.adcommon.util.ToastUtil;

public class VipFragment extends BaseFragment<ActivityVipBinding, FeaturesViewModel> {
    /**
     * The three fields start on the year plan with the same values the year handler writes, so
     * paying before tapping any plan orders the year plan.
     */
    private String selectedPeriod = "一年";  // 默认选择“一年”
    private String selectedPrice = "40.99"; //默认选择的价格
    private int selectedMonths =12;//默认选择的月数
    @Override
    public int getLayoutResId(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        return R.layout.activity_vip;
    }

    @Override
    public int getBindingVariableId() {
        return 1;
    }

    public static VipFragment newInstance() {

        return new VipFragment();
    }

    @Override
    protected void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return false; // 禁用懒加载
    }
    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public boolean isRefreshEnabled() {
        return false;
    }

    @Override
    public void initVariables() {

    }

    @Override
    public void onLoadRetry() {

    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Each span covers its whole string: "￥199.99" has 7 characters and the other two have 6,
        // matching the end offsets passed to setSpan below.
        SpannableString yearOriginalPrice = new SpannableString("￥199.99");
        SpannableString quarterOriginalPrice = new SpannableString("￥49.99");
        SpannableString monthOriginalPrice = new SpannableString("￥19.99");

        // One span object is attached to all three strings; each SpannableString records its own
        // start and end for it.
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();

        // With INCLUSIVE_EXCLUSIVE, text inserted at the start would be struck through and text
        // appended at the end would not.
        yearOriginalPrice.setSpan(strikethroughSpan, 0, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        quarterOriginalPrice.setSpan(strikethroughSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        monthOriginalPrice.setSpan(strikethroughSpan, 0, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        binding.yearOriginalPriceText.setText(yearOriginalPrice);
        binding.quarterOriginalPriceText.setText(quarterOriginalPrice);
        binding.monthOriginalPriceText.setText(monthOriginalPrice);
    }

    @Override
    public void initClickListeners() {
        super.initClickListeners();
        // Add click listeners for each plan
        binding.yearPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three values must change together, since alipayOrder receives them as one
                // plan description.
                selectedPeriod = "一年";
                selectedPrice = "40.99";
                selectedMonths =12;
                // Highlight the selected plan
                highlightPlan(false, binding.yearPlanLayout, binding.yearTitleText, binding.yearPriceText,
                        binding.yearDescText, binding.yearOriginalPriceText);
                highlightPlan(true, binding.quarterPlanLayout, binding.quarterTitleText, binding.quarterPriceText,
                        binding.quarterDescText, binding.quarterOriginalPriceText);
                highlightPlan(true, binding.monthPlanLayout, binding.monthTitleText, binding.monthPriceText,
                        binding.monthDescText, binding.monthOriginalPriceText);
            }
        });

        binding.quarterPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the quarter plan writes 三个月, 10.99 and 3 months and unselects the year
                // and month plans.
                selectedPeriod = "三个月";
                selectedPrice = "10.99";
                selectedMonths =3;
                highlightPlan(true, binding.yearPlanLayout, binding.yearTitleText, binding.yearPriceText,
                        binding.yearDescText, binding.yearOriginalPriceText);
                highlightPlan(false, binding.quarterPlanLayout, binding.quarterTitleText, binding.quarterPriceText,
                        binding.quarterDescText, binding.quarterOriginalPriceText);
                highlightPlan(true, binding.monthPlanLayout, binding.monthTitleText, binding.monthPriceText,
                        binding.monthDescText, binding.monthOriginalPriceText);
            }
        });

        binding.monthPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selecting the month plan writes 一个月, 4.99 and 1 month and leaves it as the only
                // selected plan.
                selectedPeriod = "一个月";
                selectedPrice = "4.99";
                selectedMonths =1;
                highlightPlan(true, binding.yearPlanLayout, binding.yearTitleText, binding.yearPriceText,
                        binding.yearDescText, binding.yearOriginalPriceText);
                highlightPlan(true, binding.quarterPlanLayout, binding.quarterTitleText, binding.quarterPriceText,
                        binding.quarterDescText, binding.quarterOriginalPriceText);
                highlightPlan(false, binding.monthPlanLayout, binding.monthTitleText, binding.monthPriceText,
                        binding.monthDescText, binding.monthOriginalPriceText);
            }
        });


        binding.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests go straight to the login screen and no order is created.
                if (AppStateUtil.isLoggedIn()) {
                    UserUtil.alipayOrder(selectedPeriod, selectedPrice, selectedMonths, getActivity(), new UserUtil.CallBack() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFail() {
                        }

                        @Override
                        public void loginFial() {
                            // A login failure reported by the order call opens login by route path
                            // through RouteNavigator, not through LoginActivity1.
                            RouteNavigator.navigate("/shimu/LoginActivity");
                        }
                    });
                } else {
                    startActivity(new Intent(rootView.getContext(), LoginActivity1.class));
                }
            }
        });
    }


    /**
     * Only the background differs between the two branches; every text view gets color_090F0F
     * either way.
     */
    private void highlightPlan(boolean reverse, RelativeLayout container, TextView titleText, TextView priceText, TextView descText, TextView originalPriceText) {
        if (reverse) {
            //reverse为true时显示未选中背景
            container.setBackground(getResources().getDrawable(R.drawable.vip_black_bg));
            titleText.setTextColor(getResources().getColor(R.color.color_090F0F));
            priceText.setTextColor(getResources().getColor(R.color.color_090F0F));
            descText.setTextColor(getResources().getColor(R.color.color_090F0F));
            originalPriceText.setTextColor(getResources().getColor(R.color.color_090F0F));
        } else {
            container.setBackground(getResources().getDrawable(R.drawable.vip_xuanzhong_bg));
            titleText.setTextColor(getResources().getColor(R.color.color_090F0F));
            priceText.setTextColor(getResources().getColor(R.color.color_090F0F));
            descText.setTextColor(getResources().getColor(R.color.color_090F0F));
            originalPriceText.setTextColor(getResources().getColor(R.color.color_090F0F));
        }
    }

    @Override
    public void onPayResult(boolean isSuccess) {
        super.onPayResult(isSuccess);
        ToastUtil.showToast("支付成功,欢迎尊贵的会员");
    }
}
