/*
 * Holds the views of an inflated tip-gift dialog as final typed fields: a background, a content
 * column and the receive and cancel buttons. inflate creates the tree from
 * nm_dialog_tip_gift_layout and hands it to bind, and bind can also wrap a tree built elsewhere.
 * bind resolves four children by id and gives up at the first one missing. Otherwise it constructs
 * the binding around the root ConstraintLayout, which getRoot and getRootLayout both return.
 */
package com.app.brain.num.match.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.app.brain.num.match.R;

/**
 * View binding for layout R.layout.nm_dialog_tip_gift_layout: the offer of tips for a rewarded video.
 */
public final class NmDialogTipGiftLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final View viewBg;

  @NonNull
  public final LinearLayoutCompat layoutContent;

  @NonNull
  public final AppCompatButton btReceive;

  @NonNull
  public final AppCompatButton btCancel;

  public NmDialogTipGiftLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull View viewBg, @NonNull LinearLayoutCompat layoutContent, @NonNull AppCompatButton btReceive, @NonNull AppCompatButton btCancel) {
    this.rootLayout = rootLayout;
    this.viewBg = viewBg;
    this.layoutContent = layoutContent;
    this.btReceive = btReceive;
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
  public static NmDialogTipGiftLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the returned root is detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NmDialogTipGiftLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true requires a non-null parent, because the root is added to it by addView
    // after inflation rather than by the inflater.
    View root = inflater.inflate(R.layout.nm_dialog_tip_gift_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NmDialogTipGiftLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break leaves the failing id for the message below. With
    // both buttons absent, only btReceive is reported.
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

      id = R.id.btReceive;
      AppCompatButton btReceive = ViewBindings.findChildViewById(rootView, id);
      if (btReceive == null) {
        break missingId;
      }

      id = R.id.btCancel;
      AppCompatButton btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      // The root is cast rather than searched, so a non-ConstraintLayout root throws
      // ClassCastException here.
      return new NmDialogTipGiftLayoutBinding((ConstraintLayout) rootView, viewBg, layoutContent, btReceive, btCancel);
    }
    // getResourceName resolves the id against rootView's resources to name the missing view in the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
