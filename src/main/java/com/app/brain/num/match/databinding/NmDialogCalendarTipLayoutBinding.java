/*
 * Gives typed access to the views of layout R.layout.h, including a progress view, a
 * TrophyStaticImageView, two indicator views and a next button. inflate creates the tree and
 * passes its root to bind. bind checks six child IDs in order and throws on the first one not
 * found. It builds an instance only when all six are present.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;
import com.app.brain.num.match.ui.CalendarMedalProgressView;
import com.app.brain.num.match.ui.TrophyStaticImageView;

/**
 * View binding for layout R.layout.h: the two pages that explain the calendar challenge.
 */
public final class NmDialogCalendarTipLayoutBinding implements ViewBinding {
  /**
   * The root that bind was given, kept as is and returned by getRoot and getRootLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final CalendarMedalProgressView progressView;

  @NonNull
  public final TrophyStaticImageView dateView;

  @NonNull
  public final TextView tvTip;

  /**
   * Typed as plain View, so the two indicator IDs may sit on any view class without failing the
   * lookup's cast.
   */
  @NonNull
  public final View indicatorFirst;

  @NonNull
  public final View indicatorSecond;

  @NonNull
  public final AppCompatButton btnNext;

  /**
   * Only stores references. Nothing here verifies them, so instances made outside bind carry
   * whatever the caller passes.
   */
  public NmDialogCalendarTipLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull CalendarMedalProgressView progressView, @NonNull TrophyStaticImageView dateView, @NonNull TextView tvTip, @NonNull View indicatorFirst, @NonNull View indicatorSecond, @NonNull AppCompatButton btnNext) {
    this.rootLayout = rootLayout;
    this.progressView = progressView;
    this.dateView = dateView;
    this.tvTip = tvTip;
    this.indicatorFirst = indicatorFirst;
    this.indicatorSecond = indicatorSecond;
    this.btnNext = btnNext;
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
  public static NmDialogCalendarTipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so no container is involved and the root comes back
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmDialogCalendarTipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the return value as the new root even when a parent
    // is given. The parent only shapes the root's LayoutParams.
    View root = inflater.inflate(R.layout.h, parent, false);
    // A true flag requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmDialogCalendarTipLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The ID of each lookup is saved in id first, so on a break id holds the first missing one.
    // For example, a tree lacking indicatorSecond and btnNext reports indicatorSecond.
    missingId: {
      id = R.id.progressView;
      CalendarMedalProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.dateView;
      TrophyStaticImageView dateView = ViewBindings.findChildViewById(rootView, id);
      if (dateView == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.indicatorFirst;
      View indicatorFirst = ViewBindings.findChildViewById(rootView, id);
      if (indicatorFirst == null) {
        break missingId;
      }

      id = R.id.indicatorSecond;
      View indicatorSecond = ViewBindings.findChildViewById(rootView, id);
      if (indicatorSecond == null) {
        break missingId;
      }

      id = R.id.btnNext;
      AppCompatButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      // If the root is not a ConstraintLayout, this cast throws ClassCastException after all six
      // children were found.
      return new NmDialogCalendarTipLayoutBinding((ConstraintLayout) rootView, progressView, dateView, tvTip, indicatorFirst, indicatorSecond, btnNext);
    }
    // The message carries the resource entry name rather than the integer ID, for example one
    // ending in id/btnNext.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
