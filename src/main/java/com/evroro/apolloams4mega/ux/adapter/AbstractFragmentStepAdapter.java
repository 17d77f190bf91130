package com.evroro.apolloams4mega.ux.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.evroro.apolloams4mega.view.stepper.Step;
import com.evroro.apolloams4mega.view.stepper.viewmodel.StepViewModel;

/**
 * Pager adapter whose pages are steps. Every Step returned by createStep must be a Fragment.
 */
public abstract class AbstractFragmentStepAdapter extends FragmentPagerAdapter {

    @NonNull
    protected final Context context;

    public AbstractFragmentStepAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Title and icon shown for the step at this position.
     */
    @NonNull
    public abstract StepViewModel getViewModel(@IntRange(from = 0) int position);

    public abstract Step createStep(int position);

    @Override
    public abstract int getCount();

    /**
     * Throws ClassCastException if the step at this position is not a Fragment.
     */
    @Override
    public Fragment getItem(int position) {
        return (Fragment) createStep(position);
    }
}
