/*
 * Gives typed access to the views of layout R.layout.j: two animation views, a score field, three
 * fields named tvHighestScoreC, tvHighestScoreG and tvHighestScoreF, a GamePreviewView, gift
 * images and two buttons. The inflate overloads create the tree and pass its root to bind. bind
 * resolves eleven child IDs in declaration order. It throws on the first one absent and otherwise
 * hands them all, with the root, to the constructor.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;
import com.app.brain.num.match.ui.ConfettiAnimLayout;
import com.app.brain.num.match.ui.GamePreviewView;
import com.app.brain.num.match.ui.RightBgAnimView;

/**
 * View binding for layout R.layout.j: the result of a lost board: score, best scores, board preview, replay and home.
 */
public final class NmDialogIndexCompleteLayoutBinding implements ViewBinding {
  /**
   * The root view given to bind; getRoot returns this as a View and getRootLayout as a
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Must be a RightBgAnimView in the layout; the generic lookup in bind casts to this type at the
   * assignment.
   */
  @NonNull
  public final RightBgAnimView lightView;

  @NonNull
  public final ConfettiAnimLayout celebrateView;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final TextView tvHighestScoreC;

  @NonNull
  public final TextView tvHighestScoreG;

  @NonNull
  public final TextView tvHighestScoreF;

  /**
   * Its ID is gameInfoView while its type is GamePreviewView. bind looks it up by that ID and
   * casts the result to GamePreviewView.
   */
  @NonNull
  public final GamePreviewView gameInfoView;

  @NonNull
  public final AppCompatImageView ivGift;

  @NonNull
  public final AppCompatImageView giftRewardView;

  @NonNull
  public final AppCompatButton btnPositive;

  @NonNull
  public final AppCompatButton btnNegative;

  /**
   * Stores all twelve references without checks. bind ensures each one exists before calling this.
   */
  public NmDialogIndexCompleteLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull RightBgAnimView lightView, @NonNull ConfettiAnimLayout celebrateView, @NonNull TextView tvScore, @NonNull TextView tvHighestScoreC, @NonNull TextView tvHighestScoreG, @NonNull TextView tvHighestScoreF, @NonNull GamePreviewView gameInfoView, @NonNull AppCompatImageView ivGift, @NonNull AppCompatImageView giftRewardView, @NonNull AppCompatButton btnPositive, @NonNull AppCompatButton btnNegative) {
    this.rootLayout = rootLayout;
    this.lightView = lightView;
    this.celebrateView = celebrateView;
    this.tvScore = tvScore;
    this.tvHighestScoreC = tvHighestScoreC;
    this.tvHighestScoreG = tvHighestScoreG;
    this.tvHighestScoreF = tvHighestScoreF;
    this.gameInfoView = gameInfoView;
    this.ivGift = ivGift;
    this.giftRewardView = giftRewardView;
    this.btnPositive = btnPositive;
    this.btnNegative = btnNegative;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootLayout;
  }

  @NonNull
  public static NmDialogIndexCompleteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attaching, so the root is detached and lacks LayoutParams
    // derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmDialogIndexCompleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes the inflater return the new root itself. Passing the
    // parent only lets it build LayoutParams for that root.
    View root = inflater.inflate(R.layout.j, parent, false);
    // The parent is dereferenced only when attachToParent is true, so a null parent is allowed
    // only while the flag is false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmDialogIndexCompleteLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id receives each ID before its lookup, so a break leaves it holding the first missing one.
    // If tvHighestScoreG and btnNegative were both absent, tvHighestScoreG is reported because it
    // comes earlier.
    missingId: {
      id = R.id.lightView;
      // findChildViewById returns a generic type, so the cast happens here. A view found under
      // this ID but of another class throws ClassCastException rather than breaking out.
      RightBgAnimView lightView = ViewBindings.findChildViewById(rootView, id);
      if (lightView == null) {
        break missingId;
      }

      id = R.id.celebrateView;
      ConfettiAnimLayout celebrateView = ViewBindings.findChildViewById(rootView, id);
      if (celebrateView == null) {
        break missingId;
      }

      id = R.id.tvScore;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.tvHighestScoreC;
      TextView tvHighestScoreC = ViewBindings.findChildViewById(rootView, id);
      if (tvHighestScoreC == null) {
        break missingId;
      }

      id = R.id.tvHighestScoreG;
      TextView tvHighestScoreG = ViewBindings.findChildViewById(rootView, id);
      if (tvHighestScoreG == null) {
        break missingId;
      }

      id = R.id.tvHighestScoreF;
      TextView tvHighestScoreF = ViewBindings.findChildViewById(rootView, id);
      if (tvHighestScoreF == null) {
        break missingId;
      }

      id = R.id.gameInfoView;
      GamePreviewView gameInfoView = ViewBindings.findChildViewById(rootView, id);
      if (gameInfoView == null) {
        break missingId;
      }

      id = R.id.ivGift;
      AppCompatImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.giftRewardView;
      AppCompatImageView giftRewardView = ViewBindings.findChildViewById(rootView, id);
      if (giftRewardView == null) {
        break missingId;
      }

      id = R.id.btnPositive;
      AppCompatButton btnPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnPositive == null) {
        break missingId;
      }

      id = R.id.btnNegative;
      AppCompatButton btnNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnNegative == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed. Casting the root still throws
      // ClassCastException if the tree's top view is not a ConstraintLayout.
      return new NmDialogIndexCompleteLayoutBinding((ConstraintLayout) rootView, lightView, celebrateView, tvScore, tvHighestScoreC, tvHighestScoreG, tvHighestScoreF, gameInfoView, ivGift, giftRewardView, btnPositive, btnNegative);
    }
    // Turns the integer ID into its resource name so the exception names the view. For example, a
    // missing tvScore gives a name ending in id/tvScore.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the absence as a NullPointerException carrying that name, so inflation of a
    // mismatched layout fails at bind time instead of later when a field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
