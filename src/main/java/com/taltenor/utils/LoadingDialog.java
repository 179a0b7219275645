/*
 * Modal progress dialog whose message can be set at construction or changed later. The message
 * field holds the text until onCreate inflates the binding. After that, updateMessage writes to
 * the view directly.
 */
package com.taltenor.utils;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;

import com.taltenor.R;
import com.taltenor.databinding.MessageBindingBase;

/**
 * Loading Dialog
 */
public class LoadingDialog extends AppCompatDialog {

    private MessageBindingBase binding;
    private String message;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String message) {
        super(context, R.style.ProgressDialog);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_progress, null, false);
        setContentView(binding.getRoot());
        setCanceledOnTouchOutside(false);
        // Neither an outside tap nor the back key dismisses it, so the owner must call dismiss.
        setCancelable(false);
        if (message != null)
            binding.message.setText(message);
    }

    /**
     * Updates the message shown in the dialog.
     * @param message : text to display
     * */
    public void updateMessage(String message) {
        this.message = message;
        // Before the first show the binding is still null, so the text is only stored and onCreate
        // applies it.
        if (binding != null)
            binding.message.setText(message);
    }
}
