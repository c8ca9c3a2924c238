/*
 * Binds a layout with a FrameLayout root and ten named children, among them an ArcSelectList, a
 * ConstraintLayout, three FrameLayouts and an OtherGamePluginsLayout. inflate builds the tree from
 * R.layout.t and passes it to bind. bind looks up each child by id in a fixed order and returns a
 * binding only when every child is present; otherwise it throws naming the first absent id. The
 * instance holds nothing but final view references to that one tree.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.app.brain.num.match.ui.ImageRedDotView;
import com.dravorio.island.together.R;
import com.dravorio.island.together.ui.ArcSelectList;
import com.dravorio.island.together.ui.OtherGamePluginsLayout;

public final class LandIndexPageActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ArcSelectList arcSelectList;

  /**
   * A ConstraintLayout here, unlike the FrameLayout of the same field name in
   * LandGamePageActivityBinding; the two are found by different ids, R.id.e here and R.id.d there.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final FrameLayout playLayout;

  @NonNull
  public final FrameLayout levelsLayout;

  @NonNull
  public final FrameLayout bannerLayout;

  @NonNull
  public final AppCompatImageView logoImageView;

  @NonNull
  public final AppCompatImageView settingsImageView;

  @NonNull
  public final ImageRedDotView redDotImageView;

  @NonNull
  public final LinearLayoutCompat buttonsLayout;

  @NonNull
  public final OtherGamePluginsLayout otherGamePluginsLayout;

  /**
   * Assigns each argument to the field of the same name without checks. Only bind guarantees that
   * all of them come from the root passed first.
   */
  public LandIndexPageActivityBinding(@NonNull FrameLayout rootView,
      @NonNull ArcSelectList arcSelectList, @NonNull ConstraintLayout contentLayout,
      @NonNull FrameLayout playLayout, @NonNull FrameLayout levelsLayout,
      @NonNull FrameLayout bannerLayout, @NonNull AppCompatImageView logoImageView,
      @NonNull AppCompatImageView settingsImageView, @NonNull ImageRedDotView redDotImageView,
      @NonNull LinearLayoutCompat buttonsLayout,
      @NonNull OtherGamePluginsLayout otherGamePluginsLayout) {
    this.rootView = rootView;
    this.arcSelectList = arcSelectList;
    this.contentLayout = contentLayout;
    this.playLayout = playLayout;
    this.levelsLayout = levelsLayout;
    this.bannerLayout = bannerLayout;
    this.logoImageView = logoImageView;
    this.settingsImageView = settingsImageView;
    this.redDotImageView = redDotImageView;
    this.buttonsLayout = buttonsLayout;
    this.otherGamePluginsLayout = otherGamePluginsLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandIndexPageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandIndexPageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, the root is added as the parent's last child through addView.
    // The binding still wraps the inflated root, not the parent.
    View root = inflater.inflate(R.layout.t, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each child is found with ViewBindings.findChildViewById, which searches only inside rootView,
   * so a view with the same id elsewhere in the window is never picked up.
   */
  @NonNull
  public static LandIndexPageActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.c;
      ArcSelectList arcSelectList = ViewBindings.findChildViewById(rootView, id);
      if (arcSelectList == null) {
        break missingId;
      }

      id = R.id.e;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.h;
      FrameLayout playLayout = ViewBindings.findChildViewById(rootView, id);
      if (playLayout == null) {
        break missingId;
      }

      id = R.id.k;
      FrameLayout levelsLayout = ViewBindings.findChildViewById(rootView, id);
      if (levelsLayout == null) {
        break missingId;
      }

      id = R.id.p;
      FrameLayout bannerLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLayout == null) {
        break missingId;
      }

      id = R.id.N;
      AppCompatImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.Q;
      AppCompatImageView settingsImageView = ViewBindings.findChildViewById(rootView, id);
      if (settingsImageView == null) {
        break missingId;
      }

      // R.id.V is also the id of redDotImageView in LandGamePageActivityBinding. Because each bind
      // searches only its own tree, the shared id does not mix the two layouts' views.
      id = R.id.V;
      ImageRedDotView redDotImageView = ViewBindings.findChildViewById(rootView, id);
      if (redDotImageView == null) {
        break missingId;
      }

      id = R.id.a0;
      LinearLayoutCompat buttonsLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonsLayout == null) {
        break missingId;
      }

      id = R.id.t0;
      OtherGamePluginsLayout otherGamePluginsLayout = ViewBindings.findChildViewById(rootView, id);
      if (otherGamePluginsLayout == null) {
        break missingId;
      }

      // Argument order must mirror the constructor's parameters. playLayout, levelsLayout and
      // bannerLayout share the FrameLayout type, so swapping any two of them would compile yet
      // bind the wrong views.
      return new LandIndexPageActivityBinding((FrameLayout) rootView, arcSelectList, contentLayout,
          playLayout, levelsLayout, bannerLayout, logoImageView, settingsImageView,
          redDotImageView, buttonsLayout, otherGamePluginsLayout);
    }
    // id still holds the first id whose lookup returned null; its resource name goes into the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
