/*
 * Holds final references to the nineteen views of one inflated layout: the FrameLayout root plus
 * eighteen children. Callers can then reach these views without repeated lookups. Instances come
 * from inflate, which builds the tree from R.layout.q and hands it to bind, or from bind called
 * directly on a tree the caller already has. bind looks up every required child by id and either
 * returns a fully populated binding or throws, so an instance never holds a partial set of views.
 * Every field is set once in the constructor and never changes afterwards.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.brain.num.match.ui.ImageRedDotView;
import com.dravorio.island.together.R;
import com.dravorio.island.together.ui.GameView;
import com.dravorio.island.together.ui.HpProgressView;
import com.dravorio.island.together.ui.LandToolsButton;
import com.dravorio.island.together.ui.TipImageView;

public final class LandGamePageActivityBinding implements ViewBinding {
  /**
   * Top of the view tree and the value getRoot returns; bind fills it with the same View object it
   * was given, cast to FrameLayout.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final GameView gameView;

  @NonNull
  public final HpProgressView hpProgressView;

  @NonNull
  public final AppCompatImageView backImageView;

  @NonNull
  public final AppCompatImageView menuImageView;

  @NonNull
  public final TipImageView tipImageView;

  @NonNull
  public final LandToolsButton startToolsButton;

  @NonNull
  public final AppCompatImageView previousImageView;

  @NonNull
  public final AppCompatImageView nextImageView;

  @NonNull
  public final ImageRedDotView redDotImageView;

  @NonNull
  public final AppCompatImageView helpImageView;

  @NonNull
  public final LandToolsButton endToolsButton;

  @NonNull
  public final LinearLayoutCompat titleLayout;

  @NonNull
  public final LinearLayoutCompat toolsLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView levelTextView;

  @NonNull
  public final TextView stepTextView;

  @NonNull
  public final TextView titleTextView;

  /**
   * Stores the given views exactly as passed, with no lookup and no runtime null check despite the
   * annotations. A caller that skips bind must therefore supply views that really belong to one
   * tree.
   */
  public LandGamePageActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentLayout,
      @NonNull GameView gameView, @NonNull HpProgressView hpProgressView,
      @NonNull AppCompatImageView backImageView, @NonNull AppCompatImageView menuImageView,
      @NonNull TipImageView tipImageView, @NonNull LandToolsButton startToolsButton,
      @NonNull AppCompatImageView previousImageView, @NonNull AppCompatImageView nextImageView,
      @NonNull ImageRedDotView redDotImageView, @NonNull AppCompatImageView helpImageView,
      @NonNull LandToolsButton endToolsButton, @NonNull LinearLayoutCompat titleLayout,
      @NonNull LinearLayoutCompat toolsLayout, @NonNull ProgressBar progressBar,
      @NonNull TextView levelTextView, @NonNull TextView stepTextView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.gameView = gameView;
    this.hpProgressView = hpProgressView;
    this.backImageView = backImageView;
    this.menuImageView = menuImageView;
    this.tipImageView = tipImageView;
    this.startToolsButton = startToolsButton;
    this.previousImageView = previousImageView;
    this.nextImageView = nextImageView;
    this.redDotImageView = redDotImageView;
    this.helpImageView = helpImageView;
    this.endToolsButton = endToolsButton;
    this.titleLayout = titleLayout;
    this.toolsLayout = toolsLayout;
    this.progressBar = progressBar;
    this.levelTextView = levelTextView;
    this.stepTextView = stepTextView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout params from a parent and is not attached
   * anywhere, so the caller must place getRoot() itself.
   */
  @NonNull
  public static LandGamePageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandGamePageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent is passed only so the inflater can
    // build the root's layout params from it. Attaching happens in addView below, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.q, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required id among the descendants of rootView in a fixed order and stops at the
   * first one that is not found. Each step writes its id into the shared local before the lookup,
   * so when a break leaves the labeled block that local still holds the id that failed.
   */
  @NonNull
  public static LandGamePageActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.d;
      FrameLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.v;
      GameView gameView = ViewBindings.findChildViewById(rootView, id);
      if (gameView == null) {
        break missingId;
      }

      id = R.id.w;
      HpProgressView hpProgressView = ViewBindings.findChildViewById(rootView, id);
      if (hpProgressView == null) {
        break missingId;
      }

      // R.id.y, T, U, b0 and c1 are also the ids of the same-named views in
      // LandLevelsPageActivityBinding. Each bind searches only the tree it is given, so the shared
      // ids never mix views from the two layouts.
      id = R.id.y;
      AppCompatImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
        break missingId;
      }

      id = R.id.P;
      AppCompatImageView menuImageView = ViewBindings.findChildViewById(rootView, id);
      if (menuImageView == null) {
        break missingId;
      }

      id = R.id.R;
      TipImageView tipImageView = ViewBindings.findChildViewById(rootView, id);
      if (tipImageView == null) {
        break missingId;
      }

      id = R.id.S;
      LandToolsButton startToolsButton = ViewBindings.findChildViewById(rootView, id);
      if (startToolsButton == null) {
        break missingId;
      }

      id = R.id.T;
      AppCompatImageView previousImageView = ViewBindings.findChildViewById(rootView, id);
      if (previousImageView == null) {
        break missingId;
      }

      id = R.id.U;
      AppCompatImageView nextImageView = ViewBindings.findChildViewById(rootView, id);
      if (nextImageView == null) {
        break missingId;
      }

      id = R.id.V;
      ImageRedDotView redDotImageView = ViewBindings.findChildViewById(rootView, id);
      if (redDotImageView == null) {
        break missingId;
      }

      id = R.id.W;
      AppCompatImageView helpImageView = ViewBindings.findChildViewById(rootView, id);
      if (helpImageView == null) {
        break missingId;
      }

      id = R.id.Y;
      LandToolsButton endToolsButton = ViewBindings.findChildViewById(rootView, id);
      if (endToolsButton == null) {
        break missingId;
      }

      id = R.id.b0;
      LinearLayoutCompat titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.p0;
      LinearLayoutCompat toolsLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolsLayout == null) {
        break missingId;
      }

      id = R.id.u0;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.R0;
      TextView levelTextView = ViewBindings.findChildViewById(rootView, id);
      if (levelTextView == null) {
        break missingId;
      }

      id = R.id.X0;
      TextView stepTextView = ViewBindings.findChildViewById(rootView, id);
      if (stepTextView == null) {
        break missingId;
      }

      id = R.id.c1;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The cast throws ClassCastException, not
      // the missing-view error, if the root is not a FrameLayout.
      return new LandGamePageActivityBinding((FrameLayout) rootView, contentLayout, gameView,
          hpProgressView, backImageView, menuImageView, tipImageView, startToolsButton,
          previousImageView, nextImageView, redDotImageView, helpImageView, endToolsButton,
          titleLayout, toolsLayout, progressBar, levelTextView, stepTextView, titleTextView);
    }
    // Turns the failing numeric id back into its full resource name, so the exception names the
    // absent view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
