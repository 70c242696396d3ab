/*
 * Declares the operations the dive graph calls on a label, whether it wraps text or a marker
 * image, together with the DEFAULT_COLOR value that implementations turn into black text or a
 * transparent background.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.graph;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public interface UILabelInterface
{
	
	// marker value meaning "use the default color"
	public final static int DEFAULT_COLOR = -1234567891;
	
	
	public void removeSubViewFromParentView();
			
	/**
	 * Measures text in pixels with a Paint, without any view.
	 */
	public Rect getTextSize(String text,int fontSize, String Font, Context activity);
	

	public TextView getTextView();

	
	
	public void setText(String string);

	
	public ImageView getImageView();

	
	public void setImage();
	

	
	
	
	public ImageView getImageViewFullSrc();

	
	public void setImageFullSrc();
	

	
	
	public void setFontFromSrc(String text, Context context);
	

	
	public void setFont(String filename, Context ctx);
	
	public void setFontSize(int fontSize);

	
	
	/**
	 * Coordinates become left and top margins in the parent layout.
	 */
	public void setPosition(Point point);



	public void setPositionWithXY(int x, int y);

	
	public void setFrame(RectF frame);

	public void setBackgroundColor(int defaultColor);

	public void setTextColor(int defaultColor);

	
	/**
	 * Moves the marker to the point and binds a tap to a popup of the given readings; some
	 * readings can be left out depending on their text.
	 */
	public void setPositionWithXY_Img(
					final RelativeLayout mLinearLayout,
					int x,
					int y,
					final String btime,
					final String depth,
					final String pressureReading,
					final String airTime,
					final String temperature
				);

}
