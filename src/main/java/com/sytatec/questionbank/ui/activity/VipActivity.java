/*
 * Sells membership on one screen. It shows struck-through original prices and three plan tiles
 * (year, quarter and month), and each tile sets the period, price and month count that the pay
 * button passes to UserUtil.alipayOrder. The header shows the user icon and mobile number when
 * logged in. The activity registers with EventBus in initContentView and unregisters in onDestroy,
 * so a "登录成功" string posted while it is alive refreshes the header. Paying requires login,
 * otherwise LoginActivity1 opens, and a call to setAlipaySuccess shows a toast and closes the
 * screen.
 */
package com.sytatec.questionbank.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sytatec.questionbank.R;
import com.sytatec.questionbank.databinding.ActivityVipBinding;
import com.sytatec.questionbank.ui.activity.watercamera.LoginActivity1;
import com.sytatec.questionbank.viewmodel.FeaturesViewModel;
import com.xinqidian.adcommon.base.BaseActivity;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.AppStateUtil;
import com.xinqidian.adcommon.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *用途 : Vip界面
 */

@Route(path = "/shimu/VipActivity")
public class VipActivity extends BaseActivity<ActivityVipBinding, FeaturesViewModel> {

    /**
     * These defaults match the year tile, so paying before tapping any tile orders 12 months at
     * 40.99. The three fields are rewritten together only in the tile click handlers and are read
     * only by the pay button.
     */
    private String period = "一年";
    private String price = "40.99";
    private int months = 12;
    /**
     * Bound in initData and reused by onMessageEvent, which relies on initData having run before a
     * login event arrives.
     */
    private ImageView userIcon ;
    private TextView phoneTv ;


    @Override
    public int initContentView(Bundle savedInstanceState) {
        // Registering here pairs with the unregister in onDestroy, so login events reach this
        // activity only while it exists.
        EventBus.getDefault().register(VipActivity.this);
        return R.layout.activity_vip;
    }

    @Override
    public int initVariableId() {
        return 1;
    }

    /**
     * This and the next two overrides turn off banner, native and vertical/stimulate ads for this
     * screen, so the two stimulate callbacks below are left empty.
     */
    @Override
    public boolean isShowBannerAd() {
        return false;
    }

    @Override
    public boolean isShowNativeAd() {
        return false;
    }

    @Override
    public boolean isShowVerticllAndStimulateAd() {
        return false;
    }

    @Override
    public void onStimulateSuccessCall() {

    }

    @Override
    public void onStimulateSuccessDissmissCall() {

    }

    @Override
    public void initData() {
        super.initData();
        SpannableString yearOriginalPrice=new SpannableString("￥239.99");
        SpannableString quarterOriginalPrice=new SpannableString("￥59.99");
        SpannableString monthOriginalPrice=new SpannableString("￥19.99");
        StrikethroughSpan strikethroughSpan=new StrikethroughSpan();
        // The span ends equal the string lengths, so the whole text is struck through: "￥239.99"
        // is 1 sign plus 6 characters, which gives 7, and "￥59.99" and "￥19.99" give 6 each.
        yearOriginalPrice.setSpan(strikethroughSpan,0,7,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        quarterOriginalPrice.setSpan(strikethroughSpan,0,6,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        monthOriginalPrice.setSpan(strikethroughSpan,0,6,SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        binding.yearOriginalPriceText.setText(yearOriginalPrice);
        binding.quarterOriginalPriceText.setText(quarterOriginalPrice);
        binding.monthOriginalPriceText.setText(monthOriginalPrice);

        //绑定控件
        userIcon = findViewById(R.id.user_iiv);
        phoneTv = findViewById(R.id.phone_tv);

        //若用户已登录 显示图标和手机号，若未登录不动
        if (AppStateUtil.isLoggedIn()){
            userIcon.setImageDrawable(getResources().getDrawable(R.drawable.user_icon1));
            //获取用户信息
           UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
               @Override
               public void getUserInfo(UserModel.DataBean dataBean) {
                   phoneTv.setText(dataBean.getMobile());
               }
           });
        }


        // Tapping the header opens login only for a logged-out user, and does nothing once logged
        // in.
        findViewById(R.id.to_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转至登录
                if (!AppStateUtil.isLoggedIn()){
                    startActivity(new Intent(VipActivity.this, LoginActivity1.class));
                }
            }
        });
    }


    //登录成功后
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String s) {
        // Only this exact string triggers a refresh, and any other String posted on EventBus is
        // ignored.
        if (s.equals("登录成功")){
            //显示图标
            if (AppStateUtil.isLoggedIn()){
                userIcon.setImageDrawable(getResources().getDrawable(R.drawable.user_icon1));
                //获取用户信息
                UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                    @Override
                    public void getUserInfo(UserModel.DataBean dataBean) {
                        phoneTv.setText(dataBean.getMobile());
                    }
                });
            }
        }
    }

    @Override
    public void initViewObservable() {
        super.initViewObservable();
        // The back view is made visible here because this screen uses it to close itself.
        binding.backView.setVisibility(View.VISIBLE);
        binding.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each tile handler stores its plan and then calls highlightOption with false for the
        // tapped tile and true for the other two, so exactly one tile shows the selected
        // background.
        binding.yearPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "一年";
                price = "40.99";
                months = 12;
                highlightOption(false,binding.yearPlanLayout,binding.yearTitleText,binding.yearPriceText,binding.yearDescText,binding.yearOriginalPriceText);
                highlightOption(true,binding.quarterPlanLayout,binding.quarterTitleText,binding.quarterPriceText,binding.quarterDescText,binding.quarterOriginalPriceText);
                highlightOption(true,binding.monthPlanLayout,binding.monthTitleText,binding.monthPriceText,binding.monthDescText,binding.monthOriginalPriceText);
            }
        });

        binding.quarterPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, tapping the quarter tile makes the next pay request "三个月", "10.99"
                // and 3 months.
                period = "三个月";
                price = "10.99";
                months = 3;
                highlightOption(true,binding.yearPlanLayout,binding.yearTitleText,binding.yearPriceText,binding.yearDescText,binding.yearOriginalPriceText);
                highlightOption(false,binding.quarterPlanLayout,binding.quarterTitleText,binding.quarterPriceText,binding.quarterDescText,binding.quarterOriginalPriceText);
                highlightOption(true,binding.monthPlanLayout,binding.monthTitleText,binding.monthPriceText,binding.monthDescText,binding.monthOriginalPriceText);
            }
        });

        binding.monthPlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                period = "一个月";
                price = "4.99";
                months = 1;
                highlightOption(true,binding.yearPlanLayout,binding.yearTitleText,binding.yearPriceText,binding.yearDescText,binding.yearOriginalPriceText);
                highlightOption(true,binding.quarterPlanLayout,binding.quarterTitleText,binding.quarterPriceText,binding.quarterDescText,binding.quarterOriginalPriceText);
                highlightOption(false,binding.monthPlanLayout,binding.monthTitleText,binding.monthPriceText,binding.monthDescText,binding.monthOriginalPriceText);
            }
        });

        binding.payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //去支付前，确认是否登录，若登录，再执行支付，若未登录，跳转至登录
                if (AppStateUtil.isLoggedIn()){
                    // The request carries the currently selected period label, price string and
                    // month count. onSuccess and onFail do nothing here, and only loginFial
                    // reacts, by sending the user to login.
                    UserUtil.alipayOrder(period, price, months, VipActivity.this, new UserUtil.CallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail() {

                        }

                        @Override
                        public void loginFial() {
                            startActivity(new Intent(VipActivity.this, LoginActivity1.class));
                        }
                    });
                }else {
                    // A logged-out user is sent to login instead of to the payment request.
                    startActivity(new Intent(VipActivity.this, LoginActivity1.class));
                }
            }
        });

    }

    /**
     * 点击响应效果
     */
    private void highlightOption(boolean reverse, RelativeLayout container,TextView titleText,TextView priceText,TextView descText,TextView originalPriceText) {
        // reverse true means the tile is not selected and gets the black background, while false
        // gives it the selected background.
        if (reverse){
            container.setBackground(getResources().getDrawable(R.drawable.vip_black_bg));
        }else {
            container.setBackground(getResources().getDrawable(R.drawable.vip_xuanzhong_bg));
        }

    }

    @Override
    public void setAlipaySuccess(boolean aliPaySuccess) {
        // The flag is handed to the base class first; the success toast and finish() then follow
        // on every call.
        super.setAlipaySuccess(aliPaySuccess);
        ToastUtil.showToast("支付成功,欢迎尊贵的会员");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the register in initContentView, so a finished activity no longer
        // receives login events.
        EventBus.getDefault().unregister(VipActivity.this);
    }
}
