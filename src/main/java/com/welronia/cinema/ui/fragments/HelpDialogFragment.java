/*
 * Shows a full-screen help layout that back presses and outside touches cannot close; tapping the
 * start_app view is the only exit.
 */
package com.welronia.cinema.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.welronia.cinema.R;

public class HelpDialogFragment extends DialogFragment implements View.OnClickListener {

    Dialog dialog;
    TextView startApp;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.CustomDialogTheme);
        View v = getActivity().getLayoutInflater().inflate(R.layout.help_screen, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Runs after setContentView so start_app can be found in the dialog's content.
        bindViews();

        return dialog;
    }

    private void bindViews() {
        startApp = (TextView) dialog.findViewById(R.id.start_app);

        startApp.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_app:
                // Closes the dialog; no result is reported to the caller.
                dialog.dismiss();
                break;

        }

    }

}
