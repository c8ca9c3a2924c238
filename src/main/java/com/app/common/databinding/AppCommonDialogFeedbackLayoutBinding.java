/*
 * Gives the feedback dialog layout typed access to a title text, a card, two edit texts, an image
 * and a closing text view. bind looks up the six children by ID in a fixed order and throws
 * NullPointerException naming the first one missing. The inflate methods build the layout and
 * route its root through bind, so both entry points apply the same checks.
 */
package com.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.common.R;

public final class AppCommonDialogFeedbackLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final CardView cardView;

    /**
     * Holds the same object as rootView, not a separate child, so changes through either field
     * affect the one root layout.
     */
    @NonNull
    public final ConstraintLayout innerLayout;

    @NonNull
    public final EditText firstEditText;

    @NonNull
    public final EditText secondEditText;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final TextView lastTextView;

    public AppCommonDialogFeedbackLayoutBinding(@NonNull ConstraintLayout rootView,
                                                 @NonNull TextView firstTextView, @NonNull CardView cardView,
                                                 @NonNull ConstraintLayout innerLayout, @NonNull EditText firstEditText,
                                                 @NonNull EditText secondEditText, @NonNull ImageView imageView,
                                                 @NonNull TextView lastTextView) {
        this.rootView = rootView;
        this.firstTextView = firstTextView;
        this.cardView = cardView;
        this.innerLayout = innerLayout;
        this.firstEditText = firstEditText;
        this.secondEditText = secondEditText;
        this.imageView = imageView;
        this.lastTextView = lastTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AppCommonDialogFeedbackLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            // findChildViewById returns a generic type, so a view found under this ID but of
            // another class throws ClassCastException at the assignment. For example,
            // feedback_text must be a TextView.
            id = R.id.feedback_text;
            TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            // No lookup is done for innerLayout because the root is reused. A root that is not a
            // ConstraintLayout throws ClassCastException here, before the remaining children are
            // checked.
            ConstraintLayout innerLayout = (ConstraintLayout) rootView;

            id = R.id.first_edit_text;
            EditText firstEditText = ViewBindings.findChildViewById(rootView, id);
            if (firstEditText == null) {
                break missingId;
            }

            id = R.id.second_edit_text;
            EditText secondEditText = ViewBindings.findChildViewById(rootView, id);
            if (secondEditText == null) {
                break missingId;
            }

            id = R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.last_text_view;
            TextView lastTextView = ViewBindings.findChildViewById(rootView, id);
            if (lastTextView == null) {
                break missingId;
            }

            return new AppCommonDialogFeedbackLayoutBinding((ConstraintLayout) rootView, firstTextView,
                    cardView, innerLayout, firstEditText, secondEditText, imageView, lastTextView);
        }
        // Reached only by a break, so id names the first missing view in check order. For example,
        // it is card_view when feedback_text exists but card_view does not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AppCommonDialogFeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppCommonDialogFeedbackLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate is called with attachToRoot false so it returns the layout root rather than
        // parent. addView then attaches it only on request, which needs a non-null parent.
        @NonNull View root = inflater.inflate(R.layout.app_common_dialog_feedback_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
