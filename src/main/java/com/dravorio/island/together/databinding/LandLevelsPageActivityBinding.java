/*
 * Binds a layout whose FrameLayout root is itself exposed as backLayout, next to two more
 * FrameLayouts, three image views, a title LinearLayoutCompat, a RecyclerView and a title
 * TextView. inflate builds the tree from R.layout.u and hands it to bind. bind checks for the
 * remaining eight children by id and throws naming the first one absent. Because rootView and
 * backLayout are the same object, a listener or visibility change set through either field applies
 * to the whole tree.
 */
package com.dravorio.island.together.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dravorio.island.together.R;

public final class LandLevelsPageActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Never found by a child lookup: bind sets it to the root, so it is always the same reference as
   * rootView.
   */
  @NonNull
  public final FrameLayout backLayout;

  @NonNull
  public final FrameLayout previousLayout;

  @NonNull
  public final FrameLayout nextLayout;

  @NonNull
  public final AppCompatImageView backImageView;

  @NonNull
  public final AppCompatImageView previousImageView;

  @NonNull
  public final AppCompatImageView nextImageView;

  @NonNull
  public final LinearLayoutCompat titleLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleTextView;

  public LandLevelsPageActivityBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout backLayout, @NonNull FrameLayout previousLayout,
      @NonNull FrameLayout nextLayout, @NonNull AppCompatImageView backImageView,
      @NonNull AppCompatImageView previousImageView, @NonNull AppCompatImageView nextImageView,
      @NonNull LinearLayoutCompat titleLayout, @NonNull RecyclerView recyclerView,
      @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.backLayout = backLayout;
    this.previousLayout = previousLayout;
    this.nextLayout = nextLayout;
    this.backImageView = backImageView;
    this.previousImageView = previousImageView;
    this.nextImageView = nextImageView;
    this.titleLayout = titleLayout;
    this.recyclerView = recyclerView;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandLevelsPageActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandLevelsPageActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by addView so that bind receives
    // the inflated root rather than the parent.
    View root = inflater.inflate(R.layout.u, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandLevelsPageActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is also bound as a separate field
      FrameLayout backLayout = (FrameLayout) rootView;

      id = R.id.t;
      FrameLayout previousLayout = ViewBindings.findChildViewById(rootView, id);
      if (previousLayout == null) {
        break missingId;
      }

      id = R.id.u;
      FrameLayout nextLayout = ViewBindings.findChildViewById(rootView, id);
      if (nextLayout == null) {
        break missingId;
      }

      id = R.id.y;
      AppCompatImageView backImageView = ViewBindings.findChildViewById(rootView, id);
      if (backImageView == null) {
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

      id = R.id.b0;
      LinearLayoutCompat titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      // bind only locates the RecyclerView and sets nothing on it; any adapter has to be attached
      // by the caller.
      id = R.id.v0;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.c1;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // backLayout fills both the rootView and backLayout parameters, which is how the two fields
      // end up identical.
      return new LandLevelsPageActivityBinding(backLayout, backLayout, previousLayout, nextLayout,
          backImageView, previousImageView, nextImageView, titleLayout, recyclerView,
          titleTextView);
    }
    // Reached only through a break, with id holding the first missing child's id; its resource
    // name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
