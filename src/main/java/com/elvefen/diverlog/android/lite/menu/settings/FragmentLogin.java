/*
 * Lets the user log in to or out of a remote account, and opens its lost-password and privacy
 * pages in a browser. A login runs in two steps. First, loginAsync calls ApiServices.apiLogin off
 * the main thread with the username and the URL-encoded password. Then loginFunc loads the string
 * that call returns as an address with Ion and reads the reply. A reply containing "{YES}" stores
 * the session, username and password, after which the submit button acts as logout. The shared
 * dialogLoading field is shown before each request and cancelled when the reply arrives.
 */
package com.elvefen.diverlog.android.lite.menu.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.utilities.ApiServices;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;
import com.elvefen.diverlog.android.lite.utilities.AppData;

import java.net.URLEncoder;

public class FragmentLogin extends Fragment implements View.OnClickListener{
	private EditText edtUsername, edtPassword;
	private Button btn_setting_login_submit;
	private ApiServices apiService;
	private DialogLoading dialogLoading;
	private TextView txt_setting_login_forget_password,txt_setting_login_forget_privacy;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	public static FragmentLogin newInstance() {
		return new FragmentLogin();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_setting_login_tablet, null); 
		
		apiService = new ApiServices(getActivity());
		
		edtUsername = (EditText) view.findViewById(R.id.edt_setting_login_content_account_id);
		edtPassword = (EditText) view.findViewById(R.id.edt_setting_login_content_password_id);
		btn_setting_login_submit = (Button) view.findViewById(R.id.btn_setting_login_submit_id);
		btn_setting_login_submit.setOnClickListener(this);

		// A stored username alone only prefills the field; the button reads as logout only when a
		// password is stored too, matching the logout test in onClick.
		if (!TextUtils.isEmpty(AppData.getUserName(getActivity()))) {
			edtUsername.setText(AppData.getUserName(getActivity()));
			if (!TextUtils.isEmpty(AppData.getPassword(getActivity()))) {
				edtPassword.setText(AppData.getPassword(getActivity()));
				btn_setting_login_submit.setText(getResources().getString(R.string.lb_logout));
			}

		}
		
		edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Done action is handled; any other action returns false so
                // default handling still runs. Fields are checked after trimming, and each empty
                // one gets its own red error.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if(!TextUtils.isEmpty(edtUsername.getText().toString().trim()) && !TextUtils.isEmpty(edtPassword.getText().toString().trim())){
                    	dialogLoading = new DialogLoading(getActivity(),  getResources().getString(R.string.login));
             			dialogLoading.show();
                    	// URLEncoder.encode without a charset uses the platform default encoding;
                    	// the username is passed as typed, after trimming.
                    	new loginAsync().execute(edtUsername.getText().toString().trim(),URLEncoder.encode(edtPassword.getText().toString().trim()));
                    }else{
                    	String err1;
                    	if(TextUtils.isEmpty(edtUsername.getText().toString().trim())){
                        	err1 = "<font color='red'>".concat(getResources().getString(R.string.lb_input_user)).concat("</font>");
                        	edtUsername.setError(Html.fromHtml(err1));
                        }
                        if(TextUtils.isEmpty(edtPassword.getText().toString().trim())){
                        	err1 = "<font color='red'>".concat(getResources().getString(R.string.lb_input_password)).concat("</font>");
                        	edtPassword.setError(Html.fromHtml(err1));
                        }
                    }
                    handled = true;
                }
                return handled;
            }
        });
		
		txt_setting_login_forget_password = (TextView) view.findViewById(R.id.txt_setting_login_forget_password_id);
		txt_setting_login_forget_privacy = (TextView) view.findViewById(R.id.txt_setting_login_forget_privacy_id);
		txt_setting_login_forget_password.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both links are built by appending a page name to AppConstants.DOMAIN_DIVECLOUD.
				callBrower(AppConstants.DOMAIN_DIVECLOUD.concat("lostpassword")); 
			}
		});
		
		txt_setting_login_forget_privacy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBrower(AppConstants.DOMAIN_DIVECLOUD.concat("privacy.html")); 
				
			}
		});

		return view; 
	}
	
	/**
	 * Starts whatever app handles ACTION_VIEW for the parsed URI; startActivity throws if no app
	 * can handle it.
	 */
	public void callBrower(String links){
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(links));
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_setting_login_submit_id:
			// Logout clears only the stored password; the username stays, so the next visit still
			// prefills it.
			if(!TextUtils.isEmpty(AppData.getUserName(getActivity())) && !TextUtils.isEmpty(AppData.getPassword(getActivity()))){
				// Already logged in: this acts as logout
				AppData.setPassword(getActivity(),"");
				edtPassword.setText("");
				btn_setting_login_submit.setText(getResources().getString(R.string.setting_dive_login_submit));
			}else{
				// Unlike the Done path, these checks use untrimmed text, so a field of only spaces
				// passes and is sent as an empty string after trimming.
				if (TextUtils.isEmpty(edtUsername.getText().toString())){
					edtUsername.setError(getResources().getString(R.string.lb_input_user));
					return;
				}
				if (TextUtils.isEmpty(edtPassword.getText().toString())){
					edtPassword.setError(getResources().getString(R.string.lb_input_password));
					return;
				}
				dialogLoading = new DialogLoading(getActivity(),  getResources().getString(R.string.login));
  				dialogLoading.show();
				new loginAsync().execute(edtUsername.getText().toString().trim(),URLEncoder.encode(edtPassword.getText().toString().trim()));
			}

			break;
		default:
			break;
		}
		
	}
	
	private class loginAsync extends AsyncTask<String, Void, String> {

		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			
			// params[0] is the username and params[1] the already encoded password; the returned
			// string becomes the address that loginFunc fetches.
			return apiService.apiLogin(params[0], params[1]);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// onPostExecute runs on the main thread, so loginFunc can touch views and dialogs.
			loginFunc(result);
		}

	} 
	
	
	public void loginFunc(String address) {
		// The request times out after 30000 ms, that is 30 seconds, and a timeout or network
		// failure reaches the callback with ex set.
		Ion.with(getActivity()).load(address).setTimeout(30000).asString().setCallback(new FutureCallback<String>() {
					@Override
					public void onCompleted(Exception ex, String json) {
						// The spinner is cancelled before the isAdded check so it closes even when
						// the page is gone.
						dialogLoading.cancel();
						// A reply that comes after the user left this page has no screen to show on.
						if (!isAdded()) {
							return;
						}
						
						if(ex != null ){
							DialogWarning(getResources().getString(R.string.error_error_title),getResources().getString(R.string.sync_login_error));
						}else{
							// A reply "{YES}{SESSION=abc}" becomes "abc}" after the first replace
							// and "abc" once every "}" is removed; any reply without "{YES}"
							// counts as a failure.
							if (json.toString().contains("{YES}")) {
								// Successful reply has the form {YES}{SESSION=...}
								AppData.setSession(getActivity(),
										json.toString()
												.replace("{YES}{SESSION=", "")
												.replace("}", ""));
								// The stored password is the trimmed text from the field, not the
								// encoded form sent to the server.
								AppData.setUserName(getActivity(),edtUsername.getText().toString().trim());
								AppData.setPassword(getActivity(),edtPassword.getText().toString().trim());
								
								DialogWarning("Dive Cloud",getResources().getString(R.string.lb_login_success)); 
								btn_setting_login_submit.setText(getResources().getString(R.string.lb_logout));
								
							} else {
								DialogWarning(getResources().getString(R.string.error_error_title),getResources().getString(R.string.sync_login_error));
							}
						}
					}
				});
	}

	public void DialogWarning(String title, String msg) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(
				getActivity());
		customBuilder
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(
						getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		// With cancelable off, the back key does not close the dialog, so only the OK button
		// dismisses it.
		dialog.setCancelable(false);
		dialog.show();

	}
}
