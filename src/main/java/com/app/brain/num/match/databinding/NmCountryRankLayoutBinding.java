/*
 * Gives typed access to the views of the country rank layout, so callers reach them without
 * repeated ID lookups. An instance comes from an inflate method, which builds the view tree and
 * hands its root to bind, or from calling bind directly on a tree inflated elsewhere. bind
 * resolves ten child IDs in a fixed order and calls the constructor only once all of them are
 * found. An instance from bind therefore holds a found view in each child field.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;

/**
 * View binding for layout R.layout.nm_country_rank_layout: the country ranking screen: own team row, choose-team button and the team list.
 */
public final class NmCountryRankLayoutBinding implements ViewBinding {
  /**
   * This is the inflated root itself, not a child found by ID. getRoot and getRootLayout both
   * return this same object.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final LinearLayoutCompat llIndexTargetScore;

  @NonNull
  public final LinearLayoutCompat llSelfTeam;

  @NonNull
  public final TextView tvTeamName;

  @NonNull
  public final TextView tvTeamScore;

  @NonNull
  public final TextView tvTeamRank;

  @NonNull
  public final TextView tvChooseTeam;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Stores the references exactly as passed, with no lookup or check of its own. bind calls it
   * only after each child lookup has returned non-null.
   */
  public NmCountryRankLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout clContent, @NonNull AppCompatImageView ivBack, @NonNull TextView tvTip, @NonNull LinearLayoutCompat llIndexTargetScore, @NonNull LinearLayoutCompat llSelfTeam, @NonNull TextView tvTeamName, @NonNull TextView tvTeamScore, @NonNull TextView tvTeamRank, @NonNull TextView tvChooseTeam, @NonNull RecyclerView recyclerView) {
    this.rootLayout = rootLayout;
    this.clContent = clContent;
    this.ivBack = ivBack;
    this.tvTip = tvTip;
    this.llIndexTargetScore = llIndexTargetScore;
    this.llSelfTeam = llSelfTeam;
    this.tvTeamName = tvTeamName;
    this.tvTeamScore = tvTeamScore;
    this.tvTeamRank = tvTeamRank;
    this.tvChooseTeam = tvChooseTeam;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootLayout;
  }

  /**
   * Returns the same object as getRoot, but typed as ConstraintLayout so callers need no cast.
   */
  @NonNull
  public ConstraintLayout getRootLayout() {
    return rootLayout;
  }

  @NonNull
  public static NmCountryRankLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to turn the root's layout_ attributes into
    // LayoutParams. Whoever adds the root later supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmCountryRankLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching LayoutParams for the root.
    // Attaching is done separately below so that the value bound is always the new root, never the
    // parent.
    View root = inflater.inflate(R.layout.nm_country_rank_layout, parent, false);
    // With attachToParent true the parent must be non-null, otherwise parent.addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmCountryRankLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. When a break leaves the block, id therefore
    // names the first view that was not found, and the order below decides which ID is reported if
    // several are missing.
    missingId: {
      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.llIndexTargetScore;
      LinearLayoutCompat llIndexTargetScore = ViewBindings.findChildViewById(rootView, id);
      if (llIndexTargetScore == null) {
        break missingId;
      }

      id = R.id.llSelfTeam;
      LinearLayoutCompat llSelfTeam = ViewBindings.findChildViewById(rootView, id);
      if (llSelfTeam == null) {
        break missingId;
      }

      id = R.id.tvTeamName;
      TextView tvTeamName = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamName == null) {
        break missingId;
      }

      id = R.id.tvTeamScore;
      TextView tvTeamScore = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamScore == null) {
        break missingId;
      }

      id = R.id.tvTeamRank;
      TextView tvTeamRank = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamRank == null) {
        break missingId;
      }

      id = R.id.tvChooseTeam;
      TextView tvChooseTeam = ViewBindings.findChildViewById(rootView, id);
      if (tvChooseTeam == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout, even
      // when all ten children were found.
      return new NmCountryRankLayoutBinding((ConstraintLayout) rootView, clContent, ivBack, tvTip, llIndexTargetScore, llSelfTeam, tvTeamName, tvTeamScore, tvTeamRank, tvChooseTeam, recyclerView);
    }
    // getResourceName turns the integer into a package:type/entry name. For example, a missing
    // ivBack is reported with a name ending in id/ivBack rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
