/*
 * Shows the saved personal certifications from SQLPersonal in a list, or an empty-state image when
 * there are none. A tap on a row, the add control and the quick-action edit entry all go through
 * the host activity's OnClickPersonalListener, with "UPDATE" or "INSERT" as the key. A long press
 * opens a quick-action menu. From that menu the user can delete a certificate after a confirmation
 * dialog, or email its details and its front and back image paths. onAttach must run before any
 * click, since every handler uses the listener it stores. resetData depends on the views and
 * database helper that onCreateView sets up.
 */
package com.elvefen.diverlog.android.lite.menu.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.PersonalCertificationAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogShare;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.QuickAction;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLPersonal;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickPersonalListener;
import com.elvefen.diverlog.android.lite.model.CertificationInfo;

import java.util.ArrayList;
import java.util.List;

public class FragmentPersonalCertification extends BaseFragment implements
		View.OnClickListener {
	public static final int PERSONAL_CERTIFICATION_ADD = 450;
	public static final int PERSONAL_USER_TYPE = 1;

	private View view;
	private static FragmentPersonalCertification certificationFragment = null;
	private TextView txt_save_add_body;
	private Activity mActivity;
	/**
	 * Index into certs of the row last tapped or chosen from the quick-action menu. It is set just
	 * before the row is handed to the listener.
	 */
	private int current_position;
	private OnClickPersonalListener personalClick;
	/**
	 * Replaced in onCreateView and resetData. The adapter is built on this same list object, so
	 * removals made in the delete dialog show up after notifyDataSetChanged.
	 */
	private ArrayList<CertificationInfo> certs = new ArrayList<CertificationInfo>();
	private PersonalCertificationAdapter adapter;
	private ListView listView;
	private SQLPersonal sqlPersonal;
	private ImageView image_empty;
	/**
	 * Reused for each share and cleared each time. It holds the front image path, then the back
	 * image path.
	 */
	private ArrayList<String> imageShare = new ArrayList<String>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Throws ClassCastException if the host activity does not implement
		// OnClickPersonalListener.
		personalClick = (OnClickPersonalListener) mActivity;

	}

	/**
	 * Returns the same instance on every call once created, until it is destroyed, so field values
	 * carry over between uses.
	 */
	public static FragmentPersonalCertification newInstance() {
		if (certificationFragment == null) {
			certificationFragment = new FragmentPersonalCertification();
		}
		return certificationFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// With a null parent, the root view's layout_* attributes are not applied from container.
		view = inflater.inflate(R.layout.layout_personal_certification_tablet,
				null);
		txt_save_add_body = (TextView) view
				.findViewById(R.id.txt_save_add_body_id);
		listView = (ListView) view.findViewById(R.id.lv_certification_id);
		image_empty = (ImageView) view
				.findViewById(R.id.image_certification_empty_id);
		sqlPersonal = new SQLPersonal(getActivity());
		certs = sqlPersonal.getAllPersonalCertification();
		// The list is shown only when at least one certificate exists; otherwise the empty image
		// replaces it.
		if (certs.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			image_empty.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			image_empty.setVisibility(View.VISIBLE);
		}

		adapter = new PersonalCertificationAdapter(getActivity(), certs);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row's position and indexes certs directly, because the
				// adapter was built on that list.
				current_position = arg2;
				personalClick.onUpdateListListener(
						certs.get(current_position), "UPDATE");
			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					final int arg2, long arg3) {

				// Labels and icons are paired by index. The loop runs to the icon count, so the
				// label array needs at least that many entries or labelling throws
				// ArrayIndexOutOfBoundsException.
				String[] actionLabel = getResources().getStringArray(
						R.array.action_cert_label_array);
				TypedArray typedArray = getResources().obtainTypedArray(
						R.array.action_cert_icon_array);

				int lent = typedArray.length();
				QuickAction quickAction = new QuickAction(getActivity(), 0);
				ActionItem actionItem;
				for (int i = 0; i < lent; i++) {
					actionItem = new ActionItem(i, actionLabel[i],
							typedArray.getDrawable(i));
					quickAction.addActionItem(actionItem);
				}

				quickAction
						.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

							@Override
							public void onItemClick(QuickAction source,
									int pos, int actionId) {
								// pos follows the order of the resource arrays: 0 deletes, 1 edits
								// and 2 shares by email.
								switch (pos) {
								case 0:// delete
									// Passes the field list itself, so the dialog's removal
									// changes the list the adapter displays.
									DialogDeleteCertificate(certs, arg2);
									break;
								case 1:
									current_position = arg2;
									personalClick.onUpdateListListener(
											certs.get(current_position),
											"UPDATE");
									break;
								case 2:// share email
									current_position = arg2;

									// Cleared first so paths from an earlier share are not
									// attached again.
									imageShare.clear();
									imageShare
											.add(certs.get(arg2)
													.getImagepathfront());
									imageShare.add(certs.get(arg2)
											.getImagepathback());

									String title = "CERTIFICATION";
									String userNam = FrgPersonalActivity_Tablet
											.getUserNam();
									String levels = certs.get(arg2).getLevels();
									String date = certs.get(arg2).getDate();
									String agency = certs.get(arg2).getAgency();
									String cert_no = certs.get(arg2)
											.getCert_no();
									String instructor = certs.get(arg2)
											.getInstructor();
									// The body has one "Label: value" line per field, each ending
									// in a newline, e.g. "Name: …\nCertification: …\n".
									DialogShare.sendEmail_Gmail(getActivity(),
											"","", title, "Name: "
													+ userNam
													+ "\nCertification: "
													+ levels + "\nDate: "
													+ date + "\nAgency: "
													+ agency
													+ "\nCertification number: "
													+ cert_no
													+ "\nInstructor: "
													+ instructor + "\n",
											imageShare);
									break;
								}
							}
						});
				quickAction.show(arg1);
				// Recycled only after the loop has already fetched every drawable.
				typedArray.recycle();
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire.
				return true;
			}
		});

		txt_save_add_body.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty CertificationInfo with "INSERT" asks the host to start a new entry.
				personalClick.onUpdateListListener(new CertificationInfo(),
						"INSERT");
			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the cache only if it still points at this instance, so destroying some other
		// instance leaves it in place.
		if (certificationFragment == this) {
			certificationFragment = null;
		}
	}

	/**
	 * Rebuilds the adapter from the database. Any exception is swallowed, e.g. a call made before
	 * onCreateView, when sqlPersonal and listView are still null, does nothing.
	 */
	public void resetData() {
		System.out.println("Reset");
		try {
			certs = sqlPersonal.getAllPersonalCertification();
			adapter = new PersonalCertificationAdapter(getActivity(), certs);
			listView.setAdapter(adapter);
			if (certs.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				image_empty.setVisibility(View.GONE);
			} else {
				listView.setVisibility(View.GONE);
				image_empty.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * The parameter shadows the field; the long-press handler passes the field list.
	 */
	public void DialogDeleteCertificate(final List<CertificationInfo> certs,
			final int position) {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(
				getActivity());
		customBuilder
				.setTitle(
						getResources().getString(R.string.error_delete_title)
								+ " ?")
				.setMessage(
						getResources().getString(
								R.string.error_delete_certification_message))
				.setNegativeButton(getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							// The button labelled yes is attached as the negative button. It
							// deletes the row by id from the database, removes it from the list
							// and refreshes the adapter. When the last row goes, the empty image
							// replaces the list.
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								sqlPersonal.deleteCertificationDetail(certs
										.get(position).getId());
								certs.remove(position);
								adapter.notifyDataSetChanged();
								if (certs.size() == 0) {
									listView.setVisibility(View.GONE);
									image_empty.setVisibility(View.VISIBLE);
								}
							}

						})
				.setPositiveButton(getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						});
		Dialog dialog = customBuilder.create();
		// Back or an outside touch will not cancel the dialog, so the user must pick yes or no.
		dialog.setCancelable(false);
		dialog.show();
	}
}
