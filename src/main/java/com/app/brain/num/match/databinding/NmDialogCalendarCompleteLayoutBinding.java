/*
 * Gives typed access to the views of the calendar day completion layout, among them a
 * RightBgAnimView, a CalendarMedalProgressView and two buttons. The inflate overloads create the
 * tree and end in bind. bind can also wrap a tree that was inflated elsewhere. bind searches for
 * nine child IDs one by one and stops at the first missing one with an exception. Otherwise it
 * hands all nine views plus the root to the constructor.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;
import com.app.brain.num.match.ui.CalendarMedalProgressView;
import com.app.brain.num.match.ui.RightBgAnimView;

/**
 * View binding for layout R.layout.nm_dialog_calendar_complete_layout: the end of a calendar day: progress to the day target and the buttons.
 */
public final class NmDialogCalendarCompleteLayoutBinding implements ViewBinding {
  /**
   * The root view that bind received, cast to ConstraintLayout; it is the view returned by
   * getRoot.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Declared with an app view class. The view carrying this ID must be a RightBgAnimView for bind
   * to succeed.
   */
  @NonNull
  public final RightBgAnimView completeAnimView;

  @NonNull
  public final CalendarMedalProgressView progressView;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final LinearLayoutCompat extraLayout;

  @NonNull
  public final TextView extraText;

  @NonNull
  public final AppCompatImageView giftView;

  @NonNull
  public final AppCompatImageView rewardView;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final AppCompatButton closeButton;

  /**
   * Keeps the references as given. bind is the path that makes sure none of them is null before
   * this runs.
   */
  public NmDialogCalendarCompleteLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull RightBgAnimView completeAnimView, @NonNull CalendarMedalProgressView progressView, @NonNull TextView progressText, @NonNull LinearLayoutCompat extraLayout, @NonNull TextView extraText, @NonNull AppCompatImageView giftView, @NonNull AppCompatImageView rewardView, @NonNull AppCompatButton confirmButton, @NonNull AppCompatButton closeButton) {
    this.rootLayout = rootLayout;
    this.completeAnimView = completeAnimView;
    this.progressView = progressView;
    this.progressText = progressText;
    this.extraLayout = extraLayout;
    this.extraText = extraText;
    this.giftView = giftView;
    this.rewardView = rewardView;
    this.confirmButton = confirmButton;
    this.closeButton = closeButton;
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
  public static NmDialogCalendarCompleteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching. The returned root is detached and
    // has no container-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmDialogCalendarCompleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the new root rather than the
    // parent. Attaching, when asked for, happens through addView just below.
    View root = inflater.inflate(R.layout.nm_dialog_calendar_complete_layout, parent, false);
    // parent may be null only while attachToParent is false. With true and a null parent, addView
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmDialogCalendarCompleteLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before every lookup, so the break exits with the ID that failed. If both
    // progressView and closeButton were absent, only progressView would be named, because it is
    // searched first.
    missingId: {
      id = R.id.completeAnimView;
      // findChildViewById is generic, so the cast to the declared type happens at this assignment.
      // A view with this ID but of another class causes a ClassCastException here instead of the
      // missing-view exception.
      RightBgAnimView completeAnimView = ViewBindings.findChildViewById(rootView, id);
      if (completeAnimView == null) {
        break missingId;
      }

      id = R.id.progressView;
      CalendarMedalProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.progressText;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.extraLayout;
      LinearLayoutCompat extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = R.id.extraText;
      TextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = R.id.giftView;
      AppCompatImageView giftView = ViewBindings.findChildViewById(rootView, id);
      if (giftView == null) {
        break missingId;
      }

      id = R.id.rewardView;
      AppCompatImageView rewardView = ViewBindings.findChildViewById(rootView, id);
      if (rewardView == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded. The root cast fails with ClassCastException
      // if the layout's top view is not a ConstraintLayout.
      return new NmDialogCalendarCompleteLayoutBinding((ConstraintLayout) rootView, completeAnimView, progressView, progressText, extraLayout, extraText, giftView, rewardView, confirmButton, closeButton);
    }
    // Resolves the failed integer ID to its resource name for the exception message, for example
    // one ending in id/giftView when that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
