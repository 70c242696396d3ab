/*
 * Logs a user in to the DiveCloud service and, once the account checks out as active, opens the
 * cloud sync screen. Pressing Done on the password field, or stored credentials found at start-up,
 * starts a loginAsync task. That task asks ApiServices for a login address in the background, and
 * loginFunc then fetches that address with Ion. A reply that parses to a session saves the session
 * and credentials in AppData and hands over to taskCheckExpired, which checks the account before
 * launching ActivitySyncDiveCloud. Failed replies are retried through the shared numLoginAgain
 * counter, and a warning dialog appears after the last failure.
 */
package com.elvefen.diverlog.android.lite.menu.adddive;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDiveCloud extends BaseActivity implements View.OnClickListener {
    private ImageView imgMenuLeft;
    private EditText edt_divecloud_account, edt_divecloud_password;
    private Button btn_divecloud_submit;
    private String email;
    private DialogLoading dialogLoading;
    private ApiServices apiService;
    /**
     * Counts login retries: 0 means the first attempt is running, 1 and 2 mark the two retries,
     * and it goes back to 0 once the error dialog is shown, so a later login starts fresh.
     */
    private int numLoginAgain = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_divecloud_login);
        apiService = new ApiServices(getApplicationContext());
        imgMenuLeft = (ImageView) findViewById(R.id.img_menu_left_id);
        imgMenuLeft.setOnClickListener(this);
        edt_divecloud_account = (EditText) findViewById(R.id.edt_divecloud_account_id);
        edt_divecloud_password = (EditText) findViewById(R.id.edt_divecloud_password_id);
        btn_divecloud_submit = (Button) findViewById(R.id.btn_divecloud_submit_id);
        btn_divecloud_submit.setOnClickListener(this);
        // The IME Done action on the password field is the only way this screen starts a login,
        // whether the user presses Done or onCreate triggers it.
        edt_divecloud_password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Each empty field gets its own error message, so both are flagged when both
                    // are blank, and no request is sent.
                    if (TextUtils.isEmpty(edt_divecloud_account.getText().toString().trim())
                            || TextUtils.isEmpty(edt_divecloud_password.getText().toString().trim())) {
                        if (TextUtils.isEmpty(edt_divecloud_account.getText().toString().trim()))
                            edt_divecloud_account.setError(getResources().getString(R.string.lb_input_user));
                        if (TextUtils.isEmpty(edt_divecloud_password.getText().toString().trim()))
                            edt_divecloud_password.setError(getResources().getString(R.string.lb_input_password));
                    } else {
                        // Any failure while building or showing the loading dialog is swallowed,
                        // so the login request is still sent.
                        try {
                            dialogLoading = new DialogLoading(ActivityDiveCloud.this,
                                    getResources().getString(R.string.login));
                            dialogLoading.show();
                        } catch (Exception e) {
                        }
                        // Only the password is URL-encoded before it goes to apiLogin; the account
                        // name is passed as trimmed text.
                        new loginAsync().execute(edt_divecloud_account.getText().toString().trim(),
                                URLEncoder.encode(edt_divecloud_password.getText().toString().trim()));
                    }
                    // Done is reported as handled even when validation failed, so the keyboard
                    // does not run its default action.
                    handled = true;
                }
                return handled;
            }
        });

        // When both a user name and a password are already saved, the fields are filled and the
        // Done path runs at once, logging in without user input.
        if (!TextUtils.isEmpty(AppData.getUserName(getApplicationContext()).trim())
                && !TextUtils.isEmpty(AppData.getPassword(getApplicationContext()).trim())) {
            edt_divecloud_account.setText(AppData.getUserName(getApplicationContext()).trim());
            edt_divecloud_password.setText(AppData.getPassword(getApplicationContext()).trim());
            edt_divecloud_password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Runs apiLogin off the main thread; onPostExecute then hands the returned address to
     * loginFunc on the main thread, where the views and dialogs can be touched.
     */
    private class loginAsync extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            return apiService.apiLogin(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            loginFunc(result);
        }
    }

    /**
     * Treats its argument as an address to load and waits up to 30000 ms (30 seconds) for a text
     * reply; both the success path and the retry path run in the Ion callback.
     */
    public void loginFunc(String address) {
        Ion.with(this).load(address).setTimeout(30000).asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        // The exception is checked first because result is null when the request
                        // failed, so a failure never reaches the contains call and goes to the
                        // retry branch.
                        if (e == null && !result.contains("{NO}")) {
                            try {
                                // A good reply is the JSON body with a {YES} marker; removing the
                                // marker leaves an object whose SESSION value is read.
                                JSONObject object = new JSONObject(result.replace("{YES}", ""));
                                String currentSession = object.getString("SESSION");
                                //Save current session
                                AppData.setSession(getApplicationContext(), currentSession);
                                // The saved password is the plain trimmed text, not the
                                // URL-encoded form sent to the server, so the auto-login in
                                // onCreate encodes it again.
                                AppData.setUserName(getApplicationContext(), edt_divecloud_account.getText()
                                        .toString().trim());
                                AppData.setPassword(getApplicationContext(), edt_divecloud_password.getText()
                                        .toString().trim());

                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // Runs even if the JSON could not be parsed, in which case it uses
                            // whatever user name AppData already held.
                            taskCheckExpired(AppData.getUserName(getApplicationContext()));
                        } else {
                            // Retry the login up to two more times before reporting an error
                            if (numLoginAgain == 0) {
                                numLoginAgain = 1;
                                new loginAsync().execute(edt_divecloud_account.getText().toString().trim(),
                                        URLEncoder.encode(edt_divecloud_password.getText().toString().trim()));
                            } else if (numLoginAgain == 1) {
                                numLoginAgain = 2;
                                new loginAsync().execute(edt_divecloud_account.getText().toString().trim(),
                                        URLEncoder.encode(edt_divecloud_password.getText().toString().trim()));
                            } else {
                                numLoginAgain = 0;
                                dialogLoading.cancel();
                                DialogWarning(getResources().getString(R.string.error_error_title),
                                        getResources().getString(R.string.sync_login_error));
                            }
                        }
                    }
                });

    }


    /**
     * Asks the server whether the account is still valid. The email is passed on to the sync
     * screen.
     */
    private void taskCheckExpired(String email) {
        String mUrl = apiService.apiCheckExpired(email);
        Ion.with(getApplicationContext()).load(mUrl)
                .asString().setCallback(new FutureCallback<String>() {
            @Override
            public void onCompleted(Exception e, String result) {
                try {
                    // Only a reply containing {ACTIVE} moves on. A null result from a failed
                    // request throws here and is handled in the catch below.
                    if (result.contains("{ACTIVE}")) {
                        dialogLoading.cancel();
                        Intent iSyncDive = new Intent(ActivityDiveCloud.this, ActivitySyncDiveCloud.class);
                        iSyncDive.putExtra("EML", email);
                        startActivity(iSyncDive);
                        // Finishing this activity removes the login screen from the back stack, so
                        // going back from the sync screen skips it.
                        finish();
                        overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
                    }
                } catch (Exception ex) {
                    // Any exception in the callback, including a missing reply, closes the loading
                    // dialog and shows the same login error as a failed login.
                    dialogLoading.cancel();
                    DialogWarning(getResources().getString(R.string.error_error_title),
                            getResources().getString(R.string.sync_login_error));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_menu_left_id:
                onBackPressed();
                break;
            case R.id.btn_divecloud_submit_id:
                // The submit button does not log in; it opens the service's web page in the
                // browser through an ACTION_VIEW intent.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.divecloud.net"));
                startActivity(browserIntent);
                break;
        }
    }

    public void DialogWarning(String title, String contentValue) {
        DialogCustom.Builder customBuilder = new DialogCustom.Builder(ActivityDiveCloud.this);
        customBuilder.setTitle(title).setMessage(contentValue)
                .setPositiveButton(getResources().getString(R.string.dialog_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
        Dialog dialog = customBuilder.create();
        // Because the dialog is not cancelable, only its OK button closes the warning.
        dialog.setCancelable(false);
        dialog.show();
    }

}
