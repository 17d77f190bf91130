package com.evroro.apolloams4mega.view.stepper.viewmodel;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Title and icon of one step, built with {@link Builder}.
 */
public class StepViewModel {

    @Nullable
    private final CharSequence mTitle;

    @DrawableRes
    private final int mIconRes;

    private StepViewModel(@Nullable CharSequence title, @DrawableRes int iconRes) {
        mTitle = title;
        mIconRes = iconRes;
    }

    @Nullable
    public CharSequence getTitle() {
        return mTitle;
    }

    /**
     * 0 when no icon was set.
     */
    @DrawableRes
    public int getIconRes() {
        return mIconRes;
    }

    public static class Builder {

        @Nullable
        private CharSequence mTitle;

        @DrawableRes
        private int mIconRes;

        /**
         * Nothing here reads the context; the title is a CharSequence and the icon a resource ID.
         */
        public Builder(@NonNull Context context) {
        }

        public Builder setTitle(@Nullable CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setIcon(@DrawableRes int iconRes) {
            mIconRes = iconRes;
            return this;
        }

        public StepViewModel create() {
            return new StepViewModel(mTitle, mIconRes);
        }
    }
}
