/*
 * Wraps the ranking dialog's inflated view tree so callers reach its close button, card, progress
 * bar, ranking list and text views through typed fields instead of repeated lookups. A caller
 * either goes through inflate, which inflates the layout and hands the root to bind, or calls bind
 * on a root it already has. bind resolves each child by ID in a fixed order and throws on the
 * first one that is absent. Every field is final and set once in the constructor, and both root
 * accessors return the same ConstraintLayout.
 */
package com.app.brain.num.match.databinding;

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

import com.app.brain.num.match.R;

/**
 * An instance holds one reference per required view, and when it is built by bind no field is
 * null, because bind throws rather than construct with a missing child.
 */
public final class NmDialogRankingLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * When built by bind this is the same object as rootView, because bind passes the cast root
     * for both constructor arguments.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatButton closeButton;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final RecyclerView rankingList;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final AppCompatTextView closeText;

    @NonNull
    public final TextView rankText;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final TextView scoreText;

    @NonNull
    public final TextView bestText;

    /**
     * The parameter order puts closeButton and cardView before root, which differs from the field
     * order. bind's call follows this parameter order, so a change to either one must be matched
     * in the other.
     */
    public NmDialogRankingLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton closeButton,
                                         @NonNull CardView cardView, @NonNull ConstraintLayout root, @NonNull ProgressBar progressBar,
                                         @NonNull RecyclerView rankingList, @NonNull TextView titleText,
                                         @NonNull AppCompatTextView closeText, @NonNull TextView rankText,
                                         @NonNull TextView nameText, @NonNull TextView scoreText, @NonNull TextView bestText) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.cardView = cardView;
        this.root = root;
        this.progressBar = progressBar;
        this.rankingList = rankingList;
        this.titleText = titleText;
        this.closeText = closeText;
        this.rankText = rankText;
        this.nameText = nameText;
        this.scoreText = scoreText;
        this.bestText = bestText;
    }

    /**
     * Returns the same object as getRoot, but typed as ConstraintLayout so callers that need
     * layout-specific methods do not have to cast.
     */
    @NonNull
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static NmDialogRankingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the layout's root layout_ attributes have no parent to resolve
        // against, and the view comes back unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NmDialogRankingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated with attachToRoot false. The parent still supplies layout
        // params, but inflate returns the inflated view itself rather than the parent, which is
        // what bind expects; the attach is done explicitly below.
        View root = inflater.inflate(R.layout.q, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NmDialogRankingLayoutBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup jump to the shared error path at the end,
        // with id still holding the ID that was not found.
        missingId:
        {
            id = R.id.g;
            // findChildViewById returns null when no view beneath rootView has this ID. Its
            // generic result is cast to the variable's type, so a view of another class throws
            // ClassCastException instead of breaking out.
            AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.v;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            // This cast runs only after closeButton and cardView were found, so a root that is not
            // a ConstraintLayout is reported here rather than as a missing ID.
            ConstraintLayout root = (ConstraintLayout) rootView;

            id = R.id.P0;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            id = R.id.Q0;
            RecyclerView rankingList = ViewBindings.findChildViewById(rootView, id);
            if (rankingList == null) {
                break missingId;
            }

            id = R.id.h1;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.q1;
            AppCompatTextView closeText = ViewBindings.findChildViewById(rootView, id);
            if (closeText == null) {
                break missingId;
            }

            id = R.id.w1;
            TextView rankText = ViewBindings.findChildViewById(rootView, id);
            if (rankText == null) {
                break missingId;
            }

            id = R.id.x1;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.y1;
            TextView scoreText = ViewBindings.findChildViewById(rootView, id);
            if (scoreText == null) {
                break missingId;
            }


            id = R.id.Q1;
            TextView bestText = ViewBindings.findChildViewById(rootView, id);
            if (bestText == null) {
                break missingId;
            }

            // root fills two parameters, so rootView and root end up holding the same view.
            return new NmDialogRankingLayoutBinding(root, closeButton, cardView, root, progressBar,
                    rankingList, titleText, closeText, rankText, nameText, scoreText, bestText);
        }
        // This line is reached only through a break. getResourceName turns the numeric ID left in
        // id into its resource name, so the message names the first child that was not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
