/*
 * Lets the user add a dive computer model, or view and edit one passed in the intent, with an
 * optional photo from the camera or the gallery. onCreate chooses the mode: with no
 * "COMPUTER_SELECTED" extra it is add mode, otherwise it fills the name and manufacturer and loads
 * the image. Model ids of four characters or fewer get locked fields, no save button and a bundled
 * asset image; longer ids stay editable and load their photo path from the database. Tapping the
 * image runs myClickMethod, whose result comes back in onActivityResult and is kept in the static
 * outputFileUri. Save checks both fields, writes the photo and model rows through SQLDiveGearBag,
 * then goes back.
 */
package com.elvefen.diverlog.android.lite.menu.gearsbags;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.DialogCustom;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLDiveGearBag;
import com.elvefen.diverlog.android.lite.utilities.MediaHelper;

import java.io.File;

public class ActivityAddComputer extends BaseActivity implements View.OnClickListener
{
	private static final int SELECT_PICTURE = 1;
	private EditText edtName, edtManufactory;
	private TextView saveComputer;
	private ImageView imgComputer, imgBack;
	
	private ItemComputer item;
	/**
	 * Filled with the trimmed model id; used only for ids of four characters or fewer, which show
	 * bundled asset images.
	 */
	private String pathImg = "assets://devices/%s.png";
	private SQLDiveGearBag sqlGear;
	/**
	 * Set in onCreate and used as the new model's id string only in add mode.
	 */
	private int newModelId = 0;
	private File file;
	/**
	 * Static, so a URI chosen earlier outlives this activity instance while the chooser is open.
	 * It is cleared when the screen is opened fresh.
	 */
	private static Uri outputFileUri;
	
	private ImageLoader imageLoader;
    private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		// A null bundle means a fresh start, so a URI left from an earlier visit is dropped; on
		// recreation, for example after the camera app, the chosen URI survives.
		if (arg0 == null)
			outputFileUri = null;
		setContentView(R.layout.layout_add_computer);
		imgBack = (ImageView)findViewById(R.id.img_menu_left_id);
		imgBack.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
		});
		
		// Seconds since the epoch give a ten-digit number today, so the id is longer than four
		// characters and the model counts as editable when it is opened later.
		newModelId = (int)(System.currentTimeMillis() / 1000L);
		sqlGear = new SQLDiveGearBag(this);
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		
		item = new ItemComputer();
		// A missing extra leaves item null, which onClick treats as add mode for both saving and
		// the image tap.
		item = (ItemComputer)getIntent().getSerializableExtra("COMPUTER_SELECTED");
		edtName = (EditText)findViewById(R.id.edt_name_id);
		edtManufactory = (EditText)findViewById(R.id.edt_manufactory_id);
		imgComputer = (ImageView)findViewById(R.id.img_computer_id);
		
		imgComputer.setOnClickListener(this);
		saveComputer = (TextView)findViewById(R.id.save_computer_id);
		saveComputer.setOnClickListener(this);
		
		//EDIT MODE
		if (item != null && !TextUtils.isEmpty(item.getModelName()))
		{
			saveComputer.setVisibility(View.GONE);
			
			edtName.setText(item.getModelName());
			edtManufactory.setText(item.getManufactoryName());
			
			String imagePath = String.format(pathImg, item.getModelId().trim());
			// Ids this long are like those built from newModelId: save is shown again and the
			// photo comes from the database. Shorter ids keep save hidden and their fields
			// disabled.
			if (item.getModelId().length() > 4)
			{
				saveComputer.setVisibility(View.VISIBLE);
				
				imagePath = sqlGear.selectPhotoComputer(item.getModelId());
				edtName.setSelection(edtName.getText().toString().length());
			}
			else
			{
				edtName.clearFocus();
				edtName.setEnabled(false);
				edtManufactory.setEnabled(false);
			}
		
			imageLoader.displayImage(imagePath, imgComputer, options, new SimpleImageLoadingListener() 
		    {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
		    });
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.save_computer_id:
			{
				// The name is checked before the manufacturer; each failure shows a dialog and
				// returns before anything is written.
				if (TextUtils.isEmpty(edtName.getText().toString().trim()))
				{
					DialogWarning(getResources().getString(R.string.error_error_title), getResources().getString(R.string.model_name_empty));
					return;
				}
				if (TextUtils.isEmpty(edtManufactory.getText().toString().trim()))
				{
					DialogWarning(getResources().getString(R.string.error_error_title), getResources().getString(R.string.manufacture_empty));
					return;
				}
				
				//ADD MODE
				if (item == null)
				{
					// A result of -1 means no matching name and manufacturer pair, and any other
					// value blocks the insert. Edit mode skips this check.
					long checkDup = sqlGear.checkDuplicateComputer(edtName.getText().toString().trim(), edtManufactory.getText().toString().trim());
					if (checkDup != -1)
					{
						DialogWarning(getResources().getString(R.string.title_duplicated), getResources().getString(R.string.model_name_exists));
						return;
					}
					
					// The photo row goes in before the computer row, and both use the same id
					// string.
					if (outputFileUri != null && !TextUtils.isEmpty(outputFileUri.toString()))
						sqlGear.insertPhotoComputer(outputFileUri.toString(), 
								String.valueOf(newModelId));
					
					sqlGear.insertComputer(String.valueOf(newModelId), edtName.getText().toString().trim(), edtManufactory.getText().toString().trim());
					onBackPressed();
				}
				else	//EDIT MODE
				{
					// outputFileUri is non-null here only if a photo was chosen during this
					// session or before a recreation, so an unchanged photo is not inserted again.
					if (outputFileUri != null && !TextUtils.isEmpty(outputFileUri.toString()))
						sqlGear.insertPhotoComputer(outputFileUri.toString(), 
								String.valueOf(item.getModelId()));
					
					sqlGear.updateComputer(item.getModelId(), edtName.getText().toString().trim(), edtManufactory.getText().toString().trim());
					onBackPressed();
				}
			}break;
			
			case R.id.img_computer_id:
				// This matches the editable case in onCreate, so locked models never open the
				// chooser.
				if (item == null || item.getModelId().length() > 4)
				{
					myClickMethod();
				}
				break;
				
			default:break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (resultCode == Activity.RESULT_OK) 
		{
			if (requestCode == SELECT_PICTURE) 
			{
				try
				{
					// When data or its URI is null the URI from myClickMethod is kept; a null URI
					// makes the preview below throw and be skipped.
					if (data != null && data.getData() != null) 
						outputFileUri = data.getData();
					
					MediaHelper.loadImageLarge(getApplicationContext(), Uri.parse(outputFileUri.toString()), imgComputer);
				}
				catch(NullPointerException e){}
			}
		}
		else if (requestCode == SELECT_PICTURE)
		{
			// A cancelled chooser keeps no photo.
			outputFileUri = null;
			imgComputer.setImageResource(R.drawable.add_img_computer);
		}
	}
	
	public void myClickMethod() 
	{
		// The capture target is stored before launch, because the camera may return no data URI
		// when EXTRA_OUTPUT is set, and onActivityResult then falls back to this value.
		file = MediaHelper.getOutputMediaFile();
		outputFileUri = Uri.fromFile(file);
		
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		
		Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickIntent.setType("image/*");

		String pickTitle 	 = getResources().getString(R.string.select_image);
		Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
		// The chooser offers the gallery pick plus camera capture as an extra choice, and both
		// report back under SELECT_PICTURE.
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{intent});
		startActivityForResult(chooserIntent, SELECT_PICTURE);
    }
	
	public void DialogWarning(String title, String msg)
	{
		DialogCustom.Builder customBuilder = new DialogCustom.Builder(this);
		customBuilder
			.setTitle(title)
			.setMessage(msg)
			.setPositiveButton(getResources().getString(R.string.dialog_ok), new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					dialog.dismiss();
				}
			});
		
		Dialog alert = customBuilder.create();
		// Not cancelable, so only the OK button closes it.
		alert.setCancelable(false);
		alert.show();
	}
	
}
