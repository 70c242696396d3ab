/*
 * A fragment tab that shows one dive's photos in a grid and lets the user add, delete and share
 * them. A background task loads the dive's photo rows from FrgDiveDetailsMain_Tab.sqlPhoto and
 * only then gives the grid its adapter. A tap opens the photo viewer, and a long press enters an
 * edit mode where taps toggle selection and a bottom bar offers delete, share, select-all and
 * cancel. Adding goes through a gallery/camera chooser, then onActivityResult, then the
 * savingImage task, which inserts the photo and links it to the dive. newInstance must fill the
 * static dive fields before onCreateView runs, because the header reads them.
 */
package com.elvefen.diverlog.android.lite.menu.divelog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DivePhotoAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.customviews.DialogShare;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.database.entities.PhotoItem;
import com.elvefen.diverlog.android.lite.tooltips.Builder;
import com.elvefen.diverlog.android.lite.tooltips.ToolTip;
import com.elvefen.diverlog.android.lite.tooltips.ToolTipLayout;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;
import com.elvefen.diverlog.android.lite.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host activity must implement OnGraphListener and OnClickToolTips, because onCreateView casts
 * it to both and a host that doesn't throws ClassCastException.
 */
public class FrgTabPhotos extends BaseFragment implements OnClickListener {

	/**
	 * Request code for the add-photo chooser; the photo viewer uses the literal request code 2.
	 */
	private static final int SELECT_PICTURE = 1;
	private LinearLayout share_item, edit_item,dive_title;
	private GridView gv_picture;
	private ImageView img_delete;
	private ImageView img_share;
	private ImageView img_select_all;
	private ImageView img_cancel;
	private Activity mActivity;
	private Context mContext;
	/**
	 * Rows returned by sqlPhoto.getPhoto, read through the keys "Path", "photosid" and "Caption".
	 */
	private ArrayList<HashMap<String, String>> photosPath;
	/**
	 * Backing list of the grid adapter. onCreateView and loadListPhotos each replace it, and the
	 * adapter holds the instance made by loadListPhotos, so selection flags and deletions work on
	 * that instance.
	 */
	public static ArrayList<PhotoItem> mListPhoto = new ArrayList<PhotoItem>();
	private DivePhotoAdapter photoAdapter;
	
	/**
	 * Set by myClickMethod before the chooser opens, then read in onActivityResult, which turns it
	 * into imgPath for savingImage.
	 */
	private static Uri outputFileUri;
	private static String imgPath;
	/**
	 * True while the edit bar is up; it decides whether a grid tap opens the viewer or toggles
	 * selection.
	 */
	private boolean showEdit = false;
	private File file;
	private ImageView img_menu_left,img_tooltip;
	private TextView txt_title,txt_title_sub,text_dive_num,text_dive_name;
	private ImageView icon_deco;

	//Superpuesto para share
	private ImageView img_facebook, img_twitter, img_google_plus, img_gmail,img_messages;
	/**
	 * Paths of the selected photos handed to the share calls; item taps, long press, select-all,
	 * cancel and delete keep it in step with the selected flags.
	 */
	private ArrayList<String> imageShare;
	private DialogShare dialogShare;
	
	private ToolTipLayout mToolTipLayout;
	private static final int POINTER_SIZE = 10;	

	/**
	 * These are static, so they hold the values from the latest newInstance call or restore, and
	 * every instance shares them.
	 */
	private static DiveData diveDetails;
	private static int diveIndex;
	private static String mDiveID;
	private OnClickToolTips clickToolTips;
	private OnGraphListener graphListener;
	private View view;
	
		static FrgTabPhotos f = null;
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);

		// onAttach runs before onCreateView, which casts mActivity to OnGraphListener and builds
		// the share dialog from it.
		mActivity = activity;
		showEdit = false;
	}

	/**
	 * The dive is kept in static fields rather than in fragment arguments; onSaveInstanceState
	 * writes them into the Bundle.
	 */
	public static FrgTabPhotos newInstance(final DiveData dive, final int index) {
		FrgTabPhotos f = new FrgTabPhotos();

		diveDetails = dive;
		diveIndex = index;
		mDiveID = new String(dive.getmDiveData().get("DIVEID"));

		return f;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreateView reads these three keys back when it gets a saved state.
		outState.putSerializable("DIVE_DATA", diveDetails);
		outState.putInt("DIVE_INDEX", diveIndex);
		outState.putString("DIVE_ID", mDiveID);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Locks portrait; onResume locks it again after the edit-mode orientation changes.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		if (savedInstanceState != null) {
			// The dive record, diveIndex and mDiveID come back from the saved state.
			diveDetails = (DiveData) savedInstanceState.getSerializable("DIVE_DATA");
			// If the key is missing, the current static diveIndex is kept as the default.
			diveIndex = savedInstanceState.getInt("DIVE_INDEX", diveIndex);
			mDiveID = savedInstanceState.getString("DIVE_ID");
		}

		graphListener = (OnGraphListener) mActivity;
		dialogShare = new DialogShare(mActivity);
		
		this.view = inflater.inflate(R.layout.layout_tab_frag_picture, null);
		// Must run after inflation, since it looks up views in this.view, and needs diveDetails
		// already set.
		initDataHeader();
		
		clickToolTips = (OnClickToolTips) getActivity();
		
		gv_picture = (GridView) this.view.findViewById(R.id.gv_picture_id);

		imageShare = new ArrayList<String>();
		
		edit_item = (LinearLayout) this.view.findViewById(R.id.edit_item_id);
		share_item = (LinearLayout) this.view.findViewById(R.id.share_item_id);
		img_delete = (ImageView) this.view.findViewById(R.id.img_delete_id);
		img_share = (ImageView) this.view.findViewById(R.id.img_share_id);
		img_select_all = (ImageView) this.view.findViewById(R.id.img_select_all_id);
		img_cancel = (ImageView) this.view.findViewById(R.id.img_cancel_id);

		img_delete.setOnClickListener(this);
		img_share.setOnClickListener(this);
		img_select_all.setOnClickListener(this);
		img_cancel.setOnClickListener(this);
		
		if (Utilities.isLiteVersion)
			img_share.setVisibility(View.GONE);

		mListPhoto = new ArrayList<PhotoItem>();
		photosPath = new ArrayList<HashMap<String, String>>();

		// The grid has no adapter, and photoAdapter stays null, until this task's onPostExecute
		// runs.
		new loadListPhotos().execute();

		gv_picture.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
				// Outside edit mode a tap opens the viewer with the tapped position and dive ID
				// under request code 2, dismissing any open tooltips first.
				if (!showEdit) {
					if (img_tooltip.isSelected()) {
						hideTooltip();
					}
					Intent i_photo = new Intent(getActivity(), FrgShowPhoto.class);
					i_photo.putExtra("Index", arg2);
					i_photo.putExtra("DiveID", mDiveID);
					startActivityForResult(i_photo, 2);
					mActivity.overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
				} else {
					// In edit mode a tap flips the item's selected flag and adds or removes its
					// path in imageShare to match.
					if (mListPhoto.get(arg2).isSelected()) {
						mListPhoto.get(arg2).setSelected(false);
						imageShare.remove(mListPhoto.get(arg2).getPath());
						photoAdapter.notifyDataSetChanged();
					} else {
						mListPhoto.get(arg2).setSelected(true);
						imageShare.add(mListPhoto.get(arg2).getPath());
						photoAdapter.notifyDataSetChanged();
					}
				}
			}
		});

		gv_picture.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
				
				// Long press clears the tooltips: host tab tooltip 3, and child index 2 of the
				// tooltip layout. When the tooltip button was pressed with photos present and none
				// selected, the add tooltip is child 0, the info-bar tooltip child 1 and the
				// select-photo tooltip child 2.
				clickToolTips.closeToolTip(3);
				if(img_tooltip.isSelected() && mToolTipLayout.getChildCount() > 2){ 			
					mToolTipLayout.removeViewAt(2);
				}
				mToolTipLayout.removeView(getViewItemGridview());
				
				// Only the first long press enters edit mode; later long presses while editing
				// change nothing but still consume the event.
				if (!showEdit) {
					// Asks the host, through OnGraphListener, to switch to landscape while
					// editing; cancel asks for portrait again.
					graphListener.onChangeOrientation(Configuration.ORIENTATION_LANDSCAPE);
					inFromBottom(edit_item);
					imageShare.add(mListPhoto.get(arg2).getPath());
					mListPhoto.get(arg2).setSelected(true);
					photoAdapter.notifyDataSetChanged();
					showEdit = true;
				}
				return true;
			}
		});
		return this.view;
	}

	private void initDataHeader() {
		mToolTipLayout = (ToolTipLayout) this.view.findViewById(R.id.tooltip_container);
		dive_title = (LinearLayout) this.view.findViewById(R.id.dive_title_id);

		img_menu_left = (ImageView) this.view.findViewById(R.id.img_menu_left_id);
		img_menu_left.setImageResource(R.drawable.back_list_dives_btn_new);
		img_menu_left.setOnClickListener(this);
	
		img_tooltip = (ImageView) this.view.findViewById(R.id.img_tooltip_id);
		img_tooltip.setVisibility(View.VISIBLE);
		img_tooltip.setOnClickListener(this);

		txt_title = (TextView) this.view.findViewById(R.id.txt_title_id);
		txt_title.setText(getResources().getString(R.string.tab_indicator_title_photos));

		txt_title_sub = (TextView) this.view.findViewById(R.id.txt_title_sub_id);
		txt_title_sub.setVisibility(View.VISIBLE);
		txt_title_sub.setText(mActivity.getResources().getString(R.string.dialog_button_add));
		txt_title_sub.setOnClickListener(this);

		icon_deco = (ImageView) this.view.findViewById(R.id.icon_deco_id);
		text_dive_num = (TextView) this.view.findViewById(R.id.text_dive_num_id);
		text_dive_name = (TextView)this.view.findViewById(R.id.text_dive_name_id);

		img_facebook = (ImageView) this.view.findViewById(R.id.img_facebook_id);
		img_twitter = (ImageView) this.view.findViewById(R.id.img_twitter_id);
		img_google_plus = (ImageView) this.view.findViewById(R.id.img_google_plus_id);
		img_gmail = (ImageView) this.view.findViewById(R.id.img_gmail_id);
		img_messages = (ImageView) this.view.findViewById(R.id.img_messages_id);

		img_facebook.setOnClickListener(this);
		img_twitter.setOnClickListener(this);
		img_google_plus.setOnClickListener(this);
		img_gmail.setOnClickListener(this);
		img_messages.setOnClickListener(this);

		// DATATYPE 4 gets the dark icon; Integer.parseInt throws NumberFormatException if the
		// value is missing or not a number.
		if (Integer.parseInt(diveDetails.getmDiveData().get("DATATYPE")) == 4) {
			icon_deco.setImageResource(R.drawable.dive_dark_icon);
		} else {
			// "No Decompression" must be tested first because it also contains "Decompression"; in
			// the other order a no-deco dive would get the red icon.
			if(diveDetails.getmDiveData().get("DIVEMODE").contains("No Decompression")) {
				icon_deco.setImageResource(R.drawable.dive_green_icon);
			} else if(diveDetails.getmDiveData().get("DIVEMODE").contains("Decompression")) {
				icon_deco.setImageResource(R.drawable.dive_red_icon);
			} else {
				icon_deco.setImageResource(R.drawable.dive_yellow_icon);
			}
		}

		// diveIndex is zero-based, so index 0 shows as "# 1".
		text_dive_num.setText("# " + (diveIndex+1));
		StringBuilder mS = new StringBuilder();

		// An empty site shows "---". For example, an empty site with location "Reef" gives "---,
		// Reef", and site "Wall" with no location gives "Wall".
		if (TextUtils.isEmpty(diveDetails.getmDiveData().get("DIVESITE"))) {
			mS.append("---");
			if (!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME"))) {
				mS.append(", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
			}
			text_dive_name.setText(mS.toString());
		} else {
			mS.append(diveDetails.getmDiveData().get("DIVESITE"));
			if (!TextUtils.isEmpty(diveDetails.getmDiveData().get("LOCATIONNAME"))) {
				mS.append(", ").append(diveDetails.getmDiveData().get("LOCATIONNAME"));
			}
			text_dive_name.setText(mS.toString());
		}
	}
	
		
	/**
	 * Builds the tooltip body with 5dp padding converted to pixels; at density 2.0 that is 10px on
	 * each side.
	 */
	public View createToolTipView(String text) {
	  float density = getResources().getDisplayMetrics().density;
	  int padding = (int) (5* density);
      TextView contentView = new TextView(getActivity());
	  contentView.setPadding(padding, padding, padding, padding);
      contentView.setText(text);
      contentView.setTextColor(Color.BLACK);
      contentView.setBackgroundResource(R.drawable.boder_popup_tooltip);
                return contentView;
	}
		
	/**
	 * position_1 places the body within its LinearLayout params, and position_2 puts the tooltip
	 * beside the anchor view. Color.parseColor throws IllegalArgumentException for a malformed
	 * color string such as one without the leading '#'.
	 */
	public void showTooltip(String message, int position_1, int position_2, int size, String color, View view) {
		View viewEditDive = createToolTipView(message);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
             LayoutParams.WRAP_CONTENT,
             LayoutParams.WRAP_CONTENT);
        lp.gravity = position_1;

        viewEditDive.setLayoutParams(lp);

        ToolTip t_EditDive = new Builder(getActivity())
			.anchor(view)
			.color(Color.parseColor(color))
			.gravity(position_2)
			.pointerSize(size)
			.contentView(viewEditDive)
			.build();

		mToolTipLayout.addTooltip(t_EditDive);
	}
	

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		
		try {
			// myClickMethod starts the chooser from the activity, so this result reaches the
			// fragment only through the host activity.
			if (resultCode == Activity.RESULT_OK && resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE) {
				// After a camera capture the result intent, or its Uri, may be null. In that case
				// outputFileUri keeps the file Uri set in myClickMethod.
				if(data != null && data.getData() != null) {
					outputFileUri = data.getData();
				}
	
				
				// Stores the Uri text, a file: or content: Uri string, as the photo path saved by
				// savingImage.
				imgPath = outputFileUri.toString();
				new savingImage().execute();
			} 

			// The viewer returns under request code 2. If it returns no intent, data.getIntExtra
			// throws NullPointerException, the catch below absorbs it and the grid isn't
			// refreshed.
			if (requestCode == 2) {
				
				int indexDelete = data.getIntExtra("IndexDelete", -1);
				String caption = data.getStringExtra("Caption");

				if (indexDelete >= 0 && indexDelete < mListPhoto.size() && !TextUtils.isEmpty(caption) && !caption.equals(mListPhoto.get(indexDelete).getPath())) {
					
				}
				photoAdapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) { }
	
	}
	
	/**
	 * The chooser's main choice is a gallery pick, with camera capture offered as an extra initial
	 * intent. The camera writes into the file from MediaHelper, whose Uri goes into outputFileUri
	 * before launch so a capture that returns no data still yields a path.
	 */
	public void myClickMethod() {
		file = MediaHelper.getOutputMediaFile();
		outputFileUri = Uri.fromFile(file);
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		i.setType("image/*");
		Intent chooser = Intent.createChooser(i, getResources().getString(R.string.select_image));
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { cameraIntent });
		mActivity.startActivityForResult(chooser, SELECT_PICTURE);
	}

	@Override
	public void onClick(final View arg0) {

		switch (arg0.getId()) {
		
		case R.id.img_messages_id:
			// Opens the SMS app with an empty body and attaches no photos, then flips the share
			// bar like the other share targets.
			Uri smsUri= Uri.parse("sms:");
			Intent intent = new Intent(Intent.ACTION_VIEW, smsUri);
			intent.putExtra("sms_body", "");
			getActivity().startActivity(intent);
			
			status_share();
			
			break;
		case R.id.img_menu_left_id:
			mActivity.onBackPressed();
			break;
			
		case R.id.img_tooltip_id:
			// Toggles help mode: a second press dismisses every tooltip; the first press shows the
			// tab tooltip, two fixed tooltips, and the select-photo tooltip only when photos exist
			// and none are selected.
			if(img_tooltip.isSelected()){ 
				img_tooltip.setSelected(false);
				mToolTipLayout.dismiss(true);  
				clickToolTips.closeToolTip(3);
			}else{  
				img_tooltip.setSelected(true);  
				showTabToolTip();
				showTooltip(getResources().getString(R.string.photo_tooltip_add), 
							Gravity.RIGHT, 
							Gravity.BOTTOM, 
							POINTER_SIZE,
							getResources().getString(R.color.color_yello_tooltip),
							txt_title_sub);
				showTooltip(getResources().getString(R.string.photo_tooltip_info_bar), 
							Gravity.LEFT, 
							Gravity.BOTTOM, 
							POINTER_SIZE,
							getResources().getString(R.color.color_yello_tooltip),
							text_dive_num);
				if(mListPhoto.size() > 0 && imageShare.size() <= 0){
				showTooltip(getResources().getString(R.string.photo_tooltip_select_photo), 
							Gravity.LEFT, 
							Gravity.BOTTOM, 
							POINTER_SIZE,
							getResources().getString(R.color.color_yello_tooltip),
							getViewItemGridview());
				}
			} 
			
		break;
			
		case R.id.img_delete_id:

			// The share bar is reset before confirming, and the share list once deletion is confirmed.
			// Deletion itself works from the selected flags on mListPhoto, not from imageShare.

			share_item.setVisibility(View.GONE);
			img_share.setSelected(false);
			if (img_select_all.isSelected())
				img_select_all.setSelected(false);

			DialogDeleteFolder();

			break;
		case R.id.img_share_id:

			// Same toggle as status_share: the share bar's visibility follows the button's
			// selected state.
			if (img_share.isSelected()) {
				img_share.setSelected(false);
				share_item.setVisibility(View.GONE);
			} else {
				img_share.setSelected(true);
				share_item.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.img_select_all_id:
			// The adapter wraps mListPhoto, so this count equals its size and the loops below
			// index it within bounds.
			int count_ = gv_picture.getAdapter().getCount();
			
			// imageShare is rebuilt from scratch: it gets every path when select-all turns on and
			// stays empty when it turns off.
			imageShare.clear();
			if (!img_select_all.isSelected())
				for(PhotoItem p : mListPhoto)
					imageShare.add(p.getPath());
			
			if (img_select_all.isSelected()) {
				img_select_all.setSelected(false);
				for(int i = 0; i < count_; i++)
					mListPhoto.get(i).setSelected(false);
				
				photoAdapter.notifyDataSetInvalidated();
			} else {
				img_select_all.setSelected(true);
				for(int i = 0; i < count_; i++)
					mListPhoto.get(i).setSelected(true);
				
				photoAdapter.notifyDataSetInvalidated();
			}

			break;
		// Leaves edit mode: clears selections and imageShare, puts back the select-photo tooltip
		// if help mode is on, asks for portrait and slides the edit bar away.
		case R.id.img_cancel_id:
			imageShare.clear();
			img_share.setSelected(false);
			share_item.setVisibility(View.GONE);
			if (img_select_all.isSelected())
				img_select_all.setSelected(false);

			if(img_tooltip.isSelected()){  
				clickToolTips.openToolTip(3);
				
				if(mListPhoto.size() > 0){
					showTooltip(getResources().getString(R.string.photo_tooltip_select_photo), 
							Gravity.LEFT, 
							Gravity.BOTTOM, 
							POINTER_SIZE,
							getResources().getString(R.color.color_yello_tooltip),
							getViewItemGridview());
				}
			}
			
			graphListener.onChangeOrientation(Configuration.ORIENTATION_PORTRAIT);
			outToBottom(edit_item);
			share_item.setVisibility(View.GONE);
			showEdit = false;

			int count = gv_picture.getAdapter().getCount();
			for(int i = 0; i < count; i++)
				mListPhoto.get(i).setSelected(false);
			photoAdapter.notifyDataSetInvalidated();
			break;
		
		case R.id.img_facebook_id:
			// Share targets are checked by package name; when the app is missing, an install
			// prompt appears instead.
			if (dialogShare.appInstalledOrNot(getActivity(), "com.facebook.katana")) {
				dialogShare.shareFacebook(getActivity(), imageShare);
				System.out.println(imageShare.toString());
			} else {
				dialogShare.dialogInstallApp(getActivity(), "com.facebook.katana");
			}
			status_share();
			break;
		case R.id.img_twitter_id:
			if (dialogShare.appInstalledOrNot(getActivity(), "com.twitter.android")) {
				dialogShare.shareTwitter(getActivity(), imageShare, "multi");
			} else {
				dialogShare.dialogInstallApp(getActivity(), "com.twitter.android");
			}
			status_share();
			break;
		case R.id.img_google_plus_id:
			dialogShare.ShareGooglePlus(getActivity(), imageShare);
			status_share();
			break;
		case R.id.img_gmail_id:
			// Title, body and the two address arguments are all empty, so only the selected photos
			// are filled in.
			String title = "";
			String content = "";
			dialogShare.sendEmail_Gmail(getActivity(), "", "", title, content, imageShare);
			status_share();
			break;
		case R.id.txt_title_sub_id:
			myClickMethod();
			// The chooser has already been launched at this point; the open tooltips are closed so
			// they don't stay over the screen.
			if(img_tooltip.isSelected()) {
				hideTooltip();
			}
			break;
		}
	}
	
	/**
	 * Returns the image view of grid position 0 as a tooltip anchor, or null when that cell isn't
	 * on screen; for example, with first visible position 3 the child index is -3 and the result
	 * is null.
	 */
	private View getViewItemGridview() {
		int wantedPosition = 0;
	    int firstPosition = gv_picture.getFirstVisiblePosition();
	    int wantedChild = wantedPosition - firstPosition;
	    
	    if (wantedChild < 0 || wantedChild >= gv_picture.getChildCount()) {
	        return null;
	    }         
	  
	    ImageView v = (ImageView) gv_picture.getChildAt(wantedChild).findViewById(R.id.img_id);
		
	    return v;
	}
	
	
	/**
	 * Asks for confirmation, then deletes the selected photos.
	 */
	public void DialogDeleteFolder() {
		// The negative button, labelled OK, does the deletion, and the positive button, labelled
		// cancel, only closes the dialog.
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
		customBuilder.setTitle(getResources().getString(R.string.confirm_delete_title)).setMessage(getResources().getString(R.string.error_delete_msg))
		.setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				
				dialog.dismiss();
				
				imageShare.clear();
				boolean tooltipShown = false;
				// Removing at i shifts the rest left, so i-- makes the same index be checked
				// again. Trace [A selected, B selected, C]: A is removed at 0, i becomes -1 then
				// 0, B is removed at 0, then C at 0 is kept and the loop ends. When a removal
				// empties the list, there is no decrement, and the size check ends the loop.
				for (int i = 0; i < mListPhoto.size(); i++) {
					if (mListPhoto.get(i).isSelected()) {
						// The row ID from the database identifies the photo to delete.
						String index = mListPhoto.get(i).getRowId();
						
						FrgDiveDetailsMain_Tab.sqlPhoto.deletePhoto(index);
						
						mListPhoto.remove(i);
						if (mListPhoto.size()>0) {
							// The select-photo tooltip is re-added at most once per confirmation,
							// anchored to the first grid cell.
							if (img_tooltip.isSelected() && !tooltipShown) {
								tooltipShown = true;
								showTooltip(getResources().getString(R.string.photo_tooltip_select_photo), 
										Gravity.LEFT, 
										Gravity.BOTTOM, 
										POINTER_SIZE,
										"#F0A414",
										getViewItemGridview());
							}
							i--;
						}
					}
					photoAdapter.notifyDataSetChanged();
				}
			}
		}).setPositiveButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});

		Dialog dialog = customBuilder.create();
		// The user must pick a button; back or an outside touch won't close it.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shown by savingImage when the insert returns a negative ID.
	 */
	public void DialogWarningDuplicated() {

		DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
		customBuilder.setTitle(getResources().getString(R.string.title_duplicated)).setMessage(getResources().getString(R.string.msg_duplicated_video))
		.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int which) {
				dialog.dismiss();
			}
		});

		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Su dung de lam hieu ung xuat hien layout tu duoi len
	 */
	public void inFromBottom(View view) {
		// Moves from one own-height below its place up to its place over 200ms, and makes the view
		// visible.
		Animation inFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, +1,
				Animation.RELATIVE_TO_SELF, 0);
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		inFromBottom.setDuration(200);
		view.startAnimation(inFromBottom);
		view.setVisibility(View.VISIBLE);
	}

	/**
	 * Su dung de lam hieu ung xuat hien layout tu tren xuong duoi
	 */
	public void outToBottom(View view) {
		// Moves from its place to one own-height below, and sets the view to GONE right after the
		// animation starts.
		Animation outtoBottom = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, +1);
		outtoBottom.setDuration(200);
		view.startAnimation(outtoBottom);
		view.setVisibility(View.GONE);
	}


	/**
	 * Leaves help mode: clears the button state, the host's tab tooltip and this layout's
	 * tooltips.
	 */
	private void hideTooltip() {
		img_tooltip.setSelected(false);
		clickToolTips.closeToolTip(3);
		mToolTipLayout.dismiss();
	}
	
	/**
	 * The host's tab tooltip 3 is shown only while neither the edit bar nor the share bar is
	 * visible, and only in help mode.
	 */
	private void showTabToolTip() {
		if ((edit_item.getVisibility() == View.GONE)  
				&& (share_item.getVisibility() == View.GONE)) { 
			
			if (img_tooltip.isSelected()) {
				clickToolTips.openToolTip(3);	
			}
		} else {
			clickToolTips.closeToolTip(3);
		}
	}
	
	/**
	 * Called after each share action, so a share bar that was open closes.
	 */
	public void status_share(){
		
		if (img_share.isSelected()) {
			img_share.setSelected(false);
			share_item.setVisibility(View.GONE);
		} else {
			img_share.setSelected(true);
			share_item.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Shows a loading dialog, resolves and inserts imgPath in the background, then, on the UI
	 * thread, links the new row to the dive and appends it to the grid.
	 */
	private class savingImage extends AsyncTask<Void, Void, Long> {

		private DialogLoading dialogLoading;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			dialogLoading = new DialogLoading(getActivity(), getResources().getString(R.string.loading));
			dialogLoading.show();
		}
		 
		@Override
		protected Long doInBackground(Void... params) {
			
			// Paths from that content provider authority are turned into a usable image path by
			// MediaImagePath before insertion.
			if (imgPath.contains("com.google.android.apps.photos.contentprovider")) {
				
				imgPath = MediaImagePath.getImageUrlWithAuthority(getActivity(), Uri.parse(imgPath));
			}
			 
			// Returns the new row ID; a value of -1 or less is handled as a duplicate.
			return FrgDiveDetailsMain_Tab.sqlPhoto.insertPhoto(imgPath);
		}
		 
		protected void onPostExecute(final Long result) {
			super.onPostExecute(result);
			 
			dialogLoading.cancel();
			
			if (result > -1) {
			 
				// The row ID is looked up again by path and linked to mDiveID with "-1" as the
				// third argument.
				String id = FrgDiveDetailsMain_Tab.sqlPhoto.findRowID(imgPath);
				FrgDiveDetailsMain_Tab.sqlPhoto.insertPhotosDetails(mDiveID, String.valueOf(id), "-1");
				// The new item starts with an empty caption and unselected.
				mListPhoto.add(new PhotoItem(imgPath, String.valueOf(id), "", false));
				photoAdapter.notifyDataSetChanged();	
			} else {
				DialogWarningDuplicated();
			}
		}
	}
 
	/**
	 * Loads the photos of the dive from the database.
	 */
	private class loadListPhotos extends AsyncTask<Void, Void, ArrayList<PhotoItem>> {

		
		protected void onPreExecute() {
			super.onPreExecute();
		}
		 
		@Override
		protected ArrayList<PhotoItem> doInBackground(Void... params) {
			
			// Runs on the worker thread and fills the photosPath field; each row becomes an
			// unselected PhotoItem.
			photosPath= FrgDiveDetailsMain_Tab.sqlPhoto.getPhoto(mDiveID);

			ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
			for(int i = 0; i < photosPath.size(); i++){
				photos.add(new PhotoItem(
						photosPath.get(i).get("Path"),
						photosPath.get(i).get("photosid"),
						photosPath.get(i).get("Caption"), 
						false));
			}		
			return photos;
		}
		 
		protected void onPostExecute(final ArrayList<PhotoItem> result) {
			super.onPostExecute(result);
		
			// The result goes into a fresh list, and the adapter is built on it, so the grid now
			// shows the loaded photos.
			mListPhoto = new ArrayList<PhotoItem>();
			mListPhoto.addAll(result);
			
			photoAdapter = new DivePhotoAdapter(mActivity, mListPhoto);
			gv_picture.setAdapter(photoAdapter);
		}
	}
}
