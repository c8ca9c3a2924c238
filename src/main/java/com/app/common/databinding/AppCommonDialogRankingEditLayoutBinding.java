/*
 * Gives the ranking edit dialog layout typed access to two action texts, a card, an edit field and
 * a closing text. bind resolves five children by ID, reuses the root as innerLayout, and throws
 * NullPointerException naming the first missing ID. Both inflate methods end in bind, so they
 * share its checks.
 */
package com.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.common.R;

public final class AppCommonDialogRankingEditLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final CardView cardView;

    /**
     * Set to the root layout itself, so it is the same object as rootView.
     */
    @NonNull
    public final ConstraintLayout innerLayout;

    @NonNull
    public final EditText editText;

    @NonNull
    public final TextView lastTextView;

    public AppCommonDialogRankingEditLayoutBinding(@NonNull ConstraintLayout rootView,
                                                    @NonNull TextView firstTextView, @NonNull TextView secondTextView,
                                                    @NonNull CardView cardView, @NonNull ConstraintLayout innerLayout,
                                                    @NonNull EditText editText, @NonNull TextView lastTextView) {
        this.rootView = rootView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.cardView = cardView;
        this.innerLayout = innerLayout;
        this.editText = editText;
        this.lastTextView = lastTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AppCommonDialogRankingEditLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            // The primary and secondary button IDs are read as plain TextView here. The lookup
            // only searches below this root, so the same IDs in other dialog layouts do not
            // interfere.
            id = R.id.primary_button;
            TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            id = R.id.secondary_button;
            TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
            if (secondTextView == null) {
                break missingId;
            }

            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            // The root doubles as innerLayout. A root of another type fails with
            // ClassCastException at this cast, after the first three children were already found.
            ConstraintLayout innerLayout = (ConstraintLayout) rootView;

            id = R.id.edit_text;
            EditText editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            // Checked last, so its ID appears in the error only when every earlier view was found.
            id = R.id.ranking_last_text;
            TextView lastTextView = ViewBindings.findChildViewById(rootView, id);
            if (lastTextView == null) {
                break missingId;
            }

            return new AppCommonDialogRankingEditLayoutBinding((ConstraintLayout) rootView,
                    firstTextView, secondTextView, cardView, innerLayout, editText, lastTextView);
        }
        // getResourceName turns the stored ID into its resource name for the message. For example,
        // the message names edit_text when that is the first absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AppCommonDialogRankingEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppCommonDialogRankingEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the inflated root itself for bind. Attaching is done
        // separately, only when attachToParent is true, which needs a non-null parent.
        @NonNull View root = inflater.inflate(R.layout.app_common_dialog_ranking_edit_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
