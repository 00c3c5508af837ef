/*
 * Shows one slide of up to four feature texts, each in its own row. onCreateView inflates the
 * page, binds the four row and text views and copies the strings stored under mContent1 to
 * mContent4 from the arguments; onViewCreated then reveals each row whose string is non-empty and
 * puts the text in it. Rows with no text keep whatever visibility the layout gives them.
 */
package com.pelrivel.checkoutmodule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welrotor.diamondcoming.isavemoney.R;

/**
 * A simple [Fragment] subclass.
 */
public class FeaturesSlidePageFragment extends Fragment {


    public LinearLayout feature1Layout;
    public TextView feature1Text;
    public LinearLayout feature2Layout;
    public TextView feature2Text;
    public LinearLayout feature3Layout;
    public TextView feature3Text;
    public LinearLayout feature4Layout;
    public TextView feature4Text;

    /**
     * Empty by default, so a missing argument or key leaves its row untouched.
     */
    public String content1 = "";
    public String content2 = "";
    public String content3 = "";
    public String content4 = "";

    public FeaturesSlidePageFragment() {
        // Required empty public constructor
    }

    /** A page showing the features that args names (mContent1 to mContent4). */
    public static FeaturesSlidePageFragment newInstance(Bundle args) {
        FeaturesSlidePageFragment fragment = new FeaturesSlidePageFragment();
        // Storing the values as arguments rather than constructor parameters lets the system
        // restore them when it re-creates the fragment through its empty public constructor.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_features_slide_page, container, false);

        feature1Layout = (LinearLayout) rootView.findViewById(R.id.feature_1);
        feature1Text = (TextView) rootView.findViewById(R.id.text_feature_1);

        feature2Layout = (LinearLayout) rootView.findViewById(R.id.feature_2);
        feature2Text = (TextView) rootView.findViewById(R.id.text_feature_2);

        feature3Layout = (LinearLayout) rootView.findViewById(R.id.feature_3);
        feature3Text = (TextView) rootView.findViewById(R.id.text_feature_3);

        feature4Layout = (LinearLayout) rootView.findViewById(R.id.feature_4);
        feature4Text = (TextView) rootView.findViewById(R.id.text_feature_4);

        // get the arguments passed in bundle on creation
        Bundle args = getArguments();
        // When no arguments were set, all four contents stay empty and no row is revealed.
        if (args != null) {
            // set content from the bundle on the Views

            content1 = args.getString("mContent1", "");
            content2 = args.getString("mContent2", "");
            content3 = args.getString("mContent3", "");
            content4 = args.getString("mContent4", "");
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


        // A row is shown only when its text is non-empty; nothing here hides a row, so each one
        // starts from the layout's own visibility.
        if (content1.length() > 0) {
            feature1Layout.setVisibility(View.VISIBLE);
            feature1Text.setText(content1);
        }

        if (content2.length() > 0) {
            feature2Layout.setVisibility(View.VISIBLE);
            feature2Text.setText(content2);
        }

        if (content3.length() > 0) {
            feature3Layout.setVisibility(View.VISIBLE);
            feature3Text.setText(content3);
        }

        if (content4.length() > 0) {
            feature4Layout.setVisibility(View.VISIBLE);
            feature4Text.setText(content4);
        }

    }


}
