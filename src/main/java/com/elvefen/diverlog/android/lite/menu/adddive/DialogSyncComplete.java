/*
 * A dialog that reports the result of a sync: four counts, for successful and failed downloads and
 * uploads, each formatted into its own line. Its button closes the dialog and then tells the
 * registered DialogRefreshListener to reload the dive list.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;

public class DialogSyncComplete extends Dialog implements View.OnClickListener {
    private Button btCancel;
    private TextView txt_download_success, txt_download_error, txt_upload_success, txt_upload_error;
    private DialogRefreshListener dialogListener;

    public interface DialogRefreshListener {
        void onRefreshDiveList();
    }

    /**
     * The listener must be set before the button is pressed, because onClick calls it with no null
     * check.
     */
    public void setOnDialogRefreshListener(DialogRefreshListener mListener) {
        dialogListener = mListener;
    }

    public DialogSyncComplete(Context context, int download_success, int download_err, int upload_success, int upload_err) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_sync_complete);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        txt_download_success = (TextView) findViewById(R.id.txt_download_success_id);
        txt_download_error = (TextView) findViewById(R.id.txt_download_error_id);
        txt_upload_success = (TextView) findViewById(R.id.txt_upload_success_id);
        txt_upload_error = (TextView) findViewById(R.id.txt_upload_error_id);

        // Each string resource is a format pattern that takes one count; for example, a
        // download_success of 3 is written into the placeholder of sync_download_success.
        txt_download_success.setText(String.format(context.getResources().getString(R.string.sync_download_success), download_success));
        txt_download_error.setText(String.format(context.getResources().getString(R.string.sync_download_error), download_err));
        txt_upload_success.setText(String.format(context.getResources().getString(R.string.sync_upload_success), upload_success));
        txt_upload_error.setText(String.format(context.getResources().getString(R.string.sync_upload_error), upload_err));

        btCancel = (Button) findViewById(R.id.bt_cancel_id);
        btCancel.setOnClickListener(this);
        // Being cancelable lets the back key close the dialog, but that path skips onClick, so the
        // dive list refresh does not run.
        setCancelable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel_id:
                // The dialog is cancelled before the listener runs, so the refreshed list is shown
                // with the dialog already gone.
                cancel();
                dialogListener.onRefreshDiveList();
                break;
        }
    }

}
