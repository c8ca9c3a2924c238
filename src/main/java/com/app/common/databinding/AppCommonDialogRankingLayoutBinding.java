/*
 * Gives the ranking dialog layout typed access to a button, a card, a progress bar, a list and
 * five text views, one of them an AppCompatTextView. bind finds nine children by ID in a fixed
 * order and throws NullPointerException naming the first absent one. The inflate methods create
 * the layout and pass its root to bind, so the same checks guard both ways of getting a binding.
 */
package com.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.common.R;

public final class AppCommonDialogRankingLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Resolved from primary_button, the same ID the ranking edit layout binds as a TextView. Each
     * binding searches only under its own root.
     */
    @NonNull
    public final AppCompatButton button;

    @NonNull
    public final CardView cardView;

    /**
     * The root layout itself, reused rather than looked up, so it is the same object as rootView.
     */
    @NonNull
    public final ConstraintLayout innerLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final AppCompatTextView appCompatTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final TextView thirdTextView;

    @NonNull
    public final TextView fourthTextView;

    @NonNull
    public final TextView fifthTextView;

    public AppCommonDialogRankingLayoutBinding(@NonNull ConstraintLayout rootView,
                                                @NonNull AppCompatButton button, @NonNull CardView cardView,
                                                @NonNull ConstraintLayout innerLayout, @NonNull ProgressBar progressBar,
                                                @NonNull RecyclerView recyclerView, @NonNull TextView firstTextView,
                                                @NonNull AppCompatTextView appCompatTextView, @NonNull TextView secondTextView,
                                                @NonNull TextView thirdTextView, @NonNull TextView fourthTextView,
                                                @NonNull TextView fifthTextView) {
        this.rootView = rootView;
        this.button = button;
        this.cardView = cardView;
        this.innerLayout = innerLayout;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
        this.firstTextView = firstTextView;
        this.appCompatTextView = appCompatTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
        this.fourthTextView = fourthTextView;
        this.fifthTextView = fifthTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AppCommonDialogRankingLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.primary_button;
            // findChildViewById returns a generic type. A view under primary_button that is not an
            // AppCompatButton therefore throws ClassCastException at this assignment rather than
            // reaching the missing-view path.
            AppCompatButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout throws ClassCastException here. By then button
            // and cardView were found, but the list and text views are not yet checked.
            ConstraintLayout innerLayout = (ConstraintLayout) rootView;

            id = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.ranking_first_text;
            TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            // Typed as AppCompatTextView, unlike its neighbours, so the view under
            // ranking_app_compat_text must be that class or a subclass.
            id = R.id.ranking_app_compat_text;
            AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(rootView, id);
            if (appCompatTextView == null) {
                break missingId;
            }

            id = R.id.ranking_second_text;
            TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
            if (secondTextView == null) {
                break missingId;
            }

            id = R.id.ranking_third_text;
            TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
            if (thirdTextView == null) {
                break missingId;
            }

            id = R.id.ranking_fourth_text;
            TextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
            if (fourthTextView == null) {
                break missingId;
            }

            // Bound to fifthTextView from ranking_last_text, the same ID the ranking edit layout
            // uses for its closing text.
            id = R.id.ranking_last_text;
            TextView fifthTextView = ViewBindings.findChildViewById(rootView, id);
            if (fifthTextView == null) {
                break missingId;
            }

            // All twelve constructor arguments are non-null at this point, since every lookup
            // before it broke out on null.
            return new AppCommonDialogRankingLayoutBinding((ConstraintLayout) rootView, button,
                    cardView, innerLayout, progressBar, recyclerView, firstTextView, appCompatTextView,
                    secondTextView, thirdTextView, fourthTextView, fifthTextView);
        }
        // Only a break reaches here, with id holding the first failed lookup. For example, if
        // recycler_view is absent the message names it, even when later text views are absent too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AppCommonDialogRankingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppCommonDialogRankingLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return this layout's root, not parent, so bind gets the
        // view it casts. attachToParent true then adds the root to parent and needs a non-null
        // parent.
        @NonNull View root = inflater.inflate(R.layout.app_common_dialog_ranking_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
