// Stand-in for the maker's library com.xinqidian.adcommon: base fragment (no ads are shown).
package com.xinqidian.adcommon.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment<V, VM> extends Fragment {

    protected V binding;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(inflater, container, savedInstanceState), container, false);
        binding = BaseActivity.bind(getClass(), BaseFragment.class, rootView);
        initVariables();
        initViewData();
        initClickListeners();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onUserVisibleChanged(!hidden);
    }

    public abstract int getLayoutResId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract int getBindingVariableId();

    public abstract boolean isLazyLoadEnabled();

    public abstract boolean isCacheEnabled();

    public abstract boolean isRefreshEnabled();

    public abstract void initVariables();

    public abstract void onLoadRetry();

    protected void onUserVisibleChanged(boolean isVisible) {
    }

    public void initViewData() {
    }

    public void initClickListeners() {
    }

    /** Reached by a paid order from the billing stand-in. */
    public void onPayResult(boolean isSuccess) {
    }
}
