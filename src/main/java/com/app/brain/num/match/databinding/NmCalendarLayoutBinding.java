/*
 * Binds a layout rooted in a RelativeLayout to typed references for its twenty children. inflate
 * builds the tree from its layout resource and passes the root to bind. bind resolves each child
 * by ID in a fixed order and only then calls the constructor. The fields are final and set once,
 * so code using the layout reads them directly. If any child is absent, bind throws with the
 * resource name of the first missing one and builds nothing.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.brain.num.match.R;
import com.app.brain.num.match.canvas.CalendarView;
import com.app.brain.num.match.ui.ConfettiAnimLayout;
import com.app.brain.num.match.ui.RightBgAnimView;
import com.app.brain.num.match.ui.TrophyImageView;

public final class NmCalendarLayoutBinding implements ViewBinding {
  /**
   * The only field that is not found by an ID lookup: bind gets it by casting the view it was
   * given.
   */
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Typed as plain View, so any view class placed at that ID satisfies the binding.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatButton confirmButton;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final ConfettiAnimLayout confettiLayout;

  @NonNull
  public final CalendarView calendarView;

  /**
   * Unlike the main screen binding, this is a separate child found by its own ID, not the root.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatImageView closeIcon;

  @NonNull
  public final TrophyImageView trophyImage;

  @NonNull
  public final AppCompatImageView leftArrow;

  @NonNull
  public final AppCompatImageView rightArrow;

  @NonNull
  public final FrameLayout bonusContainer;

  @NonNull
  public final LinearLayoutCompat row1;

  @NonNull
  public final LinearLayoutCompat row2;

  @NonNull
  public final LinearLayoutCompat row3;

  @NonNull
  public final RightBgAnimView rightBgAnim;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView monthText;

  @NonNull
  public final TextView dayText;

  @NonNull
  public final TextView yearText;

  @NonNull
  public final LinearLayoutCompat llWeek;

  /**
   * Only assigns references; bind is the path that ensures each one is non-null.
   */
  public NmCalendarLayoutBinding(@NonNull RelativeLayout rootView, @NonNull View dividerView,
      @NonNull AppCompatButton confirmButton, @NonNull AppCompatButton cancelButton,
      @NonNull ConfettiAnimLayout confettiLayout, @NonNull CalendarView calendarView,
      @NonNull ConstraintLayout contentLayout, @NonNull AppCompatImageView closeIcon,
      @NonNull TrophyImageView trophyImage, @NonNull AppCompatImageView leftArrow,
      @NonNull AppCompatImageView rightArrow, @NonNull FrameLayout bonusContainer,
      @NonNull LinearLayoutCompat row1, @NonNull LinearLayoutCompat row2,
      @NonNull LinearLayoutCompat row3, @NonNull RightBgAnimView rightBgAnim,
      @NonNull NestedScrollView scrollView, @NonNull TextView monthText, @NonNull TextView dayText,
      @NonNull TextView yearText, @NonNull LinearLayoutCompat llWeek) {
    this.rootView = rootView;
    this.dividerView = dividerView;
    this.confirmButton = confirmButton;
    this.cancelButton = cancelButton;
    this.confettiLayout = confettiLayout;
    this.calendarView = calendarView;
    this.contentLayout = contentLayout;
    this.closeIcon = closeIcon;
    this.trophyImage = trophyImage;
    this.leftArrow = leftArrow;
    this.rightArrow = rightArrow;
    this.bonusContainer = bonusContainer;
    this.row1 = row1;
    this.row2 = row2;
    this.row3 = row3;
    this.rightBgAnim = rightBgAnim;
    this.scrollView = scrollView;
    this.monthText = monthText;
    this.dayText = dayText;
    this.yearText = yearText;
    this.llWeek = llWeek;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the RelativeLayout root as a plain View to meet the ViewBinding contract.
    return rootView;
  }

  /**
   * Gives the same root object as getRoot, typed narrowly.
   */
  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static NmCalendarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout params from the resource are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmCalendarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding manually lets the parent shape the layout params
    // while bind still receives the layout's own root; a true flag with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.b, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmCalendarLayoutBinding bind(@NonNull View rootView) {
    // Every required child must be present; otherwise the missing ID is reported.
    int id;
    // The labelled block acts as a single exit for all twenty checks. If every lookup up to R.id.t
    // succeeds but R.id.y returns null, id still holds R.id.y when the break happens, so the
    // message names that resource and the lookups after it are skipped.
    missingId: {
      id = R.id.b;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.e;
      AppCompatButton confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.f;
      AppCompatButton cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.r;
      ConfettiAnimLayout confettiLayout = ViewBindings.findChildViewById(rootView, id);
      if (confettiLayout == null) {
        break missingId;
      }

      id = R.id.t;
      CalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.y;
      // Found by ID under the root, so it is a different view from rootView.
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.O;
      AppCompatImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.P;
      TrophyImageView trophyImage = ViewBindings.findChildViewById(rootView, id);
      if (trophyImage == null) {
        break missingId;
      }

      id = R.id.f0;
      AppCompatImageView leftArrow = ViewBindings.findChildViewById(rootView, id);
      if (leftArrow == null) {
        break missingId;
      }

      id = R.id.i0;
      AppCompatImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.o0;
      FrameLayout bonusContainer = ViewBindings.findChildViewById(rootView, id);
      if (bonusContainer == null) {
        break missingId;
      }

      id = R.id.p0;
      LinearLayoutCompat row1 = ViewBindings.findChildViewById(rootView, id);
      if (row1 == null) {
        break missingId;
      }

      id = R.id.q0;
      LinearLayoutCompat row2 = ViewBindings.findChildViewById(rootView, id);
      if (row2 == null) {
        break missingId;
      }

      id = R.id.M0;
      LinearLayoutCompat row3 = ViewBindings.findChildViewById(rootView, id);
      if (row3 == null) {
        break missingId;
      }

      id = R.id.R0;
      RightBgAnimView rightBgAnim = ViewBindings.findChildViewById(rootView, id);
      if (rightBgAnim == null) {
        break missingId;
      }

      id = R.id.U0;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.b1;
      TextView monthText = ViewBindings.findChildViewById(rootView, id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.c1;
      TextView dayText = ViewBindings.findChildViewById(rootView, id);
      if (dayText == null) {
        break missingId;
      }

      id = R.id.f1;
      TextView yearText = ViewBindings.findChildViewById(rootView, id);
      if (yearText == null) {
        break missingId;
      }

      // Matched like every other entry; only the ID constant differs in style.
      id = R.id.llWeek;
      LinearLayoutCompat llWeek = ViewBindings.findChildViewById(rootView, id);
      if (llWeek == null) {
        break missingId;
      }

      // Runs only after all twenty lookups succeed; the cast comes after them, so a root that is
      // not a RelativeLayout fails with ClassCastException only once every child has been found.
      return new NmCalendarLayoutBinding((RelativeLayout) rootView, dividerView, confirmButton,
          cancelButton, confettiLayout, calendarView, contentLayout, closeIcon, trophyImage,
          leftArrow, rightArrow, bonusContainer, row1, row2, row3, rightBgAnim, scrollView,
          monthText, dayText, yearText, llWeek);
    }
    // Converts the failing numeric ID into its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers can rely on a fully filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
