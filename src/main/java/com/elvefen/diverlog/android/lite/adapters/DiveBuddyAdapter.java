/*
 * Lists dive buddies with avatar, name, phone, e-mail, address, country and a status check image.
 * The constructor sets up Universal Image Loader options once; getView reuses rows through a
 * ViewHolder kept in the row tag and fills every field on each call, so recycled rows do not show
 * stale data. Avatars come from a contacts URI directly, otherwise from MediaHelper, with the
 * image loader as fallback when MediaHelper throws.
 */
package com.elvefen.diverlog.android.lite.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.CircularImageView;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;

import java.util.ArrayList;

public class DiveBuddyAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * Replaced by the constructor's list, which is used as is rather than copied.
	 */
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public DiveBuddyAdapter(Context context, ArrayList<UserInfo> list) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		
		this.users = list;
		
		imageLoader = ImageLoader.getInstance();
		// Images are subsampled by a whole-number factor and decoded as RGB_565, two bytes per
		// pixel, to save memory; the placeholder shows while loading and results are cached in
		// memory and on disk.
		options = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.empty_photo_icon)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();
	}

	@Override
	public int getCount() {
		return users.size()==0?0:users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View rootView, ViewGroup parent) {

		// This holder is only kept for new rows; for recycled rows it is replaced by the one in
		// the tag.
		ViewHolder holder = new ViewHolder();

		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.item_list_buddies_dive_site, parent, false);

			// Locate the row views
			holder.avatar = (CircularImageView) rootView.findViewById(R.id.img_buddies_avatar_id);
			holder.name = (TextView) rootView.findViewById(R.id.txt_buddies_name_id);
			holder.phone = (TextView) rootView.findViewById(R.id.txt_buddies_phone_id);
			holder.email = (TextView) rootView.findViewById(R.id.txt_buddies_email_id);
			holder.adress = (TextView) rootView.findViewById(R.id.txt_buddies_address_id);
			holder.country = (TextView) rootView.findViewById(R.id.txt_buddies_country_id);
			holder.flag = (ImageView) rootView.findViewById(R.id.img_buddies_cb_id);


			// Keep the holder on the row for reuse
			rootView.setTag(holder);
		} else {
			holder = (ViewHolder) rootView.getTag();
		}
		
		// Any exception while binding is printed and the row is returned with whatever fields were
		// set before it.
		try{

			final UserInfo user = users.get(position);
		
			// The buddies_split string is turned into a pipe, then split on a literal pipe; a name
			// 'Ann<sep>Lee' gives [Ann, Lee], and since split drops trailing empty parts,
			// 'Ann<sep>' gives just [Ann].
			String[] splitName = user.getName().replace(context.getResources().getString(R.string.buddies_split), "|").split("\\|");

			if(user.getStatus()==1)
			{
				holder.flag.setImageResource(R.drawable.check_icon);
			}else
			{
				// Resource 0 clears the image, so a recycled row does not keep another buddy's
				// check icon.
				holder.flag.setImageResource(0);
			}
			holder.avatar.setVisibility(View.VISIBLE);
			if(user.getImagepath() != null && !TextUtils.isEmpty(user.getImagepath()))
			{
				// Contacts-provider URIs are set on the view directly instead of going through
				// MediaHelper or the loader.
				if(user.getImagepath().contains("com.android.contacts"))
				{
					holder.avatar.setImageURI(Uri.parse(user.getImagepath()));
				}else
				{
					try{
						MediaHelper.loadImage(context, Uri.parse(user.getImagepath()), holder.avatar);
					}catch (Exception e) {
						// Fallback when MediaHelper throws; the loader gets the raw path string,
						// and the empty listener does nothing on completion.
						imageLoader.displayImage(user.getImagepath(), holder.avatar, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

							}
						});
					}									
				}
			}else
			{
				// Cancelling first stops a pending load started for this view's previous buddy
				// from replacing the placeholder.
				imageLoader.cancelDisplayTask(holder.avatar);
				holder.avatar.setImageResource(R.drawable.empty_photo_icon);
			}

			// A second part equal to '#' is dropped and only the first part is shown; otherwise
			// both parts are joined with a space. With one part or more than two, only the first
			// is shown.
			if(splitName.length==2){
				if(splitName[1].equals("#")){
					holder.name.setText(splitName[0]);	
				}else{
					holder.name.setText(splitName[0]+" "+splitName[1]);
				}
			}else
			{
				holder.name.setText(splitName[0]);
			}
	
			// Each field gets its label in both branches, so an empty value still overwrites text
			// left by a recycled row.
			if(!TextUtils.isEmpty(user.getPersonalPhone()))
			{
				holder.phone.setText(context.getResources().getString(R.string.phone).concat(": ").concat(user.getPersonalPhone()));
	
			}else
			{
				holder.phone.setText(context.getResources().getString(R.string.phone).concat(": "));
			}
			if(!TextUtils.isEmpty(user.getEmail()))
			{
				holder.email.setText(context.getResources().getString(R.string.email).concat(": ").concat(user.getEmail()));
	
			}else
			{
				holder.email.setText(context.getResources().getString(R.string.email).concat(": "));
			}
			if(!TextUtils.isEmpty(user.getAddress_1()))
			{
				holder.adress.setText(context.getResources().getString(R.string.address).concat(": ").concat(user.getAddress_1()));
	
			}else
			{
				holder.adress.setText(context.getResources().getString(R.string.address).concat(": "));
			}
			if(!TextUtils.isEmpty(user.getCountry()))
			{
				holder.country.setText(context.getResources().getString(R.string.country).concat(": ").concat(user.getCountry()));
	
			}else
			{
				holder.country.setText(context.getResources().getString(R.string.country).concat(": "));
			}
		
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return rootView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
    	
        private CircularImageView avatar;
        private TextView name;
        private TextView phone;
        private TextView email;
        private TextView adress;
        private TextView country;
        private ImageView flag;

    }

}
