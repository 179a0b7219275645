/*
 * Shows an intro page with two text lines and an image, all taken from the Bundle returned by
 * getArguments().
 */
package com.taltenor.ui.fragments;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltenor.R;
import com.taltenor.databinding.ImageTextBindingBase;

public class IntroFragment extends BaseFragment {
    private ImageTextBindingBase binding;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding and its content are set only on the first call; later calls return the same
        // root view.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_intro, container, false);

            bindIntroText();
        }
        return binding.getRoot();
    }

    private void bindIntroText() {
        // Without a Bundle nothing is bound. A missing key gives a null string or, for resId, the
        // Bundle default of 0.
        if (getArguments() != null) {
            String text1 = getArguments().getString("text1");
            String text2 = getArguments().getString("text2");
            int resId = getArguments().getInt("resId");

            binding.tvText1.setText(text1);
            binding.tvText2.setText(text2);
            binding.image.setImageResource(resId);
        }
    }
}
