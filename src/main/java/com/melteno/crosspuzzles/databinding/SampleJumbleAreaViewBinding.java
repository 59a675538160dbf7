/*
 * Wraps the sample_jumble_area_view layout, which has no required child IDs, so bind only checks
 * for null and casts the root to a FrameLayout.
 */
package com.melteno.crosspuzzles.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.melteno.crosspuzzles.R;

public final class SampleJumbleAreaViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private SampleJumbleAreaViewBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleJumbleAreaViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleJumbleAreaViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sample_jumble_area_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleJumbleAreaViewBinding bind(@NonNull View rootView) {
    // Casting null does not fail, so without this check a binding with a null root could be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view type throws ClassCastException here.
    return new SampleJumbleAreaViewBinding((FrameLayout) rootView);
  }
}
