/*
 * Edits the user's personal profile. onCreate loads a serialized UserInfo from the "PERSONAL"
 * bundle and fills the avatar and text fields from it, so getValueIntent has to run before
 * initLayout. imgPath and current_country are shared state: onActivityResult updates them after
 * the avatar chooser or the country screen returns, and the save path reads them. Saving checks
 * the name and email on the UI thread. It then updates the database in an AsyncTask and returns a
 * rebuilt UserInfo to the caller under result code PERSONAL_MY_INFORMATION before finishing.
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.CircularImageView;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.menu.divelog.ActivitySelectCountry;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Request code for the country screen; onActivityResult matches it to read the chosen country.
	 */
	public static final int PERSONAL_MY_INFORMATION_COUNTRY = 2;
	/**
	 * Request code for the avatar chooser; only a RESULT_OK reply with this code updates the
	 * avatar.
	 */
	private static final int SELECT_PICTURE = 99;
	private ImageView img_menu_left;
	private TextView txt_save_add_body;

 	private CircularImageView img_avatar;
 	private EditText edt_name,edt_address,edt_city,edt_province,edt_postal_code,edt_phone,edt_email,edt_website,edt_skype;
	private LinearLayout layout_country;
 	private SQLDiveBuddy sqlBuddy;
 	private TextView txt_country;
 	private UserInfo user = new UserInfo();
 	
 	/**
 	 * Set by myClickMethod. outputFileUri is the camera's output target until a gallery pick
 	 * replaces it with the returned URI.
 	 */
 	private File file;
 	private Uri outputFileUri;
 	/**
 	 * A result code sent back through setResult, not a request code, so the calling activity must
 	 * test for 15 rather than RESULT_OK.
 	 */
 	public static final int PERSONAL_MY_INFORMATION = 15;
 	 
 	private ImageLoader imageLoader ;
 	private DisplayImageOptions options;
 	/**
 	 * Starts as the stored country, is passed to the country screen and is replaced by that
 	 * screen's answer.
 	 */
 	private String current_country = new String();
 	private String key = new String();
 	private String device_name = new String();
 	/**
 	 * The avatar URI string that gets saved. It holds the stored path until a new picture is
 	 * chosen, so saving without picking keeps the old avatar.
 	 */
 	private String imgPath = "";
 	public static final int PERSONAL_USER_TYPE=1;
 	  /**
 	   * Used as the default name when the stored name is empty.
 	   */
 	  private String name_device = new String(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_information);
        imageLoader = ImageLoader.getInstance();
    	// Decodes with sampling and RGB_565, shows the default avatar while loading and caches in
    	// memory and on disk. These options are only used by the fallback load in initLayout's
    	// catch.
    	options = new DisplayImageOptions.Builder()
        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
        .bitmapConfig(Bitmap.Config.RGB_565) 
        .showImageOnLoading(R.drawable.avatar)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .build();
 		getValueIntent();
		initLayout();
		
		// Listeners are attached after initLayout because the views are looked up there.
		img_avatar.setOnClickListener(this);
 		txt_save_add_body.setOnClickListener(this);
 		layout_country.setOnClickListener(this);
 		img_menu_left.setOnClickListener(this);
	}
	public void getValueIntent(){
	     // The caller must put a "PERSONAL" bundle holding "USERINFO". Otherwise bd or user is
	     // null and this method throws.
	     Bundle bd           =   getIntent().getBundleExtra("PERSONAL");
			 user =(UserInfo)bd.getSerializable("USERINFO");
			current_country = user.getCountry();  
			name_device = bd.getString("NAMEDEVICE");
 	}
	public void initLayout(){
	  	sqlBuddy = new SQLDiveBuddy(this);
	 	 img_menu_left = (ImageView)findViewById(R.id.img_menu_left_id);
		 txt_save_add_body = (TextView)findViewById(R.id.txt_save_add_body_id);
		 layout_country = (LinearLayout)findViewById(R.id.layout_country_id);
		
	 	img_avatar = (CircularImageView)findViewById(R.id.img_avatar_id);
	 	
 	// If MediaHelper.loadImage throws, Universal Image Loader shows the stored path instead. In
 	// that case the catch still keeps the stored path in imgPath, with null normalised to "".
 	try {
 			// A null or empty stored path shows the bundled avatar drawable instead of loading
 			// anything.
 			if(user.getImagepath()==null || user.getImagepath().equals(""))	{
 				img_avatar.setImageResource(R.drawable.avatar);
 			}else{
				MediaHelper.loadImage(getApplicationContext(), Uri.parse(user.getImagepath()), img_avatar);
 			}
		  
 		
 			  imgPath  =user.getImagepath();
 		      if(imgPath == null) imgPath = ""; 
	 	} catch (Exception e) {
	 		imgPath = user.getImagepath() == null ? "" : user.getImagepath();
	 		imageLoader.displayImage(user.getImagepath(), img_avatar, options, new SimpleImageLoadingListener() {
  				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
   				}
	 		});
	 	}
  
	 	edt_name = (EditText)findViewById(R.id.edt_name_id);
  		// An empty stored name is replaced by name_device, so the name field, which saveUserInfo
  		// requires, can start out filled.
  		if(user.getName() == null || TextUtils.isEmpty(user.getName())){
  		 		edt_name.setText(name_device);
  		}else{
  			if(!TextUtils.isEmpty(user.getName()))  
	  			edt_name.setText(user.getName());
	  		else
	  			edt_name.setText("");
  		}
  		// Puts the cursor after the prefilled text; each field below does the same when it has a
  		// value.
  		edt_name.setSelection(edt_name.getText().length());
	 	
	 	edt_address = (EditText)findViewById(R.id.edt_address_id);
	 	// Each text field follows one pattern: a non-empty stored value is shown with the cursor
	 	// at its end, and otherwise the field is cleared.
	 	if(!TextUtils.isEmpty(user.getAddress_1())){
 			edt_address.setText(user.getAddress_1());
 			edt_address.setSelection(edt_address.getText().length());
	 	}else{
 			edt_address.setText("");
	 	}
   	
 	 	edt_city = (EditText)findViewById(R.id.edt_city_id);
 	 	if(!TextUtils.isEmpty(user.getCity())){
 			edt_city.setText(user.getCity());
 			edt_city.setSelection(edt_city.getText().length());
 	 	}else{
 			edt_city.setText("");
 	 	}
   	 	
 	 	edt_province = (EditText)findViewById(R.id.edt_province_id);
 	 	if(!TextUtils.isEmpty(user.getProvince())){
 			edt_province.setText(user.getProvince());
 			edt_province.setSelection(edt_province.getText().length());
 	 	}else{
 			edt_province.setText("");
 		}
   	 	
 	 	edt_postal_code = (EditText)findViewById(R.id.edt_postal_code_id);
 	 	if(!TextUtils.isEmpty(user.getPostalCode())){
 			edt_postal_code.setText(user.getPostalCode());
 			edt_postal_code.setSelection(edt_postal_code.getText().length());
 	 	}else{
 			edt_postal_code.setText("");
 		}
   	 	
 	 	// Country is a TextView, not an edit box, so it changes only through the country screen.
 	 	txt_country = (TextView)findViewById(R.id.txt_country_id);
 	 	if(!TextUtils.isEmpty(user.getCountry())){
	 			txt_country.setText(user.getCountry());
 	 	}else{
	 			txt_country.setText("");
	 	}
   	 	
 	 	edt_phone = (EditText)findViewById(R.id.edt_phone_id);
 	 	if(!TextUtils.isEmpty(user.getPersonalPhone())){
			edt_phone.setText(user.getPersonalPhone());
			edt_phone.setSelection(edt_phone.getText().length());
	 	}else{
			edt_phone.setText("");
	 	}
 	 	
 	 	edt_email = (EditText)findViewById(R.id.edt_email_id);
 	 	if(!TextUtils.isEmpty(user.getEmail())){
			edt_email.setText(user.getEmail());
			edt_email.setSelection(edt_email.getText().length());
	 	}else{
			edt_email.setText("");
	 	}
 	 	
 	 	edt_website = (EditText)findViewById(R.id.edt_website_id);
 	 	if(!TextUtils.isEmpty(user.getWebsite())){
			edt_website.setText(user.getWebsite());
			edt_website.setSelection(edt_website.getText().length());
	 	}else{
			edt_website.setText("");
	 	}
 	 	
 	 	edt_skype = (EditText)findViewById(R.id.edt_skype_id);
 	 	if(!TextUtils.isEmpty(user.getSkype())){
			edt_skype.setText(user.getSkype());
			edt_skype.setSelection(edt_skype.getText().length());
	 	}else{
			edt_skype.setText("");
	 	}
 	 	
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			onBackPressed();
 				break;
		case R.id.txt_save_add_body_id:
	  		saveUserInfo();  
	  			break;
		case R.id.img_avatar_id:
			myClickMethod();
 				break;
		case R.id.layout_country_id:
			  // Sends the current country under "COUNTRY_CURENT" and TYPE "PERSONAL". The answer
			  // comes back in onActivityResult with request code PERSONAL_MY_INFORMATION_COUNTRY.
			  Intent select_country = new Intent(PersonalInfoActivity.this,ActivitySelectCountry.class);
			  select_country.putExtra("COUNTRY_CURENT",current_country);
			  select_country.putExtra("TYPE","PERSONAL");
			  startActivityForResult(select_country,PERSONAL_MY_INFORMATION_COUNTRY);
 			  overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
	  			break;
		}		
	}
	public void myClickMethod() {
	    // Creates the file a camera capture would write to and keeps its URI in outputFileUri.
	    // onActivityResult falls back to that URI when the camera returns no data.
	    file = MediaHelper.getOutputMediaFile();
	    outputFileUri = Uri.fromFile(file);
	    Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    intent1.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
	    Intent intent2 = new Intent(Intent.ACTION_PICK,
	    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
	    intent2.setType("image/*");
	    Intent chooserIntent = Intent.createChooser(intent2, getResources().getString(R.string.select_image));
	    // The gallery pick is the chooser's main intent, and the camera capture is added as an
	    // extra initial option in the same list.
	    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent1 });
	    startActivityForResult(chooserIntent, SELECT_PICTURE); 
	}
	public void saveUserInfo(){
 		String name = edt_name	.getText().toString();
		String email = edt_email.getText().toString();
		if(imgPath == null) imgPath = ""; 
	    if(!name.isEmpty()){
	     	if(isValidEmail(email) || email.isEmpty()){
	      		try {
	      			// The database write runs off the UI thread; any exception from starting the
	      			// task is swallowed and nothing is shown.
	      			new savingPersonalInfo().execute();
	      		} catch (Exception e) { }
	    	}else{
	    	 	showAlerDialogError(getResources().getString(R.string.error_email_message));
	    	}
		}else{
		    showAlerDialogError(getResources().getString(R.string.error_name_message));
		}
	}
	private boolean isValidEmail(String email) {
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
	/**
	 * Called from doInBackground, so it runs on a worker thread while reading the edit fields. key
	 * and usertype are passed straight to SQLDiveBuddy.actionPersonalInfo, and its long result is
	 * returned.
	 */
	public long actiontPersonalUser(String key,int usertype){
		
		// Google Photos content URIs are converted through MediaImagePath before storing. Because
		// imgPath itself is overwritten, the UserInfo built in onPostExecute also carries the
		// converted value.
		if(imgPath.contains("com.google.android.apps.photos.contentprovider")){
			imgPath = MediaImagePath.getImageUrlWithAuthority(getApplicationContext(), Uri.parse(imgPath));
		} 
		long insertID =   sqlBuddy.actionPersonalInfo(key,user.getUserid(),imgPath, 
					edt_name.getText().toString() , 
					edt_address.getText().toString(),
					edt_city.getText().toString() ,
					edt_province.getText().toString(),
					edt_postal_code.getText().toString() ,
					txt_country.getText().toString() ,
					edt_phone.getText().toString(),
					edt_email.getText().toString() ,
					edt_website.getText().toString() ,
					edt_skype.getText().toString() ,
					usertype);
		return insertID;
	}
 	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	   	// A cancelled chooser returns another result code, so the avatar and imgPath stay as they
	   	// were.
	   	if (resultCode == RESULT_OK && requestCode == SELECT_PICTURE) {
              	// A gallery pick returns the chosen URI in data. A camera capture with
              	// EXTRA_OUTPUT may return null data or no data URI, and then the file URI prepared in
              	// myClickMethod is kept.
              	if (data != null && data.getData() != null) { 
                 	outputFileUri = data.getData();
               	}  
				// From here imgPath holds the new picture's URI, which the next save stores.
				imgPath = outputFileUri.toString(); 
				MediaHelper.loadImage(getApplicationContext(), outputFileUri, img_avatar);
		 
		}else if(requestCode == PERSONAL_MY_INFORMATION_COUNTRY){
			// This branch does not check resultCode. An empty or missing "COUNTRY_CURENT" reverts
			// to the stored country rather than keeping an earlier pick.
			String country = data.getStringExtra("COUNTRY_CURENT");
			if(TextUtils.isEmpty(country)){
				current_country = user.getCountry();
			}else{
				current_country = country;
			} 
			txt_country.setText(current_country);
		}
	}
	/**
	 * Shows a loading dialog, runs the update in the background, then on the UI thread dismisses
	 * the dialog, hands the edited profile back and closes the screen.
	 */
	private class savingPersonalInfo extends AsyncTask<Void, Void, Long> {
			private DialogLoading dialogLoading;
			@Override protected void onPreExecute() { 
				super.onPreExecute();	
				dialogLoading = new DialogLoading(PersonalInfoActivity.this,getResources().getString(R.string.title_saving));
				dialogLoading.show();
			}
		    @Override protected Long doInBackground(Void... params) { 
		        // Always an "UPDATE" with PERSONAL_USER_TYPE. The returned id is not checked in
		        // onPostExecute, so the screen closes whatever the database reports.
		        return actiontPersonalUser("UPDATE",PERSONAL_USER_TYPE);
	    	}
	   		@Override protected void onPostExecute(Long result) { 
 	   		 	super.onPostExecute(result);
	   		 	dialogLoading.cancel(); 
	     		
	   		 	// Merges the edited personal fields and imgPath with the emergency-contact and
	   		 	// medical values copied unchanged from user. The fifth argument is always an empty
	   		 	// string.
	   		 	UserInfo userInfo = new UserInfo(user.getUserid(),imgPath,
	    						edt_name.getText().toString(), edt_address.getText().toString(), "", edt_city.getText().toString(), 
	    						edt_province.getText().toString(), edt_postal_code.getText().toString(), txt_country.getText().toString(), 
	    						edt_phone.getText().toString(), edt_email.getText().toString(), edt_website.getText().toString(), 
	    						edt_skype.getText().toString(), user.getContactName(), user.getContactPhone(),
	    						user.getPhysician(), user.getMedicalPhone(), user.getInsurance(), user.getPolicy(), user.getBloodType(), user.getAllergies(),PERSONAL_USER_TYPE,0);
	    			
	    		Bundle bundle = new Bundle();
	    		Intent intent = new Intent();
	    		bundle.putSerializable("USERINFO", userInfo);
	    		intent.putExtra("PERSONAL_INFO", bundle);
	    		// The caller receives PERSONAL_MY_INFORMATION with the new UserInfo in a
	    		// "PERSONAL_INFO" bundle under "USERINFO".
	    		setResult(PERSONAL_MY_INFORMATION, intent); 
	    		finish();
	    		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	   		
	    	
	   		}
	}
	/**
	 * Shows msg in a DialogCustom with an OK button that only dismisses it.
	 */
	public void showAlerDialogError(final String msg){
		   
	    DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
	       customBuilder
	       .setTitle(getResources().getString(R.string.error_error_title))
	       .setMessage(msg)
	       .setPositiveButton(getResources().getString(R.string.dialog_ok),
	               new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int which) {
	                      dialog.dismiss();
	                   }
	               });
	       Dialog dialog = customBuilder.create();
	       // Not cancelable, so the back button and outside taps leave it open until OK is
	       // pressed.
	       dialog.setCancelable(false);
 	       dialog.show();
	}
}
