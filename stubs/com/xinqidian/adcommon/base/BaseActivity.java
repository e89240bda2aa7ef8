// Stand-in for the maker's library com.xinqidian.adcommon: base screen (no ads are shown).
package com.xinqidian.adcommon.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseActivity<V, VM> extends AppCompatActivity {

    protected V binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(savedInstanceState));
        View content = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        binding = bind(getClass(), BaseActivity.class, content);
        initData();
        initViewObservable();
    }

    /**
     * Calls the static bind(View) of the first type argument given to base by cls or a superclass.
     */
    @SuppressWarnings("unchecked")
    static <T> T bind(Class<?> cls, Class<?> base, View view) {
        Type type = cls.getGenericSuperclass();
        while (!(type instanceof ParameterizedType) || ((ParameterizedType) type).getRawType() != base) {
            cls = cls.getSuperclass();
            type = cls.getGenericSuperclass();
        }
        Class<?> bindingClass = (Class<?>) ((ParameterizedType) type).getActualTypeArguments()[0];
        try {
            return (T) bindingClass.getMethod("bind", View.class).invoke(null, view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public abstract int initContentView(Bundle savedInstanceState);

    public abstract int initVariableId();

    public abstract boolean isShowBannerAd();

    public abstract boolean isShowNativeAd();

    public abstract boolean isShowVerticllAndStimulateAd();

    public abstract void onStimulateSuccessCall();

    public abstract void onStimulateSuccessDissmissCall();

    public void initData() {
    }

    public void initViewObservable() {
    }

    /** Reached by a paid order from the billing stand-in. */
    public void setAlipaySuccess(boolean aliPaySuccess) {
    }
}
