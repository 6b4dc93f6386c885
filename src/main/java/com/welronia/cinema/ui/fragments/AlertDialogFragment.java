/*
 * Shows a full-screen dialog from a custom layout, with no title and with OK and Cancel buttons.
 * Back presses and outside touches do not close it. Each button dismisses the dialog first and
 * then calls the listener, if one is set.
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
import android.widget.Button;

import com.welronia.cinema.R;

public class AlertDialogFragment extends DialogFragment implements View.OnClickListener{

    Dialog dialog;
    Button cancel, ok;

    /**
     * A plain field, so it is not restored if the system recreates the fragment; both buttons
     * check it for null.
     */
    OnAlertDialogButtonClickListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        dialog = new Dialog(getActivity(),R.style.CustomDialogTheme);
        View v = getActivity().getLayoutInflater().inflate(R.layout.custom_alert_dialog, null);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(v);
        // Set after setContentView so the window fills the screen.
        dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        // Must follow setContentView, since the buttons are looked up in the dialog's content.
        bindViews();

        return dialog;
    }

    private void bindViews(){
        cancel = (Button) dialog.findViewById(R.id.cancel);
        ok = (Button) dialog.findViewById(R.id.ok);

        setListeners();
    }

    private void setListeners(){
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);

    }

    public void setDialogButtonClickListener(OnAlertDialogButtonClickListener l){
        this.mListener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Together with setCanceledOnTouchOutside(false), leaves the two buttons as the only way
        // to close the dialog.
        setCancelable(false);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancel:
                dismiss();
                if(mListener != null) mListener.onCancel(v);
                break;

            case R.id.ok:
                dismiss();
                if(mListener != null) mListener.onOk(v);

                break;
        }

    }

    public interface OnAlertDialogButtonClickListener{
        void onCancel(View v);
        void onOk(View v);
    }
}
