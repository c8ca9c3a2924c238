/*
 * Gives the rating dialog layout typed access to a title text, a card, two images, a rating bar
 * and a closing text view. bind resolves six children by ID in order, reuses the root as
 * innerLayout, and throws NullPointerException naming the first absent ID. Both inflate methods
 * end in bind.
 */
package com.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.common.R;

public final class AppCommonDialogRateLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final CardView cardView;

    /**
     * Points at the root layout itself, so it and rootView are the same object.
     */
    @NonNull
    public final ConstraintLayout innerLayout;

    /**
     * Looked up by image_view, which the feedback layout also uses. rate_image supplies the
     * separate AppCompatImageView.
     */
    @NonNull
    public final ImageView imageView;

    @NonNull
    public final AppCompatImageView appCompatImageView;

    @NonNull
    public final RatingBar ratingBar;

    @NonNull
    public final TextView lastTextView;

    public AppCommonDialogRateLayoutBinding(@NonNull ConstraintLayout rootView,
                                             @NonNull TextView firstTextView, @NonNull CardView cardView,
                                             @NonNull ConstraintLayout innerLayout, @NonNull ImageView imageView,
                                             @NonNull AppCompatImageView appCompatImageView, @NonNull RatingBar ratingBar,
                                             @NonNull TextView lastTextView) {
        this.rootView = rootView;
        this.firstTextView = firstTextView;
        this.cardView = cardView;
        this.innerLayout = innerLayout;
        this.imageView = imageView;
        this.appCompatImageView = appCompatImageView;
        this.ratingBar = ratingBar;
        this.lastTextView = lastTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AppCommonDialogRateLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.rate_text;
            TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            // Reusing the root means a root of another type throws ClassCastException at this
            // cast, after the title and card were found.
            ConstraintLayout innerLayout = (ConstraintLayout) rootView;

            id = R.id.image_view;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.rate_image;
            AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
            if (appCompatImageView == null) {
                break missingId;
            }

            // The view under rating_bar must be a RatingBar. A different class throws
            // ClassCastException at this assignment because the lookup's result type is generic.
            id = R.id.rating_bar;
            RatingBar ratingBar = ViewBindings.findChildViewById(rootView, id);
            if (ratingBar == null) {
                break missingId;
            }

            id = R.id.last_text_view;
            TextView lastTextView = ViewBindings.findChildViewById(rootView, id);
            if (lastTextView == null) {
                break missingId;
            }

            // Every view passed here is non-null because each lookup above broke out on null.
            return new AppCommonDialogRateLayoutBinding((ConstraintLayout) rootView, firstTextView,
                    cardView, innerLayout, imageView, appCompatImageView, ratingBar, lastTextView);
        }
        // Reached only through a break. For example, with rate_image absent, id still holds
        // rate_image and the message names it, though rating_bar and last_text_view were never
        // checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AppCommonDialogRateLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppCommonDialogRateLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the inflated root itself for bind. When attachToParent is
        // true the root is added to parent afterwards, so parent must then be non-null.
        @NonNull View root = inflater.inflate(R.layout.app_common_dialog_rate_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
