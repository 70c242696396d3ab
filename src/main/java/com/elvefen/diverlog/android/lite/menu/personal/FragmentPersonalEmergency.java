/*
 * Loads the emergency contacts of the personal user (type 1) through SQLDiveBuddy and fills three
 * name fields and three phone fields. Names and phones are each stored as one pipe-separated
 * string, which onCreateView splits to fill the fields. saveUserInfo writes the six field values
 * back with an "UPDATE" key. saveUserInfo needs onCreateView to have run first, because it reads
 * the edit fields, sqlBuddy and the loaded user's id. newInstance hands out one cached instance,
 * and onDestroy clears it.
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.model.UserInfo;

public class FragmentPersonalEmergency extends BaseFragment {

	public static final int REQUEST_CODE_INPUT = 100;
	public static final int MENU_BUDDIES_INPUT_CODE = 101;

	private View view;
	/**
	 * Replaced by the database row in onCreateView; its userid identifies the row that the save
	 * updates.
	 */
	private UserInfo user = new UserInfo();
	private EditText edt_contact_name_1,edt_contact_name_2,edt_contact_name_3,
	edt_contact_phone_1,edt_contact_phone_2,edt_contact_phone_3;
	/**
	 * Passed as the string "1" to the lookup and as an int to the save.
	 */
	private static final int PERSONAL_USER_TYPE = 1;

	private static FragmentPersonalEmergency emergencyFragment = null;

	private SQLDiveBuddy sqlBuddy;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the cache only when it still refers to this instance.
		if (emergencyFragment == this) {
			emergencyFragment = null;
		}
	}

	/**
	 * Returns the same instance on every call once created, until that instance is destroyed.
	 */
	public static FragmentPersonalEmergency newInstance() {
		if (emergencyFragment == null) {
			emergencyFragment = new FragmentPersonalEmergency();
		}
		return emergencyFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_personal_emergency_tablet,
				null);

		sqlBuddy = new SQLDiveBuddy(getActivity());
		user = sqlBuddy.getPersonalUserDetail(String
				.valueOf(PERSONAL_USER_TYPE));

		edt_contact_name_1 = (EditText) view.findViewById(R.id.edt_contact_name_1_id);
		edt_contact_phone_1 = (EditText) view
				.findViewById(R.id.edt_contact_phone_1_id);

		edt_contact_name_2 = (EditText) view.findViewById(R.id.edt_contact_name_2_id);
		edt_contact_phone_2 = (EditText) view
				.findViewById(R.id.edt_contact_phone_2_id);
		
		edt_contact_name_3 = (EditText) view.findViewById(R.id.edt_contact_name_3_id);
		edt_contact_phone_3 = (EditText) view
				.findViewById(R.id.edt_contact_phone_3_id);

		
		try {
			// The pipe is escaped because split takes a regex. split drops trailing empty entries,
			// so "Ann||" yields one element: reading index 1 then throws and is caught, and fields
			// 2 and 3 keep their layout text. The literal text "null" is shown as empty.
			String[] split_contact_name = user.getContactName().split("\\|");
			if(!TextUtils.isEmpty(split_contact_name[0]) && split_contact_name[0] != null && !split_contact_name[0].equals("null"))
			{
				edt_contact_name_1.setText(split_contact_name[0]);
				// Puts the cursor after the loaded text.
				edt_contact_name_1.setSelection(edt_contact_name_1.getText().length());
			}else{
				edt_contact_name_1.setText("");
			}
			if(!TextUtils.isEmpty(split_contact_name[1]) && split_contact_name[1] != null && !split_contact_name[1].equals("null"))
			{
				edt_contact_name_2.setText(split_contact_name[1]);
				edt_contact_name_2.setSelection(edt_contact_name_2.getText().length());
			}else{
				edt_contact_name_2.setText("");
			}
			if(!TextUtils.isEmpty(split_contact_name[2]) && split_contact_name[2] != null && !split_contact_name[2].equals("null"))
			{
				edt_contact_name_3.setText(split_contact_name[2]);
				edt_contact_name_3.setSelection(edt_contact_name_3.getText().length());
			}else{
				edt_contact_name_3.setText("");
			}
			
		} catch (Exception e) {
		}
		
		try {
			// A value of "0" shows as empty. Element 1 fills phone field 1 and element 0 fills
			// phone field 2, so "111|222|0" gives "222", "111" and "". A missing element stops the
			// rest of the block.
			String[] split_contact_phone = user.getContactPhone().trim().split("\\|");
			edt_contact_phone_1.setText((!split_contact_phone[1].toString().equals("0"))? split_contact_phone[1]: "");
			edt_contact_phone_1.setSelection(edt_contact_phone_1.getText().length());
			edt_contact_phone_2.setText((!split_contact_phone[0].toString().equals("0"))? split_contact_phone[0]:"");
			edt_contact_phone_2.setSelection(edt_contact_phone_2.getText().length());
			edt_contact_phone_3.setText((!split_contact_phone[2].toString().equals("0"))? split_contact_phone[2]:"");
			edt_contact_phone_3.setSelection(edt_contact_phone_3.getText().length());

			
		} catch (Exception e) {
		}
		

		return view;
	}

	public void saveUserInfo() {

		// Always updates, never inserts, and always uses user type 1.
		actiontPersonalUser("UPDATE", PERSONAL_USER_TYPE);
	}

	/**
	 * Sends the raw field texts in the order name 1, phone 1, name 2, phone 2, name 3, phone 3,
	 * and returns actionPersonalEmergency's result unchanged.
	 */
	public long actiontPersonalUser(String key, int usertype) {
		long insertid = sqlBuddy.actionPersonalEmergency(key,
				user.getUserid(),
				edt_contact_name_1.getText().toString(),
				edt_contact_phone_1.getText().toString(),
				edt_contact_name_2.getText().toString(),
				edt_contact_phone_2.getText().toString(),
				edt_contact_name_3.getText().toString(),
				edt_contact_phone_3.getText().toString(),
				usertype);
		return insertid;
	}
}
