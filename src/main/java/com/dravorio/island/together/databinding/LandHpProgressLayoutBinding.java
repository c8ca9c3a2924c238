/*
 * Binds a layout whose LinearLayoutCompat root contains nine image views and one text view, each
 * kept in its own final field rather than in an array. inflate builds the tree from R.layout.s and
 * passes it to bind. bind fetches the ten children by id in field order and either returns the
 * complete binding or throws for the first id it cannot find. Code that walks the nine images as a
 * sequence has to list the fields one by one.
 */
package com.dravorio.island.together.databinding;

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

import com.dravorio.island.together.R;

public final class LandHpProgressLayoutBinding implements ViewBinding {
  /**
   * Typed as LinearLayoutCompat, so bind's cast throws ClassCastException if the layout's root is
   * of any other type.
   */
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView hpImage1;

  @NonNull
  public final AppCompatImageView hpImage2;

  @NonNull
  public final AppCompatImageView hpImage3;

  @NonNull
  public final AppCompatImageView hpImage4;

  @NonNull
  public final AppCompatImageView hpImage5;

  @NonNull
  public final AppCompatImageView hpImage6;

  @NonNull
  public final AppCompatImageView hpImage7;

  @NonNull
  public final AppCompatImageView hpImage8;

  @NonNull
  public final AppCompatImageView hpImage9;

  @NonNull
  public final TextView hpTextView;

  /**
   * Parameter order matches the field order, and bind passes the images in ascending number.
   * Swapping two arguments would still compile but make a field refer to a different image.
   */
  public LandHpProgressLayoutBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView hpImage1, @NonNull AppCompatImageView hpImage2,
      @NonNull AppCompatImageView hpImage3, @NonNull AppCompatImageView hpImage4,
      @NonNull AppCompatImageView hpImage5, @NonNull AppCompatImageView hpImage6,
      @NonNull AppCompatImageView hpImage7, @NonNull AppCompatImageView hpImage8,
      @NonNull AppCompatImageView hpImage9, @NonNull TextView hpTextView) {
    this.rootView = rootView;
    this.hpImage1 = hpImage1;
    this.hpImage2 = hpImage2;
    this.hpImage3 = hpImage3;
    this.hpImage4 = hpImage4;
    this.hpImage5 = hpImage5;
    this.hpImage6 = hpImage6;
    this.hpImage7 = hpImage7;
    this.hpImage8 = hpImage8;
    this.hpImage9 = hpImage9;
    this.hpTextView = hpTextView;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LandHpProgressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LandHpProgressLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. With attachToParent true and a null parent, the
    // addView call below throws NullPointerException.
    View root = inflater.inflate(R.layout.s, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandHpProgressLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block because the code after it reads whichever id the failing
    // lookup stored.
    int id;
    missingId: {
      // Ids D through L are looked up for hpImage1 through hpImage9 in that order, then L0 for the
      // text view. For example, a layout missing both the fifth and the eighth image reports only
      // R.id.H, the first failure.
      id = R.id.D;
      AppCompatImageView hpImage1 = ViewBindings.findChildViewById(rootView, id);
      if (hpImage1 == null) {
        break missingId;
      }

      id = R.id.E;
      AppCompatImageView hpImage2 = ViewBindings.findChildViewById(rootView, id);
      if (hpImage2 == null) {
        break missingId;
      }

      id = R.id.F;
      AppCompatImageView hpImage3 = ViewBindings.findChildViewById(rootView, id);
      if (hpImage3 == null) {
        break missingId;
      }

      id = R.id.G;
      AppCompatImageView hpImage4 = ViewBindings.findChildViewById(rootView, id);
      if (hpImage4 == null) {
        break missingId;
      }

      id = R.id.H;
      AppCompatImageView hpImage5 = ViewBindings.findChildViewById(rootView, id);
      if (hpImage5 == null) {
        break missingId;
      }

      id = R.id.I;
      AppCompatImageView hpImage6 = ViewBindings.findChildViewById(rootView, id);
      if (hpImage6 == null) {
        break missingId;
      }

      id = R.id.J;
      AppCompatImageView hpImage7 = ViewBindings.findChildViewById(rootView, id);
      if (hpImage7 == null) {
        break missingId;
      }

      id = R.id.K;
      AppCompatImageView hpImage8 = ViewBindings.findChildViewById(rootView, id);
      if (hpImage8 == null) {
        break missingId;
      }

      id = R.id.L;
      AppCompatImageView hpImage9 = ViewBindings.findChildViewById(rootView, id);
      if (hpImage9 == null) {
        break missingId;
      }

      id = R.id.L0;
      TextView hpTextView = ViewBindings.findChildViewById(rootView, id);
      if (hpTextView == null) {
        break missingId;
      }

      // Built only after all ten lookups returned non-null views, so every field of the result
      // refers to a real child of this root.
      return new LandHpProgressLayoutBinding((LinearLayoutCompat) rootView, hpImage1, hpImage2,
          hpImage3, hpImage4, hpImage5, hpImage6, hpImage7, hpImage8, hpImage9, hpTextView);
    }
    // The resource name makes the message identify which of the ten similar lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
