/*
 * Lists the device's phone contacts and filters them by name in memory. A tap on a type-0 contact
 * reads its email and postal address from the contacts provider. It then stores the contact as a
 * buddy keyed "first|last", reusing a stored user with the same key if one exists. The buddy is
 * linked to the dive from the DIVEID extra and returned under USERCONTACT in a BUDDIESCONTACT
 * bundle. If that key is already on the dive, an error dialog is shown and the screen stays open.
 */
package com.elvefen.diverlog.android.lite.menu.buddies;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.ContactSelectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemContact;
import com.elvefen.diverlog.android.lite.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityBuddyContact extends ListActivity {

	private EditText edt_search_contact;
	private ImageView img_menu_left;

	/**
	 * Defaults to false, and is only restored when the activity is recreated; initializeAdapter
	 * applies it.
	 */
	private boolean isFastScroll;
	/**
	 * Reassigned for every cursor row in fetchContacts, so each DataSwap keeps its own map.
	 */
	private HashMap<String, String> mData;
	private SQLDiveBuddy sqlBuddy;

	private String currentDiveID = new String();
	private int usertype;

	/**
	 * Unfiltered contacts; the search watcher filters from this list, which initializeAdapter
	 * fills in onCreate.
	 */
	private ArrayList<DataSwap> contactList = new ArrayList<DataSwap>();

	public static final int REQUEST_CODE_INPUT_BUDDIES_CONTACT = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_buddies_contact);
		sqlBuddy = new SQLDiveBuddy(this);

		edt_search_contact = (EditText) findViewById(R.id.edt_search_contact_id);
		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);

		if (savedInstanceState != null) {
			isFastScroll = savedInstanceState.getBoolean("isFastScroll");
		}

		Intent intent = getIntent();
		currentDiveID = intent.getStringExtra("DIVEID");
		// Defaults to 2 and is passed to actionUser when a new user is inserted.
		usertype = intent.getIntExtra("USERTYPE", 2);
		
		img_menu_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		edt_search_contact.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();
				for (int i = 0; i < contactList.size(); i++) {
					// Case-insensitive substring match on Name, e.g. typing "an" keeps both "Anna"
					// and "Dan". A contact whose Name is null would throw here.
					if ((contactList.get(i).getmData().get("Name")).toLowerCase().contains(s.toString().toLowerCase())) {
						dataTemp.add(contactList.get(i));
					}
				}
				setListAdapter(new ContactSelectionAdapter(ActivityBuddyContact.this,
						android.R.layout.simple_list_item_1, android.R.id.text1, dataTemp, "CONTACT"));
			}
		});

		// initializeAdapter does not read its argument.
		initializeAdapter(0);

	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
	}

	private void initializeAdapter(int type) {
		getListView().setFastScrollEnabled(isFastScroll);
		contactList = fetchContacts();
		setListAdapter(new ContactSelectionAdapter(this, android.R.layout.simple_list_item_1, android.R.id.text1,
				contactList, "CONTACT"));
	}

	/**
	 * Queries phone-number rows, so a contact with several numbers appears once per number and
	 * contacts with no number do not appear. Each row becomes a map with Id, Name, ImgPath, Phone
	 * and Email.
	 */
	public ArrayList<DataSwap> fetchContacts() {
		ArrayList<DataSwap> contacts = new ArrayList<DataSwap>();
		Cursor cursor = getContentResolver().query(Phone.CONTENT_URI, null, null, null, null);

		// A null or empty cursor yields an empty list; the cursor is closed in either case.
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				// CONTACT_ID is parsed to int and stored back as a string under "Id".
				int contact_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex(Phone.CONTACT_ID)));
				String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
				String phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				String imgPath = cursor.getString(cursor.getColumnIndex(Phone.PHOTO_URI));

				String email = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));

				DataSwap data = new DataSwap();
				mData = new HashMap<String, String>();
				mData.put("Id", String.valueOf(contact_id));
				mData.put("Name", name);
				mData.put("ImgPath", imgPath);
				mData.put("Phone", phone);
				mData.put("Email", email);
				data.setmData(mData);
				contacts.add(data);
			}
		}
		if (cursor != null)
			cursor.close();
		return contacts;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		Object obj = getListView().getAdapter().getItem(position);
		ItemContact contact = (ItemContact) obj;
		// The "first|last" key is built from these starting values, e.g. item name "Anna" gives
		// the key "Anna| ".
		String first_name = contact.getName(), last_name = " ", email = "", street = "", city = "", country = "", postal_code = "";
		UserInfo user = contact.getUser();
		// Only type-0 items trigger the lookup and save; taps on other types do nothing.
		if (contact.getType() == 0) {
			// Integer.parseInt throws NumberFormatException if the user id is not numeric.
			String selection = ContactsContract.Data.CONTACT_ID + "  = " + Integer.parseInt(user.getUserid());
			Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, selection, null, null);
			Cursor contacts_cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			if (contacts_cursor != null)
				contacts_cursor.close();
			// Walks every data row of the contact. The email and address lookups run once per row
			// whose DATA3 is non-null, so a later row overwrites the values from an earlier one.
			while (cursor.moveToNext()) {

				if (cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA3)) != null) {
					cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA2));
					cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DATA3));

					Cursor email_cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
							null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + user.getUserid(), null,
							null);
					// Stops at the first non-empty email; if every row is empty, email keeps the
					// last value read.
					while (email_cursor.moveToNext()) {
						email = email_cursor.getString(email_cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
						if (!TextUtils.isEmpty(email))
							break;
					}
					email_cursor.close();
					// Contact id and postal mimetype are passed as bound arguments, so only this
					// contact's postal rows come back.
					Cursor cursor_address = getContentResolver().query(
							ContactsContract.Data.CONTENT_URI,
							new String[] { StructuredPostal.STREET, StructuredPostal.CITY,
									StructuredPostal.POSTCODE, StructuredPostal.COUNTRY },
							Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
							new String[] { String.valueOf(user.getUserid()), StructuredPostal.CONTENT_ITEM_TYPE }, null);
					// With several addresses, each non-null field from a later address overwrites
					// the earlier one, so the fields can come from different addresses.
					while (cursor_address.moveToNext()) {
						if (cursor_address.getString(cursor_address
								.getColumnIndex(StructuredPostal.STREET)) != null) {
							street = cursor_address.getString(cursor_address
									.getColumnIndex(StructuredPostal.STREET));
						}
						if (cursor_address.getString(cursor_address.getColumnIndex(StructuredPostal.POSTCODE)) != null) {
							postal_code = cursor_address.getString(cursor_address
									.getColumnIndex(StructuredPostal.POSTCODE));
						}
						if (cursor_address.getString(cursor_address.getColumnIndex(StructuredPostal.CITY)) != null) {
							city = cursor_address.getString(cursor_address.getColumnIndex(StructuredPostal.CITY));
						}
						if (cursor_address.getString(cursor_address.getColumnIndex(StructuredPostal.COUNTRY)) != null) {
							country = cursor_address.getString(cursor_address
									.getColumnIndex(StructuredPostal.COUNTRY));
						}
					}
					cursor_address.close();

				}
			}
			cursor.close();

			String imgPath = user.getImagepath();
			if (imgPath == null || imgPath.equals(null))
				imgPath = "";

			// Only -1 continues to save; any other value shows the name-exists error.
			int check = sqlBuddy.checkDuplicateUserInfo(first_name.concat("|").concat(last_name), currentDiveID);
			if (check == -1) {
				// A stored user whose name matches the key is reused instead of inserting a
				// duplicate record.
				UserInfo exist = sqlBuddy.checkDuplicateUser(first_name.concat("|").concat(last_name));

				long insertID;
				UserInfo result_user = new UserInfo();
				if (TextUtils.isEmpty(exist.getName()) || exist == null) {
					// Both address lines become street + " " + city (e.g. "Main St Springfield"),
					// city also fills province, and the trailing blank strings fill the remaining
					// columns.
					insertID = sqlBuddy.actionUser("INSERT", "", imgPath,
							first_name, last_name, // first name, last name
							street + " " + city, street + " " + city, // address 1, address2
							city, city, // city, province
							postal_code, country, // postalcode, country
							contact.getUser().getPersonalPhone(), // phone
							email, "", "", "", "", "", "", "", "", "", "", usertype);

					// The returned object mirrors the inserted values, with the new row id as
					// userid.
					result_user.setUserid(String.valueOf(insertID));
					result_user.setImagepath(imgPath);
					result_user.setEmail(email);
					result_user.setAddress_1(street + " " + city);
					result_user.setAddress_2(street + " " + city);
					result_user.setCity(city);
					result_user.setProvince(city);
					result_user.setCountry(country);
					result_user.setPostalCode(postal_code);
					result_user.setName(first_name + "|" + last_name);
					result_user.setPersonalPhone(user.getPersonalPhone());
				} else {
					result_user = exist;
					// The existing user's id must be a numeric string.
					insertID = Long.parseLong(exist.getUserid());
				}

				// currentDiveID must be numeric; insertID is narrowed to int for the link.
				sqlBuddy.InsertBuddies(Integer.parseInt(currentDiveID), (int) insertID);

				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putSerializable("USERCONTACT", result_user);
				intent.putExtra("BUDDIESCONTACT", bundle);
				// The caller receives 400 as the result code.
				setResult(REQUEST_CODE_INPUT_BUDDIES_CONTACT, intent);
				finish();
				overridePendingTransition(R.anim.fade_in_left, R.anim.fade_out_left);
			} else {
				showAlerDialogError(getResources().getString(R.string.error_name_exists_message));
			}

		}
	}

	/**
	 * Shows a modal error with a single OK button that only dismisses it. Because it cannot be
	 * cancelled and the activity stays open, the user can pick another contact.
	 */
	public void showAlerDialogError(String message) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(ActivityBuddyContact.this);
		customBuilder
				.setTitle(getResources().getString(R.string.error_error_title))
				.setMessage(message)
				.setPositiveButton(getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}

}
