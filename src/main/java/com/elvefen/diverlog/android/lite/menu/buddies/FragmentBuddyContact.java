/*
 * Lets the user pick a phone contact and add it as a buddy, optionally linked to a dive. Building
 * the view reads every phone row from the contacts provider into contactList and shows it in a
 * pinned-section list. As the search text changes, the adapter is rebuilt from a name filter. A
 * tap on a contact entry looks for an existing link and user in the database, inserts the user
 * when none matches, links it to the dive unless the id is NONE, and reports the result to the
 * host activity, which must implement OnClickBuddiesListener.
 */
package com.elvefen.diverlog.android.lite.menu.buddies;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.ContactSelectionAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.PinnedSectionListView;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemContact;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickBuddiesListener;
import com.elvefen.diverlog.android.lite.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentBuddyContact extends BaseFragment {
	/**
	 * Type code stored with every user inserted here.
	 */
	private static final int USER_TYPE = 4;

	private TextView txt_save_add_body;
	private PinnedSectionListView listView;
	private ArrayList<DataSwap> contactList = new ArrayList<DataSwap>();
	private OnClickBuddiesListener buddiesClick;
	private Activity mActivity;
	private EditText edt_search_contact;
	private View view;
	private ContactSelectionAdapter adapter;
	private HashMap<String, String> mData;
	private SQLDiveBuddy sqlBuddy;
	/**
	 * Static and shared by all instances; onCreateView resets it from the dive_id argument so a
	 * recreated fragment gets its own id back.
	 */
	private static String mDiveID = new String();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		buddiesClick = (OnClickBuddiesListener) mActivity;
		// Created here so it exists before the click handler built in onCreateView uses it.
		sqlBuddy = new SQLDiveBuddy(getActivity());
	}

	public static FragmentBuddyContact newInstance(String mDive) {
		FragmentBuddyContact f = new FragmentBuddyContact();
		mDiveID = mDive;
		Bundle args = new Bundle();
		// Also kept in the arguments, because fragment arguments survive recreation of the
		// fragment.
		args.putString("dive_id", mDive);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (getArguments() != null && getArguments().getString("dive_id") != null) {
			mDiveID = getArguments().getString("dive_id");
		}
		view = inflater.inflate(R.layout.layout_buddies_contact, null);
		ImageLoader.getInstance();
		@SuppressWarnings("unused")
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnLoading(R.drawable.avatar).cacheInMemory(true)
				.cacheOnDisk(true).build();
		txt_save_add_body = (TextView) view
				.findViewById(R.id.txt_save_add_body_id);
		listView = (PinnedSectionListView) view.findViewById(R.id.list);
		edt_search_contact = (EditText) view
				.findViewById(R.id.edt_search_contact_id);

		// for Cancel
		txt_save_add_body.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				buddiesClick.onUpdateListListener(new UserInfo(),
						getResources().getString(R.string.dialog_button_cancel));
			}
		});

		// Read on the calling thread, and each phone row costs a separate email query.
		contactList = fetchContacts();

		edt_search_contact.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Case-insensitive substring match on the Name entry: empty text matches all
				// entries, and "ann" matches "Joanna". A fresh adapter is set each time, so
				// positions in the click handler refer to the filtered list.
				ArrayList<DataSwap> dataTemp = new ArrayList<DataSwap>();

				for (int i = 0; i < contactList.size(); i++) {
					if (contactList.get(i).getmData().get("Name").toLowerCase()
							.contains(s.toString().toLowerCase())) {
						dataTemp.add(contactList.get(i));
					}
				}
				adapter = new ContactSelectionAdapter(getActivity(),
						android.R.layout.simple_list_item_1, android.R.id.text1,
						dataTemp, "CONTACT");
				listView.setAdapter(adapter);
			}

		});

		adapter = new ContactSelectionAdapter(getActivity(),
				android.R.layout.simple_list_item_1, android.R.id.text1,
				contactList, "CONTACT");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from whichever adapter is currently set, filtered or not; only
				// entries of type 0 are handled and other types are ignored.
				Object obj = listView.getAdapter().getItem(position);
				ItemContact contact = (ItemContact) obj;
				if (contact.getType() == 0) {
					UserInfo user = contact.getUser();
					String first_name = contact.getName();
					// Names are stored as the first name, a pipe and "#", so "Ann" becomes
					// "Ann|#"; both duplicate checks use this same form.
					String last_name = "#";
					String imgPath = user.getImagepath();
					int check = 0;
					if (imgPath == null || imgPath.equals(null)) {
						imgPath = "";
					}
					// Check duplicate Contact
					check = sqlBuddy.checkDuplicateUserInfo(
							first_name.concat("|").concat(last_name),
							mDiveID);
					// Only a result of -1 continues to the insert and link; any other value
					// reports null with INSERT to the listener.
					if (check == -1) {

						// check Exist User
						UserInfo exist = sqlBuddy.checkDuplicateUser(first_name
								.concat("|").concat(last_name));
						long insertID = 0;
						UserInfo result = new UserInfo();
						// neu User ton tai => get userID
						if (!TextUtils.isEmpty(exist.getName()) && exist != null) {
							result = exist;
							insertID = Long.parseLong(exist.getUserid());
						} else { // INSERT USER
							insertID = sqlBuddy.actionUser("INSERT", "",
									imgPath, first_name, last_name, "", "",
									"", "", "", "", contact.getUser()
											.getPersonalPhone(), "", "", "", "",
									"", "", "", "", "", "", "", USER_TYPE);
							result.setUserid(String.valueOf(insertID));
							result.setImagepath(imgPath);
							result.setName(first_name.concat("|").concat(last_name));
							result.setPersonalPhone(user.getPersonalPhone());
						}

						// NONE means no dive is chosen, so the user is only created; any other
						// value must parse as an int.
						if (!mDiveID.equals("NONE")) {
							// Link buddy to this dive
							sqlBuddy.InsertBuddies(Integer.parseInt(mDiveID),
									(int) insertID);
						}
						buddiesClick.onUpdateListListener(result, "INSERT");
					} else {
						buddiesClick.onUpdateListListener(null, "INSERT");
					}

				}

			}

		});
		return view;
	}

	/**
	 * Builds one entry per row of the phone table, so a contact with two numbers appears twice.
	 * Each map holds Name, ImgPath, Phone and Email, and a null or empty cursor gives an empty
	 * list.
	 */
	public ArrayList<DataSwap> fetchContacts() {
		ArrayList<DataSwap> contacts = new ArrayList<DataSwap>();
		String name = new String(), phone = new String(), email = new String(), imgPath = new String();
		Cursor cursor = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);

		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				name = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				phone = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
				imgPath = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
				email = fetchEmail(cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)));
				DataSwap data = new DataSwap();
				mData = new HashMap<String,String>();
				mData.put("Name", name);
				mData.put("ImgPath", imgPath);
				mData.put("Phone", phone);
				mData.put("Email", email);
				data.setmData(mData);
				contacts.add(data);
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return contacts;
	}

	/**
	 * Returns the first email address found for the contact id, or an empty string when the cursor
	 * is null or has no row.
	 */
	private String fetchEmail(String contactId) {
		String email = "";
		Cursor emailCursor = getActivity().getContentResolver().query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
				ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
				new String[] { contactId }, null);
		if (emailCursor != null) {
			if (emailCursor.moveToFirst()) {
				email = emailCursor.getString(emailCursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS));
			}
			emailCursor.close();
		}
		return email;
	}

	/**
	 * Shows a non-cancelable error dialog with the given message, which closes only through its OK
	 * button.
	 */
	public void showAlerDialogError(String message) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(
				getActivity());
		customBuilder
				.setTitle(
						getResources().getString(R.string.error_error_title))
				.setMessage(message)
				.setPositiveButton(
						getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
}
