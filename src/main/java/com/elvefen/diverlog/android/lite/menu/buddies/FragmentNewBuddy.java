/*
 * Shows a form for creating or editing a dive buddy's contact and medical details, with an avatar
 * picked from the gallery or taken with the camera. newInstance stores the buddy, a mode string
 * and a dive ID in static fields, and onCreateView reads them to fill the form and label the save
 * button, so newInstance must run before the view is built. A click on that button either unlocks
 * the form or runs saveUserInfo, which validates the input and then starts the savingBuddy task.
 * That task writes through SQLDiveBuddy, links the buddy to the dive, rebuilds the UserInfo from
 * the fields and reports it to the host activity's listener.
 */
package com.elvefen.diverlog.android.lite.menu.buddies;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.CircularImageView;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveBuddy;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickBuddiesListener;
import com.elvefen.diverlog.android.lite.model.UserInfo;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;
import com.elvefen.diverlog.android.lite.utilities.MediaImagePath;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The button label doubles as the form's state: with an edit label the form is locked behind
 * view_buddies_disabled, and with a save label the fields are open and the next click saves.
 */
public class FragmentNewBuddy extends BaseFragment implements View.OnClickListener
{
	public static final int MENU_BUDDIES_INPUT_CODE = 101;
	
	/*************TextView widgets**************/
	private TextView txt_title_add_buddy;
	/**
	 * Shown only when buddies_type is INSERT; its click reports a cancel to the host list.
	 */
	private TextView txt_cacel_body;
	private TextView txt_save_edit_body;
	
	/**************EditText widget**************/
	
	private EditText edt_first_name;
	private EditText edt_last_name;
	private EditText edt_address_1;
	private EditText edt_address_2;
	private EditText edt_city;
	private EditText edt_province;
	private EditText edt_postal_code;
	private EditText edt_country;
	private EditText edt_personal_phone;
	private EditText edt_email;
	private EditText edt_website;
	private EditText edt_skype;
	private EditText edt_contact_name;
	private EditText edt_contact_phone;
	private EditText edt_medical_physician;
	private EditText edt_medical_phone;
	private EditText edt_medical_insurance;
	private EditText edt_medical_policy_number;
	private EditText edt_medical_blood_type;
	private EditText edt_medical_allergies;
	
	/**
	 * Root of the inflated layout, kept so onCreateView can look up every child widget.
	 */
	private View view;
	/**
	 * Camera output file created in myClickMethod; its URI is kept in outputFileUri for when the
	 * camera returns no data.
	 */
	private File file;
	private Activity mActivity;
	private UserInfo userClick;
	private OnClickBuddiesListener buddiesClick;
		
	/**
	 * Static, so it is shared by every instance and set by newInstance; the value INSERT makes the
	 * save use the database insert ID and shows the cancel button.
	 */
	private static String buddies_type = new String();
	/**
	 * Static dive ID set by newInstance; NONE means the buddy is not linked to a dive. Otherwise
	 * it must be a numeric string, because onPostExecute parses it with Integer.parseInt.
	 */
	private static String mDiveID = new String();
	
	public int REQUEST_CODE_INPUT_RESULT;	
	public static final int REQUEST_CODE_INPUT = 100;
	private static final int SELECT_PICTURE = 999;
	private CircularImageView img_avatar;
	private DisplayImageOptions options;	
	private ImageLoader imageLoader;
	/**
	 * Empty until a photo is chosen; saveUserInfo then falls back to the stored path, and
	 * actiontUserInfo turns a null path into an empty string before writing.
	 */
	private String imgPath = "";
	/**
	 * Static buddy being shown; replaced by the freshly built UserInfo after each save, so later
	 * name checks compare against the saved values.
	 */
	private static UserInfo mUserInfo;
	private SQLDiveBuddy sqlBuddy;
	private View view_buddies_disabled;
	/**
	 * Passed unchanged to every database write and stored in the UserInfo built after a save.
	 */
	private int usertype = 4;	
	
	private Uri outputFileUri;
	/**
	 * Email captured at validation time and reused when the saved UserInfo is built in
	 * onPostExecute.
	 */
	private String email;
	/**
	 * Set synchronously by saveUserInfo and read right afterwards by onClick to decide whether to
	 * lock the form again.
	 */
	private boolean isValid;
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		this.mActivity = activity;
		// The host activity must implement OnClickBuddiesListener; if it does not, this cast
		// throws ClassCastException as soon as the fragment attaches.
		this.buddiesClick = (OnClickBuddiesListener) this.mActivity;
	}
	
	/**
	 * Returns a fresh fragment but stores its arguments in static fields rather than on the
	 * instance, so the most recent call decides what every instance shows.
	 */
	public static FragmentNewBuddy newInstance(String mDive, UserInfo userInfo, String type)
	{
	    // Instantiate a new fragment.
	    FragmentNewBuddy f = new FragmentNewBuddy();
	    mUserInfo = new UserInfo();
	    
	    // Save the parameters
	    mUserInfo = userInfo;
	    buddies_type = type;
	    mDiveID = mDive;
	    
	    return f;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.layout_add_buddy_tablet, null);		
		
		imageLoader = ImageLoader.getInstance();	
		// Subsampling plus RGB_565 keeps avatar bitmaps small in memory; the default avatar is
		// shown while loading, and results are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
		.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageOnLoading(R.drawable.avatar)
		.cacheInMemory(true).cacheOnDisk(true)
		.build();
		
		sqlBuddy = new SQLDiveBuddy(getActivity());
		// Buddies disabled
		this.view_buddies_disabled = this.view.findViewById(R.id.view_buddies_disabled_id);
		
		// TextView
		this.txt_save_edit_body = (TextView) this.view.findViewById(R.id.txt_save_edit_body_id);
		this.txt_save_edit_body.setOnClickListener(this);
		
		this.txt_title_add_buddy = (TextView) this.view.findViewById(R.id.txt_title_buddy_id);
		
		this.txt_cacel_body = (TextView) this.view.findViewById(R.id.txt_cacel_body_id);
		
		// Only the insert flow gets a cancel button; when editing an existing buddy it stays
		// hidden.
		if(!buddies_type.equals("INSERT"))
		{
			this.txt_cacel_body.setVisibility(View.GONE);
		}
	
		else
		{
			this.txt_cacel_body.setVisibility(View.VISIBLE);
		}
		this.txt_cacel_body.setOnClickListener(this);
		
		// Image View photo profile
		this.img_avatar = (CircularImageView) this.view.findViewById(R.id.img_avatar_id);
		this.img_avatar.setOnClickListener(this);
		
		// EditText
		this.edt_first_name = (EditText) this.view.findViewById(R.id.edt_first_name_id);
		this.edt_last_name = (EditText) this.view.findViewById(R.id.edt_last_name_id);
		this.edt_address_1 = (EditText) this.view.findViewById(R.id.edt_address_1_id);
		this.edt_address_2 = (EditText) this.view.findViewById(R.id.edt_address_2_id);
		this.edt_city = (EditText) this.view.findViewById(R.id.edt_city_id);
		this.edt_province = (EditText) this.view.findViewById(R.id.edt_province_id);
		this.edt_postal_code = (EditText) this.view.findViewById(R.id.edt_postal_code_id);
		this.edt_country = (EditText) this.view.findViewById(R.id.edt_country_id);
		this.edt_personal_phone = (EditText) this.view.findViewById(R.id.edt_personal_phone_id);
		this.edt_email = (EditText) this.view.findViewById(R.id.edt_email_id);
		this.edt_website = (EditText) this.view.findViewById(R.id.edt_website_id);
		this.edt_skype = (EditText) this.view.findViewById(R.id.edt_skype_id);
		this.edt_contact_name = (EditText) this.view.findViewById(R.id.edt_contact_name_id);
		this.edt_contact_phone = (EditText) this.view.findViewById(R.id.edt_contact_phone_id);
		this.edt_medical_physician = (EditText) this.view.findViewById(R.id.edt_medical_physician_id);
		this.edt_medical_phone = (EditText) this.view.findViewById(R.id.edt_medical_phone_id);
		this.edt_medical_insurance = (EditText) this.view.findViewById(R.id.edt_medical_insurance_id);
		this.edt_medical_policy_number = (EditText) this.view.findViewById(R.id.edt_medical_policy_number_id);
		this.edt_medical_blood_type = (EditText) this.view.findViewById(R.id.edt_medical_blood_type_id);
		this.edt_medical_allergies = (EditText) this.view.findViewById(R.id.edt_medical_allergies_id);
		
		// A non-empty first part of the stored name means an existing buddy: the form is filled
		// and the button reads edit. Otherwise the form is for a new buddy and opens unlocked,
		// with the save label. For example, an empty name splits to a single empty part and takes
		// the new-buddy branch.
		if(!TextUtils.isEmpty(mUserInfo.getName().trim().replace(getResources().getString(R.string.buddies_split), "|").split("\\|")[0]))
		{
			this.txt_save_edit_body.setText(getResources().getString(R.string.dive_delete_title_edit));
			
			if(mUserInfo.getImagepath() != null && !TextUtils.isEmpty(mUserInfo.getImagepath()))
			{
				this.imgPath = mUserInfo.getImagepath().trim();
				// A content URI is set straight on the view; any other path goes through the image
				// loader so it can be cached and rotated.
				if(this.imgPath.contains("content://"))
				{
					this.img_avatar.setImageURI(Uri.parse(this.imgPath));   
				}
				else
				{
					this.imageLoader.displayImage(this.imgPath, this.img_avatar, this.options, new SimpleImageLoadingListener()
					{
				     	@Override
					    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
						{
				     		try 
				            {
				            	// Reads the EXIF orientation of the source image and rotates the
				            	// view by it, so camera shots taken sideways show upright; if the
				            	// lookup fails the exception is swallowed and the image stays
				            	// unrotated.
				            	int degree = MediaHelper.getExifOrientation(MediaImagePath.getPath(getActivity(), Uri.parse(imgPath)));
				                img_avatar.setRotation(degree);             	
				                System.gc();
				            } 
				            catch (Exception e) 
				            {
				            	
				            }
				        }
					});
				}				
			}
			else
			{
				// No stored image: clear the path so saveUserInfo falls back to the stored value,
				// and show the default avatar.
				this.imgPath = "";
				this.img_avatar.setImageResource(R.drawable.avatar);				
			}
			
			// A name without a second part, or "#" in the last part, stands for no last name, so
			// "Ann|#" gives the title "Ann" and a blank last-name field showing its hint.
			String[] splitName = mUserInfo.getName().replace(getResources().getString(R.string.buddies_split), "|").split("\\|");
			
			// For example, Ann|Lee gives the title Ann Lee, while a name with no separator gives
			// just Ann.
			if(splitName.length < 2 || splitName[1].equals("#"))
			{
				this.txt_title_add_buddy.setText(splitName[0]);
			}
			else
			{
				this.txt_title_add_buddy.setText(splitName[0].concat(" ").concat(splitName[1]));
			}
			
			if(!TextUtils.isEmpty(splitName[0]))
			{
				this.edt_first_name.setText(splitName[0]);
				this.edt_first_name.setSelection(this.edt_first_name.getText().length());
			}
			else
			{
				this.edt_first_name.setText("");
				this.edt_first_name.setHint(getResources().getString(R.string.first_name));
			}
			
			// The last-name field is filled only when a real second part exists; a missing part or
			// the # marker leaves it blank and shows the hint.
			if(splitName.length > 1 && !TextUtils.isEmpty(splitName[1]) && !splitName[1].equals("#"))
			{
				this.edt_last_name.setText(splitName[1]);
				this.edt_last_name.setSelection(this.edt_last_name.getText().length());
			}
			else
			{
				this.edt_last_name.setText("");
				this.edt_last_name.setHint(getResources().getString(R.string.last_name));
			}
			
			// Each of the following fields is copied only when the stored value is non-empty, and
			// the cursor is placed at the end of the text; empty values clear the field so no text
			// from an earlier display is left behind.
			if(!TextUtils.isEmpty(mUserInfo.getAddress_1()))
			{
				this.edt_address_1.setText(mUserInfo.getAddress_1());
				this.edt_address_1.setSelection(this.edt_address_1.getText().length());
			}
			else
			{
				this.edt_address_1.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getAddress_2()))
			{
				this.edt_address_2.setText(mUserInfo.getAddress_2());
				this.edt_address_2.setSelection(this.edt_address_2.getText().length());
			}
			else
			{
				this.edt_address_2.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getCity()))
			{
				this.edt_city.setText(mUserInfo.getCity());
				this.edt_city.setSelection(this.edt_city.getText().length());
			}
			else
			{
				this.edt_city.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getProvince()))
			{
				this.edt_province.setText(mUserInfo.getProvince());
				this.edt_province.setSelection(this.edt_province.getText().length());
			}
			else
			{
				this.edt_province.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getPostalCode()))
			{
				this.edt_postal_code.setText(mUserInfo.getPostalCode());
				this.edt_postal_code.setSelection(this.edt_postal_code.getText().length());
			}
			else
			{
				this.edt_postal_code.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getCountry()))
			{
				this.edt_country.setText(mUserInfo.getCountry());
				this.edt_country.setSelection(this.edt_country.getText().length());
			}
			else
			{
				this.edt_country.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getPersonalPhone()))
			{
				this.edt_personal_phone.setText(mUserInfo.getPersonalPhone());
				this.edt_personal_phone.setSelection(this.edt_personal_phone.getText().length());
			}
			else
			{
				this.edt_personal_phone.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getEmail()))
			{
				this.edt_email.setText(mUserInfo.getEmail());
				this.edt_email.setSelection(this.edt_email.getText().length());
			}
			else
			{
				this.edt_email.setText("");
			}
			
			
			if(!TextUtils.isEmpty(mUserInfo.getWebsite()))
			{
				this.edt_website.setText(mUserInfo.getWebsite());
				this.edt_website.setSelection(this.edt_website.getText().length());
			}
			else
			{
				this.edt_website.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getSkype()))
			{
				this.edt_skype.setText(mUserInfo.getSkype());
				this.edt_skype.setSelection(this.edt_skype.getText().length());
			}
			else
			{
				this.edt_skype.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getContactName()))
			{
				this.edt_contact_name.setText(mUserInfo.getContactName());
				this.edt_contact_name.setSelection(this.edt_contact_name.getText().length());
			}
			else
			{
				this.edt_contact_name.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getContactPhone()))
			{
				this.edt_contact_phone.setText(mUserInfo.getContactPhone());
				this.edt_contact_phone.setSelection(this.edt_contact_phone.getText().length());
			}
			else
			{
				this.edt_contact_phone.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getPhysician()))
			{
				this.edt_medical_physician.setText(mUserInfo.getPhysician());
				this.edt_medical_physician.setSelection(this.edt_medical_physician.getText().length());
			}
			else
			{
				this.edt_medical_physician.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getMedicalPhone()))
			{
				this.edt_medical_phone.setText(mUserInfo.getMedicalPhone());
				this.edt_medical_phone.setSelection(this.edt_medical_phone.getText().length());
			}
			else
			{
				this.edt_medical_phone.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getInsurance()))
			{
				this.edt_medical_insurance.setText(mUserInfo.getInsurance());
				this.edt_medical_insurance.setSelection(this.edt_medical_insurance.getText().length());
			}
			else
			{
				this.edt_medical_insurance.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getPolicy()))
			{
				this.edt_medical_policy_number.setText(mUserInfo.getPolicy());
				this.edt_medical_policy_number.setSelection(this.edt_medical_policy_number.getText().length());
			}
			else
			{
				this.edt_medical_policy_number.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getBloodType()))
			{
				this.edt_medical_blood_type.setText(mUserInfo.getBloodType());
				this.edt_medical_blood_type.setSelection(this.edt_medical_blood_type.getText().length());
			}
			else
			{
				this.edt_medical_blood_type.setText("");
			}
			
			if(!TextUtils.isEmpty(mUserInfo.getAllergies()))
			{
				this.edt_medical_allergies.setText(mUserInfo.getAllergies());
				this.edt_medical_allergies.setSelection(this.edt_medical_allergies.getText().length());
			}
			else
			{
				this.edt_medical_allergies.setText("");
			}
		}
		else
		{
			this.txt_save_edit_body.setText(getResources().getString(R.string.save_new_buddy));
			this.view_buddies_disabled.setVisibility(View.GONE);
		}
		
		return this.view;
	}	
	
	@Override
	public void onClick(View clickedView)
	{
		switch (clickedView.getId())
		{		
			case R.id.txt_cacel_body_id:
				
				// Cancel hands the list an empty UserInfo, with the cancel label as the action
				// type.
				this.buddiesClick.onUpdateListListener(new UserInfo(), getResources().getString(R.string.dialog_button_cancel));
				
			break;
			case R.id.txt_save_edit_body_id:
				
				// The mode is read back from the button's own label and compared with the literals
				// Edit and Save, so the labels set from resources must match these words for a
				// click to do anything.
				if(this.txt_save_edit_body.getText().equals("Edit"))
				{
					this.txt_save_edit_body.setText(getResources().getString(R.string.save_new_buddy));
					this.view_buddies_disabled.setVisibility(View.GONE);
				}
				else if(this.txt_save_edit_body.getText().equals("Save"))
				{
					// Validation failures show a dialog and leave isValid false, so the form stays
					// open for correction.
					this.saveUserInfo();
					
					// isValid is set synchronously by saveUserInfo; the saved buddy is handed to
					// the list from savingBuddy.onPostExecute, once userClick holds it.
					if(this.isValid)
					{
						this.txt_save_edit_body.setText(getResources().getString(R.string.dive_delete_title_edit));
						this.view_buddies_disabled.setVisibility(View.VISIBLE);
						// The title joins the two name fields with a space, matching how
						// onCreateView shows a full name.
						this.txt_title_add_buddy.setText(this.edt_first_name.getText().toString().concat(" ").concat(this.edt_last_name.getText().toString()));
					}					
				}				
			break;
			case R.id.img_avatar_id:
				this.myClickMethod();
			break;
			
		default:
			
		break;
		
		}
	}
	
	public void myClickMethod()
	{
		// The camera output target is prepared before the chooser opens, because a camera capture
		// writes to that URI and may return no data.
		this.file = MediaHelper.getOutputMediaFile();		
		this.outputFileUri = Uri.fromFile(file);
		
		Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, this.outputFileUri);

        // Gallery         
        final Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");

        // The chooser lists the gallery pick first and adds the camera capture as an extra initial
        // option.
        Intent chooserIntent = Intent.createChooser(galleryIntent, getResources().getString(R.string.select_image));
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intentCamera });

        // Started on the host activity, not the fragment, so the result reaches the activity's
        // onActivityResult first; it is matched here by SELECT_PICTURE.
        getActivity().startActivityForResult(chooserIntent, SELECT_PICTURE);		
	}
	
	public void saveUserInfo() 
	{
		String first_name;
		String last_name;		
		this.email = new String();
		
		first_name = this.edt_first_name.getText().toString();
		last_name = this.edt_last_name.getText().toString();
		this.email = this.edt_email.getText().toString();
		
		// Keeps the stored image when no new picture was chosen during this edit.
		if(TextUtils.isEmpty(this.imgPath))
		{
			this.imgPath = mUserInfo.getImagepath();
		}
		
		// Checks run in order: first name, last name, email, then duplicate name, and only the
		// first failure is shown.
		if(TextUtils.isEmpty(first_name))
		{
			this.isValid = false;
			this.showAlerDialogError(getResources().getString(R.string.error_first_name_message));
		}
		else if(TextUtils.isEmpty(last_name))
		{
			this.isValid = false;
			this.showAlerDialogError(getResources().getString(R.string.error_last_name_message));
		}
		else if(!isValidEmail(this.email) && !this.email.isEmpty())
		{
			this.isValid = false;
			this.showAlerDialogError(getResources().getString(R.string.error_email_message));
		}
		else if(this.checkEdit(first_name.concat("|").concat(last_name)) != -1)
		{
			// checkEdit returns -1 when the name is unchanged or unused; any other value counts as
			// a duplicate. For example, saving Ann|Lee unchanged skips the database lookup.
			this.isValid = false;
			this.showAlerDialogError(getResources().getString(R.string.error_name_exists_message));
		}
		else
		{
			this.isValid = true;			
			
			// Validation passes and the write runs in savingBuddy; the list is notified only when
			// that task finishes.
			new savingBuddy().execute();
		}
	}
	
	private boolean isValidEmail(String email)
	{
		String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";

		Pattern pattern = Pattern.compile(EMAIL_PATTERN);
		Matcher matcher = pattern.matcher(email);
		
		return matcher.matches();
	}
	
	/**
	 * Shows a loading dialog, writes on a background thread, then links and reports the buddy on
	 * the main thread.
	 */
	private class savingBuddy extends AsyncTask<Void, Void, Long>
	{
		private DialogLoading dialogLoading;
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			
			dialogLoading = new DialogLoading(getActivity(), getResources().getString(R.string.title_saving));
			dialogLoading.show();
		}

		@Override
		protected Long doInBackground(Void... params)
		{
			// For INSERT the returned value is the new row ID, which onPostExecute uses as the
			// user ID.
			return actiontUserInfo(buddies_type, usertype);
		}
		
		@Override
		protected void onPostExecute(Long result)
		{
			super.onPostExecute(result);
			
			// The dialog is closed before the linking and callback work so it cannot stay on
			// screen.
			dialogLoading.cancel();
			
			String userid = "";
			
			long insertID = result;		
			// A new buddy takes the ID returned by the insert; an edited buddy keeps the ID it
			// already had.
			if(buddies_type.equals("INSERT"))
			{
				userid = String.valueOf(insertID);
			}
			else
			{
				userid = mUserInfo.getUserid();
			}
			
			// Link the buddy to the dive when one is given
			if(!mDiveID.equals("NONE"))
			{				
				// A result of -1 means the buddy is not yet linked to this dive, so the link is
				// added only once; both IDs must parse as integers.
				long exists = sqlBuddy.checkUserExists(mDiveID, userid);
				
				if(exists == -1 )
				{
					if(!mDiveID.equals("NONE"))
					{
						sqlBuddy.InsertBuddies(Integer.parseInt(mDiveID), Integer.parseInt(userid));						
					}
				}				
			}			
			
			// The name is stored as first|last, the same separator form that onCreateView splits
			// and checkEdit compares.
			userClick = new UserInfo(userid, 
					imgPath, 
					edt_first_name.getText().toString().concat("|").concat(edt_last_name.getText().toString()), 
					edt_address_1.getText().toString(), 
					edt_address_2.getText().toString(), 
					edt_city.getText().toString(), 
					edt_province.getText().toString(), 
					edt_postal_code.getText().toString(), 
					edt_country.getText().toString(), 
					edt_personal_phone.getText().toString(), 
					email, 
					edt_website.getText().toString(),
					edt_skype.getText().toString(),
					edt_contact_name.getText().toString(),
					edt_contact_phone.getText().toString(),
					edt_medical_physician.getText().toString(), 
					edt_medical_phone.getText().toString(), 
					edt_medical_insurance.getText().toString(), 
					edt_medical_policy_number.getText().toString(), 
					edt_medical_blood_type.getText().toString(), 
					edt_medical_allergies.getText().toString(),
					0,
					usertype);
			mUserInfo = userClick;
			// Hands the saved buddy and the action type to the host so it can refresh its list.
			buddiesClick.onUpdateListListener(userClick, buddies_type);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Only a successful result for the picture request changes the avatar; anything else
		// restores the stored path.
		if(resultCode == Activity.RESULT_OK && requestCode == SELECT_PICTURE)
		{
			// Gallery picks return a URI; camera captures keep the prepared output file
			if(data != null && data.getData() != null)
			{
				this.outputFileUri = data.getData();
			}
			
			// Neither the gallery returned a URI nor a camera target was prepared, so there is
			// nothing to show.
			if(this.outputFileUri == null)
			{
				return;
			}
			
			// The URI string becomes the image path that the next save writes to the database.
			this.imgPath = this.outputFileUri.toString();
			
			this.imageLoader.displayImage(this.imgPath, this.img_avatar, this.options, new SimpleImageLoadingListener()
			{
		     	@Override
			    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
				{
		     		try 
		            {
		            	// Same EXIF rotation as in onCreateView; a failed lookup is ignored and
		            	// the image stays unrotated.
		            	int degree = MediaHelper.getExifOrientation(MediaImagePath.getPath(getActivity(), Uri.parse(imgPath)));
		                img_avatar.setRotation(degree);             	
		                System.gc();
		            } 
		            catch (Exception e) 
		            {
		            	
		            }
		        }
			});
			this.view_buddies_disabled.setVisibility(View.GONE);
			// A new photo unlocks the form and switches the button to save, so the picture is
			// stored on the next click.
			this.txt_save_edit_body.setText("Save");	
		}
		else
		{
			// Cancelled or unrelated results drop any pending path and go back to the stored
			// image.
			this.imgPath = mUserInfo.getImagepath();
		}
	}
	
	// Result dialog
	public void showAlerDialogError(String message)
	{
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
		customBuilder.setTitle(getResources().getString(R.string.error_error_title))
		.setMessage(message)
		.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		Dialog dialog = customBuilder.create();
		// Not cancelable, so only the OK button closes the error.
		dialog.setCancelable(false);		
		dialog.show();
	}
	
	public int checkUserExist(String username)
	{
		int check;
		// Asks the database whether this name is already used, passing the current dive ID; a
		// result of -1 means it is not.
		check = this.sqlBuddy.checkDuplicateUserInfo(username,mDiveID);
		return check;
	}
	
	public int checkEdit(String username)
	{
		int check;
		// Compares the stored name, after its separator is replaced with a pipe, against the typed
		// first|last. When they are equal the buddy keeps its own name, so -1 is returned without
		// asking the database.
		if(mUserInfo.getName().replace(getResources().getString(R.string.buddies_split), "|").equals(this.edt_first_name.getText().toString().concat("|").concat(this.edt_last_name.getText().toString())))
		{
			check = -1;
		}
		else
		{
			check = this.checkUserExist(username);
		}				
		
		return check;
	}
	
	public long actiontUserInfo(String key, int usertype)
	{
		long insertID = 0;
		
		if(this.imgPath == null)
		{			
			this.imgPath = "";
		}
		
		// The key picks the database action, passed through from buddies_type, with the current
		// user ID; every field is read from its EditText at call time.
		insertID = this.sqlBuddy.actionUser(key, 
				mUserInfo.getUserid(),
				this.imgPath, 
				this.edt_first_name.getText().toString(), 
				this.edt_last_name.getText().toString(), 
				this.edt_address_1.getText().toString(), 
				this.edt_address_2.getText().toString(), 
				this.edt_city.getText().toString(), 
				this.edt_province.getText().toString(), 
				this.edt_postal_code.getText().toString(), 
				this.edt_country.getText().toString(), 
				this.edt_personal_phone.getText().toString(), 
				this.edt_email.getText().toString(), 
				this.edt_website.getText().toString(),
				this.edt_skype.getText().toString(),
				this.edt_contact_name.getText().toString(),
				this.edt_contact_phone.getText().toString(),
				this.edt_medical_physician.getText().toString(), 
				this.edt_medical_phone.getText().toString(), 
				this.edt_medical_insurance.getText().toString(), 
				this.edt_medical_policy_number.getText().toString(), 
				this.edt_medical_blood_type.getText().toString(), 
				this.edt_medical_allergies.getText().toString(),
				usertype);			
		
		return insertID;
	}
	
	/**
	 * The OK button, set as the negative button, deletes; the cancel label, set as the positive
	 * button, only dismisses.
	 */
	public void DialogDeleteUserDetail(UserInfo user)
	{
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(getActivity());
		customBuilder.setTitle(getResources().getString(R.string.error_delete_title))
		.setMessage(getResources().getString(R.string.error_delete_buddies_message))
		.setNegativeButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				
				// Deletes the detail record of the buddy held in mUserInfo, then all of that
				// user's buddy links.
				sqlBuddy.deleteUserDetail(mUserInfo.getUserid());
				sqlBuddy.deleteUserBuddyByUser(mUserInfo.getUserid());
			}
		})
		.setPositiveButton(getResources().getString(R.string.dialog_button_cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		Dialog dialog = customBuilder.create();
		dialog.setCancelable(false);		
		dialog.show();
	}
}
