/*
 * Gives typed access to the views of layout R.layout.i, among them a ConfettiAnimLayout, a
 * TrophyStaticImageView, gift images and a confirm button. The inflate methods build the tree and
 * delegate to bind, which can also be called on a tree from elsewhere. bind looks up seven child
 * IDs in a set order and stops at the first one missing. It calls the constructor only when all
 * seven are found.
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
import com.app.brain.num.match.ui.TrophyStaticImageView;

/**
 * View binding for layout R.layout.i: the month trophy won.
 */
public final class NmDialogCalendarTrophyLayoutBinding implements ViewBinding {
  /**
   * Not looked up by ID; this is the root view passed to bind, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * The view with this ID must be a ConfettiAnimLayout. A different class fails with
   * ClassCastException at the assignment in bind.
   */
  @NonNull
  public final ConfettiAnimLayout celebrateView;

  @NonNull
  public final TrophyStaticImageView dateView;

  @NonNull
  public final TextView extraView;

  @NonNull
  public final TextView extraTipView;

  @NonNull
  public final AppCompatImageView ivGift;

  @NonNull
  public final AppCompatImageView giftRewardView;

  @NonNull
  public final AppCompatButton btnConfirm;

  /**
   * Assigns the given references and does nothing else. The non-null guarantee for each comes from
   * bind, not from this constructor.
   */
  public NmDialogCalendarTrophyLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConfettiAnimLayout celebrateView, @NonNull TrophyStaticImageView dateView, @NonNull TextView extraView, @NonNull TextView extraTipView, @NonNull AppCompatImageView ivGift, @NonNull AppCompatImageView giftRewardView, @NonNull AppCompatButton btnConfirm) {
    this.rootLayout = rootLayout;
    this.celebrateView = celebrateView;
    this.dateView = dateView;
    this.extraView = extraView;
    this.extraTipView = extraTipView;
    this.ivGift = ivGift;
    this.giftRewardView = giftRewardView;
    this.btnConfirm = btnConfirm;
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
  public static NmDialogCalendarTrophyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes get no LayoutParams from a
    // container and the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmDialogCalendarTrophyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the new root. Attaching, if requested, is done
    // afterwards with addView.
    View root = inflater.inflate(R.layout.i, parent, false);
    // Requires a non-null parent when attachToParent is true; a null parent makes addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmDialogCalendarTrophyLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup stores its ID before searching, so after a break id names the view that stopped
    // the search. The order celebrateView first and btnConfirm last decides which name appears
    // when several are missing.
    missingId: {
      id = R.id.celebrateView;
      ConfettiAnimLayout celebrateView = ViewBindings.findChildViewById(rootView, id);
      if (celebrateView == null) {
        break missingId;
      }

      id = R.id.dateView;
      TrophyStaticImageView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.extraView;
      TextView extraView = ViewBindings.findChildViewById(rootView, id);
      if (extraView == null) {
        break missingId;
      }

      id = R.id.extraTipView;
      TextView extraTipView = ViewBindings.findChildViewById(rootView, id);
      if (extraTipView == null) {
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

      id = R.id.btnConfirm;
      AppCompatButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      // Runs only after all seven children are found. A root that is not a ConstraintLayout still
      // fails here with ClassCastException.
      return new NmDialogCalendarTrophyLayoutBinding((ConstraintLayout) rootView, celebrateView, dateView, extraView, extraTipView, ivGift, giftRewardView, btnConfirm);
    }
    // Converts the saved integer ID to a package:type/entry name for the message, for example one
    // ending in id/ivGift.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
