/*
 * Holds the child views of one country-ranking row. Either inflate overload inflates the layout
 * and passes its root to bind. bind looks up each required child by id and builds the holder. If a
 * child is missing, it throws with the resource name of the first missing id.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;

/**
 * View binding for layout R.layout.d: one row of the country ranking.
 */
public final class NmCountryRankItemLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootLayout;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final AppCompatImageView ivMedal;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvValue;

  @NonNull
  public final View vLine;

  public NmCountryRankItemLayoutBinding(@NonNull LinearLayoutCompat rootLayout, @NonNull TextView tvRank, @NonNull AppCompatImageView ivMedal, @NonNull TextView tvName, @NonNull TextView tvValue, @NonNull View vLine) {
    this.rootLayout = rootLayout;
    this.tvRank = tvRank;
    this.ivMedal = ivMedal;
    this.tvName = tvName;
    this.tvValue = tvValue;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same view as getRootLayout, typed as View to satisfy ViewBinding.
    return rootLayout;
  }

  @NonNull
  public LinearLayoutCompat getRootLayout() {
    return rootLayout;
  }

  @NonNull
  public static NmCountryRankItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmCountryRankItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and then added by hand. With attachToRoot true,
    // LayoutInflater would return the parent, not the row, and bind would then search the wrong
    // view.
    View root = inflater.inflate(R.layout.d, parent, false);
    // With attachToParent true, parent must be non-null or addView throws. The one-argument
    // overload passes null with false, so it never gets here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmCountryRankItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching. A break therefore leaves id holding the view that was
    // not found. The lookups stop at the first miss.
    missingId: {
      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.ivMedal;
      AppCompatImageView ivMedal = ViewBindings.findChildViewById(rootView, id);
      if (ivMedal == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvValue;
      TextView tvValue = ViewBindings.findChildViewById(rootView, id);
      if (tvValue == null) {
        break missingId;
      }

      id = R.id.vLine;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The root itself is cast to LinearLayoutCompat, so a root of another type throws
      // ClassCastException here.
      return new NmCountryRankItemLayoutBinding((LinearLayoutCompat) rootView, tvRank, ivMedal, tvName, tvValue, vLine);
    }
    // Turns the numeric id into its resource name for a readable error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
