/*
 * Binds the main screen layout to typed view references. inflate builds the view tree from its
 * layout resource and hands the root to bind. bind looks up each required child by ID in a fixed
 * order and passes them all to the constructor, so callers read public final fields instead of
 * repeating lookups. A missing child ends binding with an exception that names its resource, so a
 * partly filled binding object is never returned.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.brain.num.match.R;
import com.app.brain.num.match.layout.CalendarLayout;
import com.app.brain.num.match.layout.GameLayout;
import com.app.brain.num.match.layout.IndexLayout;

/**
 * Holds references only: every field is final and set once by the constructor, and nothing here
 * changes the views or keeps other state.
 */
public final class NmActivityMainBinding implements ViewBinding {
  /**
   * Root of the tree, returned by both getRoot and getRootLayout.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final CalendarLayout calendarLayout;

  /**
   * When built by bind this is the same object as rootLayout, because bind takes it from the root
   * view itself rather than from a child lookup.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout adContainer;

  @NonNull
  public final GameLayout gameLayout;

  @NonNull
  public final LinearLayoutCompat buttonRow;

  @NonNull
  public final IndexLayout indexLayout;

  @NonNull
  public final AppCompatImageView iconLeft;

  @NonNull
  public final AppCompatImageView iconRight;

  @NonNull
  public final LinearLayoutCompat menuLeft;

  @NonNull
  public final LinearLayoutCompat menuCenter;

  @NonNull
  public final LinearLayoutCompat menuRight;

  @NonNull
  public final LinearLayoutCompat menuBottom;

  @NonNull
  public final FrameLayout overlayContainer;

  /**
   * Stores the given views without any checks, so a caller that skips bind must make sure each
   * view really belongs to this layout.
   */
  public NmActivityMainBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout headerLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull CalendarLayout calendarLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout adContainer,
      @NonNull GameLayout gameLayout, @NonNull LinearLayoutCompat buttonRow,
      @NonNull IndexLayout indexLayout, @NonNull AppCompatImageView iconLeft,
      @NonNull AppCompatImageView iconRight, @NonNull LinearLayoutCompat menuLeft,
      @NonNull LinearLayoutCompat menuCenter, @NonNull LinearLayoutCompat menuRight,
      @NonNull LinearLayoutCompat menuBottom, @NonNull FrameLayout overlayContainer) {
    this.rootLayout = rootLayout;
    this.headerLayout = headerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.calendarLayout = calendarLayout;
    this.contentLayout = contentLayout;
    this.adContainer = adContainer;
    this.gameLayout = gameLayout;
    this.buttonRow = buttonRow;
    this.indexLayout = indexLayout;
    this.iconLeft = iconLeft;
    this.iconRight = iconRight;
    this.menuLeft = menuLeft;
    this.menuCenter = menuCenter;
    this.menuRight = menuRight;
    this.menuBottom = menuBottom;
    this.overlayContainer = overlayContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Satisfies ViewBinding by returning the root as a plain View.
    return rootLayout;
  }

  /**
   * Returns the same object as getRoot, typed as ConstraintLayout so callers need no cast.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootLayout;
  }

  @NonNull
  public static NmActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, while
    // attaching is done by the next step; attachToParent true therefore needs a non-null parent,
    // or addView is called on null.
    View root = inflater.inflate(R.layout.a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so the lookups are the same either way.
    return bind(root);
  }

  @NonNull
  public static NmActivityMainBinding bind(@NonNull View rootView) {
    // Every required child must be present; otherwise the missing ID is reported.
    int id;
    // Each step stores its ID in id before searching, so when a null check breaks out of this
    // block, id names the first missing view. For example, if the R.id.a lookup succeeds but
    // R.id.m returns null, the break skips every later lookup and the message names the resource
    // behind R.id.m.
    missingId: {
      id = R.id.a;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.m;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.n;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.s;
      CalendarLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      // This cast needs no lookup, but it throws ClassCastException if the layout root is not a
      // ConstraintLayout.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.B;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.F;
      GameLayout gameLayout = ViewBindings.findChildViewById(rootView, id);
      if (gameLayout == null) {
        break missingId;
      }

      id = R.id.I;
      LinearLayoutCompat buttonRow = ViewBindings.findChildViewById(rootView, id);
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.J;
      IndexLayout indexLayout = ViewBindings.findChildViewById(rootView, id);
      if (indexLayout == null) {
        break missingId;
      }

      id = R.id.g0;
      AppCompatImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.h0;
      AppCompatImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      id = R.id.B0;
      LinearLayoutCompat menuLeft = ViewBindings.findChildViewById(rootView, id);
      if (menuLeft == null) {
        break missingId;
      }

      id = R.id.C0;
      LinearLayoutCompat menuCenter = ViewBindings.findChildViewById(rootView, id);
      if (menuCenter == null) {
        break missingId;
      }

      id = R.id.I0;
      LinearLayoutCompat menuRight = ViewBindings.findChildViewById(rootView, id);
      if (menuRight == null) {
        break missingId;
      }

      id = R.id.S0;
      LinearLayoutCompat menuBottom = ViewBindings.findChildViewById(rootView, id);
      if (menuBottom == null) {
        break missingId;
      }

      id = R.id.V0;
      FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups have found a view; the root is cast again here for
      // rootLayout.
      return new NmActivityMainBinding((ConstraintLayout) rootView, headerLayout, titleText,
          subtitleText, calendarLayout, contentLayout, adContainer, gameLayout, buttonRow,
          indexLayout, iconLeft, iconRight, menuLeft, menuCenter, menuRight, menuBottom,
          overlayContainer);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, and it
    // throws its own not-found exception if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning means bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
