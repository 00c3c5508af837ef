/*
 * Shows one onboarding slide with a title, body text and an optional image, all read from the
 * argument bundle that newInstance attaches. onCreateView finds the views and copies the arguments
 * into fields. onViewCreated, which the fragment framework calls afterwards, then pushes those
 * fields into the views.
 */
package com.welrotor.diamondcoming.isavemoney.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class ScreenSlidePageFragment extends Fragment {
  public String title = "";
  public String body = "";
  public int imageResource;
  public TextView titleView;
  public TextView bodyView;
  public ImageView imageView;

  /**
   * The bundle is read under the keys "title", "body" and "image". A missing key falls back to
   * empty text or no image.
   */
  public static ScreenSlidePageFragment newInstance(Bundle bundle) {
    ScreenSlidePageFragment fragment = new ScreenSlidePageFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout containing a title and body text.
    ViewGroup rootView = (ViewGroup) inflater.inflate(
        com.welrotor.diamondcoming.isavemoney.R.layout.fragment_screen_slide_page, container, false);
    titleView = rootView.findViewById(com.welrotor.diamondcoming.isavemoney.R.id.title);
    bodyView = rootView.findViewById(com.welrotor.diamondcoming.isavemoney.R.id.body);
    imageView = rootView.findViewById(com.welrotor.diamondcoming.isavemoney.R.id.image_show);
    if (getArguments() != null) {
      title = getArguments().getString("title", "");
      body = getArguments().getString("body", "");
      imageResource = getArguments().getInt("image", 0);
      getArguments().getInt("position", 0);
    }
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    titleView.setText(title);
    bodyView.setText(body);
    // Zero means no image was given, so the image view keeps whatever the layout sets.
    if (imageResource != 0) {
      imageView.setImageResource(imageResource);
    }
  }
}
