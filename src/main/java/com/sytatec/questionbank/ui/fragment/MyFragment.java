/*
 * Builds the profile screen from fragment_my and keeps it in step with the login state held by
 * AppStateUtil. onCreateView inflates the layout and calls initViews, which binds the views, fills
 * them for a logged-in user or a guest, and then calls initMenuListeners to wire the menu rows.
 * Logout and account removal both reset the same views to the guest look and post a string event
 * on the default EventBus. onMessageEvent reacts to the login string event by filling the views
 * again, and the subscription lasts from initViews to onDestroyView.
 */
package com.sytatec.questionbank.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatec.questionbank.R;
import com.sytatec.questionbank.utils.AnswerCodec;
import com.sytatec.questionbank.ui.activity.questionbank.AboutusActivity;
import com.sytatec.questionbank.ui.activity.questionbank.MyWorksActivity;
import com.sytatec.questionbank.ui.activity.watercamera.LoginActivity1;
import com.xinqidian.adcommon.login.UserModel;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.ui.activity.FeedBackActivity;
import com.xinqidian.adcommon.util.AppStateUtil;
import com.xinqidian.adcommon.util.CustomerServiceDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFragment extends Fragment {

    private View rootView;
    private TextView userNameView;
    private Context context;
    private ImageView userIconView;
    /**
     * Created on the first tap of the service row and reused on later taps, so one dialog instance
     * serves each view of this fragment.
     */
    private CustomerServiceDialog serviceDialog;
    private TextView logOutView;
    private TextView vipDateView;
    private RelativeLayout deleteAccountLayout;
    private LinearLayout vipLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my, container, false);
        // The inflated view's context is kept only for the header's login intent; the other
        // handlers use the tapped view's context or the fragment's.
        context = rootView.getContext();
        initViews();
        return rootView;
    }


    private void initViews() {
        // Registration here is paired with the unregister in onDestroyView, so the subscription
        // lasts as long as the fragment's view.
        EventBus.getDefault().register(this);
        rootView.findViewById(R.id.go_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only guests are sent to the login screen; for a logged-in user a tap on the
                // header does nothing.
                if (!AppStateUtil.isLoggedIn()) {
                    startActivity(new Intent(context, LoginActivity1.class));
                }
            }
        });
        userNameView = rootView.findViewById(R.id.user_name);
        userIconView = rootView.findViewById(R.id.user_icon);
        logOutView = rootView.findViewById(R.id.Log_out);
        vipDateView = rootView.findViewById(R.id.user_vip);
        vipLayout = rootView.findViewById(R.id.vip_LL);
        // The view with id my_aboutus acts as the account-removal row: its click handler is set in
        // initMenuListeners, and it is hidden for guests, after logout and after removal.
        deleteAccountLayout = rootView.findViewById(R.id.my_aboutus);
        //进行判断是否是游客
        if (AppStateUtil.isLoggedIn()) {
            UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                @Override
                public void getUserInfo(UserModel.DataBean dataBean) {
                    userNameView.setText(dataBean.getMobile());
                    // VIP status is read from AppStateUtil, not from dataBean; only the expiry
                    // timestamp comes from the fetched user info.
                    if (AppStateUtil.isVip()) {
                        //如果是VIP用户在个人中心 显示VIP和有效期
                        String expireDate = dataBean.getExpireDate();
                        String expire = formatExpireDate(expireDate);
                        vipLayout.setVisibility(View.VISIBLE);
                        vipDateView.setText(expire+"到期");
                    }
                }
            });
            userIconView.setImageDrawable(getResources().getDrawable(R.drawable.user_icon2));
            logOutView.setVisibility(View.VISIBLE);
        } else {
            //未登录时 隐藏注销和有效期
            deleteAccountLayout.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);
        }
        //退出登录
        logOutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出登录 成功后改变相应的页面 和 保存本地用户状态
                final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage("你确定要退出吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Server logout and the local state clear run before the views change, so
                        // later isLoggedIn checks in the header and in the pay button see a guest.
                        UserUtil.exitLogin();
                        AppStateUtil.clearLoginState();
                        logOutView.setVisibility(View.GONE);
                        deleteAccountLayout.setVisibility(View.GONE);
                        vipLayout.setVisibility(View.GONE);
                        userNameView.setText("点击登录");
                        userIconView.setImageDrawable(getResources().getDrawable(R.drawable.user_icon1));
                        // The event is a bare string, so any subscriber taking String receives it;
                        // this fragment's own handler gets it too but ignores it.
                        EventBus.getDefault().post("数据");

                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

        initMenuListeners();

    }

    private void initMenuListeners() {

        rootView.findViewById(R.id.my_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), MyWorksActivity.class));
            }
        });

        rootView.findViewById(R.id.my_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on first use rather than in initViews, since it needs a context from a
                // tapped view.
                if (serviceDialog == null) {
                    serviceDialog = new CustomerServiceDialog(v.getContext());
                }
                serviceDialog.show();
            }
        });

        rootView.findViewById(R.id.my_like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(v.getContext(), AboutusActivity.class));
            }
        });

        rootView.findViewById(R.id.my_opinion).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares a fixed download text through the system chooser instead of opening a
                // screen.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "APP下载链接：https://downloads.example/app");
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, "分享"));
            }
        });

        rootView.findViewById(R.id.my_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is the fragment's host context here, not the tapped view's.
                startActivity(new Intent(getContext(), FeedBackActivity.class));
            }
        });

        rootView.findViewById(R.id.like).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The running app's own package name is the target handed to
                // AnswerCodec.openMarket.
                AnswerCodec.openMarket(v.getContext(), v.getContext().getPackageName());
            }
        });

        deleteAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //注销账号
                final AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
                builder.setMessage("你确定要注销吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The views are reset only in onSuccess; after onFail or loginFial the
                        // dialog just closes and the screen keeps its logged-in look.
                        UserUtil.UserClean(new UserUtil.CallBack() {
                            @Override
                            public void onSuccess() {
                                AppStateUtil.clearLoginState();
                                logOutView.setVisibility(View.GONE);
                                deleteAccountLayout.setVisibility(View.GONE);
                                vipLayout.setVisibility(View.GONE);
                                userNameView.setText("点击登录");
                                userIconView.setImageDrawable(getResources().getDrawable(R.drawable.user_icon1));
                                EventBus.getDefault().post("数据");
                            }

                            @Override
                            public void onFail() {

                            }

                            @Override
                            public void loginFial() {

                            }
                        });
                    }
                });
                builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.show();
            }
        });

    }

    /**
     * Runs on the main thread because it touches views; every String posted on the default bus
     * arrives here, so the equals check passes only the login event and skips the 数据 events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String event) {
        if (event.equals("登录成功")) {
            //进行判断是否是游客
            if (AppStateUtil.isLoggedIn()) {
                UserUtil.getUserInfoCallBack(new UserUtil.UserinfoCallBack() {
                    @Override
                    public void getUserInfo(UserModel.DataBean dataBean) {
                        userNameView.setText(dataBean.getMobile());
                        if (AppStateUtil.isVip()) {
                            //如果是VIP用户在个人中心 显示VIP和有效期
                            String expireDate = dataBean.getExpireDate();
                            String expire = formatExpireDate(expireDate);
                            vipLayout.setVisibility(View.VISIBLE);
                            vipDateView.setText(expire+"到期");
                        }
                    }
                });
                userIconView.setImageDrawable(getResources().getDrawable(R.drawable.user_icon2));
            }
            logOutView.setVisibility(View.VISIBLE);
            deleteAccountLayout.setVisibility(View.VISIBLE);
            // Other subscribers are told to refresh, as after logout; this handler ignores 数据, so
            // posting it here does not loop back.
            EventBus.getDefault().post("数据");

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in initViews; since a new view calls initViews again, leaving
        // the old registration in place would make EventBus reject that second register as a
        // duplicate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 毫秒时间戳转为yyyy.MM.dd格式时间
     */
    private String formatExpireDate(String time){
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        long expire = Long.valueOf(time);
        Date date = new Date(expire);
        return format.format(date);
    }
}
