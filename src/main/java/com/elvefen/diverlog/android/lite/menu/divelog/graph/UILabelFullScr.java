/*
 * Gives the full-screen graph the same label and marker behavior as the regular graph, built the
 * same way on a RelativeLayout. The text constructors create a TextView whose id is this object's
 * hash code, style it and add it with left and top margins; every later text method finds it again
 * by that id through the activity. The two-argument constructor adds the marker image under its
 * own fixed id. Both image getters and both image setters use that id. setPositionWithXY_Img
 * centers the image on a point and binds a click to a popup of dive readings.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.graph;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.customviews.quickaction.ActionItem;
import com.elvefen.diverlog.android.lite.customviews.quickaction.CustomQuickAction;

public class UILabelFullScr  implements UILabelInterface
{
	/**
	 * Every view lookup goes through this activity; the no-argument constructor leaves it null, so
	 * such a label reaches no view.
	 */
	private Activity activity= null;
	/**
	 * Layout that receives the text view; the marker constructor does not set it, and
	 * setPositionWithXY_Img uses its own parameter of that name.
	 */
	private RelativeLayout mLinearLayout;
	
	/**
	 * Filled only inside the popup runnable, right before the popup is created, from the layout's
	 * size at that moment.
	 */
	private int mWidthLayout;
	private int mHeightLayout;
	
	

	public UILabelFullScr()
	{
	}	
	
	
	/**
	 * With no frame and both colors at DEFAULT_COLOR, the label is black text with no fill at the
	 * layout's top-left.
	 */
	public UILabelFullScr(Activity activity, RelativeLayout ln, String giveName, int font_Size)
	{
		this(activity, ln, giveName, null, DEFAULT_COLOR, DEFAULT_COLOR, font_Size);
	}
	
	
	
	/**
	 * Chosen text color, transparent background, top-left position.
	 */
	public UILabelFullScr(Activity activity, RelativeLayout ln, String giveName, int defaultColor, int font_Size)
	{
		this(activity, ln, giveName, null, defaultColor, DEFAULT_COLOR, font_Size);
	}
	
	
	
	/**
	 * The frame contributes only its left and top, truncated to ints, as margins; its size is
	 * ignored. A font size below zero is clamped to 0 and read by the TextView in scaled pixels.
	 */
	public UILabelFullScr(Activity activity, RelativeLayout ln, String giveName, RectF frame, int defaultColor, int defaultColorBG, int font_Size )
	{
		super();
		
		this.activity=activity;
		mLinearLayout = ln;
		
		TextView textView;
		
		textView =  new TextView(activity);
			
		// the text view is found again later by this object's hash code
		textView.setId(this.hashCode());

		// Null text is replaced by an empty string.
		if(giveName == null)
		{
			textView.setText("");
		}
		else
		{
			textView.setText(giveName);
		}
		
		// DEFAULT_COLOR gives black; other ints are used as ARGB colors.
		if(defaultColor == DEFAULT_COLOR)
		{
			textView.setTextColor(Color.BLACK);
		}
		else
		{
			textView.setTextColor(defaultColor);
		}
		
		
		// DEFAULT_COLOR gives a transparent background.
		if(defaultColorBG == DEFAULT_COLOR)
		{
			textView.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			textView.setBackgroundColor(defaultColorBG);
		}
		
		// Example: a size of -1 becomes 0.
		textView.setTextSize( (font_Size < 0)?0:font_Size);
		
		
		
		
		
		int widthText      = -2;
		int heightTextAbs  = -2;
		
		if(frame != null){
			if(widthText > 0){
				frame.width();
			}
			if(heightTextAbs > 0){
				frame.height();
			}
		}
		
		
		// The margin cast later on depends on these params being MarginLayoutParams, which this
		// class extends.
		android.widget.LinearLayout.LayoutParams textViewLayoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		
		textViewLayoutParams.leftMargin = 0;
		textViewLayoutParams.gravity = Gravity.LEFT;
			
			
		textView.setLayoutParams(textViewLayoutParams);
			
		mLinearLayout.addView(textView, textViewLayoutParams);
			
		
		
		// The params are fetched from the view after addView, so the margins go onto the params
		// the parent actually holds.
		android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		// Example: a frame with left 5.9 and top 20.0 gives margins 5 and 20.
		if(frame != null){
			mlp.setMargins(((int)frame.left), ((int)frame.top), 0, 0);
		}else{
			mlp.setMargins(0, 0, 0, 0);
		}
		
	}

	

	
	// adds the full screen target marker image with a fixed id
	public UILabelFullScr(Activity activity, RelativeLayout ln)
	{
		// No TextView is made here; this instance serves only the image methods.
		this.activity= activity;
		
		ImageView imageView = new ImageView(activity);
 		
		// Both image getters, both image setters and setPositionWithXY_Img find the marker by this
		// id.
		imageView.setId(11811);
		imageView.setImageResource(R.drawable.point_target_icon);
		
		// WRAP_CONTENT on both axes, so the marker takes its drawable's size.
		android.view.ViewGroup.LayoutParams textViewLayoutParams = new android.view.ViewGroup.LayoutParams(-2, -2);
		
		imageView.setLayoutParams(textViewLayoutParams);
		ln.addView(imageView, textViewLayoutParams);
		
	}

	
	
	
	
	
	
	
	@Override
	public void removeSubViewFromParentView()
	{
		// Detaching the label means later lookups by the hash-code id return nothing, so the text
		// methods are done with this label.
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		
		android.view.ViewGroup viewParent = (android.view.ViewGroup) textView.getParent();
		
		viewParent.removeView(textView);
		
	}
	
	
	
	@Override
	public Rect getTextSize(String text,int fontSize, String font,Context activity)
	{
		// Uses a standalone Paint, so no view is needed. fontSize is in pixels, not the scaled
		// pixels the TextView uses. The face is sans-serif when font is null, or otherwise loaded
		// from fonts/<font> through the Context parameter. The Rect holds the ink bounds measured
		// from the baseline.
		Rect bounds; 
        
		Paint text_paint; 
		text_paint = new Paint();
		
		Typeface tf ;

	    text_paint.setTextSize(fontSize);
	    
	    if(font == null)
	    {
		    tf = Typeface.SANS_SERIF;
		    text_paint.setTypeface(tf);    	
	    }
	    else
	    {
	    	// Example: "a.otf" is loaded from fonts/a.otf.
	    	font = "fonts/"+font;
	    	tf = Typeface.createFromAsset(activity.getAssets(), font);
			text_paint.setTypeface(tf);    	
	    }
		

        // ask the paint for the bounding rect if it were to draw this 
        // text 
        
		bounds = new Rect(); 
        text_paint.getTextBounds(text, 0, text.length(), bounds); 
	    
	    
        return bounds;
	}
	

	@Override
	public TextView getTextView()
	{
		// Null when nothing with this object's hash code is attached to the activity.
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		
		return textView;
	}

	
	
	@Override
	public void setText(String string)
	{
		// A null string is shown as empty text.
		if(string == null)
		{
			string = "";
		}
		
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		textView.setText(string);
	}

	@Override
	public ImageView getImageView()
	{
		// The same id as getImageViewFullSrc, so both getters return the same marker.
		return (ImageView) activity.findViewById(11811);
	}

	
	@Override
	public void setImage()
	{
		// Sets the icon as the background, separate from the source image set when the marker was
		// built.
		ImageView imageView = (ImageView) activity.findViewById(11811);
		imageView.setBackgroundResource(R.drawable.point_target_icon);
	}

	
	
	
	
	
	
	@Override
	public ImageView getImageViewFullSrc()
	{
		return (ImageView) activity.findViewById(11811);
	}

	
	@Override
	public void setImageFullSrc()
	{
		ImageView imageView = (ImageView) activity.findViewById(11811);
		imageView.setBackgroundResource(R.drawable.point_target_icon);
	}
	
	

	
	
	@Override
	public void setFontFromSrc(String text, Context context)
	{
		// The string is the full asset path, with no fonts/ prefix added, and must be non-null.
		TextView tf = (TextView) activity.findViewById(this.hashCode());
		
		Typeface Font = Typeface.createFromAsset(context.getAssets(), text);
		tf.setTypeface(Font);
	}
	

	
	@Override
	public void setFont(String filename, Context ctx)
	{
		// A null filename leaves the typeface as it was.
		if(filename != null)
		{
			TextView tf = (TextView) activity.findViewById(this.hashCode());
			
			String filePath = "fonts/"+filename;
			Typeface Font = Typeface.createFromAsset(ctx.getAssets(), filePath);
			tf.setTypeface(Font);
		}
	}
	
	@Override
	public void setFontSize(int fontSize)
	{
		TextView tf = (TextView) activity.findViewById(this.hashCode());
		// Negative sizes are clamped to 0.
		tf.setTextSize( (fontSize < 0)?0:fontSize);
	}

	
	
	@Override
	public void setPosition(Point point)
	{
		
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		// The position is the left and top margin; requestLayout makes the parent measure and
		// place the label again.
		android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		mlp.setMargins(point.x, point.y, 0, 0);
		textView.requestLayout();
	}



	@Override
	public void setPositionWithXY(int x, int y)
	{
		// Same as setPosition, with the coordinates passed separately.
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams) textView.getLayoutParams();
		mlp.setMargins(x, y, 0, 0);
		textView.requestLayout();
	}

	
	@Override
	public void setFrame(RectF frame)
	{
	}

	@Override
	public void setBackgroundColor(int defaultColorBG)
	{
		// Any value other than DEFAULT_COLOR is applied directly.
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		
		// DEFAULT_COLOR gives a transparent background; any other value is applied as given.
		if(defaultColorBG != DEFAULT_COLOR)
		{
			textView.setBackgroundColor(defaultColorBG);
		}
		else
		{
			textView.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void setTextColor(int print_color)
	{
		TextView textView = (TextView) activity.findViewById(this.hashCode());
		
		// DEFAULT_COLOR is shown as black.
		if(print_color == DEFAULT_COLOR)
		{
			textView.setTextColor(Color.BLACK);
		}
		else
		{
			textView.setTextColor(print_color);
		}
	}

	
	/**
	 * Each call moves the marker and replaces its click listener, so the popup shows the readings
	 * passed most recently.
	 */
	@Override
	public void setPositionWithXY_Img(final RelativeLayout mLinearLayout,
										int x,
										int y,
										final String btime,
										final String depth,
										final String pressureReading,
										final String airTime,
										final String temperature)
	{
		final ImageView imageView = (ImageView) activity.findViewById(11811);
		android.view.ViewGroup.MarginLayoutParams mlp = (android.view.ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
		
		
		// Both sizes are 0 before the marker's first layout. Example: a 20x24 marker at (50, 60)
		// gets margins 50-10+3 = 43 and 60-12+2 = 50.
		int with  = imageView.getWidth();
		int height = imageView.getHeight();

		if(with > 0 && height > 0)
		{
			mlp.setMargins(x - (with/2) + 3, y - (height/2) + 2, 0, 0);
		}
		else
		{
			// Until the size is known, the h_graph_marning dimension stands in for half the size
			// on both axes.
			mlp.setMargins(x - activity.getResources().getDimensionPixelSize(R.dimen.h_graph_marning), y - activity.getResources().getDimensionPixelSize(R.dimen.h_graph_marning), 0, 0);
		}
		
		
		imageView.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Posting defers the work until after pending layout on the parent, so the size
				// read inside is up to date.
				mLinearLayout.post(new Runnable(){
					@Override
					public void run(){
  
						mHeightLayout = mLinearLayout.getHeight(); // height is ready
						mWidthLayout = mLinearLayout.getWidth(); // width is ready
						
						
						
						// Icons are picked by index: time 0, depth 1, pressure 2, air time 3,
						// temperature 4; the array is recycled after the items are created.
						TypedArray imgs = activity.getResources().obtainTypedArray(R.array.popup_array);
						
						
						
						int dimenId = R.dimen.h_graph_marning;
						int space=activity.getResources().getDimensionPixelSize(dimenId);
						
						// The popup gets the parent's size and the spacing dimension; it is shown
						// at the raw x and y passed in, not at the marker's adjusted margins.
						CustomQuickAction mQuickAction  = new CustomQuickAction(activity, mHeightLayout, mWidthLayout, 1, space);
						
						
						 
						ActionItem nextItem = new ActionItem(1, btime, imgs.getDrawable(0));
						mQuickAction.addActionItem(nextItem);
							 
						nextItem = new ActionItem(1, depth, imgs.getDrawable(1));
						mQuickAction.addActionItem(nextItem);
							 
						// Pressure appears only when it is neither null nor empty; time and depth
						// always appear.
						if(!TextUtils.isEmpty(pressureReading))
						{
							nextItem = new ActionItem(1, pressureReading, imgs.getDrawable(2));
							mQuickAction.addActionItem(nextItem);
						}

						// Only the exact text "00min" hides air time; a null value throws
						// NullPointerException.
						if(! (airTime.equals("00min")))
						{
							nextItem = new ActionItem(1, airTime, imgs.getDrawable(3));
							mQuickAction.addActionItem(nextItem);
						}
						
						// Any temperature text containing "00" is hidden; for example "200F" is
						// hidden and "18C" is shown.
						if(!temperature.contains("00"))
						{
							nextItem = new ActionItem(1, temperature, imgs.getDrawable(4));
							mQuickAction.addActionItem(nextItem);
						}
						 
						imgs.recycle();
						 mQuickAction.show(imageView, x,y);
					}
				}); 	 
			}
		});
  
		
		
		
	}
}
