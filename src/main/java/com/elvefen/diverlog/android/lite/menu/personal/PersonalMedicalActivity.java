/*
 * Edits the medical details of the user passed in the "PERSONAL" bundle: physician, medical phone,
 * insurance, policy number, blood type and allergies. onCreate reads the UserInfo before
 * initLayout, which fills the six fields from it. Saving runs the database update synchronously on
 * the UI thread without validating anything. It then returns a merged UserInfo to the caller under
 * result code PERSONAL_EMERGENCY_CONTACT and closes the screen.
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.model.UserInfo;

public class PersonalMedicalActivity extends BaseActivity
{
	private ImageView img_menu_left;
	private TextView txt_save_add_body;
 
	
	private EditText edt_medical_physician,edt_medical_phone,edt_medical_insurance,edt_medical_policy_number,edt_medical_blood_type,edt_medical_allergies;
 
	public static final int PERSONAL_USER_TYPE=1;
	/**
	 * A result code for setResult, not a request code; the caller must check for 35.
	 */
	public static final int PERSONAL_EMERGENCY_CONTACT=35;
 	private SQLDiveBuddy sqlBuddy;
 	private UserInfo user = new UserInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_medical);

		 
		// The caller must supply "PERSONAL" with "USERINFO". Otherwise bd or user is null and
		// onCreate throws.
		Bundle bd = getIntent().getBundleExtra("PERSONAL");
		user = (UserInfo)bd.getSerializable("USERINFO");
		// Runs after user is assigned because initLayout reads its medical fields.
		initLayout();
 		
 		txt_save_add_body.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				saveUserInfo();  
			}
		});
 		
 		img_menu_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				onBackPressed(); 
			}
		});
	}
	
	public void initLayout(){
	  	sqlBuddy = new SQLDiveBuddy(this);

		 txt_save_add_body = (TextView)findViewById(R.id.txt_save_add_body_id); 
	 	img_menu_left = (ImageView)findViewById(R.id.img_menu_left_id);
	 	
	 	edt_medical_physician = (EditText)findViewById(R.id.edt_medical_physician_id);
	 	edt_medical_phone = (EditText)findViewById(R.id.edt_medical_phone_id);
	 	edt_medical_insurance = (EditText)findViewById(R.id.edt_medical_insurance_id);
	 	edt_medical_policy_number = (EditText)findViewById(R.id.edt_medical_policy_number_id);
	 	edt_medical_blood_type = (EditText)findViewById(R.id.edt_medical_blood_type_id);
	 	edt_medical_allergies = (EditText)findViewById(R.id.edt_medical_allergies_id);
	 	// Any exception here is swallowed and stops filling the remaining fields, leaving them as
	 	// the layout defines them.
	 	try { 

		  	// Each field shows a non-empty stored value with the cursor at its end, and otherwise
		  	// is cleared.
		  	if(!TextUtils.isEmpty(user.getPhysician())){
		  		edt_medical_physician.setText(user.getPhysician());
		  		edt_medical_physician.setSelection(edt_medical_physician.getText().length());
		  	}else{
		  		edt_medical_physician.setText("");
		  	}
		  	
 		  	if(!TextUtils.isEmpty(user.getMedicalPhone())){
		  		edt_medical_phone.setText(user.getMedicalPhone());
		  		edt_medical_phone.setSelection(edt_medical_phone.getText().length());
		  	}else{
		  		edt_medical_phone.setText("");
		  	}
 		  	
 		  	if(!TextUtils.isEmpty(user.getInsurance())){
		  		edt_medical_insurance.setText(user.getInsurance());
		  		edt_medical_insurance.setSelection(edt_medical_insurance.getText().length());
		  	}else{
		  		edt_medical_insurance.setText("");
		  	}
 		  	
 		  	if(!TextUtils.isEmpty(user.getPolicy())){
		  		edt_medical_policy_number.setText(user.getPolicy());
		  		edt_medical_policy_number.setSelection(edt_medical_policy_number.getText().length());
		  	}else{
		  		edt_medical_policy_number.setText("");
		  	}
 		  	
		  	if(!TextUtils.isEmpty(user.getBloodType())){
		  		edt_medical_blood_type.setText(user.getBloodType());
		  		edt_medical_blood_type.setSelection(edt_medical_blood_type.getText().length());
		  	}else{
		  		edt_medical_blood_type.setText("");
		  	}
		  
		  	if(!TextUtils.isEmpty(user.getAllergies())){
		  		edt_medical_allergies.setText(user.getAllergies());
		  		edt_medical_allergies.setSelection(edt_medical_allergies.getText().length());
		  	}else{
		  		edt_medical_allergies.setText("");
		  	}
	  
		} catch (Exception e) {
 		}
	
	}
	
	/**
	 * The write happens before the UserInfo is built. If anything throws, the activity stays open
	 * with no message, and the database may already be updated.
	 */
	public void saveUserInfo(){
 	    try {
			// The returned id is ignored, so the screen closes whatever the database reports.
			actiontPersonalUser("UPDATE",PERSONAL_USER_TYPE); 
 		    
	   		 	// The personal and contact fields come unchanged from user, and the six medical
	   		 	// values come from the edit fields. The fifth argument is always an empty string.
	   		 	UserInfo userInfo = new UserInfo(user.getUserid(),user.getImagepath(),
	   		 						user.getName(), user.getAddress_1(), "", user.getCity(), 
	   		 						user.getProvince(), user.getPostalCode(), user.getCountry(), 
	   		 						user.getPersonalPhone(), user.getEmail(), user.getWebsite(), 
	   		 						user.getSkype(), user.getContactName(), user.getContactPhone(), 
	   		 						edt_medical_physician.getText().toString(),edt_medical_phone.getText().toString(), 
	   		 						edt_medical_insurance.getText().toString(), 
	   		 						edt_medical_policy_number.getText().toString(), 
	   		 						edt_medical_blood_type.getText().toString(), 
	   		 						edt_medical_allergies.getText().toString(),PERSONAL_USER_TYPE,0);
	   			
	   		Bundle bundle = new Bundle();
	   		Intent intent = new Intent();
	   		bundle.putSerializable("USERINFO", userInfo);
	   		intent.putExtra("PERSONAL_INFO", bundle);
	   		// The caller receives the merged UserInfo in a "PERSONAL_INFO" bundle under
	   		// "USERINFO".
	   		setResult(PERSONAL_EMERGENCY_CONTACT, intent); 
	   		finish();
	   		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	   	
		} catch (Exception e) {
  		} 
	}
	
	
	/**
	 * key and usertype are passed straight to SQLDiveBuddy.actionPersonalMedical together with the
	 * user id and the six current field values. Its long result is returned.
	 */
	public long actiontPersonalUser(String key,int usertype){
 		long insertid =   sqlBuddy.actionPersonalMedical(key,user.getUserid(),
 				edt_medical_physician.getText().toString(),
 				edt_medical_phone.getText().toString(), 
 				edt_medical_insurance.getText().toString(), 
 				edt_medical_policy_number.getText().toString(),
 				edt_medical_blood_type.getText().toString(),
 				edt_medical_allergies.getText().toString(),
 				usertype);
		return insertid;
	}
	/**
	 * Builds a plain Dialog from a layout, putting msg in its message view and a cancel-labelled
	 * button that only dismisses it.
	 */
	public void showAlerDialogError(final String msg){
		   
    	final Dialog dialog = new Dialog(PersonalMedicalActivity.this);
     	dialog.setContentView(R.layout.layout_add_new_buddy_alert_dialog);
    	// The transparent window background leaves the dialog's look to the inflated layout.
    	dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	TextView alertMsg = (TextView)dialog.findViewById(R.id.txt_add_buddy_dialog_message_id);
    	TextView alertCancel = (TextView)dialog.findViewById(R.id.txt_add_buddy_dialog_btn); 
    		alertCancel.setText(getResources().getString(R.string.dialog_button_cancel));
     	
           alertMsg.setText(msg);
           alertCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) { 
                dialog.dismiss();
            }
        });
        dialog.show();
}
}
