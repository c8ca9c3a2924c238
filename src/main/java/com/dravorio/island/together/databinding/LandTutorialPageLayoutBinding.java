/*
 * Gives typed access to a FrameLayout-rooted page with five TextViews, a GameView, two image views
 * and a LinearLayoutCompat, nine children in all. inflate builds the tree from R.layout.z,
 * optionally attaches it, and passes it to bind. bind fetches the nine children one by one in a
 * fixed order and fails on the first absent one. Beyond the final fields set once in the
 * constructor, no state is kept.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;
import com.dravorio.island.together.ui.GameView;

public final class LandTutorialPageLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final GameView gameView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final ImageView pictureView;

  @NonNull
  public final LinearLayoutCompat containerLayout;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView thirdText;

  /**
   * Takes the views by position, in the same order bind finds them. Swapping two TextView
   * arguments still compiles but leaves the fields pointing at the wrong views.
   */
  public LandTutorialPageLayoutBinding(@NonNull FrameLayout rootLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull GameView gameView,
      @NonNull AppCompatImageView iconView, @NonNull ImageView pictureView,
      @NonNull LinearLayoutCompat containerLayout, @NonNull TextView firstText,
      @NonNull TextView secondText, @NonNull TextView thirdText) {
    this.rootLayout = rootLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.gameView = gameView;
    this.iconView = iconView;
    this.pictureView = pictureView;
    this.containerLayout = containerLayout;
    this.firstText = firstText;
    this.secondText = secondText;
    this.thirdText = thirdText;
  }

  @NonNull
  public FrameLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LandTutorialPageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandTutorialPageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against parent for layout parameters but not attached. Attaching is
    // done below only when asked, and needs a non-null parent then.
    View root = inflater.inflate(R.layout.z, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandTutorialPageLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.j;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.l;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.v;
      GameView gameView = ViewBindings.findChildViewById(rootView, id);
      if (gameView == null) {
        break missingId;
      }

      // R.id.y is also used by the test page activity binding. Each lookup is limited to its own
      // root, so the two do not interfere.
      id = R.id.y;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.Z;
      ImageView pictureView = ViewBindings.findChildViewById(rootView, id);
      if (pictureView == null) {
        break missingId;
      }

      id = R.id.b0;
      LinearLayoutCompat containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      id = R.id.S0;
      TextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.T0;
      TextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.c1;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      // Only reached once all nine lookups succeed. The cast requires the root to be a
      // FrameLayout, else ClassCastException.
      return new LandTutorialPageLayoutBinding((FrameLayout) rootView, titleText, subtitleText,
          gameView, iconView, pictureView, containerLayout, firstText, secondText, thirdText);
    }
    // For example, if titleText through containerLayout are found but firstText is not, id still
    // holds R.id.S0. The message names that resource, and any later missing views such as
    // secondText go unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
