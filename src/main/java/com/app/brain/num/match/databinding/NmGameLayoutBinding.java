/*
 * Binds the main game screen's inflated tree, a ConstraintLayout root plus twenty-nine child
 * views, to public final fields. The children include the board view, a score animation view, a
 * target-tip view, a confetti layer, two tool buttons, icons, several LinearLayoutCompat
 * containers and eight text readouts. inflate inflates the layout and hands its root to bind, or a
 * caller invokes bind directly on an existing root. bind looks up every child by ID, stops at the
 * first one that is absent by throwing an exception that names its resource, and otherwise passes
 * all thirty views to the constructor in one positional call.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.brain.num.match.R;
import com.app.brain.num.match.canvas.GameView;
import com.app.brain.num.match.canvas.ScoreAnimView;
import com.app.brain.num.match.ui.ConfettiAnimLayout;
import com.app.brain.num.match.ui.GameToolsButton;
import com.app.brain.num.match.ui.ImageRedDotView;
import com.app.brain.num.match.ui.TargetScoreTipView;

/**
 * The fields are public and final, so screen code reads the views directly. When the instance
 * comes from bind, none of them is null.
 */
public final class NmGameLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * This view is typed as plain View, so any view class at this ID passes the cast in bind.
     */
    @NonNull
    public final View overlayView;

    /**
     * The left and right tool buttons share the GameToolsButton class, which is also the close
     * control in the tutorial dialog, and are told apart only by their IDs.
     */
    @NonNull
    public final GameToolsButton leftToolsButton;

    @NonNull
    public final GameToolsButton rightToolsButton;

    @NonNull
    public final ConfettiAnimLayout confettiLayout;

    /**
     * The tutorial binding resolves this same ID to a GameView too, so both layouts put the same
     * view class at it.
     */
    @NonNull
    public final GameView gameView;

    @NonNull
    public final AppCompatImageView pauseIcon;

    @NonNull
    public final AppCompatImageView soundIcon;

    /**
     * hintIcon and undoIcon are typed as ImageView rather than AppCompatImageView, so the lookup
     * accepts any ImageView subclass at these IDs.
     */
    @NonNull
    public final ImageView hintIcon;

    @NonNull
    public final ImageView undoIcon;

    @NonNull
    public final AppCompatImageView menuIcon;

    /**
     * This is a custom ImageRedDotView. bind's cast requires exactly that class or a subclass at
     * this ID.
     */
    @NonNull
    public final ImageRedDotView redDotView;

    @NonNull
    public final AppCompatImageView badgeIcon;

    @NonNull
    public final LinearLayoutCompat scoreBar;

    @NonNull
    public final LinearLayoutCompat timeBar;

    @NonNull
    public final LinearLayoutCompat comboBar;

    @NonNull
    public final LinearLayoutCompat bottomBar;

    @NonNull
    public final ScoreAnimView scoreAnimView;

    @NonNull
    public final TargetScoreTipView targetTipView;

    @NonNull
    public final TextView levelText;

    @NonNull
    public final TextView targetText;

    @NonNull
    public final TextView scoreText;

    @NonNull
    public final TextView movesText;

    @NonNull
    public final TextView timeText;

    @NonNull
    public final TextView bestText;

    @NonNull
    public final TextView comboText;

    @NonNull
    public final TextView statusText;

    /**
     * This container, like the last two image fields, uses a descriptive ID name, while the other
     * fields use short generated-looking IDs.
     */
    @NonNull
    public final LinearLayoutCompat llGameScore;

    @NonNull
    public final AppCompatImageView ivGameEnergy;

    @NonNull
    public final AppCompatImageView ivGameHand;

    /**
     * The constructor takes thirty positional arguments, many of the same type: eight TextViews,
     * six AppCompatImageViews and five LinearLayoutCompats. Swapping two of the same type still
     * compiles but binds the wrong view, so bind's call must match this order exactly.
     */
    public NmGameLayoutBinding(@NonNull ConstraintLayout rootView,
                                @NonNull View overlayView, @NonNull GameToolsButton leftToolsButton,
                                @NonNull GameToolsButton rightToolsButton, @NonNull ConfettiAnimLayout confettiLayout,
                                @NonNull GameView gameView, @NonNull AppCompatImageView pauseIcon, @NonNull AppCompatImageView soundIcon,
                                @NonNull ImageView hintIcon, @NonNull ImageView undoIcon, @NonNull AppCompatImageView menuIcon,
                                @NonNull ImageRedDotView redDotView, @NonNull AppCompatImageView badgeIcon,
                                @NonNull LinearLayoutCompat scoreBar, @NonNull LinearLayoutCompat timeBar,
                                @NonNull LinearLayoutCompat comboBar, @NonNull LinearLayoutCompat bottomBar,
                                @NonNull ScoreAnimView scoreAnimView, @NonNull TargetScoreTipView targetTipView,
                                @NonNull TextView levelText, @NonNull TextView targetText, @NonNull TextView scoreText,
                                @NonNull TextView movesText, @NonNull TextView timeText, @NonNull TextView bestText,
                                @NonNull TextView comboText, @NonNull TextView statusText,
                                @NonNull LinearLayoutCompat llGameScore, @NonNull AppCompatImageView ivGameEnergy,
                                @NonNull AppCompatImageView ivGameHand) {
        this.rootView = rootView;
        this.overlayView = overlayView;
        this.leftToolsButton = leftToolsButton;
        this.rightToolsButton = rightToolsButton;
        this.confettiLayout = confettiLayout;
        this.gameView = gameView;
        this.pauseIcon = pauseIcon;
        this.soundIcon = soundIcon;
        this.hintIcon = hintIcon;
        this.undoIcon = undoIcon;
        this.menuIcon = menuIcon;
        this.redDotView = redDotView;
        this.badgeIcon = badgeIcon;
        this.scoreBar = scoreBar;
        this.timeBar = timeBar;
        this.comboBar = comboBar;
        this.bottomBar = bottomBar;
        this.scoreAnimView = scoreAnimView;
        this.targetTipView = targetTipView;
        this.levelText = levelText;
        this.targetText = targetText;
        this.scoreText = scoreText;
        this.movesText = movesText;
        this.timeText = timeText;
        this.bestText = bestText;
        this.comboText = comboText;
        this.statusText = statusText;
        this.llGameScore = llGameScore;
        this.ivGameEnergy = ivGameEnergy;
        this.ivGameHand = ivGameHand;
    }

    /**
     * Returns the same root as getRoot, typed as ConstraintLayout for callers that need
     * constraint-specific methods.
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
    public static NmGameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NmGameLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so the returned view is the layout's own root,
        // which bind then casts. When attachToParent is true, the addView below needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.w, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NmGameLayoutBinding bind(@NonNull View rootView) {
        // bind runs twenty-nine lookups, and each one searches the views beneath rootView. It is
        // meant to be called once per inflated root, with the result kept.
        int id;
        // Any null result breaks out of this labeled block to the shared throw at the end, with id
        // still holding the failing ID.
        missingId:
        {
            id = R.id.c;
            // The ID is assigned before the search, so if this lookup fails the error message
            // reports R.id.c.
            View overlayView = ViewBindings.findChildViewById(rootView, id);
            if (overlayView == null) {
                break missingId;
            }

            // This is the same ID the tutorial binding uses for its close control, bound there to
            // the same GameToolsButton class.
            id = R.id.d;
            GameToolsButton leftToolsButton = ViewBindings.findChildViewById(rootView, id);
            if (leftToolsButton == null) {
                break missingId;
            }

            id = R.id.q;
            GameToolsButton rightToolsButton = ViewBindings.findChildViewById(rootView, id);
            if (rightToolsButton == null) {
                break missingId;
            }

            id = R.id.z;
            ConfettiAnimLayout confettiLayout = ViewBindings.findChildViewById(rootView, id);
            if (confettiLayout == null) {
                break missingId;
            }

            // The generic result is cast to GameView at this assignment. A different class at this
            // ID throws ClassCastException immediately instead of breaking out.
            id = R.id.H;
            GameView gameView = ViewBindings.findChildViewById(rootView, id);
            if (gameView == null) {
                break missingId;
            }

            id = R.id.Q;
            AppCompatImageView pauseIcon = ViewBindings.findChildViewById(rootView, id);
            if (pauseIcon == null) {
                break missingId;
            }

            id = R.id.R;
            AppCompatImageView soundIcon = ViewBindings.findChildViewById(rootView, id);
            if (soundIcon == null) {
                break missingId;
            }

            // The ImageView lookups for hint and undo sit between AppCompatImageView lookups.
            // Order matters only for which missing view is reported first.
            id = R.id.S;
            ImageView hintIcon = ViewBindings.findChildViewById(rootView, id);
            if (hintIcon == null) {
                break missingId;
            }

            id = R.id.T;
            ImageView undoIcon = ViewBindings.findChildViewById(rootView, id);
            if (undoIcon == null) {
                break missingId;
            }

            id = R.id.U;
            AppCompatImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
            if (menuIcon == null) {
                break missingId;
            }

            id = R.id.V;
            ImageRedDotView redDotView = ViewBindings.findChildViewById(rootView, id);
            if (redDotView == null) {
                break missingId;
            }

            id = R.id.W;
            AppCompatImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
            if (badgeIcon == null) {
                break missingId;
            }

            // These four containers are looked up in sequence. If timeBar is the first one absent,
            // the break happens with id equal to R.id.v0, and the error names that resource.
            id = R.id.u0;
            LinearLayoutCompat scoreBar = ViewBindings.findChildViewById(rootView, id);
            if (scoreBar == null) {
                break missingId;
            }

            id = R.id.v0;
            LinearLayoutCompat timeBar = ViewBindings.findChildViewById(rootView, id);
            if (timeBar == null) {
                break missingId;
            }

            id = R.id.w0;
            LinearLayoutCompat comboBar = ViewBindings.findChildViewById(rootView, id);
            if (comboBar == null) {
                break missingId;
            }

            id = R.id.J0;
            LinearLayoutCompat bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            // The score animation view and the target-tip view are custom classes. A plain View at
            // either ID fails the cast here.
            id = R.id.T0;
            ScoreAnimView scoreAnimView = ViewBindings.findChildViewById(rootView, id);
            if (scoreAnimView == null) {
                break missingId;
            }

            id = R.id.Y0;
            TargetScoreTipView targetTipView = ViewBindings.findChildViewById(rootView, id);
            if (targetTipView == null) {
                break missingId;
            }

            // The eight text readouts follow, each checked in turn. The layout needs a TextView or
            // subclass at every one of these IDs.
            id = R.id.i1;
            TextView levelText = ViewBindings.findChildViewById(rootView, id);
            if (levelText == null) {
                break missingId;
            }

            id = R.id.j1;
            TextView targetText = ViewBindings.findChildViewById(rootView, id);
            if (targetText == null) {
                break missingId;
            }

            id = R.id.k1;
            TextView scoreText = ViewBindings.findChildViewById(rootView, id);
            if (scoreText == null) {
                break missingId;
            }


            id = R.id.l1;
            TextView movesText = ViewBindings.findChildViewById(rootView, id);
            if (movesText == null) {
                break missingId;
            }

            id = R.id.o1;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.z1;
            TextView bestText = ViewBindings.findChildViewById(rootView, id);
            if (bestText == null) {
                break missingId;
            }

            id = R.id.A1;
            TextView comboText = ViewBindings.findChildViewById(rootView, id);
            if (comboText == null) {
                break missingId;
            }

            id = R.id.P1;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            // The last three lookups use descriptive ID names but follow the same null check and
            // break.
            id = R.id.llGameScore;
            LinearLayoutCompat llGameScore = ViewBindings.findChildViewById(rootView, id);
            if (llGameScore == null) {
                break missingId;
            }

            id = R.id.ivGameEnergy;
            AppCompatImageView ivGameEnergy = ViewBindings.findChildViewById(rootView, id);
            if (ivGameEnergy == null) {
                break missingId;
            }

            // This is the final lookup. Reaching the return below means all twenty-nine children
            // were found.
            id = R.id.ivGameHand;
            AppCompatImageView ivGameHand = ViewBindings.findChildViewById(rootView, id);
            if (ivGameHand == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after every child lookup succeeded. The
            // arguments follow the constructor's parameter order, not the order of the lookups
            // above.
            return new NmGameLayoutBinding((ConstraintLayout) rootView, overlayView, leftToolsButton, rightToolsButton,
                    confettiLayout, gameView, pauseIcon, soundIcon, hintIcon, undoIcon,
                    menuIcon, redDotView, badgeIcon, scoreBar, timeBar, comboBar,
                    bottomBar, scoreAnimView, targetTipView, levelText,
                    targetText, scoreText, movesText, timeText, bestText, comboText,
                    statusText, llGameScore, ivGameEnergy, ivGameHand);
        }
        // The failure path turns the failing numeric ID into its full resource name for the
        // NullPointerException message. It runs only when a required child was not found, never
        // for a cast failure.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
