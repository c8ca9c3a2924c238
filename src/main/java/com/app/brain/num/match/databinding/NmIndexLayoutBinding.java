/*
 * Holds the views of an inflated index page as nineteen final typed fields: a title, a content
 * container, a highest-score container and its text, a country-rank container, three name and
 * value text pairs, a button container and six buttons. inflate builds the tree from
 * nm_index_layout and hands it to bind, and bind also accepts an existing tree. bind resolves
 * eighteen children by id in a fixed order, stops at the first one absent and reports its resource
 * name in a NullPointerException; only a complete set reaches the constructor. getRoot and
 * getRootLayout return the same root ConstraintLayout.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;

/**
 * View binding for layout R.layout.nm_index_layout: the index page: title, best score, top-3 teams and the start buttons.
 */
public final class NmIndexLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView tvIndexTitle;

  @NonNull
  public final LinearLayoutCompat layoutIndexContent;

  @NonNull
  public final LinearLayoutCompat llIndexHighestScore;

  @NonNull
  public final TextView tvIndexHighestScore;

  @NonNull
  public final LinearLayoutCompat llIndexCountryRank;

  /**
   * The three ranks are separate name and value TextView pairs numbered 1 to 3, not a list. A
   * fourth rank would need its own ids, fields, constructor arguments and lookups in bind.
   */
  @NonNull
  public final TextView tvIndexRankName1;

  @NonNull
  public final TextView tvIndexRankValue1;

  @NonNull
  public final TextView tvIndexRankName2;

  @NonNull
  public final TextView tvIndexRankValue2;

  @NonNull
  public final TextView tvIndexRankName3;

  @NonNull
  public final TextView tvIndexRankValue3;

  @NonNull
  public final LinearLayoutCompat layoutIndexButtons;

  /**
   * All six buttons are AppCompatButton. bind checks each id separately, so any one missing from
   * the layout makes binding fail.
   */
  @NonNull
  public final AppCompatButton btnIndexContinue;

  @NonNull
  public final AppCompatButton btnIndexNewGame;

  @NonNull
  public final AppCompatButton btnIndexMore;

  @NonNull
  public final AppCompatButton btnIndexSettings;

  @NonNull
  public final AppCompatButton btnIndexMenu;

  @NonNull
  public final AppCompatButton btnIndexExtra;

  /**
   * Nineteen parameters, many of the same type. The argument order must match the order in bind's
   * return statement, since swapping two TextViews still compiles and shows text in the wrong
   * place.
   */
  public NmIndexLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull TextView tvIndexTitle, @NonNull LinearLayoutCompat layoutIndexContent, @NonNull LinearLayoutCompat llIndexHighestScore, @NonNull TextView tvIndexHighestScore, @NonNull LinearLayoutCompat llIndexCountryRank, @NonNull TextView tvIndexRankName1, @NonNull TextView tvIndexRankValue1, @NonNull TextView tvIndexRankName2, @NonNull TextView tvIndexRankValue2, @NonNull TextView tvIndexRankName3, @NonNull TextView tvIndexRankValue3, @NonNull LinearLayoutCompat layoutIndexButtons, @NonNull AppCompatButton btnIndexContinue, @NonNull AppCompatButton btnIndexNewGame, @NonNull AppCompatButton btnIndexMore, @NonNull AppCompatButton btnIndexSettings, @NonNull AppCompatButton btnIndexMenu, @NonNull AppCompatButton btnIndexExtra) {
    this.rootLayout = rootLayout;
    this.tvIndexTitle = tvIndexTitle;
    this.layoutIndexContent = layoutIndexContent;
    this.llIndexHighestScore = llIndexHighestScore;
    this.tvIndexHighestScore = tvIndexHighestScore;
    this.llIndexCountryRank = llIndexCountryRank;
    this.tvIndexRankName1 = tvIndexRankName1;
    this.tvIndexRankValue1 = tvIndexRankValue1;
    this.tvIndexRankName2 = tvIndexRankName2;
    this.tvIndexRankValue2 = tvIndexRankValue2;
    this.tvIndexRankName3 = tvIndexRankName3;
    this.tvIndexRankValue3 = tvIndexRankValue3;
    this.layoutIndexButtons = layoutIndexButtons;
    this.btnIndexContinue = btnIndexContinue;
    this.btnIndexNewGame = btnIndexNewGame;
    this.btnIndexMore = btnIndexMore;
    this.btnIndexSettings = btnIndexSettings;
    this.btnIndexMenu = btnIndexMenu;
    this.btnIndexExtra = btnIndexExtra;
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
  public static NmIndexLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the returned root has no parent until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmIndexLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind always receives the layout's root rather than the parent.
    // attachToParent true requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.nm_index_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmIndexLayoutBinding bind(@NonNull View rootView) {
    // Set before every lookup, so when a break leaves the block it still holds the id of the view
    // that was not found.
    int id;
    missingId: {
      // Lookups run top to bottom. For example, if both tvIndexRankName2 and btnIndexMenu are
      // missing, only tvIndexRankName2 is reported, since the search stops at the first gap.
      id = R.id.tvIndexTitle;
      TextView tvIndexTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexTitle == null) {
        break missingId;
      }

      id = R.id.layoutIndexContent;
      LinearLayoutCompat layoutIndexContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutIndexContent == null) {
        break missingId;
      }

      id = R.id.llIndexHighestScore;
      LinearLayoutCompat llIndexHighestScore = ViewBindings.findChildViewById(rootView, id);
      if (llIndexHighestScore == null) {
        break missingId;
      }

      id = R.id.tvIndexHighestScore;
      TextView tvIndexHighestScore = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexHighestScore == null) {
        break missingId;
      }

      id = R.id.llIndexCountryRank;
      LinearLayoutCompat llIndexCountryRank = ViewBindings.findChildViewById(rootView, id);
      if (llIndexCountryRank == null) {
        break missingId;
      }

      // Each rank pair is checked name first, then value, for ranks 1, 2 and 3 in turn.
      id = R.id.tvIndexRankName1;
      TextView tvIndexRankName1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexRankName1 == null) {
        break missingId;
      }

      id = R.id.tvIndexRankValue1;
      TextView tvIndexRankValue1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexRankValue1 == null) {
        break missingId;
      }

      id = R.id.tvIndexRankName2;
      TextView tvIndexRankName2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexRankName2 == null) {
        break missingId;
      }

      id = R.id.tvIndexRankValue2;
      TextView tvIndexRankValue2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexRankValue2 == null) {
        break missingId;
      }

      id = R.id.tvIndexRankName3;
      TextView tvIndexRankName3 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexRankName3 == null) {
        break missingId;
      }

      id = R.id.tvIndexRankValue3;
      TextView tvIndexRankValue3 = ViewBindings.findChildViewById(rootView, id);
      if (tvIndexRankValue3 == null) {
        break missingId;
      }

      id = R.id.layoutIndexButtons;
      LinearLayoutCompat layoutIndexButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutIndexButtons == null) {
        break missingId;
      }

      // Button lookups come after the containers and rank texts, so a layout lacking only buttons
      // passes every earlier check first.
      id = R.id.btnIndexContinue;
      AppCompatButton btnIndexContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnIndexContinue == null) {
        break missingId;
      }

      id = R.id.btnIndexNewGame;
      AppCompatButton btnIndexNewGame = ViewBindings.findChildViewById(rootView, id);
      if (btnIndexNewGame == null) {
        break missingId;
      }

      id = R.id.btnIndexMore;
      AppCompatButton btnIndexMore = ViewBindings.findChildViewById(rootView, id);
      if (btnIndexMore == null) {
        break missingId;
      }

      id = R.id.btnIndexSettings;
      AppCompatButton btnIndexSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnIndexSettings == null) {
        break missingId;
      }

      id = R.id.btnIndexMenu;
      AppCompatButton btnIndexMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnIndexMenu == null) {
        break missingId;
      }

      id = R.id.btnIndexExtra;
      AppCompatButton btnIndexExtra = ViewBindings.findChildViewById(rootView, id);
      if (btnIndexExtra == null) {
        break missingId;
      }

      // rootView is not searched but cast. A root that is not a ConstraintLayout throws
      // ClassCastException here, after all eighteen children were found.
      return new NmIndexLayoutBinding((ConstraintLayout) rootView, tvIndexTitle, layoutIndexContent, llIndexHighestScore, tvIndexHighestScore, llIndexCountryRank, tvIndexRankName1, tvIndexRankValue1, tvIndexRankName2, tvIndexRankValue2, tvIndexRankName3, tvIndexRankValue3, layoutIndexButtons, btnIndexContinue, btnIndexNewGame, btnIndexMore, btnIndexSettings, btnIndexMenu, btnIndexExtra);
    }
    // The NullPointerException names the first missing view by its resource name, which
    // getResourceName reads from rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
