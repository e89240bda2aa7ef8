package com.sytatec.questionbank.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Pages 0..count-1 over a few reused fragments: page p shows fragments.get(p % size). Transactions
 * are handled as in FragmentPagerAdapter, but a fragment is keyed by p % size, so it remembers
 * which page it serves and is detached only by the page it still serves.
 */
public class MyPagerAdapter extends PagerAdapter {

    private final FragmentManager fragmentManager;
    private final List<Fragment> fragments;
    private final int count;
    private FragmentTransaction transaction;
    private Fragment primaryItem;
    private final Map<Fragment, Integer> servedPositions = new HashMap<>();
    // Fragments detached in the transaction not yet committed.
    private final Set<Fragment> detaching = new HashSet<>();

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, int count) {
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.count = count;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        Fragment fragment = fragments.get(position % fragments.size());
        // A detached fragment is not "added" either, so detached ones are checked first.
        if (fragment.isDetached() || detaching.remove(fragment)) {
            transaction.attach(fragment);
        } else if (!fragment.isAdded()) {
            transaction.add(container.getId(), fragment);
        }
        servedPositions.put(fragment, position);
        if (fragment != primaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        Integer served = servedPositions.get(fragment);
        // After a jump the fragment may already serve a new page.
        if (served == null || served != position) {
            return;
        }
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        transaction.detach(fragment);
        detaching.add(fragment);
        servedPositions.remove(fragment);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != primaryItem) {
            if (primaryItem != null) {
                primaryItem.setMenuVisibility(false);
                primaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            primaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
        detaching.clear();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }
}
