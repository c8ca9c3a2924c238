/*
 * Binds a tree rooted at a CoordinatorLayout to typed fields for an AppBarLayout, an image view, a
 * MagicIndicator and a ViewPager. bind checks the four children in that order and stops at the
 * first gap, so a layout missing several of them reports only the earliest. Both inflate overloads
 * end in bind, so a holder from inflate or bind has all five views set.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.dravorio.island.together.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

public final class LandLevelsTestPageActivityBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootLayout;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final MagicIndicator indicator;

  @NonNull
  public final ViewPager pager;

  public LandLevelsTestPageActivityBinding(@NonNull CoordinatorLayout rootLayout,
      @NonNull AppBarLayout appBar, @NonNull AppCompatImageView iconView,
      @NonNull MagicIndicator indicator, @NonNull ViewPager pager) {
    this.rootLayout = rootLayout;
    this.appBar = appBar;
    this.iconView = iconView;
    this.indicator = indicator;
    this.pager = pager;
  }

  @NonNull
  public CoordinatorLayout getRootLayout() {
    return rootLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  @NonNull
  public static LandLevelsTestPageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandLevelsTestPageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. Attaching happens just below, and needs
    // a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.x, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandLevelsTestPageActivityBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    missingId: {
      id = R.id.b;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      // The lookup searches only under this root, so the same R.id.y also being used in the
      // tutorial page binding causes no mix-up between the two trees.
      id = R.id.y;
      AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.s0;
      MagicIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      id = R.id.e1;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed. The cast requires the root to be a
      // CoordinatorLayout, or it throws ClassCastException.
      return new LandLevelsTestPageActivityBinding((CoordinatorLayout) rootView, appBar, iconView,
          indicator, pager);
    }
    // For example, if the app bar and image are present but the indicator is absent, id is R.id.s0
    // here, and the pager is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
