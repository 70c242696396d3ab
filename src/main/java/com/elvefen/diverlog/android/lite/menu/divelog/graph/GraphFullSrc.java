/*
 * Draws a dive profile from a list of timed samples and shows the values of whichever sample the
 * user touches. On every draw, setup() scans all samples for their maxima, hands them with the
 * view size to ConvertMyRealValue, and copies back the pixel scales and grid steps that onDraw and
 * the touch code then share. onDraw plots depth against time as a filled curve, records in
 * MARKEDPOINTS which sample owns each plotted pixel column, and overlays polygons for runs of
 * samples flagged as too fast, decompression or violation, then adds the axis labels once. Touches
 * map an x position through MARKEDPOINTS to a sample, format its values and move crosshair and
 * popup views inside mLinearLayout. The chosen sample is also kept in FrgTabDiveGraph.dict so the
 * next draw puts the marker back.
 */
package com.elvefen.diverlog.android.lite.menu.divelog.graph;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.database.entities.DiveDcSettings;
import com.elvefen.diverlog.android.lite.database.entities.DiveDetailData;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgTabDiveGraph;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({"NewApi","DrawAllocation","UseSparseArrays", "ShowToast"})
public class GraphFullSrc extends View {

	// Owner passed to every label and crosshair view this class creates.
	private Activity viewController = null;
	// Maxima over all samples, reset and recomputed by setup() on every draw; the touch code also
	// reads them to choose typePopup.
	private double maxAirTimeRemaining, maxPressureReading, maxDepth, maxBtime, maxTemperature;
	// Parsed from the dive record in setup(); findTooFastStatus only flags samples when this is 3
	// or 5.
	private int								MAXVARI                           = 0;
	// A sample counts as a violation only when its TLBG equals this value and its VSTATUS is 1.
	private int								MAXTLBG                           = 0;
	// Starts as imperial; setup() switches it only for a units string of "0" or "1", so any other
	// value keeps the current setting.
	private int								UNIT                              = ConvertMyRealValueConstant.IMPERIAL;
	// Largest BTIME gap between consecutive samples seen so far, truncated to int; onDraw only
	// ever raises it.
	private int								sampleRate                        = 0;
	private String							maxTLBG2, units;
	// Samples in plotting order, each read through a string map keyed by field name such as BTIME
	// or DEPTH.
	private ArrayList<DiveDetailData> DIVEDETAILS						  = null;
	// Maps a plotted pixel x to the index of the sample drawn there. A fresh map is built on each
	// draw, and its keys rise strictly because a sample is kept only when it lands at least one
	// pixel right of the last kept one.
	private HashMap<Integer, Integer>		MARKEDPOINTS                      = null;
	// Pixels per unit of time and of each measured value, copied from ConvertMyRealValue after
	// calculate().
	private double							distancePixelX, distancePixelY_Depth, distancePixelY_PressureReading, distancePixelY_AirTimeRemaning, distancePixelY_Temperator;
	//
	private double jumpX, jumpY_Depth, gridX, gridY_Depth;
	// gridX and gridY_Depth divide maxBtime and maxDepth into the value added per ruler step;
	// jumpX and jumpY_Depth are the pixel spacing of those steps.
	private double gridY_PressureReading, gridY_Temperator;
	// When true, the time labels divide the accumulated seconds by 60 before printing.
	boolean calculateForMinutes;
	//
	private double							scrWidth                          = 0;                                                    //
	private double							scrHeight                         = 0;                                                    //
	//
	private double							currentDepthLabel_x = 0, currentDepthLabel_y = 0;
	
	// To know which type of graph we have to handle for popup window!
	private int								typePopup                         = 0;
	// Formatted popup values, filled just before showMyLocationOnGraphWithPoint and set back to
	// null right after it returns.
	private String							btimeString                       = null, depthString = null, pressureReadingString = null, airTimeString = null, temperatureString = null;
	// Crosshair lines, depth label and popup; each is created on the first selection and only
	// repositioned afterwards.
	private UILabelFullScr horizontalPath                            = null, verticalPath = null, currentDepthLabel = null, image = null;
	// Container that receives every label view added by this class.
	private RelativeLayout					mLinearLayout;
	// The ruler's labels are views that stay in mLinearLayout, so they are added on the first draw only.
	private boolean rulerDrawn = false;
	//
	private boolean stopDetermindLocationOnMainThread = false;
	//
	private ConvertMyRealValue convertMyRealValue;
	//
	private DiveData						mDiveData;
	private DiveDcSettings					mDiveDcSettings;
	//
	public GraphFullSrc(Context context, Activity vc, String _maxTLBG, String _units, DiveData _data, DiveDcSettings _setting, ArrayList<DiveDetailData> _details, int _scrHeight, int _scrWidth, RelativeLayout __mLinearLayout) {
		super(context);
		// Only this constructor stores samples and settings, and setup() reads mDiveData and
		// DIVEDETAILS, so a view that is meant to draw must be built this way.
		viewController = vc;
		maxTLBG2 = _maxTLBG;
		units = _units;
		mDiveData = _data;
		mDiveDcSettings = _setting;
		DIVEDETAILS = _details;
		scrHeight = _scrHeight;
		scrWidth = _scrWidth;
		mLinearLayout = __mLinearLayout;
	}
	
	// Leaves every data field unset, so drawing needs the data passed through the first
	// constructor.
	public GraphFullSrc(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GraphFullSrc(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	// Runs at the start of every onDraw. It rescans all samples for maxima, feeds them with the
	// chart size to a new ConvertMyRealValue, and copies its results into fields. It returns false
	// only when jumpX comes back NaN or infinite, and onDraw then draws nothing.
	private boolean setup() {
		//
		MAXVARI = Integer.parseInt(mDiveData.getmDiveData().get("MAXVARI"));
		MAXTLBG = Integer.parseInt(maxTLBG2);
		// "0" selects imperial and "1" metric; parsing happens twice, so a non-numeric string
		// throws on the first test.
		if (Integer.parseInt(units) == 0)
			UNIT = ConvertMyRealValueConstant.IMPERIAL;
		else if (Integer.parseInt(units) == 1)
			UNIT = ConvertMyRealValueConstant.METRIC;
		//
		maxTemperature = 0;
		maxAirTimeRemaining = 0;
		maxPressureReading = 0;
		maxDepth = 0;
		maxBtime = 0;
		//
		for (int i = 0; i < DIVEDETAILS.size(); i++) {
			// Max BTime
			if (maxBtime < Double.parseDouble(DIVEDETAILS.get(i).getmDiveDetailData().get("BTIME"))) {
				maxBtime = Double.parseDouble(DIVEDETAILS.get(i).getmDiveDetailData().get("BTIME"));
			}
			// Max Depth
			if (maxDepth < Double.parseDouble(DIVEDETAILS.get(i).getmDiveDetailData().get("DEPTH"))) {
				maxDepth = Double.parseDouble(DIVEDETAILS.get(i).getmDiveDetailData().get("DEPTH"));
			}
			// Max Pressure Reading
			if (maxPressureReading < Double.parseDouble(DIVEDETAILS.get(i).getmDiveDetailData().get("NEWSPSI"))) {
				maxPressureReading = Double.parseDouble(DIVEDETAILS.get(i).getmDiveDetailData().get("NEWSPSI"));
			}
			// Max Air Time Remaining
			try {
				// A sample with a missing or unparsable ATRM is skipped for this maximum. Kept
				// values are rounded to whole numbers. TEMP below behaves the same way.
				if (maxAirTimeRemaining < Double.parseDouble(DIVEDETAILS.get(i).getmDiveDetailData().get("ATRM")))
					maxAirTimeRemaining = (int) Math.round(Double.parseDouble(DIVEDETAILS.get(i).getmDiveDetailData().get("ATRM")));
			} catch (Exception e) {
				// this sample is skipped and the maximum kept
			}
			// Max Temperature
			try {
				if (maxTemperature < Double.parseDouble(DIVEDETAILS.get(i).getmDiveDetailData().get("TEMP")))
					maxTemperature = (int) Math.round(Double.parseDouble(DIVEDETAILS.get(i).getmDiveDetailData().get("TEMP")));
			} catch (Exception e) {
				// this sample is skipped and the maximum kept
			}
		}
		//
		// Calculate all the things to draw!
		//
		convertMyRealValue = new ConvertMyRealValue();
		//
		convertMyRealValue.widthChart = scrWidth-ConvertMyRealValueConstant.MARGIN;
		// The chart loses one MARGIN in width and one and a half in height; with a 600 px height
		// and a MARGIN of 40 that leaves 600 - 40 - 20 = 540.
		convertMyRealValue.heightChart = scrHeight-ConvertMyRealValueConstant.MARGIN - (ConvertMyRealValueConstant.MARGIN/2);
		//
		convertMyRealValue.maxTime = maxBtime;
		convertMyRealValue.maxDepth = maxDepth;
		convertMyRealValue.maxPressureReading = maxPressureReading;
		convertMyRealValue.maxAirTimeRemaining = maxAirTimeRemaining;
		convertMyRealValue.maxTemperator = maxTemperature;
		//
		// DO THE ACTUAL CALCULATION!!!
		//
		convertMyRealValue.calculate();
		//
		distancePixelX = convertMyRealValue.distancePixelX;
		distancePixelY_Depth = convertMyRealValue.distancePixelY_Depth;
		distancePixelY_PressureReading = convertMyRealValue.distancePixelY_PressureReading;
		distancePixelY_AirTimeRemaning = convertMyRealValue.distancePixelY_AirTimeRemaining;
		distancePixelY_Temperator = convertMyRealValue.distancePixelY_Temperator;
		//
		jumpX = convertMyRealValue.jumpX;
		jumpY_Depth = convertMyRealValue.jumpY_Depth;
		gridX = convertMyRealValue.gridX;
		gridY_Depth = convertMyRealValue.gridY_Depth;
		gridY_PressureReading = convertMyRealValue.gridY_PressureReading;
		gridY_Temperator = convertMyRealValue.gridY_Temperator;
		calculateForMinutes = convertMyRealValue.calculateForMinutes;
		//
		if (!Double.isNaN(jumpX) && !Double.isInfinite(jumpX)) {
			return true;
		} else {
			return false;
		}
	}
	
	// Returns true when variFlash is 1. Otherwise it keeps _currentVari modulo 16: with maxVari 5
	// a remainder of 5 or 15 is too fast, with maxVari 3 a remainder of 3 or 15, and any other
	// maxVari is never flagged. For example a VARI of 21 gives 21 % 16 = 5, flagged when maxVari
	// is 5. For maxVari 3 or 5 the deep and shallow branches run the same test. A negative VARI
	// keeps its sign under %, such as -11, and never matches.
	private boolean findTooFastStatus(int variFlash, int _currentVari, int _currentDepth, int maxVari, int units) {
		boolean tooFast = false;
		//
		if (variFlash == 1) {
			tooFast = true;
		} else {
			// Only the remainder matters from here on, so 5, 21 and 37 all behave alike.
			int variMod16 = _currentVari % 16;
			//
			if(units == ConvertMyRealValueConstant.IMPERIAL) {
				if (_currentDepth > 60) {
					if (maxVari == 5) {
						switch (variMod16) {
							case 5:
							case 15:
								tooFast = true;
								break;
						}
					} else if (maxVari == 3) {
						switch (variMod16) {
							case 3:
							case 15:
								tooFast = true;
								break;
						}
					}
				} else if (maxVari <= 60) {
					if (maxVari == 5) {
						switch (variMod16) {
							case 5:
							case 15:
								tooFast = true;
								break;
						}
					} else if (maxVari == 3) {
						switch (variMod16) {
							case 3:
							case 15:
								tooFast = true;
								break;
						}
					}
				}
			} else {
				// Metric branch: same remainder tests as the imperial one, with 18 in place of 60.
				if (_currentDepth > 18) {
					if (maxVari == 5) {
						switch (variMod16) {
							case 5:
							case 15:
								tooFast = true;
								break;
						}
					} else if (maxVari == 3) {
						switch (variMod16) {
							case 3:
							case 15:
								tooFast = true;
								break;
						}
					}
				} else if (maxVari <= 18) {
					if (maxVari == 5) {
						switch (variMod16) {
							case 5:
							case 15:
								tooFast = true;
								break;
						}
					} else if (maxVari == 3) {
						switch (variMod16) {
							case 3:
							case 15:
								tooFast = true;
								break;
						}
					}
				}
			}
		}
		return tooFast;
	}
	
	// Paints a rectangle with a diagonal gradient; the paint keeps the shader afterwards, so the
	// next user must replace it.
	private void fillRect(Canvas canvas, Paint paint, RectF frame, int[] colors) {
		// Gradient from the top left to the bottom right corner
		Shader shader = new LinearGradient(0, 0, frame.width(), frame.height(), colors, null, Shader.TileMode.CLAMP);
		// Set the shader
		paint.setShader(shader);
		// Draw rectangle
		canvas.drawRect(frame, paint);
	}
	
	// Strokes a smoothed line through the points, using a fresh paint built from color and
	// lineWidth with round caps. An empty list draws nothing, and a single point gives a
	// zero-length segment at that point.
	private void CGContextStrokeLine(Canvas canvas, final Paint paint, ArrayList<Point> points, final int color, final double lineWidth) {
		if (!points.isEmpty()) {
			// Create some points for your quadratic Bezier path
			Path p = new Path();
			//
			if (points.size() == 1) {
				Point point = new Point(points.get(0));
				// Draw the points
				p.moveTo(point.x, point.y);
				p.quadTo(point.x, point.y, point.x, point.y);
			} else {
				Point lastPoint = new Point(points.get(0));
				Point mid = new Point();
				//
				// Draw the points
				p.moveTo(lastPoint.x, lastPoint.y);
				// Starting at index 0 makes the first pass a zero-length curve at the first point,
				// because lastPoint and point coincide.
				for (int i = 0; i < points.size(); i++) {
					Point point = new Point(points.get(i));
					// Integer halves: from (10,40) to (20,60) the midpoint is (15,50), the first
					// curve uses control (12,40) to reach it, and the second uses control (17,60)
					// to reach (20,60).
					mid.set((lastPoint.x + point.x) / 2, (lastPoint.y + point.y) / 2);
					p.quadTo((lastPoint.x + mid.x) / 2, lastPoint.y, mid.x, mid.y);
					p.quadTo((mid.x + point.x) / 2, point.y, point.x, point.y);
					// The pen is already at point, so this curve leaves point and comes back to
					// it, bending toward lastPoint over part of the segment just drawn.
					p.quadTo(lastPoint.x, lastPoint.y, point.x, point.y);
					lastPoint.set(point.x, point.y);
				}
			}
			//
			Paint pLineBorder = new Paint() {
				{
					setStyle(Style.STROKE);
					setAntiAlias(true);
					setStrokeWidth((float) lineWidth);
					setStrokeCap(Paint.Cap.ROUND);
					setColor(color);
				}
			};
			canvas.drawPath(p, pLineBorder);
		}
	}
	
	// Changes the caller's list in place. typeDraw 0 adds a point on the top margin line below the
	// first x, and typeDraw 1 adds the top-left chart corner instead. Every type appends a point
	// on the top margin line at the last x. The closed outline is filled with a vertical gradient,
	// then the run is stroked. For type 0 both added points are removed first, so the list ends as
	// it began; type 1 keeps them in both the stroke and the list.
	private void CGContextFillAndDrawPolygon(Canvas canvas, Paint paint, ArrayList<Point> points, int colorOfLine, int[] fillColors, final double lineWidth, int typeDraw) {
		if (!points.isEmpty()) {
			Point firstPoint = new Point(points.get(0));
			// Copied before points are added, because lastPoint is later reused as the moving pen
			// position.
			Point lastPoint = new Point(points.get(points.size() - 1));
			//
			ArrayList<Point> pointsOfPolygon = points;
			//
			switch (typeDraw) {
				case 0:
					pointsOfPolygon.add(0, new Point((firstPoint.x), (int) ConvertMyRealValueConstant.MARGIN / 2));
					break;
				case 1:
					pointsOfPolygon.add(0, new Point((int) ConvertMyRealValueConstant.MARGIN / 2, (int) ConvertMyRealValueConstant.MARGIN / 2));
					break;
				default:
					break;
			}
			//
			pointsOfPolygon.add(pointsOfPolygon.size(), new Point((lastPoint.x), (int) ConvertMyRealValueConstant.MARGIN / 2));
			// Create some points for your quadratic Bezier path
			Path p = new Path();
			int count = 0;
			// Tracks the lowest screen point, meaning the deepest, so the gradient spans exactly
			// down to it.
			double maxY = firstPoint.y;
			Point mid = new Point();
			for (Point point : pointsOfPolygon) {
				// Draw the points
				if (count == 0) {
					p.moveTo(point.x, point.y);
					lastPoint.set(point.x, point.y);
				} else {
					mid.set((lastPoint.x + point.x) / 2, (lastPoint.y + point.y) / 2);
					p.quadTo((lastPoint.x + mid.x) / 2, lastPoint.y, mid.x, mid.y);
					p.quadTo((mid.x + point.x) / 2, point.y, point.x, point.y);
					p.quadTo(lastPoint.x, lastPoint.y, point.x, point.y);
					lastPoint.set(point.x, point.y);
					if (maxY < point.y) {
						maxY = point.y;
					}
				}
				count++;
			}
			paint.setColor(colorOfLine);
			// Vertical gradient from y = 0 to the deepest point; the shader supplies the fill
			// colour in place of colorOfLine.
			Shader shader = new LinearGradient(0, 0, 0, (int) maxY, fillColors, null, Shader.TileMode.CLAMP);
			paint.setShader(shader);
			//
			canvas.drawPath(p, paint);
			//
			switch (typeDraw) {
				case 0:
					pointsOfPolygon.remove(0);
					// Removes the last element before stroking; after the first removal, size() -
					// 1 points at the point appended above.
					pointsOfPolygon.remove((pointsOfPolygon.size() - 1));
					CGContextStrokeLine(canvas, paint, pointsOfPolygon, colorOfLine, lineWidth);
					break;
				case 1:
					CGContextStrokeLine(canvas, paint, pointsOfPolygon, colorOfLine, lineWidth);
					break;
				default:
					break;
			}
		}
	}
	
	// Adds a new UILabel to mLinearLayout on each call and positions it using its measured text
	// box. Type 0 centres the text horizontally with its bottom edge on point. Type 1 right-aligns
	// it to point.x, clamped at x = 0, and centres it vertically with a __CONSTANT shift. Any
	// other type leaves the label where it was created.
	private void setupUILabel(Activity picker, Point point, String text, String font, int color, int type) {
		final int textSize = 10;
		UILabel label = new UILabel(this.viewController, mLinearLayout, text, null, -1, -1234567891, textSize);
		label.setFont(font, this.getContext());
		Rect rect = label.getTextSize(text, textSize, font, this.getContext());
		//
		Point newPoint;
		int x;
		//
		switch (type) {
			case 0:
				// For point (100,300) and a 20x12 text box the label goes to (90,288).
				newPoint = new Point((point.x - rect.width() / 2), (point.y - rect.height()));			// Reset the position
				label.setPosition(newPoint);															// Update the Label position
				break;
			case 1:
				// A label wider than point.x would start left of the view, so it is pinned to x =
				// 0.
				x = (point.x - rect.width());
				if (x < 0) {
					x = 0;
				}
				newPoint = new Point(x, (int) (point.y - rect.height() / 2 + ConvertMyRealValueConstant.__CONSTANT));			// Reset the position
				label.setPosition(newPoint);															// Update the Label position
				break;
			default:
				break;
		}
	}
	
	@SuppressLint("DefaultLocale")
	private void drawTheRuler(Activity picker, final RectF frame, double _jumpX, double _jumpY) {
		if (rulerDrawn) {
			return;
		}
		rulerDrawn = true;
		//
		Point[] points = new Point[2];
		points[0] = new Point((int) ConvertMyRealValueConstant.MARGIN / 2, (int) (0 + ConvertMyRealValueConstant.MARGIN / 2));
		points[1] = new Point((int) ConvertMyRealValueConstant.MARGIN / 2, (int) (frame.height() - ConvertMyRealValueConstant.MARGIN / 2));
		//
		int i;
		String fontString = "DroidSans.ttf";
		double topX = 0;
		String _myTime;
		double tmpBtime = 0;
		// Time labels along the bottom
		for (i = 0; i <= (int) ((frame.width() - ConvertMyRealValueConstant.MARGIN) / _jumpX); i++) {
			topX = _jumpX + i * _jumpX;
			//
			tmpBtime += (maxBtime / gridX);
			//
			if (topX >= frame.width() - ConvertMyRealValueConstant.MARGIN) {
				points[0].set((int) (frame.width() - ConvertMyRealValueConstant.MARGIN / 2 + 1), (int) (0 + ConvertMyRealValueConstant.MARGIN / 2));
				points[1].set((int) (frame.width() - ConvertMyRealValueConstant.MARGIN / 2 + 1), (int) (frame.height() - ConvertMyRealValueConstant.MARGIN / 2));
			} else {
				points[0].set((int) (ConvertMyRealValueConstant.MARGIN / 2 + topX), (int) (0 + ConvertMyRealValueConstant.MARGIN / 2));
				points[1].set((int) (ConvertMyRealValueConstant.MARGIN / 2 + topX), (int) (frame.height() - ConvertMyRealValueConstant.MARGIN / 2));
			}
			// Skip labels too close to the right edge
			if ((points[0].x < (frame.width() - ConvertMyRealValueConstant.MARGIN / 2 + 1)) && (Math.abs((int) (points[0].x - (frame.width() - ConvertMyRealValueConstant.MARGIN / 2 + 1))) < ConvertMyRealValueConstant.MARGIN / 2)) {
				// Skip
			} else if (points[0].x == frame.width() - ConvertMyRealValueConstant.MARGIN / 2 + 1) {
				// Skip
			} else {
				// Draw the label with the appropriate time frequency
				if (calculateForMinutes) {
					_myTime = String.format("%02d", (int) Math.round(tmpBtime / 60));
				} else {
					_myTime = String.format("%02d", (int) Math.round(tmpBtime));
				}
				// Centred under the bottom axis, pushed down by a fifth of MARGIN.
				setupUILabel(picker, new Point(points[1].x, (int) (points[1].y + ConvertMyRealValueConstant.MARGIN / 5.0)), _myTime, fontString, -1, 0);
			}
		}
		//
		// Depth labels along the left side
		points[0].set((int) ConvertMyRealValueConstant.MARGIN / 2, (int) ConvertMyRealValueConstant.MARGIN / 2);
		points[1].set((int) (frame.width() - ConvertMyRealValueConstant.MARGIN / 2), (int) (ConvertMyRealValueConstant.MARGIN / 2));
		
		String _text;
		//
		double tmpDepth = 0;
		//
		for (i = 0; i <= ((frame.height() - ConvertMyRealValueConstant.MARGIN) / _jumpY) + 1; i++) {
			topX = _jumpY + i * _jumpY;
			//
			tmpDepth += (maxDepth / gridY_Depth);
			//
			if (topX >= (frame.height() - ConvertMyRealValueConstant.MARGIN)) {
				// Rows past the chart height are pinned to just above the bottom, using MARGIN /
				// 2.5 as the inset here.
				points[0].set((int) (0 + ConvertMyRealValueConstant.MARGIN / 2.5), (int) (frame.height() - ConvertMyRealValueConstant.MARGIN / 2.5 + 1));
				points[1].set((int) (frame.width() - ConvertMyRealValueConstant.MARGIN / 2.5), (int) (frame.height() - ConvertMyRealValueConstant.MARGIN / 2.5 + 1));
			} else {
				points[0].set((int) (0 + ConvertMyRealValueConstant.MARGIN / 2.5), (int) (ConvertMyRealValueConstant.MARGIN / 2.5 + topX));
				points[1].set((int) (frame.width() - ConvertMyRealValueConstant.MARGIN / 2.5), (int) (topX - ConvertMyRealValueConstant.MARGIN / 2.5 + 1));
			}
			// Skip labels too close to the bottom edge
			if ((points[0].y < (frame.height() - ConvertMyRealValueConstant.MARGIN / 2.5 + 1)) && (Math.abs((int) (points[0].y - (frame.height() - ConvertMyRealValueConstant.MARGIN / 2.5 + 1))) < ConvertMyRealValueConstant.MARGIN / 2.5)) {
				// Skip
			} else if (points[0].y == (frame.height() - ConvertMyRealValueConstant.MARGIN / 2.5 + 1)) {
				// Skip
			} else {
				// When UNIT is 0 the depth prints as stored; otherwise it passes through
				// convertUnit_Feet_to_Meter first, rounded and zero-padded to two digits.
				if (UNIT == 0) {
					//
					_text = String.format("%02d", (int) Math.round(tmpDepth));
				} else {
					//
					_text = String.format("%02d", (int) Math.round(ConvertMyRealValueConstant.convertUnit_Feet_to_Meter(tmpDepth)));
				}
				// Right-aligned ending 20 px left of the inset, shifted down by half a MARGIN from
				// the row line.
				setupUILabel(picker, new Point(points[0].x - 20, (int) (points[1].y + (ConvertMyRealValueConstant.MARGIN / 2.0))), _text, fontString, -1, 1);
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//
		if (setup()) {
			// Inner line drawn last over the border stroke; both use the same grey and differ only
			// in width.
			final Paint pLine = new Paint() {																					// Line's color for inside
				{
					setStyle(Style.STROKE);
					setAntiAlias(true);
					setStrokeWidth(1.5f);
					setColor(Color.rgb(197, 199, 200));
				}
			};
			final Paint pLineBorder = new Paint() {																				// Line's color for the border (bottom of line)
				{
					setStyle(Style.STROKE);
					setAntiAlias(true);
					setStrokeWidth(3);
					setStrokeCap(Paint.Cap.ROUND);
					setColor(Color.rgb(197, 199, 200));
				}
			};
			//
			if (DIVEDETAILS.size() == 0) {
				return;
			}
			//
			ArrayList<Point> pointsOfDepth = new ArrayList<Point>();
			//
			ArrayList<ArrayList<Point>> allTooFast = new ArrayList<ArrayList<Point>>();
			ArrayList<Point> tooFast = new ArrayList<Point>();
			//
			ArrayList<ArrayList<Point>> allDecompressions = new ArrayList<ArrayList<Point>>();
			ArrayList<Point> decompressions = new ArrayList<Point>();
			//
			ArrayList<ArrayList<Point>> allViolations = new ArrayList<ArrayList<Point>>();
			ArrayList<Point> violation = new ArrayList<Point>();
			//
			DiveDetailData myData, myPrevData;
			//
			MARKEDPOINTS = new HashMap<Integer, Integer>();
			//
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			//
			fillRect(canvas, paint, new RectF(0, 0, (float) scrWidth, (float) scrHeight), ConvertMyRealValueConstant.colors5);
			fillRect(canvas, paint, new RectF((float) (ConvertMyRealValueConstant.MARGIN / 2.0), (float) (ConvertMyRealValueConstant.MARGIN / 2.0), (float) scrWidth, (float) scrHeight - (float) (ConvertMyRealValueConstant.MARGIN / 2.0)), ConvertMyRealValueConstant.colors2);
			//
			// ********************************************************************************************************************************************************************************************
			// DEPTH
			// ********************************************************************************************************************************************************************************************
			//
			Path p = new Path();
			// Define some points
			Point point = new Point(0, 0);
			Point vDead = new Point(0, 0);
			// The profile starts at the top-left chart corner, time zero at the surface line.
			Point firstPoint = new Point((int) ConvertMyRealValueConstant.MARGIN / 2, (int) ConvertMyRealValueConstant.MARGIN / 2);
			Point lastPoint = new Point(0, 0);
			Point mid = new Point();
			//
			double x, y;
			// First Point!
			p.moveTo(firstPoint.x, firstPoint.y);
			double maxY = firstPoint.y;
			//
			for (int i = 0; i < DIVEDETAILS.size(); i++) {
				//
				myData = DIVEDETAILS.get(i);
				// The first sample is joined to the corner directly, and any run it opens starts
				// at vDead, that same corner, so the run's polygon begins at the surface.
				if (i == 0) {
					// First Point!
					x = (Double.parseDouble(myData.getmDiveDetailData().get("BTIME")) * distancePixelX + ConvertMyRealValueConstant.MARGIN / 2.0);
					// Depth grows downward: y = depth * scale + MARGIN/2 - CONSTANT. With BTIME
					// 120, a scale of 0.5 and a MARGIN of 40, x = 60 + 20 = 80.
					y = (Double.parseDouble(myData.getmDiveDetailData().get("DEPTH")) * distancePixelY_Depth + ConvertMyRealValueConstant.MARGIN / 2.0 - ConvertMyRealValueConstant.CONSTANT);
					//
					point.set((int) x, (int) y);
					//
					MARKEDPOINTS.put(point.x, i);
					//
					vDead.set((int) ConvertMyRealValueConstant.MARGIN / 2, (int) ConvertMyRealValueConstant.MARGIN / 2);
					//
					pointsOfDepth.add(point);
					//
					canvas.drawLine(firstPoint.x, firstPoint.y, point.x, point.y, paint);
					//
					mid.set((firstPoint.x + point.x) / 2, (firstPoint.y + point.y) / 2);
					p.quadTo((firstPoint.x + mid.x) / 2, firstPoint.y, mid.x, mid.y);
					p.quadTo((mid.x + point.x) / 2, point.y, point.x, point.y);
					//
					int variValue = Integer.parseInt(myData.getmDiveDetailData().get("VARI"));
					int depthValue = Integer.parseInt(myData.getmDiveDetailData().get("DEPTH"));
					//
					int variFlashValue = 0;
					// VARI_FLASH is optional; a missing or unreadable value counts as 0.
					try {
						variFlashValue = Integer.parseInt(myData.getmDiveDetailData().get("VARI_FLASH"));
					} catch (Exception e) {
						variFlashValue = 0;
					}
					//
					if (this.findTooFastStatus(variFlashValue, variValue, depthValue, MAXVARI, UNIT)) {
						tooFast.add(new Point(vDead.x, vDead.y));
						tooFast.add(new Point(point.x, point.y));
					} else {
						if (!tooFast.isEmpty()) {
							tooFast.add(new Point(point.x, point.y));
							//
							allTooFast.add(new ArrayList<Point>(tooFast));
							tooFast.clear();
						}
					}
					//
					int vstatusValue = Integer.parseInt(myData.getmDiveDetailData().get("VSTATUS"));
					int sdepthValue = Integer.parseInt(myData.getmDiveDetailData().get("SDEPTH"));
					int tlbgValue = Integer.parseInt(myData.getmDiveDetailData().get("TLBG"));
					//
					if ((sdepthValue != 0) || (vstatusValue != 0)) {
						decompressions.add(new Point(vDead.x, vDead.y));
						decompressions.add(new Point(point.x, point.y));
					} else {
						if (!decompressions.isEmpty()) {
							decompressions.add(new Point(point.x, point.y));
							//
							allDecompressions.add(new ArrayList<Point>(decompressions));
							decompressions.clear();
						}
					}
					//
					if ((vstatusValue != 1) || (tlbgValue != MAXTLBG)) {
						if (!violation.isEmpty()) {
							violation.add(new Point(point.x, point.y));
							//
							allViolations.add(new ArrayList<Point>(violation));
							violation.clear();
						}
					} else {
						violation.add(new Point(vDead.x, vDead.y));
						violation.add(new Point(point.x, point.y));
					}
					//
					lastPoint.set(point.x, point.y);
					//
				} else {
					myPrevData = DIVEDETAILS.get(i - 1);
					//
					double btime = Double.parseDouble(myData.getmDiveDetailData().get("BTIME"));
					double prevBtime = Double.parseDouble(myPrevData.getmDiveDetailData().get("BTIME"));
					//
					double spaceOfTime = btime - prevBtime;
					if (spaceOfTime < 0) {
						spaceOfTime *= -1;
					}
					//
					if (sampleRate < spaceOfTime) {
						sampleRate = (int) spaceOfTime;
					}
					//
					x = (btime * distancePixelX + ConvertMyRealValueConstant.MARGIN / 2.0);
					y = (Double.parseDouble(myData.getmDiveDetailData().get("DEPTH")) * distancePixelY_Depth + ConvertMyRealValueConstant.MARGIN / 2.0 - ConvertMyRealValueConstant.CONSTANT);
					//
					point.set((int) x, (int) y);
					//
					double rangeOfPixel = point.x - lastPoint.x;
					//
					if (rangeOfPixel >= 1) {
						MARKEDPOINTS.put(point.x, i);
						//
						pointsOfDepth.add(point);
						//
						mid.set((lastPoint.x + point.x) / 2, (lastPoint.y + point.y) / 2);
						p.quadTo((lastPoint.x + mid.x) / 2, lastPoint.y, mid.x, mid.y);
						p.quadTo((mid.x + point.x) / 2, point.y, point.x, point.y);
						//
						if (maxY < point.y) {
							maxY = point.y;
						}
						//
						int variValue = Integer.parseInt(myData.getmDiveDetailData().get("VARI"));
						int depthValue = Integer.parseInt(myData.getmDiveDetailData().get("DEPTH"));
						int variFlashValue = 0;
						try {
							variFlashValue = Integer.parseInt(myData.getmDiveDetailData().get("VARI_FLASH"));
						} catch (Exception e) {
							variFlashValue = 0;
						}
						//
						if (this.findTooFastStatus(variFlashValue, variValue, depthValue, MAXVARI, UNIT)) {
							tooFast.add(new Point(point.x, point.y));
						} else {
							if (!tooFast.isEmpty()) {
								tooFast.add(new Point(point.x, point.y));
								//
								allTooFast.add(new ArrayList<Point>(tooFast));
								tooFast.clear();
							}
						}
						//
						double vstatusValue = Double.parseDouble(myData.getmDiveDetailData().get("VSTATUS"));
						double sdepthValue = Double.parseDouble(myData.getmDiveDetailData().get("SDEPTH"));
						double tlbgValue = Double.parseDouble(myData.getmDiveDetailData().get("TLBG"));
						//
						if ((sdepthValue != 0) || (vstatusValue != 0)) {
							decompressions.add(new Point(point.x, point.y));
						} else {
							if (!decompressions.isEmpty()) {
								decompressions.add(new Point(point.x, point.y));
								//
								allDecompressions.add(new ArrayList<Point>(decompressions));
								decompressions.clear();
							}
						}
						//
						if ((vstatusValue != 1) || (tlbgValue != MAXTLBG)) {
							if (!violation.isEmpty()) {
								violation.add(new Point(point.x, point.y));
								//
								allViolations.add(new ArrayList<Point>(violation));
								violation.clear();
							}
						} else {
							violation.add(new Point(point.x, point.y));
						}
						//
						lastPoint.set(point.x, point.y);
					}
				}
			}
			// Last two Points!
			Point point1 = new Point(lastPoint.x, (int) ConvertMyRealValueConstant.MARGIN / 2);
			mid.set((lastPoint.x + point1.x) / 2, (lastPoint.y + point1.y) / 2);
			//
			p.quadTo((lastPoint.x + mid.x) / 2, lastPoint.y, mid.x, mid.y);
			p.quadTo((mid.x + point1.x) / 2, point1.y, point1.x, point1.y);
			//
			paint.setColor(Color.rgb(197, 199, 200));
			//
			Shader shader = new LinearGradient(0, 0, 0, (int) maxY, Color.rgb(197, 199, 200), Color.rgb(197, 199, 200), Shader.TileMode.CLAMP);
			paint.setShader(shader);
			//
			canvas.drawPath(p, paint);
			canvas.drawPath(p, pLineBorder);
			canvas.drawPath(p, pLine);
			//
			if (!tooFast.isEmpty()) {
				allTooFast.add(new ArrayList<Point>(tooFast));
				tooFast.clear();
			}
			if (!decompressions.isEmpty()) {
				allDecompressions.add(new ArrayList<Point>(decompressions));
				decompressions.clear();
			}
			if (!violation.isEmpty()) {
				allViolations.add(new ArrayList<Point>(violation));
				violation.clear();
			}
			//
			Paint paintOfDecompression = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			for (ArrayList<Point> points : allDecompressions) {
				this.CGContextFillAndDrawPolygon(canvas, paintOfDecompression, points, ConvertMyRealValueConstant.LINE_COLOR_DECO, ConvertMyRealValueConstant.colors4, 1.5, 0);
			}
			allDecompressions.clear();
			//
			Paint paintOfViolation = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			for (ArrayList<Point> points : allViolations) {
				this.CGContextFillAndDrawPolygon(canvas, paintOfViolation, points, ConvertMyRealValueConstant.LINE_COLOR_DECO, ConvertMyRealValueConstant.colors4, 1.5, 0);
			}
			allViolations.clear();
			//
			Paint paintOfTooFast = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			for (ArrayList<Point> points : allTooFast) {
				this.CGContextFillAndDrawPolygon(canvas, paintOfTooFast, points, ConvertMyRealValueConstant.LINE_COLOR_TOOFAST, ConvertMyRealValueConstant.colors3_, 1.5, 0);
			}
			allTooFast.clear();
			//
			this.drawTheRuler(viewController, new RectF(0, 0, (float) scrWidth, (float) scrHeight), jumpX, jumpY_Depth);
			//
		} else {
			System.out.println("[ERROR] can't draw the graph in this time b/c jumpX");
		}
		
		// when user selected new row and redraw the graph we should do this!
		if (FrgTabDiveGraph.dict != null) {
			this.determineMyLocationInGraph_ByDive(FrgTabDiveGraph.dict);
		}
	}
	
	
	
	// Scans right one pixel at a time from pointX until a MARKEDPOINTS key is found and returns
	// that sample index. For keys 80 and 83, a touch at 81 returns the sample at 83. It returns -1
	// past scrWidth, before the first draw has built the map, or while
	// stopDetermindLocationOnMainThread is set.
	private int findElementFromPointX(int pointX) {
		while (MARKEDPOINTS != null && !stopDetermindLocationOnMainThread) {
			if (MARKEDPOINTS.get(pointX) != null) {
				return (MARKEDPOINTS.get(pointX));
			} else {
				if (pointX <= scrWidth) {
					pointX++;
				} else {
					break;
				}
			}
		}
		return -1;
	}
	
	
	
	// Creates the crosshair views, depth label and popup on first use and repositions them around
	// (x, y). The label sits near the right edge unless the touched x would run into it; then it
	// moves to the left margin and the horizontal line starts after it. Line lengths are set
	// through TextView padding.
	private void showMyLocationOnGraphWithPoint(double x, double y, String string, String font, DiveDetailData data) {
		//
		final int pathColor = Color.rgb(85, 171, 38);
		final int textSize = 10;
		// Gap in pixels kept between the depth label and the right edge and the crosshair.
		double _constant = 45;
		//
		if (horizontalPath == null) {
			//
			horizontalPath = new UILabelFullScr(this.viewController, mLinearLayout, "", null, pathColor, pathColor, 1);
		}
		//
		if (verticalPath == null) {
			//
			verticalPath = new UILabelFullScr(this.viewController, mLinearLayout, "", null, pathColor, pathColor, 1);
		}
		//
		if (image == null) {
			//
			image = new UILabelFullScr(this.viewController, mLinearLayout);
		}
		//
		if (currentDepthLabel == null) {
			//
			currentDepthLabel = new UILabelFullScr(this.viewController, mLinearLayout, string, null, pathColor, -1234567891, textSize);
			currentDepthLabel.setFont(font, this.getContext());
		} else {
			currentDepthLabel.setText(string);
		}
		//
		Rect rect = currentDepthLabel.getTextSize(string, textSize, font, this.getContext());
		//
		double currentDepth_X, currentDepth_Y;
		//
		if (Math.abs(y - rect.height() / 2) < ConvertMyRealValueConstant.MARGIN / 2) {
			currentDepth_Y = ConvertMyRealValueConstant.MARGIN / 2 + 2.0;
		} else {
			// The label is later placed at currentDepth_Y - height/2, i.e. y - height, so its
			// bottom sits on the point: y 200 with height 12 gives a top of 188.
			currentDepth_Y = Math.abs(y - rect.height() / 2);
		}
		//
		currentDepth_X = (scrWidth - (double) rect.width() - _constant);
		//
		currentDepthLabel_x = currentDepth_X;
		currentDepthLabel_y = currentDepth_Y;
		//
		TextView horizontalTv = horizontalPath.getTextView();
		// check if popup is going to overlap on depth on the right side
		if (x > (currentDepth_X - ConvertMyRealValueConstant.MARGIN / 2 - _constant / 2.0)) {
			//
			currentDepthLabel.setPositionWithXY((int) ConvertMyRealValueConstant.MARGIN / 2, (int) (currentDepth_Y - rect.height() / 2));
			horizontalPath.setPositionWithXY((int) (rect.width() + _constant + ConvertMyRealValueConstant.MARGIN / 2), (int) y);
			horizontalTv.setPadding(0, 0, (int) (scrWidth - (double) rect.width() - _constant / 2), 0);
		} else {
			currentDepthLabel.setPositionWithXY(((int) currentDepth_X), (int) (currentDepth_Y - rect.height() / 2));
			horizontalPath.setPositionWithXY((int) ConvertMyRealValueConstant.MARGIN / 2, (int) y);
			horizontalTv.setPadding(0, 0, (int) (currentDepth_X - ConvertMyRealValueConstant.MARGIN / 2 - _constant / 2), 0);
		}
		//
		TextView verticalTv = verticalPath.getTextView();
		// Vertical line runs from the top margin at the sample's x; its top padding sets the
		// chart-height length.
		verticalPath.setPositionWithXY((int) x, (int) ConvertMyRealValueConstant.MARGIN / 2);
		verticalTv.setPadding(0, (int) (scrHeight - ConvertMyRealValueConstant.MARGIN), 4, 0);
		// Update the popup image
		image.setPositionWithXY_Img(mLinearLayout, (int) x, (int) y, btimeString, depthString, pressureReadingString, airTimeString, temperatureString);
		//
	}
	
	
	
	// Resolves a touch x to a sample, stores it in FrgTabDiveGraph.dict for later redraws, and
	// recomputes its pixel position with the formula onDraw uses. It then picks typePopup, formats
	// the sample's values through the shared buff, and shows them. Nothing happens for an empty
	// list or a touch right of the last plotted column.
	private void determineMyLocationInGraph(double touchX) {
		//
		if (!DIVEDETAILS.isEmpty()) {
			//
			int currentElement = this.findElementFromPointX((int) touchX);
			//
			if (currentElement != -1) {
				DiveDetailData dict = DIVEDETAILS.get(currentElement);
				// assign data in static variable to track user current row
				FrgTabDiveGraph.dict = dict;
				//
				double btime = Double.parseDouble(dict.getmDiveDetailData().get("BTIME"));
				double depth = Double.parseDouble(dict.getmDiveDetailData().get("DEPTH"));
				//
				// Calculate
				double x = (btime * distancePixelX + ConvertMyRealValueConstant.MARGIN / 2);
				double y = (depth * distancePixelY_Depth + ConvertMyRealValueConstant.MARGIN / 2 - ConvertMyRealValueConstant.CONSTANT);
				//
				if (maxPressureReading == 0) {																											// Selection Type Data
					typePopup = 2;
				} else {
					int modelid = AppConstants.C_VT3;
					if ((modelid == AppConstants.C_WISDOM3B) || (modelid == AppConstants.C_WISDOM3)) {
						if (maxTemperature == 0) {
							typePopup = 4;
						} else {
							typePopup = 2;
						}
					} else {
						if ((maxAirTimeRemaining != 0) && (maxTemperature != 0)) {
							typePopup = 1;
						} else {
							typePopup = 4;
						}
					}
				}
				//
				if (btime <= 60.0) {
					buff.setLength(0);
					buff.append(String.format("%02d", (int) btime));
					buff.append("Sec");
					btimeString = buff.toString();
				} else {
					btimeString = ConvertMyRealValueConstant.convertSecondsToHHmm((int) btime);
				}
				// Imperial depth is truncated, 33.7 giving "33FT"; metric is converted and shown
				// with up to two decimals plus "M".
				if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
					buff.setLength(0);
					buff.append(String.format("%02d", (int) depth));
					buff.append("FT");
					depthString = buff.toString();
				} else {
					DecimalFormat df = new DecimalFormat("#.##");
					buff.setLength(0);
					buff.append(df.format(ConvertMyRealValueConstant.convertUnit_Feet_to_Meter(depth)));
					buff.append("M");
					depthString = buff.toString();
				}
				//
				int tankNo = Integer.parseInt(dict.getmDiveDetailData().get("TANKNO"));
				double newSpsi = Double.parseDouble(dict.getmDiveDetailData().get("NEWSPSI"));
				if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
					if (newSpsi > 0) {
						if (tankNo > 0) {
							buff.setLength(0);
							buff.append("#");
							buff.append(tankNo);
							buff.append(" ");
							buff.append(String.format("%02d", (int) newSpsi));
							buff.append("PSI");
							pressureReadingString = buff.toString();
						} else {
							buff.setLength(0);
							buff.append(String.format("%02d", (int) newSpsi));
							buff.append("PSI");
							pressureReadingString = buff.toString();
						}
					} else {
						if (tankNo > 0) {
							buff.setLength(0);
							buff.append("#");
							buff.append(tankNo);
							pressureReadingString = buff.toString();
						} else {
							pressureReadingString = "";
						}
					}
				} else {
					if (newSpsi > 0) {
						if (tankNo > 0) {
							buff.setLength(0);
							buff.append("#");
							buff.append(tankNo);
							buff.append(" ");
							buff.append(String.format("%02d", (int) ConvertMyRealValueConstant.convertUnit_PSI_to_BAR(newSpsi)));
							buff.append("BAR");
							pressureReadingString = buff.toString();
						} else {
							buff.setLength(0);
							buff.append(String.format("%02d", (int) ConvertMyRealValueConstant.convertUnit_PSI_to_BAR(newSpsi)));
							buff.append("BAR");
							pressureReadingString = buff.toString();
						}
					} else {
						if (tankNo > 0) {
							buff.setLength(0);
							buff.append("#");
							buff.append(tankNo);
							pressureReadingString = buff.toString();
						} else {
							pressureReadingString = "";
						}
					}
				}
				//
				try {
					int atrm = (int) Math.round(Double.parseDouble(dict.getmDiveDetailData().get("ATRM")));
					airTimeString = ConvertMyRealValueConstant.convertMinutesToHHmm(atrm);
				} catch (Exception e) {
					airTimeString = "";
				}
				//
				double temp = Double.parseDouble(dict.getmDiveDetailData().get("TEMP"));
				if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
					buff.setLength(0);
					buff.append(String.format("%02d", (int) temp));
					buff.append(getResources().getString(R.string.temp_f));
					temperatureString = buff.toString();
				} else {
					buff.setLength(0);
					// Metric temperature is converted, rounded and printed without zero padding.
					buff.append(Math.round(Utilities.convertUnit_F_to_C(temp)));
					buff.append(getResources().getString(R.string.temp_c));
					temperatureString = buff.toString();
				}
				//
				showMyLocationOnGraphWithPoint(x, y, depthString, null, dict);
				//
				// finally release all string variable here!
				btimeString = null;
				depthString = null;
				pressureReadingString = null;
				airTimeString = null;
				temperatureString = null;
			}
		}
	}
	
	// Does the same formatting and display as determineMyLocationInGraph for a sample already
	// chosen, without the pixel lookup and without writing FrgTabDiveGraph.dict. onDraw calls it
	// to restore the marker, and it uses the scales from the latest setup().
	private void determineMyLocationInGraph_ByDive(DiveDetailData dict) {
		//
		if (!DIVEDETAILS.isEmpty()) {
			//
			double btime = Double.parseDouble(dict.getmDiveDetailData().get("BTIME"));
			double depth = Double.parseDouble(dict.getmDiveDetailData().get("DEPTH"));
			//
			// Calculate
			double x = (btime * distancePixelX + ConvertMyRealValueConstant.MARGIN / 2);
			double y = (depth * distancePixelY_Depth + ConvertMyRealValueConstant.MARGIN / 2 - ConvertMyRealValueConstant.CONSTANT);
			//
			if (maxPressureReading == 0) {																											// Selection Type Data
				typePopup = 2;
			} else {
				int modelid = AppConstants.C_VT3;
				if ((modelid == AppConstants.C_WISDOM3B) || (modelid == AppConstants.C_WISDOM3)) {
					if (maxTemperature == 0) {
						typePopup = 4;
					} else {
						typePopup = 2;
					}
				} else {
					if ((maxAirTimeRemaining != 0) && (maxTemperature != 0)) {
						typePopup = 1;
					} else {
						typePopup = 4;
					}
				}
			}
			//
			if (btime <= 60.0) {
				buff.setLength(0);
				buff.append(String.format("%02d", (int) btime));
				buff.append("Sec");
				btimeString = buff.toString();
			} else {
				btimeString = ConvertMyRealValueConstant.convertSecondsToHHmm((int) btime);
			}
			if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
				buff.setLength(0);
				buff.append(String.format("%02d", (int) depth));
				buff.append("FT");
				depthString = buff.toString();
			} else {
				DecimalFormat df = new DecimalFormat("#.##");
				buff.setLength(0);
				buff.append(df.format(ConvertMyRealValueConstant.convertUnit_Feet_to_Meter(depth)));
				buff.append("M");
				depthString = buff.toString();
			}
			//
			int tankNo = Integer.parseInt(dict.getmDiveDetailData().get("TANKNO"));
			double newSpsi = Double.parseDouble(dict.getmDiveDetailData().get("NEWSPSI"));
			if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
				if (newSpsi > 0) {
					if (tankNo > 0) {
						buff.setLength(0);
						buff.append("#");
						buff.append(tankNo);
						buff.append(" ");
						buff.append(String.format("%02d", (int) newSpsi));
						buff.append("PSI");
						pressureReadingString = buff.toString();
					} else {
						buff.setLength(0);
						buff.append(String.format("%02d", (int) newSpsi));
						buff.append("PSI");
						pressureReadingString = buff.toString();
					}
				} else {
					if (tankNo > 0) {
						buff.setLength(0);
						buff.append("#");
						buff.append(tankNo);
						pressureReadingString = buff.toString();
					} else {
						pressureReadingString = "";
					}
				}
			} else {
				if (newSpsi > 0) {
					if (tankNo > 0) {
						buff.setLength(0);
						buff.append("#");
						buff.append(tankNo);
						buff.append(" ");
						buff.append(String.format("%02d", (int) ConvertMyRealValueConstant.convertUnit_PSI_to_BAR(newSpsi)));
						buff.append("BAR");
						pressureReadingString = buff.toString();
					} else {
						buff.setLength(0);
						buff.append(String.format("%02d", (int) ConvertMyRealValueConstant.convertUnit_PSI_to_BAR(newSpsi)));
						buff.append("BAR");
						pressureReadingString = buff.toString();
					}
				} else {
					if (tankNo > 0) {
						buff.setLength(0);
						buff.append("#");
						buff.append(tankNo);
						pressureReadingString = buff.toString();
					} else {
						pressureReadingString = "";
					}
				}
			}
			//
			try {
				// Same optional handling as for a touch: a missing ATRM leaves the air time blank.
				int atrm = (int) Math.round(Double.parseDouble(dict.getmDiveDetailData().get("ATRM")));
				airTimeString = ConvertMyRealValueConstant.convertMinutesToHHmm(atrm);
			} catch (Exception e) {
				airTimeString = "";
			}
			//
			double temp = Double.parseDouble(dict.getmDiveDetailData().get("TEMP"));
			if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
				buff.setLength(0);
				buff.append(String.format("%02d", (int) temp));
				buff.append(getResources().getString(R.string.temp_f));
				temperatureString = buff.toString();
			} else {
				buff.setLength(0);
				buff.append(Math.round(Utilities.convertUnit_F_to_C(temp)));
				buff.append(getResources().getString(R.string.temp_c));
				temperatureString = buff.toString();
			}
			//
			showMyLocationOnGraphWithPoint(x, y, depthString, null, dict);
			//
			// finally release all string variable here!
			btimeString = null;
			depthString = null;
			pressureReadingString = null;
			airTimeString = null;
			temperatureString = null;
		}
	}
	
	// Created on the first move and reused for every later one.
	CountDownTimer	timer = null;
	private float	lastMoveX = 0;
	// Shared by both formatting methods; each value resets it with setLength(0) before appending.
	StringBuffer	buff  = new StringBuffer();
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				//
				break;
			case MotionEvent.ACTION_MOVE:
				// Debounce moves: only locate once the finger has paused briefly
				lastMoveX = event.getX();
				if (timer == null) {
					timer = new CountDownTimer(15, 1) {
						@Override
						public void onTick(long millisUntilFinished) {
							// Set on each tick so any lookup in progress stops until the timer
							// finishes.
							stopDetermindLocationOnMainThread = true;
						}
						
						@Override
						public void onFinish() {
							// Cleared first, because findElementFromPointX stops scanning while
							// the flag is set.
							stopDetermindLocationOnMainThread = false;
							determineMyLocationInGraph(lastMoveX);
						}
					};
				} else {
					// Cancelling before start() restarts the 15 ms window from this move.
					timer.cancel();
				}
				//
				timer.start();
				//
				break;
			case MotionEvent.ACTION_DOWN: //
				determineMyLocationInGraph(event.getX());
				//
				break;
		}
		return true;
	}
	
}
