/*
 * Supplies the stepper's pages from three parallel lists filled by addStep. createStep returns the
 * stored step, getViewModel builds a view model from the title and icon at the same index, and
 * getCount is the number of steps added. Steps must be added before the stepper asks for a
 * position, because every lookup indexes the lists directly.
 */
package com.evroro.apolloams4mega.ux.adapter;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.evroro.apolloams4mega.view.stepper.Step;
import com.evroro.apolloams4mega.view.stepper.viewmodel.StepViewModel;

import java.util.ArrayList;
import java.util.List;

public class FragmentStepAdapter extends AbstractFragmentStepAdapter {

    private final List<Step> mStepList = new ArrayList<>();
    private final List<String> mTitleList = new ArrayList<>();
    private final List<Integer> mIconList = new ArrayList<>();

    public FragmentStepAdapter(@NonNull FragmentManager fm, @NonNull Context context) {
        super(fm, context);
    }

    /**
     * All three lists grow together, so one index picks a step's page, title and drawable icon.
     * Adding steps in a different order changes the page order.
     */
    public void addStep(Step step, String title, @DrawableRes int icon) {
        mStepList.add(step);
        mTitleList.add(title);
        mIconList.add(icon);
    }

    @NonNull
    @Override
    public StepViewModel getViewModel(@IntRange(from = 0) int position) {
        return new StepViewModel.Builder(context)
                .setTitle(mTitleList.get(position))
                .setIcon(mIconList.get(position))
                .create();
    }

    @Override
    public Step createStep(int position) {
        // Returns the same instance that was added each time, not a fresh step.
        return mStepList.get(position);
    }

    @Override
    public int getCount() {
        return mStepList.size();
    }
}
