/*
 * Gives the ranking list item layout typed access to its root LinearLayoutCompat and three text
 * views. bind checks the three children by ID in order and throws NullPointerException naming the
 * first absent one. The inflate methods build the item layout and route its root through bind.
 */
package com.app.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.common.R;

public final class AppCommonDialogRankingItemLayoutBinding implements ViewBinding {
    @NonNull
    public final LinearLayoutCompat rootView;

    /**
     * Refers to the root itself rather than a child, so it and rootView are one object.
     */
    @NonNull
    public final LinearLayoutCompat secondLayout;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final TextView thirdTextView;

    public AppCommonDialogRankingItemLayoutBinding(@NonNull LinearLayoutCompat rootView,
                                                    @NonNull LinearLayoutCompat secondLayout,
                                                    @NonNull TextView firstTextView, @NonNull TextView secondTextView,
                                                    @NonNull TextView thirdTextView) {
        this.rootView = rootView;
        this.secondLayout = secondLayout;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AppCommonDialogRankingItemLayoutBinding bind(@NonNull View rootView) {
        // Leaves the block at the first required view that is missing.
        int id;
        missingId: {
            // This cast runs before any ID lookup, so a root of another type throws
            // ClassCastException before id is ever assigned or read.
            LinearLayoutCompat secondLayout = (LinearLayoutCompat) rootView;

            id = R.id.item_first_text;
            TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
            if (firstTextView == null) {
                break missingId;
            }

            id = R.id.item_second_text;
            TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
            if (secondTextView == null) {
                break missingId;
            }

            // Suppose item_first_text and item_second_text are present but item_third_text is
            // absent. The break then leaves id equal to item_third_text, and that name goes into
            // the error.
            id = R.id.item_third_text;
            TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
            if (thirdTextView == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as secondLayout.
            return new AppCommonDialogRankingItemLayoutBinding((LinearLayoutCompat) rootView,
                    secondLayout, firstTextView, secondTextView, thirdTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AppCommonDialogRankingItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppCommonDialogRankingItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the returned view as the item root that bind expects. With
        // attachToParent true, the root is then added to parent, which must be non-null.
        @NonNull View root = inflater.inflate(R.layout.app_common_dialog_ranking_item_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
