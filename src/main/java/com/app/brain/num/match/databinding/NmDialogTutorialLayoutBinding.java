/*
 * Binds the tutorial dialog's view tree to typed fields: a close control, a card, a GameView, an
 * image and five text views. inflate inflates the layout and passes its root to bind, or a caller
 * invokes bind on an existing root. bind resolves each child by ID in a fixed order and throws on
 * the first one that is missing, naming its resource. Once built, the object only hands out the
 * stored views and never looks anything up again.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.brain.num.match.R;
import com.app.brain.num.match.canvas.GameView;
import com.app.brain.num.match.ui.GameToolsButton;

/**
 * No field is null when an instance comes from bind, because each lookup is checked before the
 * constructor runs.
 */
public final class NmDialogTutorialLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final GameToolsButton closeButton;

    @NonNull
    public final CardView cardView;

    /**
     * This view is typed as GameView, the same view class that the game layout binds under the
     * same ID.
     */
    @NonNull
    public final GameView tutorialView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView bodyText;

    @NonNull
    public final TextView stepText;

    @NonNull
    public final TextView hintText;

    @NonNull
    public final TextView actionText;

    /**
     * bind casts this lookup to TextView, so the view at this ID must be a TextView or a subclass
     * of it.
     */
    @NonNull
    public final TextView ivSkip;

    /**
     * The arguments are stored as given, with no checks. The non-null guarantee comes from bind,
     * so any direct caller of this constructor must keep it.
     */
    public NmDialogTutorialLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull GameToolsButton closeButton,
                                          @NonNull CardView cardView, @NonNull GameView tutorialView,
                                          @NonNull AppCompatImageView imageView, @NonNull TextView titleText,
                                          @NonNull TextView bodyText, @NonNull TextView stepText, @NonNull TextView hintText,
                                          @NonNull TextView actionText, @NonNull TextView ivSkip) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.cardView = cardView;
        this.tutorialView = tutorialView;
        this.imageView = imageView;
        this.titleText = titleText;
        this.bodyText = bodyText;
        this.stepText = stepText;
        this.hintText = hintText;
        this.actionText = actionText;
        this.ivSkip = ivSkip;
    }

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
    public static NmDialogTutorialLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NmDialogTutorialLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here even when the caller asks to attach. The parent is passed
        // only for layout params, and the addView below does the attaching, so bind receives the
        // inflated root rather than the parent.
        View root = inflater.inflate(R.layout.v, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NmDialogTutorialLayoutBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so a break leaves id naming the view that failed.
        missingId:
        {
            id = R.id.d;
            GameToolsButton closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.u;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.H;
            // The result is cast to GameView at this assignment, so a different view class at this
            // ID throws ClassCastException rather than reaching the missing-view error.
            GameView tutorialView = ViewBindings.findChildViewById(rootView, id);
            if (tutorialView == null) {
                break missingId;
            }

            id = R.id.Y;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.k0;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // This same ID names bestText in the ranking dialog. IDs only need to be unique within
            // the tree being searched, so each layout binds it to its own view.
            id = R.id.Q1;
            TextView bodyText = ViewBindings.findChildViewById(rootView, id);
            if (bodyText == null) {
                break missingId;
            }

            id = R.id.R1;
            TextView stepText = ViewBindings.findChildViewById(rootView, id);
            if (stepText == null) {
                break missingId;
            }

            id = R.id.S1;
            TextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = R.id.T1;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            // This ID is referenced by its descriptive name, unlike the short IDs above, but it is
            // looked up the same way.
            id = R.id.ivSkip;
            TextView ivSkip = ViewBindings.findChildViewById(rootView, id);
            if (ivSkip == null) {
                break missingId;
            }

            // The root is cast only here, after all ten children were found, so a root of the
            // wrong type surfaces only when every child is present.
            return new NmDialogTutorialLayoutBinding((ConstraintLayout) rootView, closeButton, cardView,
                    tutorialView, imageView, titleText, bodyText, stepText, hintText, actionText, ivSkip);
        }
        // This is the shared failure path. The message appends the resource name of the ID that
        // was left in id at the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
