/*
 * Draws a dive profile chart as an Android View: the depth of each sample row is plotted against
 * its BTIME, with overlays for too-fast, decompression and violation stretches, time and depth
 * ruler labels, and a touch marker that shows the readings of one sample. setup scans the rows for
 * the largest time, depth, pressure, air time and temperature and passes them to
 * ConvertMyRealValue, whose pixel scales and grid steps every later step reads. It runs in the
 * data constructor and again at the start of every onDraw. onDraw turns rows into pixel points,
 * records in MARKEDPOINTS which row owns each kept pixel column, and then paints fills, strokes
 * and ruler labels. Touches find a row through MARKEDPOINTS, format its values with the shared
 * StringBuffer and place label views in the supplied RelativeLayout. The chosen row is kept in
 * FrgTabDiveGraph.dict so the next onDraw puts the marker back.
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

/**
 * Keeps the sample rows, the chart scale derived from them and the marker label views between
 * calls. setup rewrites the scale fields on every draw and onDraw replaces MARKEDPOINTS, while the
 * ruler labels and the four marker labels are created once and then reused.
 */
@SuppressLint({ "NewApi", "DrawAllocation", "UseSparseArrays",
                  "ShowToast" })
public class Graph extends View {
       /**************
        * PROPERTIES
        ***************/
       private Activity viewController = null;

       // Parsed in setup from the dive's "MAXVARI" entry. findTooFastStatus only matches vari
       // nibbles when this is 3 or 5; with any other value, only rows whose VARI_FLASH is 1 count
       // as too fast.
       private int MAXVARI = 0;
       // Parsed in setup from the dcModel constructor argument (kept in maxTLBG2). A row is part
       // of a violation stretch only when its VSTATUS is 1 and its TLBG equals this value.
       private int MAXTLBG = 0;
       // Starts as IMPERIAL and stays so when the units string is neither "0" nor "1". Metric
       // output converts depth from feet, pressure from PSI and temperature from Fahrenheit, so
       // the row values are read as imperial.
       private int UNIT = ConvertMyRealValueConstant.IMPERIAL;

       // Largest absolute BTIME gap between two neighbouring rows seen by onDraw; it only ever
       // grows and is not reset between draws.
       private int sampleRate = 0;
       // Sample rows in the order they are plotted; each row's values are looked up by key
       // ("BTIME", "DEPTH", "VARI" and so on) as strings.
       private ArrayList<DiveDetailData> DIVEDETAILS = null;
       // Maps a pixel column (x) to the index of the row drawn there. onDraw builds a new map on
       // each draw that has rows, so it stays null until the first such draw.
       private HashMap<Integer, Integer> MARKEDPOINTS = null;

       // Chart size in pixels from the constructor; the plotting area inside it is shrunk by
       // MARGIN in setup and onDraw.
       private double scrWidth = 0;
       private double scrHeight = 0;

       // Holds the dcModel constructor argument; setup parses it into MAXTLBG.
       private String maxTLBG2;
       // Unit choice as a string, parsed in setup into UNIT.
       private String units;

       private DiveDcSettings mDiveDcSettings;
       // Source of the "MAXVARI" value read in setup.
       private DiveData mDiveData;
       // Parent of every UILabel this view creates; those labels stay there after a redraw.
       private RelativeLayout mLinearLayout;
       // The ruler's labels are views that stay in mLinearLayout, so they are added on the first draw only.
       private boolean rulerDrawn = false;

       // Popup kind chosen by the location methods: 2 when no pressure was logged, otherwise 1 or
       // 4 depending on air time and temperature, or 2 or 4 for three model codes.
       private int typePopup = 0;
       // Compared with three AppConstants model codes when the location methods choose typePopup.
       private int mDCModel = 0;

       // The five reading strings are built by a location method, read by the image label's
       // setPositionWithXY_Img, and set back to null right after, so they only hold values during
       // one marker update.
       private String btimeString = null;
       private String depthString = null;
       private String pressureReadingString = null;
       private String airTimeString = null;
       private String temperatureString = null;

       // Rebuilt on every setup call; its calculate() fills the scale fields that setup copies
       // below.
       private ConvertMyRealValue convertMyRealValue;
       // Pixels per BTIME unit; a row's x is BTIME times this plus MARGIN / 2.
       private double distancePixelX;
       // Pixels per depth unit; a row's y grows downward with depth from the top margin.
       private double distancePixelY_Depth;
       private double distancePixelY_PressureReading;
       private double distancePixelY_AirTimeRemaning;
       private double distancePixelY_Temperator;
       // Pixel spacing between time ruler steps; setup reports failure when this is NaN or
       // infinite, and onDraw then draws nothing.
       private double jumpX;
       private double jumpY_Depth;
       // Number of time steps; each ruler step adds maxBtime / gridX to the running time label.
       private double gridX;
       // Number of depth steps; each ruler step adds maxDepth / gridY_Depth to the running depth
       // label.
       private double gridY_Depth;
       private double gridY_PressureReading;
       private double gridY_Temperator;
       // When true, time ruler labels divide the running BTIME by 60 before rounding.
       boolean calculateForMinutes;

       // Row maxima computed by setup; the location methods also read them to choose typePopup.
       private int maxTemperature;
       private int maxAirTimeRemaining;
       private int maxPressureReading;
       private int maxDepth;
       private int maxBtime;

       // Where the current depth label was last placed; showMyLocationOnGraphWithPoint uses them
       // to decide which side the label goes.
       private double currentDepthLabel_x;
       private double currentDepthLabel_y;

       // MY LOCATION
       private UILabel horizontalPath = null,
                       verticalPath = null, currentDepthLabel = null,
       image = null;

       // While true, findElementFromPointX returns -1 at once; the move timer sets it during its
       // countdown and clears it before its own lookup.
       private boolean stopDetermindLocationOnMainThread = false;
       // One CountDownTimer, created on the first move event and restarted on each later one.
       CountDownTimer timer = null;
       // The x of the latest move event; the timer's onFinish uses it, so only the last position
       // before a pause is looked up.
       private float lastMoveX = 0;
       // Result of setup in the data constructor; onDraw does not read it and calls setup again
       // itself.
       public boolean flagDrawOk = true;
       // Set true once an onDraw call gets past setup.
       private boolean flagDraw = false;

       // String
       StringBuffer buff = new StringBuffer();

       /**********************
        * constructor
        **********************/
       public Graph(Context context, Activity viewC, String dcModel,
                        String units, DiveData diveData,
                        DiveDcSettings diveDcSettings,
                        ArrayList<DiveDetailData> diveDetailData, int scHeight,
                        int scWidth, RelativeLayout linearLayout) {
              // Only the View is set up here; the graph fields are filled below.
              super(context);
              // --------------------
              // init instance
              // --------------------
              viewController = viewC;

              this.maxTLBG2 = dcModel;
              this.units = units;

              mDiveData = diveData;
              mDiveDcSettings = diveDcSettings;

              DIVEDETAILS = diveDetailData;

              scrHeight = scHeight;
              scrWidth = scWidth;

              mLinearLayout = linearLayout;

              // setup runs last because it reads mDiveData, maxTLBG2, units, DIVEDETAILS and the
              // screen size assigned above. A NumberFormatException from the MAXVARI, dcModel or
              // units string, including a null string, leaves the constructor.
              flagDrawOk = this.setup();
       }

       // Layout-inflation constructors only run the View setup; none of the data, size or scale
       // fields are assigned by them.
       public Graph(Context context, AttributeSet attrs) {
              super(context, attrs);
       }

       public Graph(Context context, AttributeSet attrs, int defStyle) {
              super(context, attrs, defStyle);
       }

       /**********************
        * local method
        **********************/
       private boolean setup() {
              // Cleared at the start; the constructor stores the return value back into
              // flagDrawOk, while onDraw only uses the returned boolean.
              flagDrawOk = false;

              // The "MAXVARI" entry must be an integer string; Integer.parseInt throws otherwise
              // and setup ends without a result.
              this.MAXVARI = Integer.parseInt(mDiveData.getmDiveData()
                                                  .get("MAXVARI"));
              this.MAXTLBG = Integer.parseInt(this.maxTLBG2);
              // "0" selects imperial and "1" metric; other integers leave the previous UNIT, and a
              // non-integer string throws.
              if (Integer.parseInt(this.units) == 0) {
                     this.UNIT = ConvertMyRealValueConstant.IMPERIAL;
              } else if (Integer.parseInt(this.units) == 1) {
                     this.UNIT = ConvertMyRealValueConstant.METRIC;
              }

              // Maxima are reset so each call reflects the current rows, since setup runs again on
              // every draw.
              this.maxTemperature = 0;
              this.maxAirTimeRemaining = 0;
              this.maxPressureReading = 0;
              this.maxDepth = 0;
              this.maxBtime = 0;
              // Each maximum starts at 0, so negative or all-missing readings give a maximum of 0.
              // A row that fails to parse is skipped for that one maximum. For example, BTIME
              // values 30, "x", 20 end with maxBtime 30.
              for (int i = 0; i < DIVEDETAILS.size(); i++) {
                     try {
                            if (maxBtime < Integer
                                               .parseInt(DIVEDETAILS
                                                                 .get(i)
                                                                 .getmDiveDetailData()
                                                                 .get("BTIME"))) {
                                   maxBtime = Integer.parseInt(DIVEDETAILS
                                                                       .get(i)
                                                                       .getmDiveDetailData()
                                                                       .get("BTIME"));
                            }

                     } catch (Exception ex) {
                            // this row is skipped and the maximum kept
                     }

                     try {
                            if (maxDepth < Integer.parseInt(DIVEDETAILS.get(i)
                                                                    .getmDiveDetailData()
                                                                    .get("DEPTH"))) {
                                   maxDepth = Integer.parseInt(DIVEDETAILS
                                                                       .get(i)
                                                                       .getmDiveDetailData()
                                                                       .get("DEPTH"));
                            }
                     } catch (Exception ex) {
                            // this row is skipped and the maximum kept
                     }

                     try {
                            if (maxPressureReading < Integer
                                                             .parseInt(DIVEDETAILS
                                                                               .get(i)
                                                                               .getmDiveDetailData()
                                                                               .get("NEWSPSI"))) {
                                   maxPressureReading = Integer.parseInt(DIVEDETAILS
                                                                                 .get(i)
                                                                                 .getmDiveDetailData()
                                                                                 .get("NEWSPSI"));
                            }
                     } catch (Exception ex) {
                            // this row is skipped and the maximum kept
                     }

                     try {
                            // ATRM and TEMP are parsed as doubles, compared with the int maximum,
                            // and stored rounded. For example, 12.6 stores 13; a later 12.8 fails
                            // 13 < 12.8, so the maximum stays 13.
                            if (maxAirTimeRemaining < Double
                                                              .parseDouble(DIVEDETAILS
                                                                                   .get(i)
                                                                                   .getmDiveDetailData()
                                                                                   .get("ATRM"))) {
                                   maxAirTimeRemaining = (int) Math
                                                                       .round(Double
                                                                                      .parseDouble(DIVEDETAILS
                                                                                                           .get(i)
                                                                                                           .getmDiveDetailData()
                                                                                                           .get("ATRM")));
                            }
                     } catch (Exception ex) {
                            // this row is skipped and the maximum kept
                     }

                     try {
                            if (maxTemperature < Double
                                                         .parseDouble(DIVEDETAILS
                                                                              .get(i)
                                                                              .getmDiveDetailData()
                                                                              .get("TEMP"))) {
                                   maxTemperature = (int) Math
                                                                  .round(Double
                                                                                 .parseDouble(DIVEDETAILS
                                                                                                      .get(i)
                                                                                                      .getmDiveDetailData()
                                                                                                      .get("TEMP")));
                            }
                     } catch (Exception ex) {
                            // this row is skipped and the maximum kept
                     }
              }

              // The chart is the screen minus MARGIN across and minus 1.5 MARGIN down. With MARGIN
              // 40 and a 400 by 300 screen, that gives 360 by 240.
              convertMyRealValue = new ConvertMyRealValue();
              convertMyRealValue.widthChart = scrWidth
                                                      - ConvertMyRealValueConstant.MARGIN;
              convertMyRealValue.heightChart = (scrHeight
                                                        - ConvertMyRealValueConstant.MARGIN - ConvertMyRealValueConstant.MARGIN / 2.0);
              convertMyRealValue.maxTime = this.maxBtime;
              convertMyRealValue.maxDepth = this.maxDepth;
              convertMyRealValue.maxPressureReading = this.maxPressureReading;
              convertMyRealValue.maxAirTimeRemaining = this.maxAirTimeRemaining;
              convertMyRealValue.maxTemperator = this.maxTemperature;
              convertMyRealValue.calculate();

              // Scales are copied into fields so onDraw, drawTheRuler and the location methods
              // read them without the converter.
              distancePixelX = convertMyRealValue.distancePixelX;
              distancePixelY_Depth = convertMyRealValue.distancePixelY_Depth;
              distancePixelY_PressureReading = convertMyRealValue.distancePixelY_PressureReading;
              distancePixelY_AirTimeRemaning = convertMyRealValue.distancePixelY_AirTimeRemaining;
              distancePixelY_Temperator = convertMyRealValue.distancePixelY_Temperator;
              jumpX = convertMyRealValue.jumpX;
              jumpY_Depth = convertMyRealValue.jumpY_Depth;
              gridX = convertMyRealValue.gridX;
              gridY_Depth = convertMyRealValue.gridY_Depth;
              gridY_PressureReading = convertMyRealValue.gridY_PressureReading;
              gridY_Temperator = convertMyRealValue.gridY_Temperator;
              calculateForMinutes = convertMyRealValue.calculateForMinutes;

              // Success depends only on jumpX being a finite number, whatever values the converter
              // gave the other scales.
              if (!Double.isNaN(jumpX) && !Double.isInfinite(jumpX)) {
                     return true;
              } else {
                     return false;
              }
       }

       // Decides whether one row counts as too fast. A VARI_FLASH of 1 always does; otherwise the
       // low four bits of the vari value are matched against the segments allowed by MAXVARI,
       // under a depth condition whose threshold depends on the unit.
       private boolean findTooFastStatus(int variFlash, int _currentVari,
                                             int _currentDepth, int _maxVari, int units) {
              boolean tooFast = false;
              // The flash value wins on its own; depth, vari and MAXVARI are not looked at.
              if (variFlash == 1) {
                     tooFast = true;
              } else {
                     /*
                      * Too fast ascent: the low nibble of the vari value is
                      * compared against the segments allowed by MAXVARI.
                      */
                     int myVari = _currentVari % 16;
                     // Depth thresholds are 60 for imperial and 18 for metric. Java's % keeps the
                     // sign, so a negative vari gives a negative remainder that matches no case
                     // and returns false.
                     if (units == ConvertMyRealValueConstant.IMPERIAL) {
                            // imperial
                            if (_currentDepth > 60) {
                                   // Worked case: vari 0x35 (53) gives 53 % 16 = 5, which is too
                                   // fast when MAXVARI is 5; vari 0x3F gives 15, which matches for
                                   // both 3 and 5; with MAXVARI 4 neither switch runs.
                                   if (_maxVari == 5) {
                                          switch (myVari) {
                                                 case 0x05:
                                                 case 0x0F: {
                                                        tooFast = true;
                                                 }
                                                        break;
                                          }

                                   } else if (_maxVari == 3) {
                                          switch (myVari) {
                                                 case 0x03:
                                                 case 0x0F: {
                                                        tooFast = true;
                                                 }
                                                        break;
                                          }
                                   }

                            } else if (_maxVari <= 60) {
                                   if (_maxVari == 5) {
                                          switch (myVari) {
                                                 case 0x05:
                                                 case 0x0F: {
                                                        tooFast = true;
                                                 }
                                                        break;
                                          }

                                   } else if (_maxVari == 3) {
                                          switch (myVari) {
                                                 case 0x03:
                                                 case 0x0F: {
                                                        tooFast = true;
                                                 }
                                                        break;
                                          }
                                   }
                            }
                     } else {
                            // metric
                            if (_currentDepth > 18) {
                                   if (_maxVari == 5) {
                                          switch (myVari) {
                                                 case 0x05:
                                                 case 0x0F: {
                                                        tooFast = true;
                                                 }
                                                        break;
                                          }

                                   } else if (_maxVari == 3) {
                                          switch (myVari) {
                                                 case 0x03:
                                                 case 0x0F: {
                                                        tooFast = true;
                                                 }
                                                        break;
                                          }
                                   }
                            } else if (_maxVari <= 18) {
                                   if (_maxVari == 5) {
                                          switch (myVari) {
                                                 case 0x05:
                                                 case 0x0F: {
                                                        tooFast = true;
                                                 }
                                                        break;
                                          }

                                   } else if (_maxVari == 3) {
                                          switch (myVari) {
                                                 case 0x03:
                                                 case 0x0F: {
                                                        tooFast = true;
                                                 }
                                                        break;
                                          }
                                   }
                            }
                     }
              }
              // False unless one of the matches above set it.
              return tooFast;
       }

       // The gradient runs diagonally from the canvas origin to (width, height), not from the
       // rectangle's own corner, with the colors spread evenly because no positions are given.
       // pRect keeps this shader after the call, so later drawing with pRect uses it too.
       private void fillRect(Canvas canvas, Paint pRect, RectF newRect, int[] cgColors) {
              Shader shader = new LinearGradient(0, 0, newRect.width(), newRect.height(), cgColors, null,
                                                          Shader.TileMode.CLAMP);
              pRect.setShader(shader);
              canvas.drawRect(newRect, pRect);

       }

       // Strokes a smoothed line through the points with a new round-capped Paint; the Paint
       // argument p is not used for drawing, and an empty list draws nothing.
       private void CGContextStrokeLine(Canvas canvas, Paint p, ArrayList<Point> points,
                                             final int color, final double lineWidth) {
              if (!points.isEmpty()) {
                     Path path = new Path();
                     // One point becomes a zero-length curve at that point.
                     if (points.size() == 1) {
                            Point nextPoint = new Point(points.get(0));
                            path.moveTo(nextPoint.x, nextPoint.y);
                            path.quadTo(nextPoint.x, nextPoint.y, nextPoint.x, nextPoint.y);

                     } else {
                            Point prevPoint = new Point(points.get(0));
                            Point mid = new Point();

                            path.moveTo(prevPoint.x, prevPoint.y);

                            // i starts at 0, so the first pass curves from the first point to
                            // itself before the later passes join neighbours.
                            for (int i = 0; i < points.size(); i++) {
                                   Point nextPoint = new Point(points.get(i));

                                   // Each pair is joined by two quadratic curves through their
                                   // midpoint, with control points at the neighbours' y values.
                                   // For example, from (0,0) to (8,4): mid is (4,2), the first
                                   // curve has control (2,0) and the second control (6,4), ending
                                   // at (8,4).
                                   mid.set((prevPoint.x + nextPoint.x) / 2, (prevPoint.y + nextPoint.y) / 2);
                                   path.quadTo((prevPoint.x + mid.x) / 2, prevPoint.y, mid.x, mid.y);
                                   path.quadTo((mid.x + nextPoint.x) / 2, nextPoint.y, nextPoint.x, nextPoint.y);

                                   path.quadTo(prevPoint.x, prevPoint.y, nextPoint.x, nextPoint.y);

                                   // The next pass starts from this point.
                                   prevPoint.set(nextPoint.x, nextPoint.y);
                            }
                     }

                     // Paint is built per call from the color and width arguments, so the caller's
                     // Paint is left untouched.
                     Paint p_curve_line = new Paint() {
                            {
                                   setStyle(Style.STROKE);
                                   setAntiAlias(true);
                                   setStrokeWidth((float) lineWidth);
                                   setStrokeCap(Paint.Cap.ROUND);
                                   setColor(color);
                            }
                     };

                     canvas.drawPath(path, p_curve_line);
              }
       }

       // Fills the area between a run of points and the top edge with a vertical gradient, then
       // strokes its outline. It inserts points into the caller's list; onDraw always passes a
       // list that is kept for nothing else.
       private void CGContextFillAndDrawPolygon(Canvas canvas, Paint p, ArrayList<Point> points,

                     final int colorOfLine, int[] cgColors, final double lineWidth, int typeDraw) {
              if (!points.isEmpty()) {
                     // First and last points are copied before the list is changed, because the
                     // inserts below shift the indices.
                     Point firstPoint = new Point(points.get(0));
                     Point lastPoint = new Point(points.get(points.size() - 1));

                     final ArrayList<Point> pointsOfPolygon;
                     switch (typeDraw) {
                            // Type 0 starts the polygon on the top edge straight above the first
                            // point. For example, points (100,150) to (180,120) with MARGIN 40 get
                            // (100,20) added in front.
                            case 0:
                                   pointsOfPolygon = points;
                                   pointsOfPolygon.add(0, new Point(firstPoint.x, (int) ConvertMyRealValueConstant.MARGIN / 2));
                                   break;
                            // Type 1 starts the polygon at the chart's top-left corner instead.
                            case 1:
                                   pointsOfPolygon = points;
                                   pointsOfPolygon.add(
                                                              0,
                                                              new Point((int) ConvertMyRealValueConstant.MARGIN / 2,
                                                                      (int) ConvertMyRealValueConstant.MARGIN / 2));
                                   break;
                            default:
                                   pointsOfPolygon = points;
                                   break;
                     }

                     // Every type ends the polygon on the top edge straight above the last point,
                     // so the shape closes along the top.
                     pointsOfPolygon.add(pointsOfPolygon.size(),
                                                new Point(lastPoint.x, (int) ConvertMyRealValueConstant.MARGIN / 2));

                     Path path = new Path();

                     int count = 0;
                     // Tracks the deepest y so the gradient stretches from the canvas top to the
                     // lowest point of this shape.
                     double maxY = firstPoint.y;

                     Point mid = new Point();

                     for (Point point : pointsOfPolygon) {
                            Point nextPoint = point;

                            // The first point only opens the path; every later point is joined
                            // with the same midpoint curves as CGContextStrokeLine.
                            if (count == 0) {
                                   path.moveTo(nextPoint.x, nextPoint.y);
                                   lastPoint.set(nextPoint.x, nextPoint.y);
                            } else {
                                   mid.set((lastPoint.x + nextPoint.x) / 2, (lastPoint.y + nextPoint.y) / 2);

                                   path.quadTo((lastPoint.x + mid.x) / 2, lastPoint.y, mid.x, mid.y);
                                   path.quadTo((mid.x + nextPoint.x) / 2, nextPoint.y, nextPoint.x, nextPoint.y);

                                   path.quadTo(lastPoint.x, lastPoint.y, nextPoint.x, nextPoint.y);

                                   lastPoint.set(nextPoint.x, nextPoint.y);

                                   if (maxY < nextPoint.y) {
                                          maxY = nextPoint.y;
                                   }
                            }

                            count++;
                     }

                     p.setColor(colorOfLine);

                     // The gradient is vertical from y 0 to maxY; the caller's Paint keeps this
                     // shader after the call.
                     Shader shader = new LinearGradient(0, 0, 0, (int) maxY, cgColors, null,
                                                                Shader.TileMode.CLAMP);
                     p.setShader(shader);
                     canvas.drawPath(path, p);

                     // Type 0 removes the two top-edge points it added, so the outline follows
                     // only the samples; type 1 strokes the list with its added points still
                     // present; other types skip the outline and leave their appended point in the
                     // list.
                     switch (typeDraw) {
                            case 0:
                                   pointsOfPolygon.remove(0);
                                   pointsOfPolygon.remove(pointsOfPolygon.size() - 1);
                                   CGContextStrokeLine(canvas, p, pointsOfPolygon, colorOfLine, lineWidth);
                                   break;
                            case 1:
                                   CGContextStrokeLine(canvas, p, pointsOfPolygon, colorOfLine, lineWidth);
                                   break;
                            default:
                                   break;
                     }
              }
       }

       // Creates one ruler label at font size 10 in mLinearLayout and positions it from its
       // measured text size; the color argument is not passed on, and a type other than 0 or 1
       // leaves the label where UILabel put it.
       private void setupUILabel(Activity controller, Point position, String text,
                                      String fontName, int color, int type) {
              int fontSize = 10;
              UILabel uiLabel = new UILabel(viewController, mLinearLayout, text, null, -1,
                                                   -1234567891, fontSize);
              uiLabel.setFont(fontName, getContext());
              Rect sizeOfText = uiLabel.getTextSize(text, fontSize, fontName, getContext());

              Point newPoint;
              switch (type) {
                     case 0:
                            // Type 0 centres the text across the x and puts its bottom on the y.
                            // For example, text 20 by 10 at (100,300) is placed at (90,290).
                            newPoint = new Point(position.x - sizeOfText.width() / 2, position.y
                                                                                              - sizeOfText.height());
                            uiLabel.setPosition(newPoint);
                            break;
                     case 1:
                            // Type 1 right-aligns the text to the x, clamps the left edge at 0,
                            // and centres it on the y shifted by __CONSTANT.
                            int x = position.x - sizeOfText.width();
                            if (x < 0) {
                                   x = 0;
                            }
                            newPoint = new Point(x, (int) (position.y - sizeOfText.height() / 2 + ConvertMyRealValueConstant.__CONSTANT));
                            uiLabel.setPosition(newPoint);
                            break;
              }
       }

       // Adds time labels under the chart and depth labels at its left. The canvas is not drawn
       // on; pointsOfGrid only gives label positions. Because of rulerDrawn this runs once per
       // Graph, so labels keep the first draw's scale.
       @SuppressLint("DefaultLocale")
       private void drawTheRuler(Activity controller, RectF newRect, double _jumpX,
                                     double _jumpY) {
              if (rulerDrawn) {
                     return;
              }
              rulerDrawn = true;
              // Two points are reused for every step, first across for time and then down for
              // depth.
              Point[] pointsOfGrid = new Point[2];
              pointsOfGrid[0] = new Point((int) ConvertMyRealValueConstant.MARGIN / 2,
                                                 (int) (0 + ConvertMyRealValueConstant.MARGIN / 2.0));
              pointsOfGrid[1] =

              new Point((int) ConvertMyRealValueConstant.MARGIN / 2,
                                (int) (newRect.height() - ConvertMyRealValueConstant.MARGIN / 2.0));

              String systemFont = "DroidSans.ttf";

              double tmpBtime = 0;
              double tmpDepth = 0;
              // Steps across in jumpX pixels. With width 400, MARGIN 40 and jumpX 60, the bound is
              // int(360 / 60) = 6, so i runs 0 to 6 and xx runs 60 to 420.
              for (int i = 0; i <= (int) ((newRect.width() - ConvertMyRealValueConstant.MARGIN) / _jumpX); i++) {
                     double xx = _jumpX + i * _jumpX;
                     // Time grows by one step before its label is placed, so the first label shows
                     // one step, not zero. With maxBtime 3600 and gridX 6, labels go 600, 1200,
                     // and so on.
                     tmpBtime = tmpBtime + (this.maxBtime / gridX);

                     // Steps that reach or pass the chart width are pinned to the right edge, at
                     // width - MARGIN / 2 + 1.
                     if (xx >= (newRect.width() - ConvertMyRealValueConstant.MARGIN)) {
                            pointsOfGrid[0].set((int) (newRect.width() - ConvertMyRealValueConstant.MARGIN / 2.0 + 1),
                                                       (int) (0 + ConvertMyRealValueConstant.MARGIN / 2.0));

                            pointsOfGrid[1]

                                         .set((int) (newRect.width() - ConvertMyRealValueConstant.MARGIN / 2.0 + 1),

                                                       (int) (newRect.height() - ConvertMyRealValueConstant.MARGIN / 2.0));
                     } else {
                            pointsOfGrid[0].set((int) (ConvertMyRealValueConstant.MARGIN / 2.0 + xx),
                                                       (int) (0 + ConvertMyRealValueConstant.MARGIN / 2.0));
                            pointsOfGrid[1].set((int) (ConvertMyRealValueConstant.MARGIN / 2.0 + xx),
                                                       (int) (newRect.height() - ConvertMyRealValueConstant.MARGIN / 2.0));
                     }

                     // No label is placed on or just left of the right edge. With width 400 and
                     // MARGIN 40 the edge is 381; a step at x 320 is 61 away, more than 20, so it
                     // gets a label, while the pinned steps at 381 do not.
                     if ((pointsOfGrid[0].x < newRect.width()
                                       - ConvertMyRealValueConstant.MARGIN / 2.0 + 1 && Math
                                                                                                .abs((int) (pointsOfGrid[0].x - ((newRect.width() - ConvertMyRealValueConstant.MARGIN / 2.0) + 1))) < (ConvertMyRealValueConstant.MARGIN / 2.0))
                                  || pointsOfGrid[0].x == newRect.width()
                                                                  - ConvertMyRealValueConstant.MARGIN / 2.0 + 1) {
                     } else {
                            String _myTime;
                            // In minute mode 600 seconds shows as "10"; %02d pads one digit to
                            // two.
                            if (calculateForMinutes) {
                                   _myTime =
                                                  String.format("%02d",
                                                          (int) Math.round(tmpBtime / 60.0));
                            } else {
                                   _myTime =
                                                  String.format("%02d",
                                                          (int) Math.round(tmpBtime));
                            }

                            // Time labels are centred on the step's x, one fifth of MARGIN below
                            // the chart's bottom line.
                            Point pText =
                                          new Point(
                                                           pointsOfGrid[1].x,
                                                           (int) (pointsOfGrid[1].y + ConvertMyRealValueConstant.MARGIN / 5.0));
                            this.setupUILabel(controller, pText, _myTime, systemFont, Color.WHITE,
                                                     0);
                     }
              }

              // RENDER ON VERTICAL
              pointsOfGrid[0].set((int) ConvertMyRealValueConstant.MARGIN / 2,
                                         (int) ConvertMyRealValueConstant.MARGIN / 2);
              // Reset before stepping down; the loop below overwrites both points on every step.
              pointsOfGrid[1].set(
                                         (int) (newRect.width() - ConvertMyRealValueConstant.MARGIN / 2.0),
                                         (int) (ConvertMyRealValueConstant.MARGIN / 2.0));

              // Depth steps are counted in doubles and run one step past the height divided by
              // jumpY.
              for (int i = 0; i <= (newRect.height() - ConvertMyRealValueConstant.MARGIN)
                                          / _jumpY + 1; i++) {
                     double yy = _jumpY + i * _jumpY;
                     // Depth grows by one step before its label is placed, the same way as time.
                     tmpDepth = tmpDepth + (this.maxDepth / gridY_Depth);

                     // Steps past the bottom are pinned to the bottom line at height - MARGIN /
                     // 2.5 + 1.
                     if (yy >= newRect.height() - ConvertMyRealValueConstant.MARGIN) {
                            pointsOfGrid[0].set(
                                                       (int) (0 + ConvertMyRealValueConstant.MARGIN / 2.5),
                                                       (int) (newRect.height()
                                                                      - ConvertMyRealValueConstant.MARGIN
                                                                                / 2.5 + 1));
                            pointsOfGrid[1].set(
                                                       (int) (newRect.width()
                                                                      - ConvertMyRealValueConstant.MARGIN
                                                                                / 2.5),
                                                       (int) (newRect.height()
                                                                      - ConvertMyRealValueConstant.MARGIN
                                                                                / 2.5 + 1));

                     } else {
                            pointsOfGrid[0].set(
                                                       (int) (0 + ConvertMyRealValueConstant.MARGIN / 2.5),
                                                       (int) (ConvertMyRealValueConstant.MARGIN / 2.5 + yy));
                            pointsOfGrid[1].set((int) (newRect.width()
                                                               - ConvertMyRealValueConstant.MARGIN / 2.5), (int) (yy
                                                                                                                          - ConvertMyRealValueConstant.MARGIN / 2.5 + 1));
                     }

                     // No label is placed on or within MARGIN / 2.5 above the bottom line.
                     if ((pointsOfGrid[0].y < (newRect.height()
                                       - ConvertMyRealValueConstant.MARGIN / 2.5 + 1) && Math
                                                                                                .abs((int) (pointsOfGrid[0].y - ((newRect.height()
                                                                                                                    - ConvertMyRealValueConstant.MARGIN / 2.5) + 1))) < ConvertMyRealValueConstant.MARGIN / 2.5)
                                  || pointsOfGrid[0].y == newRect.height()
                                                                  - ConvertMyRealValueConstant.MARGIN / 2.5 + 1) {
                     } else {
                            String _text;
                            // When UNIT is 0 the running depth is shown as is; otherwise it is
                            // converted from feet to metres before rounding.
                            if (this.UNIT == 0) {
                                   _text =
                                                  String.format("%02d", (int) Math.round(tmpDepth));
                            } else {
                                   _text =
                                                  String.format(
                                                          "%02d",
                                                          (int) Math
                                                                        .round(ConvertMyRealValueConstant
                                                                                       .convertUnit_Feet_to_Meter(tmpDepth)));
                            }

                            // Depth labels are right-aligned 20 pixels left of the step's x and
                            // moved down by MARGIN / 2 from the step's y.
                            Point startPoint =
                                          new Point(
                                                           pointsOfGrid[0].x - 20,
                                                           (int) (pointsOfGrid[1].y + ConvertMyRealValueConstant.MARGIN / 2.0));
                            this.setupUILabel(controller, startPoint, _text, systemFont,
                                                     Color.WHITE, 1);
                     }
              }
       }

       /****************
        * DRAW
        ****************/
       @Override
       protected void onDraw(Canvas cgContextRef) {
              // Every draw first recomputes the maxima and scale with setup.
              super.onDraw(cgContextRef);

              // Only draw when the chart scale could be computed
              if (this.setup()) {
                     // Marks that at least one draw got past setup.
                     flagDraw = true;

                     // Two stroke Paints in the same grey, a 3-pixel round one drawn first and a
                     // 1.5-pixel one on top, give the profile line a soft edge.
                     Paint p_curve_line = new Paint() {
                            {
                                   setStyle(Style.STROKE);
                                   setAntiAlias(true);
                                   setStrokeWidth(1.5f);
                                   setColor(Color.rgb(197, 199, 200));
                            }
                     };

                     Paint p_curve_line_shadow = new Paint() {
                            {
                                   setStyle(Style.STROKE);
                                   setAntiAlias(true);
                                   setStrokeWidth(3f);
                                   setStrokeCap(Paint.Cap.ROUND);
                                   setColor(Color.rgb(197, 199, 200));
                            }
                     };

                     // With no rows, nothing is painted and MARKEDPOINTS stays as it was.
                     if (DIVEDETAILS.size() != 0) {
                            ArrayList<Point> pointsOfDepth = new ArrayList<Point>();
                            ArrayList<ArrayList<Point>> allTooFast =
                                          new ArrayList<ArrayList<Point>>();
                            ArrayList<Point> tooFast = new ArrayList<Point>();
                            ArrayList<ArrayList<Point>> allDecompressions =
                                          new ArrayList<ArrayList<Point>>();
                            ArrayList<Point> decompressions = new ArrayList<Point>();
                            ArrayList<ArrayList<Point>> allViolations =
                                          new ArrayList<ArrayList<Point>>();
                            ArrayList<Point> violation = new ArrayList<Point>();

                            // A new map each draw, so columns from an earlier scale do not stay
                            // behind.
                            MARKEDPOINTS = new HashMap<Integer, Integer>();

                            // --------------------
                            // Layout color chart & grid
                            // --------------------
                            Paint pRect = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                            // The whole view gets the colors5 gradient, then the chart area inside
                            // the margins gets colors2.
                            RectF bound = new RectF(0, 0, (float) scrWidth, (float) scrHeight);

                            fillRect(cgContextRef, pRect, bound, ConvertMyRealValueConstant.colors5);

                            // The chart area starts MARGIN / 2 in from the left and top, runs to
                            // the full width, and stops MARGIN / 2 above the bottom.
                            RectF newRect =
                                          new RectF(
                                                           ((float) (ConvertMyRealValueConstant.MARGIN / 2.0)),
                                                           ((float) (ConvertMyRealValueConstant.MARGIN / 2.0)),
                                                           (float) scrWidth,
                                                           (((float) scrHeight) -
                                                                    ((float) (ConvertMyRealValueConstant.MARGIN / 2.0))));

                            fillRect(cgContextRef, pRect, newRect, ConvertMyRealValueConstant.colors2);

                            // --------------------
                            // Depth profile
                            // --------------------

                            Path pathOfDepth = new Path();

                            // One Point is moved for each row; the segment lists always store new
                            // copies of it.
                            Point nextPoint = new Point(0, 0);
                            // Top-left corner of the chart; a segment already open at row 0 starts
                            // from here.
                            Point vDead = new Point(0, 0);
                            Point firstPoint = new Point((int) ConvertMyRealValueConstant.MARGIN / 2,
                                                                 (int) ConvertMyRealValueConstant.MARGIN / 2);

                            Point prevPoint = new Point(0, 0);

                            Point mid = new Point();

                            // The profile starts at the top-left corner, so the filled shape
                            // begins at the surface.
                            pathOfDepth.moveTo(firstPoint.x, firstPoint.y);

                            // Deepest y among kept points, used as the end of the fill gradient.
                            double maxY = firstPoint.y;

                            for (int i = 0; i < DIVEDETAILS.size(); i++) {
                                   DiveDetailData myDiveData = DIVEDETAILS.get(i);

                                   // Row 0 is always kept and marked, whatever its x.
                                   if (i == 0) {
                                          // With MARGIN 40 and distancePixelX 0.5, a BTIME of 120
                                          // gives x = 60 + 20 = 80.
                                          double xx =
                                                        Double.parseDouble(myDiveData.getmDiveDetailData().get("BTIME"))
                                                                      * this.distancePixelX
                                                                      + (ConvertMyRealValueConstant.MARGIN / 2.0);
                                          double yy =
                                                        Double.parseDouble(myDiveData
                                                                                   .getmDiveDetailData()
                                                                                   .get("DEPTH"))
                                                                      * this.distancePixelY_Depth
                                                                      + (ConvertMyRealValueConstant.MARGIN / 2.0)
                                                                      - ConvertMyRealValueConstant.CONSTANT;
                                          // Pixel coordinates are cut to ints, which decides which
                                          // column a row falls in.
                                          nextPoint.set((int) xx, (int) yy);

                                          // Row 0's column points to index 0 for touch lookups.
                                          MARKEDPOINTS.put(nextPoint.x, i);

                                          vDead.set((int) ConvertMyRealValueConstant.MARGIN / 2,
                                                            (int) ConvertMyRealValueConstant.MARGIN / 2);
                                          // Before the smooth curve, a straight line from the
                                          // top-left corner to this first point is drawn with
                                          // pRect, which still holds the colors2 shader set by
                                          // fillRect.
                                          pointsOfDepth.add(nextPoint);

                                          // --------------------
                                          // draw vertical line
                                          // --------------------
                                          cgContextRef.drawLine(firstPoint.x, firstPoint.y, nextPoint.x,
                                                                     nextPoint.y, pRect);

                                          // ---------------
                                          // draw line boundary
                                          // ---------------
                                          mid.set((firstPoint.x + nextPoint.x) / 2,
                                                         (firstPoint.y + nextPoint.y) / 2);

                                          // Same midpoint curve scheme as CGContextStrokeLine,
                                          // from the corner to the first sample.
                                          pathOfDepth.quadTo((firstPoint.x + mid.x) / 2, firstPoint.y, mid.x,
                                                                     mid.y);
                                          pathOfDepth.quadTo((mid.x + nextPoint.x) / 2, nextPoint.y,
                                                                     nextPoint.x, nextPoint.y);

                                          // --------------------
                                          // fill and draw Polygon for Too Fast Area
                                          int variValue =
                                                        Integer.parseInt(myDiveData
                                                                                 .getmDiveDetailData()
                                                                                 .get("VARI"));
                                          // VARI, DEPTH, VSTATUS, SDEPTH and TLBG of row 0 are
                                          // read with Integer.parseInt and no catch, so they must
                                          // be integer strings; otherwise the
                                          // NumberFormatException ends onDraw.
                                          int depthValue =
                                                        Integer.parseInt(myDiveData
                                                                                 .getmDiveDetailData()
                                                                                 .get("DEPTH"));
                                          int variFlashValue = 0;
                                          // VARI_FLASH is optional; a missing or non-integer value
                                          // counts as 0.
                                          try {
                                                 variFlashValue =
                                                               Integer.parseInt(myDiveData
                                                                                        .getmDiveDetailData()
                                                                                        .get("VARI_FLASH"));
                                          } catch (Exception ex) {

                                          }

                                          // A too-fast stretch at row 0 starts at the top-left
                                          // corner; one that is open and then fails gets its
                                          // closing point and is copied out.
                                          if (this.findTooFastStatus(variFlashValue, variValue, depthValue,
                                                                            this.MAXVARI, this.UNIT)) {
                                                 tooFast.add(new Point(vDead.x, vDead.y));
                                                 tooFast.add(new Point(nextPoint.x, nextPoint.y));
                                          } else {
                                                 if (!tooFast.isEmpty()) {
                                                        tooFast.add(new Point(nextPoint.x, nextPoint.y));
                                                        allTooFast.add(new ArrayList<Point>(tooFast));
                                                        tooFast.clear();
                                                 }
                                          }

                                          int vstatusValue =
                                                        Integer.parseInt(myDiveData
                                                                                 .getmDiveDetailData()
                                                                                 .get("VSTATUS"));
                                          int sdepthValue =
                                                        Integer.parseInt(myDiveData
                                                                                 .getmDiveDetailData()
                                                                                 .get("SDEPTH"));
                                          int tlbgValue =
                                                        Integer.parseInt(myDiveData
                                                                                 .getmDiveDetailData()
                                                                                 .get("TLBG"));

                                          // A row belongs to a decompression stretch when SDEPTH
                                          // or VSTATUS is non-zero; the first row where both are 0
                                          // closes the stretch at that row's point.
                                          if (sdepthValue == 0 && vstatusValue == 0) {
                                                 if (!decompressions.isEmpty()) {
                                                        decompressions.add(new Point(nextPoint.x, nextPoint.y));

                                                        allDecompressions.add(new ArrayList<Point>(
                                                                                                                  decompressions));
                                                        decompressions.clear();
                                                 }
                                          } else {
                                                 decompressions.add(new Point(vDead.x, vDead.y));
                                                 decompressions.add(new Point(nextPoint.x, nextPoint.y));
                                          }

                                          // ----------------
                                          // check violation status
                                          // ----------------
                                          if (vstatusValue == 1 && tlbgValue == this.MAXTLBG) {
                                                 // Violation stretches open and close the same way,
                                                 // on VSTATUS 1 with TLBG equal to MAXTLBG.
                                                 violation.add(new Point(vDead.x, vDead.y));
                                                 violation.add(new Point(nextPoint.x, nextPoint.y));
                                          } else {
                                                 if (!violation.isEmpty()) {
                                                        violation.add(new Point(nextPoint.x, nextPoint.y));

                                                        allViolations.add(new ArrayList<Point>(violation));
                                                        violation.clear();
                                                 }
                                          }

                                          // Later rows are measured against this kept point.
                                          prevPoint.set(nextPoint.x, nextPoint.y);

                                   } else {
                                          // Later rows compare their BTIME with the row before
                                          // them in the list, kept or not.
                                          DiveDetailData myPrevData = DIVEDETAILS.get(i - 1);

                                          double btime =
                                                        Double.parseDouble(myDiveData
                                                                                   .getmDiveDetailData()
                                                                                   .get("BTIME"));
                                          double prevBtime =
                                                        Double.parseDouble(myPrevData
                                                                                   .getmDiveDetailData()
                                                                                   .get("BTIME"));
                                          // The gap is taken as an absolute value, so rows in
                                          // falling time order still raise sampleRate.
                                          double spaceOfTime = btime - prevBtime;

                                          if (spaceOfTime < 0) {
                                                 spaceOfTime = spaceOfTime * -1;
                                          }

                                          if (this.sampleRate < spaceOfTime) {
                                                 this.sampleRate = (int) spaceOfTime;
                                          }

                                          // Later rows use the same x and y formulas as row 0.
                                          double xx =
                                                        btime * this.distancePixelX
                                                                      + (ConvertMyRealValueConstant.MARGIN / 2.0);
                                          double yy =
                                                        Double.parseDouble(myDiveData
                                                                                   .getmDiveDetailData()
                                                                                   .get("DEPTH"))
                                                                      * this.distancePixelY_Depth
                                                                      + (ConvertMyRealValueConstant.MARGIN / 2.0)
                                                                      - ConvertMyRealValueConstant.CONSTANT;

                                          nextPoint.set((int) xx, (int) yy);

                                          // skip samples closer than one pixel to the previous point
                                          double rangeOfPixel = nextPoint.x - prevPoint.x;
                                          // Rows less than one pixel right of the last kept point
                                          // are dropped from the profile, the marks and the
                                          // overlays. With distancePixelX 0.1 and MARGIN 40, BTIME
                                          // 0, 4, 10, 12 give x 20, 20, 21, 21: rows 0 and 2 are
                                          // kept. Rows moving left are dropped too.
                                          if (rangeOfPixel >= 1) {
                                                 // Kept x values strictly grow, so each row gets its
                                                 // own key here.
                                                 MARKEDPOINTS.put(nextPoint.x, i);

                                                 pointsOfDepth.add(nextPoint);

                                                 // ----------------------
                                                 mid.set((prevPoint.x + nextPoint.x) / 2,
                                                                (prevPoint.y + nextPoint.y) / 2);

                                                 pathOfDepth.quadTo((prevPoint.x + mid.x) / 2, prevPoint.y, mid.x,
                                                                            mid.y);
                                                 pathOfDepth.quadTo((mid.x + nextPoint.x) / 2, nextPoint.y,
                                                                            nextPoint.x, nextPoint.y);

                                                 // Only kept points can deepen the fill gradient.
                                                 if (maxY < nextPoint.y) {
                                                        maxY = nextPoint.y;
                                                 }

                                                 // --------------------
                                                 // fill and draw Polygon for Too Fast Area
                                                 int variValue =
                                                               Integer.parseInt(myDiveData
                                                                                        .getmDiveDetailData()
                                                                                        .get("VARI"));

                                                 int depthValue =
                                                               Integer.parseInt(myDiveData
                                                                                        .getmDiveDetailData()
                                                                                        .get("DEPTH"));
                                                 int variFlashValue = 0;
                                                 try {
                                                        variFlashValue =
                                                                      Integer.parseInt(myDiveData
                                                                                               .getmDiveDetailData()
                                                                                               .get("VARI_FLASH"));
                                                 } catch (Exception ex) {
                                                        variFlashValue = 0;
                                                 }

                                                 // Stretches that open after row 0 start at their
                                                 // first flagged point, not at the corner.
                                                 if (this.findTooFastStatus(variFlashValue, variValue,
                                                                                   depthValue, this.MAXVARI, this.UNIT)) {
                                                        tooFast.add(new Point(nextPoint.x, nextPoint.y));
                                                 } else {
                                                        if (!tooFast.isEmpty()) {
                                                               tooFast.add(new Point(nextPoint.x, nextPoint.y));
                                                               allTooFast.add(new ArrayList<Point>(tooFast));
                                                               tooFast.clear();
                                                        }
                                                 }

                                                 // --------------------
                                                 // Decompression Obligation
                                                 double vstatusValue =
                                                               Double.parseDouble(myDiveData
                                                                                          .getmDiveDetailData()
                                                                                          .get("VSTATUS"));
                                                 // From row 1 on these three are parsed as doubles,
                                                 // so "1.0" is accepted; TLBG is compared with
                                                 // MAXTLBG after widening to double.
                                                 double sdepthValue =
                                                               Double.parseDouble(myDiveData
                                                                                          .getmDiveDetailData()
                                                                                          .get("SDEPTH"));
                                                 double tlbgValue =
                                                               Double.parseDouble(myDiveData
                                                                                          .getmDiveDetailData()
                                                                                          .get("TLBG"));
                                                 // Same closing rule as for row 0, with the new
                                                 // stretch starting at this point.
                                                 if (sdepthValue == 0 && vstatusValue == 0) {
                                                        if (!decompressions.isEmpty()) {
                                                               decompressions.add(new Point(nextPoint.x,
                                                                                                   nextPoint.y));
                                                               allDecompressions
                                                                             .add(new ArrayList<Point>(
                                                                                                              decompressions));
                                                               decompressions.clear();
                                                        }
                                                 } else {
                                                        decompressions.add(new Point(nextPoint.x, nextPoint.y));
                                                 }

                                                 // --------------------
                                                 // violation obligation
                                                 if (vstatusValue == 1 && tlbgValue == this.MAXTLBG) {
                                                        // Violation stretches add each flagged kept point in
                                                        // order.
                                                        violation.add(new Point(nextPoint.x, nextPoint.y));
                                                 } else {
                                                        if (!violation.isEmpty()) {
                                                               violation.add(new Point(nextPoint.x, nextPoint.y));
                                                               allViolations.add(new ArrayList<Point>(
                                                                                                            violation));
                                                               violation.clear();
                                                        }
                                                 }

                                                 // Only kept rows move the reference point.
                                                 prevPoint.set(nextPoint.x, nextPoint.y);
                                          }
                                   }
                            }

                            // ----------------
                            // Draw Last
                            // ----------------
                            Point lastPoint =
                                          new Point(prevPoint.x, (int) ConvertMyRealValueConstant.MARGIN / 2);

                            // The profile is closed by curving straight up from the last kept
                            // point to the top edge.
                            mid.set((prevPoint.x + lastPoint.x) / 2, (prevPoint.y + lastPoint.y) / 2);

                            pathOfDepth.quadTo((prevPoint.x + mid.x) / 2, prevPoint.y, mid.x, mid.y);
                            pathOfDepth.quadTo((mid.x + lastPoint.x) / 2, lastPoint.y, lastPoint.x,
                                                       lastPoint.y);

                            // Both gradient stops are the same grey, so the fill is solid; the
                            // shader replaces the colors2 gradient pRect still held.
                            pRect.setColor(Color.rgb(197, 199, 200));

                            Shader shader = new LinearGradient(0, 0, 0, (int) maxY,
                                                                       Color.rgb(197, 199, 200), Color.rgb(197, 199,
                                                                                                                          200),
                                                                       Shader.TileMode.CLAMP);
                            pRect.setShader(shader);
                            // pRect fills by default, and the fill closes the path back to the
                            // top-left start, so the area between the top edge and the profile is
                            // shaded.
                            cgContextRef.drawPath(pathOfDepth, pRect);
                            // The wide stroke goes first so the thin one lies on top.
                            cgContextRef.drawPath(pathOfDepth, p_curve_line_shadow);
                            cgContextRef.drawPath(pathOfDepth, p_curve_line);

                            // Stretches still open at the last row are stored without an extra
                            // closing point.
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

                            // ----------------
                            // draw Decompression Area
                            // ----------------
                            Paint paintOfDecompression = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                            // Each stretch becomes a top-closed polygon with its outline stroked
                            // (type 0). Violations below are drawn after, so they lie over
                            // decompression areas.
                            for (ArrayList<Point> decompValue : allDecompressions) {
                                   CGContextFillAndDrawPolygon(cgContextRef, paintOfDecompression, decompValue,
                                                                      ConvertMyRealValueConstant.LINE_COLOR_DECO,
                                                                      ConvertMyRealValueConstant.colors4, 1.5, 0);
                            }
                            allDecompressions.clear();

                            // ----------------
                            // draw Violation
                            // ----------------
                            Paint paintOfViolation = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                            // Violation areas use the same line color and gradient as
                            // decompression areas.
                            for (ArrayList<Point> decompValue : allViolations) {
                                   CGContextFillAndDrawPolygon(cgContextRef, paintOfViolation, decompValue,
                                                                      ConvertMyRealValueConstant.LINE_COLOR_DECO,
                                                                      ConvertMyRealValueConstant.colors4, 1.5, 0);
                            }
                            allViolations.clear();

                            // ----------------
                            // draw too fast
                            // ----------------
                            Paint paintOfTooFast = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

                            // Too-fast areas are drawn last, on top of both other overlays.
                            for (ArrayList<Point> valueArray : allTooFast) {
                                   CGContextFillAndDrawPolygon(cgContextRef, paintOfTooFast, valueArray,
                                                                      ConvertMyRealValueConstant.LINE_COLOR_TOOFAST,
                                                                      ConvertMyRealValueConstant.colors3_, 1.5, 0);

                            }

                            // The ruler is measured on the full screen size, not the inner chart
                            // rectangle, and only labels the first draw.
                            allTooFast.clear();
                            // draw time and depth labels
                            this.drawTheRuler(viewController, new RectF(0, 0, (float) scrWidth, (float) scrHeight),
                                                     this.jumpX, this.jumpY_Depth);

                            // ----------------
                            // Determine my location in graph
                            // ----------------

                            if (FrgTabDiveGraph.dict != null) {
                                   // The row chosen by the last touch lookup is marked again on
                                   // each redraw; dict is a static field of FrgTabDiveGraph, so
                                   // its value is shared by every Graph.
                                   this.determineMyLocationInGraph_ByDive(FrgTabDiveGraph.dict);
                            }
                     }
              } else {
                     // Nothing is drawn when setup fails; the reason is only printed.
                     System.out
                                   .println("[ERROR] can't draw the graph in this time b/c jumpX");
              }
       }

       /********************
        * MY LOCATION
        *********************/
       private int findElementFromPointX(int elementX) {
              int idx = -1;
              // Scans right one pixel column at a time from the touched x until it reaches a
              // column that has a sample in MARKEDPOINTS. It returns -1 once x passes scrWidth or
              // while stopDetermindLocationOnMainThread is set. For example, with marked columns
              // 40 and 47, a touch at 43 checks 43 to 47 and returns the sample index stored at
              // 47. MARKEDPOINTS is only built in onDraw, so before the first draw it returns -1.
              while (MARKEDPOINTS != null && !stopDetermindLocationOnMainThread) {
                     if (MARKEDPOINTS.get(elementX) != null) {
                            idx = MARKEDPOINTS.get(elementX);
                            break;

                     } else if (elementX <= scrWidth) {
                            elementX = elementX + 1;

                     } else {
                            idx = -1;
                            break;
                     }
              }
              // Callers treat -1 as no sample and leave the marker where it was.
              return idx;
       }

       private void showMyLocationOnGraphWithPoint(double myLocationX,
                                                        double myLocationY, String depth, String fontOfDepth,
                                                        DiveDetailData dict) {

              // Marker lines and depth text are green, font size 10.
              int pathColor = Color.rgb(85, 171, 38);
              int fontSize = 10;
              // if don't have init
              if (this.horizontalPath == null) {
                     // The two line labels get the same color twice and size 1; they are created
                     // on first use only.
                     this.horizontalPath =
                                   new UILabel(viewController, mLinearLayout, "", null, pathColor,
                                                      pathColor, 1);
              }

              if (this.verticalPath == null) {
                     this.verticalPath = new UILabel(viewController, mLinearLayout, "", null, pathColor,
                                                             pathColor, 1);
              }

              // The image label later gets the formatted readings through setPositionWithXY_Img.
              if (this.image == null) {
                     this.image = new UILabel(viewController, mLinearLayout);
              }

              // The depth label is created with the first depth text; later calls only change its
              // text.
              if (this.currentDepthLabel == null) {
                     this.currentDepthLabel =
                                   new UILabel(viewController, mLinearLayout, depth, null, pathColor,
                                                       -1234567891, fontSize);
                     this.currentDepthLabel.setFont(fontOfDepth, getContext());
              } else {
                     this.currentDepthLabel.setText(depth);
              }

              double curRectX;
              double curRectY;
              // A fixed 45-pixel gap keeps the depth label off the right edge and off the marker
              // line.
              double _constant = 45;
              // The text is measured to centre the label on the marker's y and to size the
              // horizontal line.
              Rect sizeOfText =
                            this.currentDepthLabel.getTextSize(depth, fontSize, fontOfDepth, getContext());

              // position of the current depth label, kept below the top margin
              if (Math.abs(myLocationY - sizeOfText.height() / 2) < (ConvertMyRealValueConstant.MARGIN / 2.0)) {
                     // The label is kept under the top margin. With MARGIN 40, y 20 and text 10
                     // high: |20 - 5| = 15 < 20, so the label y becomes 22.
                     curRectY = ConvertMyRealValueConstant.MARGIN / 2.0 + 2;
              } else {
                     curRectY = Math.abs(myLocationY - sizeOfText.height() / 2);
              }

              // By default the label sits at the right: screen width minus text width minus 45.
              curRectX = scrWidth - sizeOfText.width() - _constant;

              this.currentDepthLabel_x = curRectX;
              this.currentDepthLabel_y = curRectY;

              TextView hTV = this.horizontalPath.getTextView();

              // When the marker's x reaches the label's area at the right, the label moves to the
              // left margin and the horizontal line starts right of it, so they do not cover each
              // other.
              if (myLocationX > currentDepthLabel_x - ConvertMyRealValueConstant.MARGIN
                                                              / 2.0 - _constant / 2.0) {

                     currentDepthLabel.setPositionWithXY((int) ConvertMyRealValueConstant.MARGIN / 2,
                                                                 (int) (currentDepthLabel_y - sizeOfText
                                                                                                      .height() / 2));

                     // The line's length is set through the TextView's right padding, about the
                     // screen width minus the label.
                     horizontalPath.setPositionWithXY((int) (sizeOfText.width() + _constant
                                                                     + ConvertMyRealValueConstant.MARGIN / 2.0), (int) myLocationY);
                     hTV.setPadding(
                                   0,
                                   0,
                                   (int) (scrWidth - sizeOfText.width() - _constant / 2.0), 0);

              } else {
                     currentDepthLabel.setPositionWithXY((int) currentDepthLabel_x,
                                                                 (int) (currentDepthLabel_y - sizeOfText
                                                                                                      .height() / 2));

                     horizontalPath.setPositionWithXY(
                                                             (int) ConvertMyRealValueConstant.MARGIN / 2, (int) myLocationY);
                     // Otherwise the line runs from the left margin and stops half a gap before
                     // the label at the right.
                     hTV.setPadding(
                                   0,
                                   0,
                                   (int) (currentDepthLabel_x - ConvertMyRealValueConstant.MARGIN / 2.0 - _constant / 2.0), 0);

              }

              TextView vTV = this.verticalPath.getTextView();

              // The vertical line hangs from the top margin at the marker's x; its length comes
              // from the top padding, the screen height minus MARGIN.
              verticalPath.setPositionWithXY((int) myLocationX,
                                                     (int) ConvertMyRealValueConstant.MARGIN / 2);
              vTV.setPadding(0, (int) (scrHeight - ConvertMyRealValueConstant.MARGIN), 4, 0);

              // The five reading strings are read here, so callers must build them before this
              // call.
              image.setPositionWithXY_Img(mLinearLayout, (int) myLocationX, (int) myLocationY,
                              btimeString, depthString, pressureReadingString, airTimeString,
                              temperatureString);
       }

       // Touch path: finds the row in the touched column or the next marked one to its right,
       // stores it, formats its readings and moves the marker views.
       private void determineMyLocationInGraph(double newPointX) {
              if (!DIVEDETAILS.isEmpty()) {
                     // With no row found, nothing changes and the last marker stays.
                     int currentElement = findElementFromPointX((int) newPointX);

                     if (currentElement != -1) {
                            DiveDetailData dict = DIVEDETAILS.get(currentElement);
                            // Stored so onDraw can place the marker again after a redraw.
                            FrgTabDiveGraph.dict = dict;

                            // BTIME, DEPTH, TANKNO, NEWSPSI, ATRM and TEMP are parsed without a
                            // catch, so a row missing any of them ends this call with an
                            // exception.
                            double btime =
                                          Double.parseDouble(dict.getmDiveDetailData().get("BTIME"));
                            double depth =
                                          Double.parseDouble(dict.getmDiveDetailData().get("DEPTH"));

                            double myLocationX =
                                          btime * this.distancePixelX
                                                        + (ConvertMyRealValueConstant.MARGIN / 2.0);
                            double myLocationY =
                                          depth * this.distancePixelY_Depth
                                                        + (ConvertMyRealValueConstant.MARGIN / 2.0)
                                                        + ConvertMyRealValueConstant.CONSTANT;

                            // --------
                            // Determine popup type
                            // --------
                            if (this.maxPressureReading == 0) {
                                   // No pressure logged gives type 2. Otherwise, for the three
                                   // listed models, type 4 when no temperature was logged and 2
                                   // when one was; for other models, type 1 needs both air time
                                   // and temperature, else 4.
                                   typePopup = 2;
                            } else if (mDCModel == AppConstants.C_VT3 || mDCModel == AppConstants.C_WISDOM3B || mDCModel == AppConstants.C_WISDOM3) {
                                   if (this.maxTemperature == 0) {
                                          typePopup = 4;
                                   } else {
                                          typePopup = 2;
                                   }
                            } else {
                                   if (this.maxAirTimeRemaining != 0 && this.maxTemperature != 0) {
                                          typePopup = 1;
                                   } else {
                                          typePopup = 4;
                                   }
                            }

                            // Up to 60 seconds shows as seconds, for example 45 gives "45Sec" and
                            // 5 gives "05Sec"; longer times go through convertSecondsToHHmm.
                            if (btime <= 60.0) {
                                   buff.setLength(0);
                                   buff.append(String.format("%02d", (int) btime));
                                   buff.append("Sec");
                                   btimeString = buff.toString();
                            } else {
                                   btimeString =
                                                 ConvertMyRealValueConstant
                                                                .convertSecondsToHHmm((int) btime);
                            }

                            // Imperial depth is cut to an int, so 7.9 shows "07FT"; metric depth
                            // is converted and shown with up to two decimals, for example "2.4M".
                            if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
                                   buff.setLength(0);
                                   buff.append(String.format("%02d", (int) depth));
                                   buff.append("FT");
                                   depthString = buff.toString();
                            } else {
                                   DecimalFormat df = new DecimalFormat("#.##");
                                   buff.setLength(0);
                                   buff.append(df
                                                          .format(ConvertMyRealValueConstant
                                                                                 .convertUnit_Feet_to_Meter(depth)));
                                   buff.append("M");
                                   depthString = buff.toString();
                            }

                            int tankNo =
                                          Integer.parseInt(dict.getmDiveDetailData().get("TANKNO"));
                            double newSpsi =
                                          Double.parseDouble(dict.getmDiveDetailData().get("NEWSPSI"));
                            // Pressure text: tank 2 at 3000 PSI gives "#2 3000PSI"; no tank gives
                            // "3000PSI"; a pressure of 0 or less gives "#2" with a tank and ""
                            // without one.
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
                                   // Metric uses the same layout with the pressure converted to
                                   // BAR and cut to an int.
                                   if (newSpsi > 0) {
                                          if (tankNo > 0) {
                                                 buff.setLength(0);
                                                 buff.append("#");
                                                 buff.append(tankNo);
                                                 buff.append(" ");
                                                 buff.append(String.format(
                                                                             "%02d",
                                                                             (int) ConvertMyRealValueConstant
                                                                                                           .convertUnit_PSI_to_BAR(newSpsi)));
                                                 buff.append("BAR");
                                                 pressureReadingString = buff.toString();
                                          } else {
                                                 buff.setLength(0);
                                                 buff.append(String.format(
                                                                             "%02d",
                                                                             (int) ConvertMyRealValueConstant
                                                                                                           .convertUnit_PSI_to_BAR(newSpsi)));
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

                            // ATRM is parsed as a double and rounded, the same as in setup.
                            int atrm =
                                          (int) Math.round(Double.parseDouble(dict.getmDiveDetailData().get("ATRM")));
                            // Minutes of air time are turned into hours and minutes by the
                            // converter class.
                            airTimeString =
                                          ConvertMyRealValueConstant.convertMinutesToHHmm(atrm);

                            double temp =
                                          Double.parseDouble(dict.getmDiveDetailData().get("TEMP"));
                            // Imperial temperature is cut to an int; metric is converted to
                            // Celsius and rounded. The unit suffix comes from string resources.
                            if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
                                   buff.setLength(0);
                                   buff.append(String.format("%02d", (int) temp));
                                   buff.append(this.getResources().getString(R.string.temp_f));
                                   temperatureString = buff.toString();
                            } else {
                                   buff.setLength(0);
                                   buff.append((int) (Math.round(Utilities.convertUnit_F_to_C(temp))));
                                   buff.append(this.getResources().getString(R.string.temp_c));
                                   temperatureString = buff.toString();
                            }

                            // No font name is given, so the depth label uses whatever UILabel does
                            // with a null font.
                            this.showMyLocationOnGraphWithPoint(myLocationX, myLocationY, depthString,
                                                                        null, dict);

                            // Cleared so the strings only hold values during one marker update.
                            btimeString = null;
                            depthString = null;
                            pressureReadingString = null;
                            airTimeString = null;
                            temperatureString = null;
                     }
              }
       }

       // Redraw path: formats and places the marker for a row already chosen, without a column
       // lookup or a store. onDraw calls it after painting, with the row in FrgTabDiveGraph.dict.
       private void determineMyLocationInGraph_ByDive(DiveDetailData myDiveData) {
              if (!DIVEDETAILS.isEmpty()) {
                     DiveDetailData dict = myDiveData;

                     // Same parses as the touch path; a row missing BTIME or DEPTH throws out of
                     // onDraw.
                     double btime =
                                   Double.parseDouble(dict.getmDiveDetailData().get("BTIME"));
                     double depth =
                                   Double.parseDouble(dict.getmDiveDetailData().get("DEPTH"));

                     double myLocationX =
                                   btime * this.distancePixelX + (ConvertMyRealValueConstant.MARGIN / 2.0);
                     double myLocationY =
                                   depth * this.distancePixelY_Depth
                                                 + (ConvertMyRealValueConstant.MARGIN / 2.0)
                                                 + ConvertMyRealValueConstant.CONSTANT;

                     // --------
                     // Determine popup type
                     // --------
                     if (this.maxPressureReading == 0) {
                            // Same popup rule as the touch path.
                            typePopup = 2;
                     } else {
                            if (mDCModel == AppConstants.C_VT3 || mDCModel == AppConstants.C_WISDOM3B || mDCModel == AppConstants.C_WISDOM3) {
                                   if (this.maxTemperature == 0) {
                                          typePopup = 4;
                                   } else {
                                          typePopup = 2;
                                   }
                            } else {
                                   if (this.maxAirTimeRemaining != 0 && this.maxTemperature != 0) {
                                          typePopup = 1;
                                   } else {
                                          typePopup = 4;
                                   }
                            }
                     }

                     // Same time format: up to 60 seconds as "NNSec", longer through
                     // convertSecondsToHHmm.
                     if (btime <= 60.0) {
                            buff.setLength(0);
                            buff.append(String.format("%02d", (int) btime));
                            buff.append("Sec");
                            btimeString = buff.toString();
                     } else {
                            btimeString =
                                          ConvertMyRealValueConstant
                                                         .convertSecondsToHHmm((int) btime);
                     }

                     // Same depth format, "FT" truncated or "M" with up to two decimals.
                     if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
                            buff.setLength(0);
                            buff.append(String.format("%02d", (int) depth));
                            buff.append("FT");
                            depthString = buff.toString();
                     } else {
                            DecimalFormat df = new DecimalFormat("#.##");
                            buff.setLength(0);
                            buff.append(df.format(ConvertMyRealValueConstant
                                                          .convertUnit_Feet_to_Meter(depth)));
                            buff.append("M");
                            depthString = buff.toString();
                     }

                     // Tank number and pressure give the same "#tank value unit" text as the touch
                     // path.
                     int tankNo = Integer.parseInt(dict.getmDiveDetailData().get("TANKNO"));
                     double newSpsi =
                                   Double.parseDouble(dict.getmDiveDetailData().get("NEWSPSI"));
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
                                          buff.append(String.format("%02d", (int)
                                                                                    ConvertMyRealValueConstant.convertUnit_PSI_to_BAR(newSpsi)));
                                          buff.append("BAR");
                                          pressureReadingString = buff.toString();
                                   } else {
                                          buff.setLength(0);
                                          buff.append(String.format("%02d", (int)
                                                                                    ConvertMyRealValueConstant.convertUnit_PSI_to_BAR(newSpsi)));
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

                     // Parsed as a double and rounded, as in the touch path.
                     int atrm = (int) Math.round(Double.parseDouble(dict.getmDiveDetailData().get("ATRM")));
                     airTimeString = ConvertMyRealValueConstant.convertMinutesToHHmm(atrm);

                     // Temperature uses the same unit rules and resource suffixes.
                     double temp = Double.parseDouble(dict.getmDiveDetailData().get("TEMP"));
                     if (UNIT == ConvertMyRealValueConstant.IMPERIAL) {
                            buff.setLength(0);
                            buff.append(String.format("%02d", (int) temp));
                            buff.append(this.getResources().getString(R.string.temp_f));
                            temperatureString = buff.toString();
                     } else {
                            buff.setLength(0);
                            buff.append((int) Math.round(Utilities
                                                                    .convertUnit_F_to_C(temp)));
                            buff.append(this.getResources().getString(R.string.temp_c));
                            temperatureString = buff.toString();
                     }

                     // Uses the scale of the current draw, so the marker follows the chart when
                     // its size or rows change.
                     this.showMyLocationOnGraphWithPoint(myLocationX, myLocationY, depthString,
                                                                 null, dict);

                     // Reset as in the touch path once the image label has read them.
                     btimeString = null;
                     depthString = null;
                     pressureReadingString = null;
                     airTimeString = null;
                     temperatureString = null;

              }
       }

       /******************
        * SUPER CLASS
        *******************/
       @Override
       public boolean onTouchEvent(final MotionEvent event) {
              // Only the exact ACTION_DOWN and ACTION_MOVE values are handled; up, cancel and
              // multi-pointer actions do nothing.
              final int action = event.getAction();
              switch (action) {
                     case MotionEvent.ACTION_DOWN:
                            // A press looks up its column at once.
                            this.determineMyLocationInGraph(event.getX());
                            break;
                     case MotionEvent.ACTION_MOVE:
                            // Moves are debounced: each move stores its x and restarts a 15 ms
                            // countdown, so a lookup happens only after 15 ms with no new move,
                            // using the latest x.
                            lastMoveX = event.getX();
                            if (timer == null) {
                                   // Created on the first move and reused after that.
                                   timer = new CountDownTimer(15, 1) {
                                          @Override
                                          public void onTick(long time) {
                                                 // While counting down, the stop flag makes any
                                                 // lookup return -1 at once.
                                                 stopDetermindLocationOnMainThread = true;
                                          }

                                          @Override
                                          public void onFinish() {
                                                 // The flag is cleared before the lookup, or
                                                 // findElementFromPointX would return -1 straight
                                                 // away.
                                                 stopDetermindLocationOnMainThread = false;
                                                 determineMyLocationInGraph(lastMoveX);
                                          }
                                   };
                            } else {
                                   // A pending countdown is dropped, so its onFinish does not run
                                   // and only the newest position is looked up.
                                   timer.cancel();
                            }
                            timer.start();
                            break;
              }
              // Every event is consumed, which keeps move events coming to this view after a
              // press.
              return true;
       }

}
