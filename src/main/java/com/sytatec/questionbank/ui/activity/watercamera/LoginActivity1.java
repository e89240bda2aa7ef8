/*
 * Signs in by mobile number alone, with no password read. An empty entry stops with a toast;
 * otherwise UserUtil.login runs and only its callbacks decide what happens. Success also closes
 * the screen, while both failure callbacks show the same toast and leave it open for another try.
 * The @Route path lets RouteNavigator.navigate open it by path.
 */
package com.sytatec.questionbank.ui.activity.watercamera;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sytatec.questionbank.R;
import com.sytatec.questionbank.utils.RouteNavigator;
import com.xinqidian.adcommon.login.UserUtil;
import com.xinqidian.adcommon.util.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Sign-in with a mobile number; posts "登录成功" on success.
 */
@Route(path = "/shimu/LoginActivity")
public class LoginActivity1 extends AppCompatActivity {

    private EditText phoneEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        RouteNavigator.applyWindowStyle(getWindow());
        phoneEt = findViewById(R.id.phone_et);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // trim makes an entry of only spaces count as empty.
        String mobile = phoneEt.getText().toString().trim();
        if (mobile.equals("")) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        UserUtil.login(mobile, new UserUtil.CallBack() {
            @Override
            public void onSuccess() {
                // Any subscriber to String events on the default bus receives this text.
                EventBus.getDefault().post("登录成功");
                finish();
            }

            @Override
            public void onFail() {
                ToastUtil.showToast("登录失败");
            }

            // A second failure callback with its own name, handled the same as onFail.
            @Override
            public void loginFial() {
                ToastUtil.showToast("登录失败");
            }
        });
    }
}
