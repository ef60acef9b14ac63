package com.ralralor.irfanulquran.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;

import com.ralralor.irfanulquran.R;

/**
 * The app's message dialog: a title, a header and a message, which the caller fills in.
 */
public class IQDialog extends Dialog {

    public TextView dialogTitle;
    public TextView txtDialogHeader;
    public TextView txtDialogMessage;

    public IQDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.iq_dialog);
        setCanceledOnTouchOutside(true);
        dialogTitle = (TextView) findViewById(R.id.dialogTitle);
        txtDialogHeader = (TextView) findViewById(R.id.txtDialogHeader);
        txtDialogMessage = (TextView) findViewById(R.id.txtDialogMessage);
    }
}
