/*
 * Displays the certifications kept by SQLPersonal in a list, and hands off adding and editing to
 * PersonalCertificationAddActivity. The loadCertificates task reads every record in the background
 * and fills the shared certs list, which the adapter renders. A tap, a long-press Edit, or the add
 * button launches the editor with a CERT_TYPE of UPDATE or INSERT, and onActivityResult merges the
 * returned record into certs. Long-press Delete removes the record from the database and from the
 * list, and Share emails its details and both image paths.
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.PersonalCertificationAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogShare;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLPersonal;
import com.elvefen.diverlog.android.lite.model.CertificationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PersonalCertificationActivity extends BaseActivity implements
		View.OnClickListener {
	
	/**
	 * Request code used for every launch of the editor; onActivityResult does not compare it.
	 */
	public static final int PERSONAL_USER_TYPE = 1;
	public static final int PERSONAL_CERTIFICATION_ADD = 450;

	
	/**
	 * image_empty is the placeholder shown in place of listView whenever certs is empty.
	 */
	private ImageView img_menu_left, image_empty;
	private TextView txt_save_add_body;
	private ListView listView;
	/**
	 * Index of the item being edited, set before the editor is launched so that onActivityResult
	 * knows which entry an UPDATE result replaces.
	 */
	private int current_position;

	/**
	 * Backing list owned by this activity and passed by reference to the adapter, so every change
	 * here must be followed by notifyDataSetChanged.
	 */
	private ArrayList<CertificationInfo> certs = new ArrayList<CertificationInfo>();
	private SQLPersonal sqlPersonal;
	private PersonalCertificationAdapter adapter;

	/**
	 * Reused for each share and cleared first, so it holds the front and back image paths of a
	 * single certification.
	 */
	private ArrayList<String> imageShare = new ArrayList<String>();
	private String userName = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_personal_certification);

		// Name placed in the shared message; null if the launching intent carried no UserName
		// extra.
		userName = getIntent().getStringExtra("UserName");

		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		txt_save_add_body = (TextView) findViewById(R.id.txt_save_add_body_id);
		listView = (ListView) findViewById(R.id.lv_certification_id);
		image_empty = (ImageView) findViewById(R.id.image_certification_empty_id);

		img_menu_left.setOnClickListener(this);

		sqlPersonal = new SQLPersonal(this);
		// Loaded asynchronously, so the adapter does not exist until onPostExecute runs.
		new loadCertificates().execute();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				current_position = position;
				sendIntent("UPDATE", certs.get(position));
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					final int position, long arg3) {
				// Labels and icons are paired by index; the loop runs over the icon count, so the
				// label array needs at least that many entries.
				String[] titles = getResources().getStringArray(
						R.array.action_cert_label_array);
				TypedArray images = getResources().obtainTypedArray(
						R.array.action_cert_icon_array);
				int lent = images.length();

				QuickAction quickAction = new QuickAction(
						PersonalCertificationActivity.this,
						0);

				// Each item's id is its index, so the menu order decides which branch of the
				// switch below handles it.
				for (int i = 0; i < lent; i++) {
					ActionItem item = new ActionItem(i, titles[i],
							images.getDrawable(i));
					quickAction.addActionItem(item);
				}
				quickAction
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

							@Override
							public void onItemClick(QuickAction source, int pos,
									int actionId) {
								// Branches on the menu position: 0 deletes after confirmation, 1
								// edits like a tap, 2 shares by email.
								switch (pos) {
								case 0:
									DialogDeleteCertificate(certs, position);
									break;
								case 1:
									current_position = position;
									sendIntent("UPDATE", certs.get(position));
									break;
								case 2:
									current_position = position;
									imageShare.clear();
									imageShare.add(certs.get(position)
											.getImagepathfront());
									imageShare.add(certs.get(position)
											.getImagepathback());

									String title = "CERTIFICATION";
									String name = userName;
									String levels = certs.get(position)
											.getLevels();
									String date = certs.get(position).getDate();
									String agency = certs.get(position)
											.getAgency();
									String cert_no = certs.get(position)
											.getCert_no();
									String instructor = certs.get(position)
											.getInstructor();

									// One "Label: value" line per field, each ending in a newline;
									// a null field appears as the text null.
									String message = "Name: " + name + "\n"
											+ "Certification: " + levels + "\n"
											+ "Date: " + date + "\n" + "Agency: "
											+ agency + "\n"
											+ "Certification number: " + cert_no
											+ "\n" + "Instructor: "
											+ instructor + "\n";

									// The two empty strings are passed before the subject, and
									// imageShare holds the front path first, then the back.
									DialogShare.sendEmail_Gmail(
											PersonalCertificationActivity.this,
											"", "", title, message, imageShare);
									break;
								}
							}
						});
				quickAction.show(view);

				// Recycled once the drawables have been handed to the menu items, releasing the
				// typed array.
				images.recycle();
				return true;
			}
		});

		txt_save_add_body.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu_left_id:
			onBackPressed();
			break;
		case R.id.txt_save_add_body_id:
			CertificationInfo info = new CertificationInfo();
			// The new record starts with today's date in the same year/month/day pattern with
			// slashes, for example four-digit year, then two-digit month and day.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
			Date date = new Date();
			info.setDate(dateFormat.format(date));
			sendIntent("INSERT", info);
			break;
		}
	}

	/**
	 * Method sending intent and parameters for edit/new Certification
	 * 
	 * @param type
	 *            Type action (insert/update)
	 * @param info
	 *            Object info
	 */
	public void sendIntent(String type, CertificationInfo info) {
		Bundle bundleCert = new Bundle();
		Intent intent = new Intent(this,
				PersonalCertificationAddActivity.class);
		bundleCert.putString("CERT_TYPE", type);
		bundleCert.putSerializable("CERT_INFO", info);
		intent.putExtra("CERTIFICATION", bundleCert);
		startActivityForResult(intent, PERSONAL_CERTIFICATION_ADD);
		overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
	}

	/**
	 * Builds the same bundle and intent as sendIntent and starts the editor with the same request
	 * code and transition.
	 */
	public void startActivity(String type, CertificationInfo info) {
		Bundle bundleCert = new Bundle();
		Intent intent = new Intent(this,
				PersonalCertificationAddActivity.class);
		bundleCert.putString("CERT_TYPE", type);
		bundleCert.putSerializable("CERT_INFO", info);
		intent.putExtra("CERTIFICATION", bundleCert);
		startActivityForResult(intent, PERSONAL_CERTIFICATION_ADD);
		overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The editor returns the same CERTIFICATION bundle layout, with CERT_TYPE echoing the
			// type it was launched with.
			Bundle bundleCert = data.getBundleExtra("CERTIFICATION");
			String certType = bundleCert.getString("CERT_TYPE");

			CertificationInfo info = (CertificationInfo) bundleCert
					.getSerializable("CERT_INFO");

			// INSERT appends to the end; any other type is taken as an update of current_position.
			if (certType.equals("INSERT")) {
				if (info != null) {
					certs.add(info);
					if (certs.size() > 0) {
						listView.setVisibility(View.VISIBLE);
						image_empty.setVisibility(View.GONE);
						// A size of one means the list was empty before this insert, so a new
						// adapter is built over certs and attached before the refresh.
						if (certs.size() == 1) {
							adapter = new PersonalCertificationAdapter(this,
									certs);
							listView.setAdapter(adapter);
						}
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				// Remove then add at the same index keeps the order: editing index 2 of 4 items
				// leaves the new record at index 2 and the count at 4.
				certs.remove(current_position);
				certs.add(current_position, info);
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Method to delete a certificate
	 * 
	 * @param certs
	 *            List certification informations
	 * @param position
	 *            Position deleted
	 */
	public void DialogDeleteCertificate(final List<CertificationInfo> certs,
			final int position) {

		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder
				.setTitle(getResources().getString(R.string.error_delete_title)
						+ " ?")
				.setMessage(
						getResources().getString(
								R.string.error_delete_certification_message))
				.setNegativeButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The record id is read before the list entry is removed, since
								// removal would shift later items into this index.
								sqlPersonal.deleteCertificationDetail(certs
										.get(position).getId());
								certs.remove(position);
								adapter.notifyDataSetChanged();
								// Swaps back to the empty placeholder when the last certification
								// is deleted.
								if (certs.size() == 0) {
									listView.setVisibility(View.GONE);
									image_empty.setVisibility(View.VISIBLE);
								}
							}
						})
				.setPositiveButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		// Not cancelable, so the dialog closes only through its Yes or No button.
		dialog.setCancelable(false);
		dialog.show();
	}

	private class loadCertificates extends
			AsyncTask<Void, Void, ArrayList<CertificationInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<CertificationInfo> doInBackground(Void... params) {
			// Runs off the main thread; the result is handed to onPostExecute on the UI thread.
			return sqlPersonal.getAllPersonalCertification();
		}

		@Override
		protected void onPostExecute(ArrayList<CertificationInfo> result) {
			super.onPostExecute(result);
			// Appends to certs rather than replacing it, keeping the list the adapter is given the
			// same object.
			certs.addAll(result);
			if (result.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				image_empty.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				image_empty.setVisibility(View.VISIBLE);
			}
			// A fresh adapter is attached even when the list is empty, so later inserts and
			// deletes can call notifyDataSetChanged on it.
			adapter = new PersonalCertificationAdapter(
					PersonalCertificationActivity.this, certs);
			listView.setAdapter(adapter);
		}

	}
}
