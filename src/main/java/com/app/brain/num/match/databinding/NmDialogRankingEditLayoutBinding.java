/*
 * Gives typed access to the views of the ranking name edit layout: a background view, a content
 * container, an EditText and confirm and cancel buttons. Callers inflate through the static
 * methods or call bind on an existing tree. bind looks up five child IDs in turn, stops at the
 * first missing one with an exception, and otherwise passes them with the root to the constructor.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;

/**
 * View binding for layout R.layout.nm_dialog_ranking_edit_layout: the ranking name editor.
 */
public final class NmDialogRankingEditLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Typed as plain View, so the lookup accepts any view class under the viewBg ID.
   */
  @NonNull
  public final View viewBg;

  @NonNull
  public final LinearLayoutCompat layoutContent;

  /**
   * Typed as EditText, so the view under etName must be an EditText or a subclass, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final EditText etName;

  @NonNull
  public final AppCompatButton btConfirm;

  @NonNull
  public final AppCompatButton btCancel;

  /**
   * Just stores the six references; it relies on bind for their presence.
   */
  public NmDialogRankingEditLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull View viewBg, @NonNull LinearLayoutCompat layoutContent, @NonNull EditText etName, @NonNull AppCompatButton btConfirm, @NonNull AppCompatButton btCancel) {
    this.rootLayout = rootLayout;
    this.viewBg = viewBg;
    this.layoutContent = layoutContent;
    this.etName = etName;
    this.btConfirm = btConfirm;
    this.btCancel = btCancel;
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
  public static NmDialogRankingEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root comes back detached and without container
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmDialogRankingEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the root. The parent, if any, only supplies
    // LayoutParams.
    View root = inflater.inflate(R.layout.nm_dialog_ranking_edit_layout, parent, false);
    // With attachToParent true the parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmDialogRankingEditLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup saves its ID first, so a break leaves id on the first missing view. Missing
    // layoutContent and btCancel together report layoutContent.
    missingId: {
      id = R.id.viewBg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayoutCompat layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.etName;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.btConfirm;
      AppCompatButton btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.btCancel;
      AppCompatButton btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      // Throws ClassCastException if the root passed in is not a ConstraintLayout.
      return new NmDialogRankingEditLayoutBinding((ConstraintLayout) rootView, viewBg, layoutContent, etName, btConfirm, btCancel);
    }
    // Converts the stored integer ID to its package:type/entry name, for example one ending in
    // id/etName, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
