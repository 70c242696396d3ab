/*
 * Shows the YouTube videos linked to one dive as a grid, with a header describing the dive,
 * optional help tooltips, and an edit mode for selecting, deleting and sharing videos. The video
 * list is read from FrgDiveDetailsMain_Tab.sqlVideos by a background task, kept in mListPhoto and
 * displayed through photoAdapter, which exists only once that task finishes. A tap either plays a
 * video or, in edit mode entered by a long click, toggles its selection and its entry in the
 * imagesShare queue that the share buttons send. The dive being shown lives in static fields that
 * newInstance or a saved state must fill before the view is built. The host activity must
 * implement OnGraphListener and OnClickToolTips, which receive orientation changes and tab tooltip
 * open and close requests.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveVideoAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogEditTextCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogShare;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.database.entities.VideoItem;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FrgTabYoutubeVideos extends BaseFragment implements View.OnClickListener {

	/**
	 * Raw rows from the video table as returned by getVideo; each map supplies the "Path" and
	 * "videosid" values that become VideoItem entries.
	 */
	private ArrayList<HashMap<String, String>> videosPath;
	private GridView gv_picture;
	private ArrayList<VideoItem> mListPhoto;
	private DiveVideoAdapter photoAdapter;
	/**
	 * True while edit mode is active; it decides whether a tap plays a video or toggles its
	 * selection.
	 */
	private boolean showEdit = false;
	private ImageView img_delete, img_share, img_select_all, img_cancel;
	private LinearLayout edit_item, share_item;
	/**
	 * Set by newInstance and restored from the bundle; being static, the last dive written applies
	 * to every instance of this fragment.
	 */
	private static int diveIndex;
	private static String mDiveID;
	private static final int POINTER_SIZE = 10;

	private ImageView img_facebook, img_twitter, img_google_plus, img_gmail,
			img_messages, img_menu_left, img_tooltip, icon_deco;
	private TextView text_dive_num, text_dive_name, txt_title, txt_title_sub;
	private LinearLayout dive_title;
	private View view;
	private static DiveData diveDetails;
	static FrgTabYoutubeVideos f = null;
	private ToolTipLayout mToolTipLayout = null;
	/**
	 * Share queue sent by the social, mail and SMS buttons; long click and select all store
	 * thumbnail paths cut to bare ids, while taps in edit mode add and remove the full path.
	 */
	private ArrayList<String> imagesShare = new ArrayList<String>();

	private DialogShare dialogShare;
	/**
	 * Used by videoID to find the URL part that comes just before a video id, such as "youtu.be/",
	 * "embed/" or a "v=" parameter in a watch link.
	 */
	private String regExp = "/.*(?:youtu.be\\/|v\\/|u/\\w/|embed\\/|watch\\?.*&?v=)";
	private Activity mActivity;
	private Context mContext;
	private OnClickToolTips clickToolTips;
	private OnGraphListener graphListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// Resetting showEdit here means a fragment attached again starts outside edit mode.
		showEdit = false;
		dialogShare = new DialogShare(getActivity());
	}

	public static FrgTabYoutubeVideos newInstance(DiveData dive, int index) {
		FrgTabYoutubeVideos f = new FrgTabYoutubeVideos();
		diveDetails = dive;
		diveIndex = index;
		// The "DIVEID" entry kept here is what links newly added videos to this dive in
		// DialogInputUrl.
		mDiveID = new String(dive.getmDiveData().get("DIVEID"));

		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// diveDetails, diveIndex and mDiveID go into the bundle; they also stay in static fields
		// shared by every instance.
		outState.putSerializable("DIVE_DATA", diveDetails);
		outState.putInt("DIVE_INDEX", diveIndex);
		outState.putString("DIVE_ID", mDiveID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			diveDetails = (DiveData) savedInstanceState
					.getSerializable("DIVE_DATA");
			// A missing key falls back to the current static value.
			diveIndex = savedInstanceState.getInt("DIVE_INDEX", diveIndex);
			mDiveID = savedInstanceState.getString("DIVE_ID", mDiveID);
		}
		// onResume runs after view creation and requests orientation 1, so this request only holds
		// until then.
		getActivity().setRequestedOrientation(4);
		// Both casts throw ClassCastException if the host activity does not implement the listener
		// interface.
		graphListener = (OnGraphListener) getActivity();
		view = inflater.inflate(
				R.layout.layout_tab_frag_youtube_videos, null);

		// initDataHeader looks up views in view, so it has to follow the inflate call; it also
		// needs diveDetails to be set.
		initDataHeader();
		clickToolTips = (OnClickToolTips) getActivity();

		gv_picture = (GridView) view.findViewById(R.id.gv_picture_id);
		edit_item = (LinearLayout) view.findViewById(R.id.edit_item_id);
		share_item = (LinearLayout) view.findViewById(R.id.share_item_id);
		img_delete = (ImageView) view.findViewById(R.id.img_delete_id);
		img_share = (ImageView) view.findViewById(R.id.img_share_id);
		img_select_all = (ImageView) view.findViewById(R.id.img_select_all_id);
		img_cancel = (ImageView) view.findViewById(R.id.img_cancel_id);
		img_delete.setOnClickListener(this);
		img_share.setOnClickListener(this);
		img_select_all.setOnClickListener(this);
		img_cancel.setOnClickListener(this);

		// The lists are recreated on each view creation; the task started next fills mListPhoto
		// and creates the adapter, so the grid shows no items until it finishes.
		mListPhoto = new ArrayList<VideoItem>();
		videosPath = new ArrayList<HashMap<String, String>>();
		new loadListVideos().execute();


		gv_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// Outside edit mode a tap closes the tooltips and opens the player with the item's
				// position and path; onActivityResult handles request code 1 when the player
				// returns.
				if (!showEdit) {
					hideTooltip();
					Intent i_video = new Intent(
							mActivity, FrgPlayVideo.class);
					i_video.putExtra("Video_Index", arg2);
					i_video.putExtra("Video_URL", mListPhoto.get(arg2).getPath());
					startActivityForResult(i_video, 1);
					mActivity.overridePendingTransition(
							R.anim.fade_in_right,
							R.anim.fade_out_right);
				} else {
					// In edit mode a tap flips the item's selection flag, adds or removes its full
					// path in the share queue, and redraws the grid.
					if (mListPhoto.get(arg2).isSelected()) {
						mListPhoto.get(arg2).setSelected(false);
						imagesShare.remove(mListPhoto.get(arg2).getPath());
						photoAdapter.notifyDataSetChanged();
					} else {
						mListPhoto.get(arg2).setSelected(true);
						imagesShare.add(mListPhoto.get(arg2).getPath());
						photoAdapter.notifyDataSetChanged();
					}
				}

			}
		});
		gv_picture.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

				// Runs only while the info toggle is on. In that state onClick added up to three
				// tooltips, and the one at index 2, when present, is removed before edit mode starts.
				if (img_tooltip.isSelected() && mToolTipLayout.getChildCount() > 2) {
					mToolTipLayout.removeViewAt(2);
				}

				// A long click only enters edit mode; when already in it nothing changes, but the
				// press is still consumed.
				if (!showEdit) {
					showEdit = true;
					clickToolTips.closeToolTip(4);
					graphListener.onChangeOrientation(2);
					inFromBottom(edit_item);
					String baseUrl = mListPhoto.get(arg2).getPath();
					if (baseUrl.contains("http://img.youtube.com/vi/")) {
						baseUrl = baseUrl.replace("http://img.youtube.com/vi/", "");
						baseUrl = baseUrl.replace("/mqdefault.jpg", "");
					}
					String linkYT = baseUrl;
					photoAdapter.getItem(arg2).setSelected(true);
					imagesShare.add(linkYT);

					photoAdapter.notifyDataSetChanged();
				}

				// Returning true consumes the long press, so the item click listener does not also
				// fire for it.
				return true;
			}
		});

		//Hide sharing in Lite version
		if(Utilities.isLiteVersion)
		{
			img_share.setVisibility(View.GONE);
		}

		return view;
	}


	private void initDataHeader() {

		mToolTipLayout = (ToolTipLayout) view.findViewById(R.id.tooltip_container);
		// Clears tooltips left over from an earlier view before new ones are added.
		mToolTipLayout.removeAllViewsInLayout();

		dive_title = (LinearLayout) view.findViewById(R.id.dive_title_id);

		img_menu_left = (ImageView) view.findViewById(R.id.img_menu_left_id);//back
		img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
		img_menu_left.setOnClickListener(this);

		img_tooltip = (ImageView) view.findViewById(R.id.img_tooltip_id);//tooltip info
		img_tooltip.setVisibility(View.VISIBLE);
		img_tooltip.setOnClickListener(this);

		txt_title = (TextView) view.findViewById(R.id.txt_title_id);//Title Media
		txt_title.setText(getResources().getString(R.string.tab_indicator_title_videos));

		txt_title_sub = (TextView) view.findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.VISIBLE);
		txt_title_sub.setText(mActivity.getResources().getString(R.string.dialog_button_add));
		txt_title_sub.setOnClickListener(this);


		icon_deco = (ImageView) view.findViewById(R.id.icon_deco_id);//deco icon
		text_dive_num = (TextView) view.findViewById(R.id.text_dive_num_id);//number dive
		text_dive_name = (TextView) view.findViewById(R.id.text_dive_name_id);//name site

		img_facebook = (ImageView) view.findViewById(R.id.img_facebook_id);
		img_twitter = (ImageView) view.findViewById(R.id.img_twitter_id);
		img_google_plus = (ImageView) view.findViewById(R.id.img_google_plus_id);
		img_gmail = (ImageView) view.findViewById(R.id.img_gmail_id);
		img_messages = (ImageView) view.findViewById(R.id.img_messages_id);
		img_facebook.setOnClickListener(this);
		img_twitter.setOnClickListener(this);
		img_google_plus.setOnClickListener(this);
		img_gmail.setOnClickListener(this);
		img_messages.setOnClickListener(this);

		//Change iconDeco
		if (Integer
				.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4) {
			// DATATYPE 4 takes precedence over the dive mode; Integer.parseInt throws
			// NumberFormatException if DATATYPE is not a number.
			icon_deco.setImageResource(R.drawable.dive_dark_icon);
		} else if (diveDetails.getmDiveData().get("DIVEMODE")
				.contains("No Decompression")) {
			// "No Decompression" has to be tested before "Decompression" because the second is
			// contained in the first; in the other order no-deco dives would get the red icon.
			icon_deco.setImageResource(R.drawable.dive_green_icon);
		} else if (diveDetails.getmDiveData().get("DIVEMODE")
				.contains("Decompression")) {
			icon_deco.setImageResource(R.drawable.dive_red_icon);
		} else {
			icon_deco.setImageResource(R.drawable.dive_yellow_icon);
		}
		//Fill text_dive_num
		text_dive_num.setText("# " + (diveIndex + 1));
		//Fill text_dive_name
		StringBuilder mS = new StringBuilder();
		// The dive number is shown 1-based (index 0 gives "# 1"). An empty site becomes "---", and
		// a non-empty location is appended after a comma: empty site with location "Reef" gives
		// "---, Reef", and site "Wall" with no location gives "Wall".
		if (TextUtils.isEmpty(diveDetails.getmDiveData().get("DIVESITE"))) {
			mS.append("---");
			if (!TextUtils.isEmpty(diveDetails.getmDiveData()
					.get("LOCATIONNAME"))) {
				mS.append(", ").append(
						diveDetails.getmDiveData().get("LOCATIONNAME"));
			}
			text_dive_name.setText(mS.toString());
		} else {
			mS.append(diveDetails.getmDiveData().get("DIVESITE"));
			if (!TextUtils.isEmpty(diveDetails.getmDiveData()
					.get("LOCATIONNAME"))) {
				mS.append(", ").append(
						diveDetails.getmDiveData().get("LOCATIONNAME"));
			}
			text_dive_name.setText(mS.toString());
		}
	}


	/**
	 * Create Text of ToolTip
	 * @param tipText text shown in the tooltip
	 * @return the tooltip content view
	 */
	public View createToolTipView(String tipText) {

		// A padding of 5 dp is converted to pixels, e.g. 10 px at density 2.0.
		float density = getResources().getDisplayMetrics().density;
		int paddingSize =  (int)(5 * density);

		TextView textView = new TextView(getActivity());
		textView.setPadding(paddingSize, paddingSize, paddingSize, paddingSize);
		textView.setText(tipText);
		textView.setTextColor(Color.BLACK);
		textView.setBackgroundResource(R.drawable.boder_popup_tooltip);
		return textView;
	}

	/**
	 * Show Tooltip of ToolTip Layout
	 * @param message text of the tooltip
	 * @param position_1 gravity of the tooltip content
	 * @param position_2 gravity of the tooltip relative to the anchor
	 * @param size pointer size
	 * @param color tooltip color
	 * @param view anchor view
	 */
	public void showTooltip(String message, int position_1, int position_2, int size, String color, View view){

		// position_1 becomes the content's gravity in its LinearLayout params, and position_2 is
		// the Builder gravity relative to the anchor. Color.parseColor throws
		// IllegalArgumentException for an unparseable color string. Each call adds one more
		// tooltip to mToolTipLayout, in call order.
		View viewEditDive = createToolTipView(message);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = position_1;
		viewEditDive.setLayoutParams(lp);

		ToolTip t_EditDive = new Builder(getActivity()).anchor(view).color(Color.parseColor(color)).gravity(position_2).pointerSize(size)
				.contentView(viewEditDive).build();

		mToolTipLayout.addTooltip(t_EditDive);
	}




	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			case R.id.img_menu_left_id:
				mActivity.onBackPressed();
				break;

			case R.id.img_tooltip_id:

				// Turning the toggle off dismisses every tooltip and closes tab tooltip 4. Turning
				// it on may open tab tooltip 4 and then adds the add, info bar and select-video
				// tooltips in that order.
				if (img_tooltip.isSelected()) {
					img_tooltip.setSelected(false);
					//Remove all View in Tooltip Layout
					mToolTipLayout.dismiss(true);
					clickToolTips.closeToolTip(4);

				} else {
					img_tooltip.setSelected(true);
					showTabToolTip();
					showTooltip(getResources().getString(R.string.video_tooltip_add), Gravity.RIGHT , Gravity.BOTTOM, POINTER_SIZE,
							getResources().getString(R.color.color_yello_tooltip), txt_title_sub);

					showTooltip(getResources().getString(R.string.video_tooltip_info_bar), Gravity.LEFT , Gravity.BOTTOM, POINTER_SIZE,
							getResources().getString(R.color.color_yello_tooltip), text_dive_num);
					// The select-video hint appears only when videos exist and none are queued;
					// its anchor is null when the first grid item is not on screen.
					if (mListPhoto.size() > 0 && imagesShare.size() <= 0)
						showTooltip(getResources().getString(R.string.video_tooltip_select_video), Gravity.LEFT , Gravity.BOTTOM, POINTER_SIZE,
								getResources().getString(R.color.color_yello_tooltip), getViewItemGridview());
				}
				break;
			case R.id.img_delete_id:
				// The share queue is cleared once deletion is confirmed. Deletion goes by each
				// item's selected flag.
				share_item.setVisibility(View.GONE);
				img_share.setSelected(false);
				if (img_select_all.isSelected()) {
					img_select_all.setSelected(false);
				}
				DialogDeleteVideo();

				break;
			case R.id.img_share_id:

				// Toggles the share bar; status_share applies the same toggle after each share
				// action.
				if (img_share.isSelected()) {
					img_share.setSelected(false);
					share_item.setVisibility(View.GONE);
				} else {
					img_share.setSelected(true);
					share_item.setVisibility(View.VISIBLE);
				}

				break;
			case R.id.img_select_all_id:
				// The share queue is rebuilt from every item each time, with thumbnail paths cut
				// to ids as on long click. This happens before the toggle is checked; deselecting
				// empties it again.
				imagesShare.clear();
				for (VideoItem item : mListPhoto) {
					String baseUrl = item.getPath();
					if (baseUrl.contains("http://img.youtube.com/vi/")) {
						baseUrl = baseUrl.replace("http://img.youtube.com/vi/", "");
						baseUrl = baseUrl.replace("/mqdefault.jpg", "");
					}
					String linkYT = baseUrl;
					imagesShare.add(linkYT);
				}



				// count_ comes from the adapter, which wraps mListPhoto, so it matches the list
				// size.
				int count_ = gv_picture.getAdapter().getCount();
				if (img_select_all.isSelected()) {
					img_select_all.setSelected(false);
					imagesShare.clear();
					for (int i = 0; i < count_; i++) {
						mListPhoto.get(i).setSelected(false);
					}
					photoAdapter.notifyDataSetInvalidated();
				} else {
					img_select_all.setSelected(true);
					for (int i = 0; i < count_; i++)
						mListPhoto.get(i).setSelected(true);

					photoAdapter.notifyDataSetInvalidated();
				}

				break;
			case R.id.img_cancel_id:
				// Leaving edit mode resets the queue, share bar, select-all toggle and every
				// selection flag, and sends orientation request 1 to the host. With the info
				// toggle on, it also brings back the tab tooltip and the select-video hint.
				imagesShare.clear();
				share_item.setVisibility(View.GONE);
				img_share.setSelected(false);
				if (img_select_all.isSelected()) {
					img_select_all.setSelected(false);
				}
				graphListener.onChangeOrientation(1);
				if (img_tooltip.isSelected()) {
					clickToolTips.openToolTip(4);
					if (mListPhoto.size() > 0)
						showTooltip(getResources().getString(R.string.video_tooltip_select_video), Gravity.LEFT , Gravity.BOTTOM, POINTER_SIZE,
								getResources().getString(R.color.color_yello_tooltip), getViewItemGridview());
				}
				outToBottom(edit_item);
				showEdit = false;
				int count = gv_picture.getAdapter().getCount();
				for (int i = 0; i < count; i++) {
					mListPhoto.get(i).setSelected(false);
				}
				photoAdapter.notifyDataSetInvalidated();
				break;

			case R.id.img_facebook_id:
				// Facebook and Twitter sharing need their app installed; otherwise a dialog offers
				// to install it. In both cases status_share toggles the share bar afterwards.
				if (DialogShare.appInstalledOrNot(getActivity(),
						"com.facebook.katana")) {
					DialogShare.shareFacebookYT(getActivity(),
							imagesShare, "multi");
				} else {
					DialogShare.dialogInstallApp(
							getActivity(),
							"com.facebook.katana");
				}
				status_share();
				break;

			case R.id.img_twitter_id:
				if (DialogShare.appInstalledOrNot(getActivity(),
						"com.twitter.android")) {
					DialogShare.shareTwitterYT(getActivity(),
							imagesShare, "multi");
				} else {
					DialogShare.dialogInstallApp(
							getActivity(),
							"com.twitter.android");
				}
				status_share();
				break;


			case R.id.img_google_plus_id:
				DialogShare.ShareGooglePlusYT(getActivity(), imagesShare,
						"multi");
				status_share();
				break;

			case R.id.img_gmail_id:
				String content = "";
				for (int i = 0; i < imagesShare.size() - 1; i++)
					content += imagesShare.get(i) + " , ";

				if (!imagesShare.isEmpty())
					content += imagesShare.get(imagesShare.size() - 1);
				DialogShare.sendEmail_GmailYT(getActivity(), getActivity(), imagesShare);
				status_share();
				break;

			case R.id.img_messages_id:
				Uri smsUri = Uri.parse("sms:");
				String msg = "";
				// Queue entries are joined with " , " and no trailing separator, because the loop
				// stops one short and the last entry is appended alone: ["a","b","c"] gives "a , b
				// , c", and an empty queue gives "".
				for (int i = 0; i < imagesShare.size() - 1; i++)
					msg += imagesShare.get(i) + " , ";

				if (!imagesShare.isEmpty())
					msg += imagesShare.get(imagesShare.size() - 1);
				// The message body goes out through an ACTION_VIEW intent on the "sms:" URI,
				// carried in the "sms_body" extra.
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
						smsUri);
				intent.putExtra("sms_body", msg);
				getActivity().startActivity(intent);
				status_share();
				break;

			case R.id.txt_title_sub_id:
				DialogInputUrl();
				break;
		}

	}



	/**
	 * Finds the image view of grid position 0 to anchor the select-video tooltip. The grid's
	 * children cover only visible items, so the child index is 0 minus the first visible position:
	 * 0 when the top item is on screen, -3 after scrolling so that position 3 is first, which
	 * returns null.
	 */
	private View getViewItemGridview() {
		View view = null;

		int wantedPosition = 0;
		int firstPosition = gv_picture.getFirstVisiblePosition();
		int wantedChild = wantedPosition - firstPosition;

		if (!(wantedChild < 0 || wantedChild >= gv_picture.getChildCount())) {
			view = (ImageView) gv_picture.getChildAt(wantedChild).findViewById(R.id.img_id);
		}

		return view;
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The player result carries "URL_Index". A value of -1, also the default when the extra is
		// absent, keeps the video; any other value deletes that list position from the database by
		// row id and from the grid.
		if (requestCode == 1) {
			int iPosition = data.getIntExtra("URL_Index", -1);
			if (iPosition > -1) {
				String index = mListPhoto.get(iPosition).getRowId();
				FrgDiveDetailsMain_Tab.sqlVideos.deleteVideo(index);
				mListPhoto.remove(iPosition);
				photoAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Asks for confirmation before deleting every selected video. The button labelled OK is
	 * registered as the negative button and does the deletion; the cancel-labelled positive button
	 * only dismisses the dialog.
	 */
	public void DialogDeleteVideo() {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
		customBuilder
				.setTitle(getResources().getString(R.string.confirm_delete_title))
				.setMessage(getResources().getString(R.string.error_delete_msg))
				.setNegativeButton(getResources().getString(R.string.dialog_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								imagesShare.clear();
								boolean tooltipShown = false;
								for (int i = 0; i < mListPhoto.size(); i++) {
									if (mListPhoto.get(i).isSelected()) {
										String index = mListPhoto.get(i).getRowId();
										FrgDiveDetailsMain_Tab.sqlVideos.deleteVideo(index);
										// Removing an item shifts later items down by one, so i--
										// makes the next pass look at the same index again. With
										// [A*, B*, C], the first pass removes A, i drops to -1 and
										// back to 0, and B is checked. tooltipShown limits the
										// re-added hint to one per confirmation.
										mListPhoto.remove(i);
										if (mListPhoto.size() > 0) {

											if (img_tooltip.isSelected() && !tooltipShown) {
												tooltipShown = true;
												showTooltip(getResources().getString(R.string.photo_tooltip_select_photo), Gravity.LEFT , Gravity.BOTTOM, POINTER_SIZE,
														getResources().getString(R.color.color_yello_tooltip), getViewItemGridview());
											}
											i--;
										}
									}
									photoAdapter.notifyDataSetChanged();
								}
							}
						})
				.setPositiveButton(getResources().getString(R.string.dialog_button_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}


	/**
	 * Asks for a YouTube link with cancel and done labels; the entered text arrives in
	 * onNegativeClick, which adds the video.
	 */
	private void DialogInputUrl() {
		final DialogEditTextCustom dialogAddUrl = new DialogEditTextCustom(
				mActivity, getResources().getString(
				R.string.add_youtube_link), getResources().getString(
				R.string.txt_empty), 150, "", getResources().getString(
				R.string.dialog_button_cancel), getResources()
				.getString(R.string.dialog_button_done));

		dialogAddUrl.show();
		dialogAddUrl.setCancelable(false);

		dialogAddUrl.setOnDialogListener(new DialogEditTextCustom.DialogListener() {

			@Override
			public void onPositiveClick() {
				dialogAddUrl.cancel();
			}

			@Override
			public void onNegativeClick(String edt) {
				dialogAddUrl.cancel();
			// Empty input adds nothing. The value insertVideo returns is used as the row id, and
			// when it is above -1 the video is also linked to this dive through
			// insertVideosDetails, using the row id found by its URL. Any exception from these
			// calls is swallowed, leaving the list as it stood when the exception was thrown.
			if (!TextUtils.isEmpty(edt)) {
				try {
					long rowID = FrgDiveDetailsMain_Tab.sqlVideos.insertVideo(edt);
					if (rowID> -1) {
						String id = FrgDiveDetailsMain_Tab.sqlVideos.findRowID(edt);

						FrgDiveDetailsMain_Tab.sqlVideos.insertVideosDetails(mDiveID, String.valueOf(id), "-1");
					}
					mListPhoto.add(new VideoItem(edt, String.valueOf(rowID), false));

					photoAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}

			}
		});
	}


	/**
	 * Shows an OK-only notice about a duplicated video; setCancelable(false) keeps the back key
	 * from closing it.
	 */
	public void DialogWarningDuplicated() {
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(
				getActivity());
		customBuilder
				.setTitle(getResources().getString(R.string.title_duplicated))
				.setMessage(getResources().getString(R.string.msg_duplicated_video))
				.setPositiveButton(getResources().getString(R.string.dialog_ok),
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


	/**
	 * Get videoID of Youtube from URL
	 *
	 * @param url video link
	 * @return videoID, or null if none is found
	 */
	private String videoID(String url) {
		String id = null;
		try {
			Pattern compiledPattern = Pattern.compile(regExp);
			Matcher matcher = compiledPattern.matcher(url);
			if (matcher.find()) {
				int begin = matcher.end();
				id = url.substring(begin, begin + 11);
			}
		} catch (Exception e) {
		}
		return id;
	}


	/**
	 * Slides the view up from one parent height below into its place over 200 ms with
	 * acceleration; it is made visible at the start so the slide can be seen.
	 */
	public void inFromBottom(View view) {
		TranslateAnimation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		inFromRight.setDuration(200);
		view.startAnimation(inFromRight);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * The reverse slide, down by one parent height over 200 ms, with the view set GONE right after
	 * the animation starts.
	 */
	public void outToBottom(View view) {
		TranslateAnimation outtoRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f);

		outtoRight.setDuration(200);
		view.startAnimation(outtoRight);
		view.setVisibility(View.GONE);
	}

	/**
	 * Called before opening the player: clears the info toggle, closes tab tooltip 6 and dismisses
	 * the layout's tooltips.
	 */
	private void hideTooltip() {
		img_tooltip.setSelected(false);
		clickToolTips.closeToolTip(6);
		mToolTipLayout.dismiss();
	}


	/**
	 * Tab tooltip 4 is opened only when neither the edit bar nor the share bar is showing and the
	 * info toggle is on; while either bar is visible it is closed.
	 */
	private void showTabToolTip() {
		if (edit_item.getVisibility() == View.GONE
				&& share_item.getVisibility() == View.GONE) {

			if (img_tooltip.isSelected()) {
				clickToolTips.openToolTip(4);
			}
		} else {
			clickToolTips.closeToolTip(4);
		}

	}

	/**
	 * Applies the same toggle as the share button: hides the share bar when the button is marked
	 * selected, otherwise shows it.
	 */
	public void status_share() {
		if (img_share.isSelected()) {
			img_share.setSelected(false);
			share_item.setVisibility(View.GONE);
		} else {
			img_share.setSelected(true);
			share_item.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		getActivity().setRequestedOrientation(1);
	}


	/**
	 * Reads the video rows off the UI thread and builds unselected VideoItem entries from their
	 * "Path" and "videosid" values. onPostExecute, back on the UI thread, appends them to
	 * mListPhoto and only then creates photoAdapter and attaches it to the grid. One task is
	 * started per onCreateView.
	 */
	private class loadListVideos extends
			AsyncTask<Void, Void, ArrayList<VideoItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected ArrayList<VideoItem> doInBackground(Void... params) {

			videosPath = FrgDiveDetailsMain_Tab.sqlVideos.getVideo();
			ArrayList<VideoItem> lstTmp = new ArrayList<VideoItem>();
			for (int i =0; i<videosPath.size(); i++) {
				lstTmp.add(new VideoItem(videosPath.get(i).get("Path"), videosPath.get(i).get("videosid"), false));
			}
			return lstTmp;
		}

		@Override
		protected void onPostExecute(ArrayList<VideoItem> result) {
			super.onPostExecute(result);
			mListPhoto.addAll(result);
			photoAdapter = new DiveVideoAdapter(
					getActivity(), mListPhoto);
			gv_picture.setAdapter(photoAdapter);

		}
	}

}
