package com.elvefen.diverlog.android.lite.menu.adddive;

import android.content.ContentValues;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Imports ZXU dive-log files: walks each tag of a ZXU record and fills the dive, cylinder,
 * photo, video, and dive-computer settings data.
 */
public class ImportZXUFileObject {

    private static String TAG = "IMPORT_ZXU_FILE";
	ContentValues DIVEDATA = new ContentValues();
    ContentValues DC_SETTINGS = new ContentValues();
    ContentValues DIVE_DC_SETTINGS = new ContentValues();
    int unit; // 0: metric, otherwise imperial
    ArrayList<ContentValues> PHOTOS = new ArrayList<>();
    ArrayList<ContentValues> VIDEOS = new ArrayList<>();
	ArrayList<String> arrTmp1 = new ArrayList<>();
	ArrayList<String> arrTmp2 = new ArrayList<>();
    int countSETPOINTS = 1;
    Boolean isOldZxu = true;

    String manufacturerImport = "";
    String modelNameImport  = "";

    String ENTER = "\n";

    private SQLImportZXU sqlImportZXU;

    /**
     * Parses one ZXU record into the fields of this object. Returns true on any failure and false
     * on success. An exception stops at that tag, but values already put into DIVEDATA are kept.
     */
    protected Boolean parseZARWithString(String string){
        Boolean error = false;
        try {

            // Items must end with '>' directly followed by '\n'. With "\r\n" line ends nothing
            // splits, the removals below throw, and the call returns true. The -1 limit keeps a
            // trailing empty element, which the two tail removals account for.
            String[] arrTmp = string.split(">" + ENTER,-1);
            ArrayList<String> list = new ArrayList<>(Arrays.asList(arrTmp));
            // The first two and last two pieces are never treated as tags. Fewer than four pieces
            // makes a remove throw, which ends the parse as an error.
            list.remove(list.size() - 1);
            list.remove(list.size() - 1);
            list.remove(0);
            list.remove(0);

            // Only the model and manufacturer names are reset per call. DIVEDATA, PHOTOS, VIDEOS
            // and the other fields keep their contents from earlier calls.
            modelNameImport = "";
            manufacturerImport = "";

            for (String strTmp : list) {
                String[] tmp = splitTagFromString(strTmp);
                // Tags are checked with independent ifs, so each item is compared against every
                // tag name. tmp[1] is the tag content.
                if (tmp[0].equals("DUID")) {
                    // DUID must split into at least four '_' parts. Part 0 is the model id, part 2
                    // the date-time, part 3 the dive number. Fewer parts throw and abort the whole
                    // parse.
                    String[] arr = tmp[1].split("_",-1);
                    DIVEDATA.put("MODELID", arr[0]);


					ArrayList<String> dateTime;

					if (Utilities.specialDevice(intValue(arr[0]))) {
						dateTime = parseFromDateTimeString1(arr[2]);
					} else {
						dateTime = parseFromDateTimeString(arr[2]);
					}

					String date = dateTime.get(0);
					String time = dateTime.get(1);

					DIVEDATA.put("DIVEDATE", date);
                    DIVEDATA.put("DIVETIME", time);
                    DIVEDATA.put("DIVENO", arr[3]);

					// SERIES packs the date parts: the first part mod 100, then two more parts of
					// two decimal digits each, then times 10000. For parts "2019", "05", "23" the
					// steps are 19, 1905, 190523 and 1905230000. Parts beyond the third are
					// ignored.
					String[] arrDate = date.split("/",-1);
					int v = 0;
					for (int i=0; i < arrDate.length; i++) {
						switch (i) {
							case 0:
								v = intValue(arrDate[i]) % 100;
								break;
							case 1:
								v = (v*100) + intValue(arrDate[i]);
								break;
							case 2:
								v = (v*100) + intValue(arrDate[i]);
								break;
						}
					}
					// v is an int, so this product wraps past 2147483647 once the six-digit value
					// is above 214748.
					v*= 10000;

					DIVEDATA.put("SERIES", String.format("%d", v));
                }
                if (tmp[0].equals("DIVE_DT")) {

					ArrayList<String> datetime;

					// Picks the date parser using the MODELID stored by DUID, so DUID must come
					// earlier in the record. A later DIVE_DT overwrites the date and time taken
					// from DUID.
					if (Utilities.specialDevice(intValue(DIVEDATA.getAsString("MODELID")))) {
						datetime = parseFromDateTimeString1(tmp[1]);
					} else {
						datetime = parseFromDateTimeString(tmp[1]);
					}

					DIVEDATA.put("DIVEDATE", datetime.get(0));
                    DIVEDATA.put("DIVETIME", datetime.get(1));
                }
                if (tmp[0].equals("FILE_DT")) {
                    DIVEDATA.put("DATETIMEMODIFIED", tmp[1]);
                }
                if (tmp[0].equals("PDC_MODEL")) {
                    modelNameImport = tmp[1];
                }
                if (tmp[0].equals("MANUFACTURER")) {
                    manufacturerImport = tmp[1];
                }
                if (tmp[0].equals("PDC_FIRMWARE")) {
                    DIVEDATA.put("FIRMWAREREV", tmp[1]);
                }
                if (tmp[0].equals("BUDDY")) {
                    parseBUDDY(tmp[1]);
                }
                if (tmp[0].equals("LOCATION")) {
                    parseLOCATION(tmp[1]);
                }
                if (tmp[0].equals("GEAR")) {
                    parseGEAR(tmp[1]);
                }
                if (tmp[0].equals("RATING")) {
                    DIVEDATA.put("RATING", tmp[1]);
                }
                if (tmp[0].equals("DIVESTATS")) {
                    String[] arr = tmp[1].split(",", -1);

for (String str: arr) {
	ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(str.split("=",-1)));
	if (arrSub.get(0).equals("DIVENO")) {
		DIVEDATA.put("DIVENO", getValueNo1(arrSub));
	}
	if (arrSub.get(0).equals("DATATYPE")) {
		// Any DATATYPE entry sets DL7 to 8, whatever its value.
		DIVEDATA.put("DL7", "8");
	}

	if (arrSub.get(0).equals("DECO")) {
		// DECO and VIOL read index 1 directly, so an entry without '=' throws and aborts the
		// parse.
		DIVEDATA.put("DECOMDIVE", Utilities.boolInt(arrSub.get(1)));
	}

	if (arrSub.get(0).equals("VIOL")) {
		DIVEDATA.put("VIOLATION", Utilities.boolInt(arrSub.get(1)));
	}

	if (arrSub.get(0).equals("MODE")) {
		int mode = intValue(getValueNo1(arrSub));
		// DATATYPE is mode*16+1, so mode 2 gives 33 and mode 4 gives 65.
		DIVEDATA.put("DATATYPE", String.format("%d",mode*16+1));
		// For every mode other than 2 and 4, the SERIES built from DUID is replaced with the
		// current time in milliseconds times 1000. Which one survives depends on whether DUID
		// comes before or after DIVESTATS.
		if (mode != 2 && mode != 4) {
			long secs = System.currentTimeMillis() * 1000L;
			DIVEDATA.put("SERIES", String.format("%d", secs));
		}
	}

	if (arrSub.get(0).equals("MANUALDIVE")) {
		int _manualDive = intValue(getValueNo1(arrSub));
		// MANUALDIVE=1 forces DATATYPE 4, but a MODE entry later in the same list overrides it.
		// Whichever comes last wins.
		if (_manualDive == 1) {
			DIVEDATA.put("DATATYPE", "4");
		}
	}

	if (arrSub.get(0).equals("EDT")) {
		ArrayList<String> arrTime = parseFromTimeString(getValueNo1(arrSub));
		// Hours and minutes to minutes: parts 1 and 5 give 65.
		int minutes = intValue(arrTime.get(0))*60 + intValue(arrTime.get(1));
		DIVEDATA.put("BTIME", String.format("%d",minutes));
	}
	if (arrSub.get(0).equals("SI")) {
		ArrayList<String> arrTime = parseFromTimeString(getValueNo1(arrSub));
		// Hours, minutes and seconds to seconds: parts 1, 30 and 15 give 5415.
		int seconds = intValue(arrTime.get(0))*3600 + intValue(arrTime.get(1))*60 + intValue(arrTime.get(2));

		DIVEDATA.put("STIME", Utilities.timeFormattedWithSeconds3(seconds));
	}

	if (arrSub.get(0).equals("MAXDEPTH")) {
		Double MDEPTH = 0.0;
		// unit 0 keeps the file value in meters; any other value converts it to feet.
		if (unit == 0) {
			MDEPTH = doubleValue(getValueNo1(arrSub));
		} else {
			MDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
		}
		// String.format uses the default locale, which may write a decimal comma; replacing it
		// keeps the stored numbers parseable with '.'.
		DIVEDATA.put("MDEPTH",String.format("%.2f",MDEPTH).replace(',', '.'));
	}

	if (arrSub.get(0).equals("MAXO2")) {
		DIVEDATA.put("O2END", getValueNo1(arrSub));
                        DIVEDATA.put("CUSTDATA4", getValueNo1(arrSub));
	}

	if (arrSub.get(0).equals("PO2")) {
		// Scaled by 100: 1.4 is stored as "140.00".
		Double maxpro2 = (doubleValue(getValueNo1(arrSub)) * 100);
		DIVEDATA.put("MAXPO2", String.format("%.2f",maxpro2).replace(',', '.'));
	}

	if (arrSub.get(0).equals("MINTEMP")) {
		Double MINTEMP = 0.0;
		if (unit == 0) {
			MINTEMP = doubleValue(getValueNo1(arrSub));
		} else {
			MINTEMP = Utilities.convertUnit_C_to_F(doubleValue(getValueNo1(arrSub)));
		}
		DIVEDATA.put("MINIMUM",String.format("%f",MINTEMP).replace(',', '.'));
	}

}
                }

                if (tmp[0].equals("TANK")) {
	// Each entry is expected as key=value, and keys repeated later overwrite earlier ones.
	ArrayList<String> arr = Utilities.convertImportString(tmp[1]);
	int tank = 1;
	for (String s : arr) {
		if (Utilities.foundLocationString(s, "NUMBER")) {
			String[] temp = s.split("=", -1);
			// The tank number comes from the first NUMBER entry. Without one, tank 1 is assumed.
			tank = intValue(temp[1]);
			break;
		}
	}

	// Numbers other than 1 to 4 match no case, so the whole TANK tag is dropped. Each case fills
	// its own column set in the same order: TID, ON, size, working pressure, start, end, FO2,
	// average depth, time. Tank 1's oxygen column is "FO2"; the others use "FO2GAS" plus the tank
	// number.
	switch (tank) {
		case 1:
			ArrayList<String> arrTank1 = new ArrayList<>();
			arrTank1.add("TID1");
			arrTank1.add("TANK1ON");
			arrTank1.add("CYLINDERSIZE");
			arrTank1.add("WORKINGPSI");
			arrTank1.add("SPSI");
			arrTank1.add("EPSI");
			arrTank1.add("FO2");
			arrTank1.add("AVGDEPTH1");
			arrTank1.add("BTIME1");

			for (int i = 0; i < arr.size(); i++) {
				ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(arr.get(i).split("=", -1)));
				if (arrSub.get(0).equals("TID")) {
					DIVEDATA.put(arrTank1.get(0), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("ON")) {
					DIVEDATA.put(arrTank1.get(1), Utilities.boolInt(arrSub.get(1)));
				}
                if (arrSub.get(0).equals("CYLNAME")) {
                    String cylinderName = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                    // An empty name after removing the brackets is stored as "---".
                    if (!cylinderName.isEmpty()) {
                        setCylinderSourceWithValue(cylinderName, "DESCRIPTION", tank);
                    } else {
                        setCylinderSourceWithValue("---", "DESCRIPTION", tank);
                    }
                }
				if (arrSub.get(0).equals("CYLSIZE")) {
					float size;
                    int _cylUnit = 0;
					if (getValueNo1(arrSub).indexOf("CU FT") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("CU FT")));
						DIVEDATA.put(arrTank1.get(2),String.format("%f",size).replace(',', '.'));
					} else {
						// A plain number is taken as liters and turned into cubic feet; 12 becomes
						// about 0.4237. UNITS records 0 for values already in "CU FT" and -1 for
						// converted ones.
						size = (floatValue(getValueNo1(arrSub)) / 28.32f);
						DIVEDATA.put(arrTank1.get(2),String.format("%f",size).replace(',', '.'));
                        _cylUnit = -1;
					}
					setCylinderSourceWithValue(String.format("%f",size).replace(',', '.'), "SIZE", tank);
                    setCylinderSourceWithValue(String.format("%d", _cylUnit), "UNITS", tank);
				}
				if (arrSub.get(0).equals("WORKINGPRESSURE")) {
					float size;
					if (getValueNo1(arrSub).indexOf("PSI") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("PSI")));
						DIVEDATA.put(arrTank1.get(3),String.format("%f", size).replace(',', '.'));
					} else {
						// Values without "PSI" are divided by 0.06895 to get psi; 200 becomes
						// about 2900.65. Working pressure is stored in psi whatever the value of
						// unit.
						size = floatValue(getValueNo1(arrSub)) / 0.06895f;
						DIVEDATA.put(arrTank1.get(3),String.format("%f", size).replace(',', '.'));
					}
					setCylinderSourceWithValue(String.format("%f", size).replace(',', '.'), "WORKINGPSI", tank);
				}
				if (arrSub.get(0).equals("STARTPRESSURE")) {
					double STARTPRESSURE;
					if (unit == 0) {
						STARTPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						// Start and end pressures stay as read when unit is 0, and are converted
						// from bar to psi otherwise.
						STARTPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank1.get(4),String.format("%f", STARTPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("ENDPRESSURE")) {
					double ENDPRESSURE;
					if (unit == 0) {
						ENDPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						ENDPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank1.get(5),String.format("%f", ENDPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("FO2")) {
					DIVEDATA.put(arrTank1.get(6), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("AVGDEPTH")) {
					double AVGDEPTH;
					if (unit == 0) {
						AVGDEPTH = doubleValue(getValueNo1(arrSub));
					} else {
						AVGDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank1.get(7),String.format("%f", AVGDEPTH).replace(',', '.'));
				}
				if (arrSub.get(0).equals("DIVETIME")) {
                    // Only tank 1 checks for a value after '='. In tanks 2 to 4 a bare DIVETIME
                    // throws and aborts the parse.
                    if (arrSub.size() > 1) {
                        double secondTemp = doubleValue(arrSub.get(1));
                        // Minutes to whole seconds, truncated: 45.5 becomes 2730.
                        int seconds = (int) (secondTemp * 60);
                        DIVEDATA.put(arrTank1.get(8), String.format("%d", seconds));
                    }
				}
			}
			break;
		case 2:
			ArrayList<String> arrTank2 = new ArrayList<>();
			arrTank2.add("TID2");
			arrTank2.add("TANK2ON");
			arrTank2.add("CYLINDERSIZE2");
			arrTank2.add("WORKINGPSI2");
			arrTank2.add("SPSI2");
			arrTank2.add("EPSI2");
			arrTank2.add("FO2GAS2");
			arrTank2.add("AVGDEPTH2");
			arrTank2.add("BTIME2");
			for (int i = 0; i < arr.size(); i++) {
				ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(arr.get(i).split("=", -1)));

				if (arrSub.get(0).equals("TID")) {
					DIVEDATA.put(arrTank2.get(0), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("ON")) {
					DIVEDATA.put(arrTank2.get(1), Utilities.boolInt(arrSub.get(1)));
				}
                if (arrSub.get(0).equals("CYLNAME")) {
                    ArrayList<String> ex = new ArrayList<> ();
                    ex.add("[");
                    ex.add("]");
                    String cylinderName = removeArrayString(ex, getValueNo1(arrSub));
                    if (!cylinderName.isEmpty()) {
                        setCylinderSourceWithValue(cylinderName, "DESCRIPTION", tank);
                    } else {
                        setCylinderSourceWithValue("---", "DESCRIPTION", tank);
                    }
                }
				if (arrSub.get(0).equals("CYLSIZE")) {
					float size;
                    int _cylUnit = 0;
					if (getValueNo1(arrSub).indexOf("CU FT") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("CU FT")));
						DIVEDATA.put(arrTank2.get(2),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 28.32f;
						DIVEDATA.put(arrTank2.get(2),String.format("%f", size).replace(',', '.'));
                        _cylUnit = -1;
					}
					setCylinderSourceWithValue(String.format("%f",size).replace(',', '.'), "SIZE", tank);
                    setCylinderSourceWithValue(String.format("%d", _cylUnit), "UNITS", tank);
				}
				if (arrSub.get(0).equals("WORKINGPRESSURE")) {
					float size;
					if (getValueNo1(arrSub).indexOf("PSI") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("PSI")));
						DIVEDATA.put(arrTank2.get(3),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 0.06895f;
						DIVEDATA.put(arrTank2.get(3),String.format("%f", size).replace(',', '.'));
					}
					setCylinderSourceWithValue(String.format("%f", size).replace(',', '.'), "WORKINGPSI", tank);
				}
				if (arrSub.get(0).equals("STARTPRESSURE")) {
					double STARTPRESSURE;
					if (unit == 0) {
						STARTPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						STARTPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank2.get(4),String.format("%f", STARTPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("ENDPRESSURE")) {
					double ENDPRESSURE;
					if (unit == 0) {
						ENDPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						ENDPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank2.get(5),String.format("%f", ENDPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("FO2")) {
					DIVEDATA.put(arrTank2.get(6), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("AVGDEPTH")) {
					double AVGDEPTH;
					if (unit == 0) {
						AVGDEPTH = doubleValue(getValueNo1(arrSub));
					} else {
						AVGDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank2.get(7),String.format("%f", AVGDEPTH).replace(',', '.'));
				}
				if (arrSub.get(0).equals("DIVETIME")) {
					double secondTemp = doubleValue(arrSub.get(1));
					int seconds = (int)(secondTemp*60);
					DIVEDATA.put(arrTank2.get(8),String.format("%d", seconds));
				}

			}
			break;

		case 3:
			ArrayList<String> arrTank3 = new ArrayList<>();
			arrTank3.add("TID3");
			arrTank3.add("TANK3ON");
			arrTank3.add("CYLINDERSIZE3");
			arrTank3.add("WORKINGPSI3");
			arrTank3.add("SPSI3");
			arrTank3.add("EPSI3");
			arrTank3.add("FO2GAS3");
			arrTank3.add("AVGDEPTH3");
			arrTank3.add("BTIME3");
			for (int i = 0; i < arr.size(); i++) {
				ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(arr.get(i).split("=", -1)));

				if (arrSub.get(0).equals("TID")) {
					DIVEDATA.put(arrTank3.get(0), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("ON")) {
					DIVEDATA.put(arrTank3.get(1), Utilities.boolInt(arrSub.get(1)));
				}
                if (arrSub.get(0).equals("CYLNAME")) {
                    ArrayList<String> ex = new ArrayList<> ();
                    ex.add("[");
                    ex.add("]");
                    String cylinderName = removeArrayString(ex, getValueNo1(arrSub));
                    if (!cylinderName.isEmpty()) {
                        setCylinderSourceWithValue(cylinderName, "DESCRIPTION", tank);
                    } else {
                        setCylinderSourceWithValue("---", "DESCRIPTION", tank);
                    }
                }
				if (arrSub.get(0).equals("CYLSIZE")) {
					float size;
                    int _cylUnit = 0;
					if (getValueNo1(arrSub).indexOf("CU FT") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("CU FT")));
						DIVEDATA.put(arrTank3.get(2),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 28.32f;
						DIVEDATA.put(arrTank3.get(2),String.format("%f", size).replace(',', '.'));
                        _cylUnit = -1;
					}
					setCylinderSourceWithValue(String.format("%f",size).replace(',', '.'), "SIZE", tank);
                    setCylinderSourceWithValue(String.format("%d", _cylUnit), "UNITS", tank);
				}

				if (arrSub.get(0).equals("WORKINGPRESSURE")) {
					float size;
					if (getValueNo1(arrSub).indexOf("PSI") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("PSI")));
						DIVEDATA.put(arrTank3.get(3),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 0.06895f;
						DIVEDATA.put(arrTank3.get(3),String.format("%f", size).replace(',', '.'));
					}
					setCylinderSourceWithValue(String.format("%f", size).replace(',', '.'), "WORKINGPSI", tank);
				}
				if (arrSub.get(0).equals("STARTPRESSURE")) {
					double STARTPRESSURE;
					if (unit == 0) {
						STARTPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						STARTPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank3.get(4),String.format("%f", STARTPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("ENDPRESSURE")) {
					double ENDPRESSURE;
					if (unit == 0) {
						ENDPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						ENDPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank3.get(5),String.format("%f", ENDPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("FO2")) {
					DIVEDATA.put(arrTank3.get(6), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("AVGDEPTH")) {
					double AVGDEPTH;
					if (unit == 0) {
						AVGDEPTH = doubleValue(getValueNo1(arrSub));
					} else {
						AVGDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank3.get(7),String.format("%f", AVGDEPTH).replace(',', '.'));
				}
				if (arrSub.get(0).equals("DIVETIME")) {
					double secondTemp = doubleValue(arrSub.get(1));
					int seconds = (int) (secondTemp * 60);
					DIVEDATA.put(arrTank3.get(8), String.format("%d", seconds));
				}
			}
			break;

		case 4:
			ArrayList<String> arrTank4 = new ArrayList<>();
			arrTank4.add("TID4");
			arrTank4.add("TANK4ON");
			arrTank4.add("CYLINDERSIZE4");
			arrTank4.add("WORKINGPSI4");
			arrTank4.add("SPSI4");
			arrTank4.add("EPSI4");
			arrTank4.add("FO2GAS4");
			arrTank4.add("AVGDEPTH4");
			arrTank4.add("BTIME4");
			for (int i = 0; i < arr.size(); i++) {
				ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(arr.get(i).split("=", -1)));

				if (arrSub.get(0).equals("TID")) {
					DIVEDATA.put(arrTank4.get(0), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("ON")) {
					DIVEDATA.put(arrTank4.get(1), Utilities.boolInt(arrSub.get(1)));
				}
                if (arrSub.get(0).equals("CYLNAME")) {
                    ArrayList<String> ex = new ArrayList<> ();
                    ex.add("[");
                    ex.add("]");
                    String cylinderName = removeArrayString(ex, getValueNo1(arrSub));
                    if (!cylinderName.isEmpty()) {
                        setCylinderSourceWithValue(cylinderName, "DESCRIPTION", tank);
                    } else {
                        setCylinderSourceWithValue("---", "DESCRIPTION", tank);
                    }
                }
				if (arrSub.get(0).equals("CYLSIZE")) {
					float size;
                    int _cylUnit = 0;
					if (getValueNo1(arrSub).indexOf("CU FT") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("CU FT")));
						DIVEDATA.put(arrTank4.get(2),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 28.32f;
						DIVEDATA.put(arrTank4.get(2),String.format("%f", size).replace(',', '.'));
                        _cylUnit = -1;
					}
					setCylinderSourceWithValue(String.format("%f",size).replace(',', '.'), "SIZE", tank);
                    setCylinderSourceWithValue(String.format("%d", _cylUnit), "UNITS", tank);
				}
				if (arrSub.get(0).equals("WORKINGPRESSURE")) {
					float size;
					if (getValueNo1(arrSub).indexOf("PSI") != -1) {
						size = floatValue(arrSub.get(1).substring(0, arrSub.get(1).indexOf("PSI")));
						DIVEDATA.put(arrTank4.get(3),String.format("%f", size).replace(',', '.'));
					} else {
						size = floatValue(getValueNo1(arrSub)) / 0.06895f;
						DIVEDATA.put(arrTank4.get(3),String.format("%f", size).replace(',', '.'));
					}

					setCylinderSourceWithValue(String.format("%f", size).replace(',', '.'), "WORKINGPSI", tank);
                }
				if (arrSub.get(0).equals("STARTPRESSURE")) {
					double STARTPRESSURE;
					if (unit == 0) {
						STARTPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						STARTPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank4.get(4),String.format("%f", STARTPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("ENDPRESSURE")) {
					double ENDPRESSURE;
					if (unit == 0) {
						ENDPRESSURE = doubleValue(getValueNo1(arrSub));
					} else {
						ENDPRESSURE = Utilities.convertUnit_BAR_to_PSI(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank4.get(5),String.format("%f", ENDPRESSURE).replace(',', '.'));
				}
				if (arrSub.get(0).equals("FO2")) {
					DIVEDATA.put(arrTank4.get(6), getValueNo1(arrSub));
				}
				if (arrSub.get(0).equals("AVGDEPTH")) {
					double AVGDEPTH;
					if (unit == 0) {
						AVGDEPTH = doubleValue(getValueNo1(arrSub));
					} else {
						AVGDEPTH = Utilities.convertUnit_Meter_to_Feet(doubleValue(getValueNo1(arrSub)));
					}
					DIVEDATA.put(arrTank4.get(7),String.format("%f", AVGDEPTH).replace(',', '.'));
				}
				if (arrSub.get(0).equals("DIVETIME")) {
					double secondTemp = doubleValue(arrSub.get(1));
					int seconds = (int) (secondTemp * 60);
					DIVEDATA.put(arrTank4.get(8),String.format("%d", seconds));
				}
			}
	}
    }

                if (tmp[0].equals("IMG")) {
                    String tmpImgTag = replaceCOMMAandEQUALCharacter(tmp[1]);
                    ArrayList<String> arr = new ArrayList<>(Arrays.asList(tmpImgTag.split(",",-1)));
                    ContentValues PHOTOS_RECORD = new ContentValues();
                    for (String str : arr) {
                        ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(str.split("=",-1)));
                        if (arrSub.get(0).equals("TIME")) {
                            ArrayList<String> arrTimer = parseFromTimeString(getValueNo1(arrSub));
                            PHOTOS_RECORD.put("TIME", String.format("%d", (intValue(arrTimer.get(0)) * 3600 + intValue(arrTimer.get(1)) * 60 + intValue(arrTimer.get(2)))));
                        }
                        if (arrSub.get(0).equals("GPS")) {
                            String tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            // '|' inside the bracketed value is turned back into ','.
                            PHOTOS_RECORD.put("GEOTAGDATA", Utilities.replaceString(tmpStr, "|", ","));
                        }
                        if (arrSub.get(0).equals("DATA")) {
                            String src = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            src = src.replace("|",",");
                            PHOTOS_RECORD.put("PATH", src);
                        }
                        if (arrSub.get(0).equals("DESC")) {
                            String caption = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            PHOTOS_RECORD.put("CAPTION", caption);
                        }
                    }

                    // A photo is kept only if at least one known key was found. Its DIVEID comes
                    // from DIVEDATA, which must already hold it.
                    if (PHOTOS_RECORD.keySet().size() != 0) {
                        PHOTOS_RECORD.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                        PHOTOS.add(PHOTOS_RECORD);
                    }
                }

                if (tmp[0].equals("UVIDEO")) {
                    String tmpImgTag = replaceCOMMAandEQUALCharacter(tmp[1]);
                    ArrayList<String> arr = new ArrayList<>(Arrays.asList(tmpImgTag.split(",",-1)));
                    ContentValues VIDEOS_RECORD = new ContentValues();
                    for (String str : arr) {
                        ArrayList<String> arrSub = new ArrayList<>(Arrays.asList(str.split("=",-1)));
                        if (arrSub.get(0).equals("TIME")) {
                            ArrayList<String> arrTimer = parseFromTimeString(getValueNo1(arrSub));
                            VIDEOS_RECORD.put("TIME", String.format("%d", (intValue(arrTimer.get(0)) * 3600 + intValue(arrTimer.get(1)) * 60 + intValue(arrTimer.get(2)))));
                        }
                        if (arrSub.get(0).equals("GPS")) {
                            String tmpStr = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            VIDEOS_RECORD.put("GEOTAGDATA", Utilities.replaceString(tmpStr, "|", ","));
                        }
                        if (arrSub.get(0).equals("LINK")) {
                            String src = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            src = src.replace("|",",");
                            // Videos store their path under lowercase "path", unlike photos'
                            // "PATH". VIDEOSID is set only when a YouTube id is found in the link.
                            VIDEOS_RECORD.put("path", src);
                            String youtubeId = Utilities.getYoutubeIDFromURL(src);
                            if (youtubeId != null) {
                                VIDEOS_RECORD.put("VIDEOSID", youtubeId);
                            }
                        }
                        if (arrSub.get(0).equals("DESC")) {
                            String caption = removeArrayString(new ArrayList<>(Arrays.asList("[","]")), getValueNo1(arrSub));
                            VIDEOS_RECORD.put("CAPTION", caption);
                        }
                    }
                    if (VIDEOS_RECORD.keySet().size() != 0) {
                        VIDEOS_RECORD.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));
                        VIDEOS.add(VIDEOS_RECORD);
                    }

                }

                if (tmp[0].equals("DIVEMEMO")) {
                    String needle;

                    try {
                        String prefix = "<DIVEMEMO>";
                        String suffix = "</DIVEMEMO>";

                        int prefixLoc = string.indexOf(prefix);
                        int suffixLoc = string.indexOf(suffix);
                        int len = string.length();
                        // The memo is cut from the raw input, from just after the first <DIVEMEMO>
                        // to the first </DIVEMEMO>, not taken from tmp[1]. This keeps memo text
                        // that contains ">\n", which the earlier split would break apart. The end
                        // index works out to suffixLoc. If the closing tag is missing, suffixLoc
                        // is -1, substring throws, the catch logs it, and MEMO stays unset.
                        needle = string.substring((prefixLoc+prefix.length()),(len - (len - suffixLoc)));

                        DIVEDATA.put("MEMO", needle);
                    } catch (Exception e) {
                        Log.d(TAG, "DIVEMEMO out of range");
                    }


                }

                if (tmp[0].equals("SETPOINTS")) {
                    // countSETPOINTS starts at 1, and case 1 never advances it. So each SETPOINTS
                    // tag lands in DIVE_DC_SETTINGS, and a later one replaces an earlier one.
                    switch (countSETPOINTS) {
                        case 0:
                            if ((tmp[1] != null) && (tmp[1].length() > 0)) {
                                DC_SETTINGS = parseSETPOINTS(tmp[1]);
                                try {
                                    String beepStr = DC_SETTINGS.getAsString("BEEPS");
                                    if (beepStr != null) {
                                        // Strips one trailing '|'. An empty value makes
                                        // substring(-1) throw, and the empty catch then skips the
                                        // BEEP_REPEAT trim as well.
                                        String lastString = beepStr.substring(beepStr.length() - 1);
                                        if (lastString.equals("|")) {
                                            beepStr = beepStr.substring(0, beepStr.length() - 1);
                                            DC_SETTINGS.put("BEEPS", beepStr);
                                        }
                                    }

                                    String repeatStr = DC_SETTINGS.getAsString("BEEP_REPEAT");
                                    if (repeatStr != null) {
                                        String lastString = repeatStr.substring(repeatStr.length() - 1);
                                        if (lastString.equals("|")) {
                                            repeatStr = repeatStr.substring(0, repeatStr.length() - 1);
                                            DC_SETTINGS.put("BEEP_REPEAT", repeatStr);
                                        }
                                    }
                                } catch (Exception e) {}

                                // set parsing Dive DataType to 8
                                DIVEDATA.put("DL7", "8");

                            } else {
                                DC_SETTINGS = null;
                                // An empty SETPOINTS clears DC_SETTINGS and marks DL7 as 9 instead
                                // of 8.
                                DIVEDATA.put("DL7", "9");
                            }
                            // Advances the counter so the next SETPOINTS tag goes to case 1.
                            countSETPOINTS = countSETPOINTS + 1;
                            break;
                        case 1:
                            if ((tmp[1] != null) && (tmp[1].length() > 0)) {
                                DIVE_DC_SETTINGS = parseSETPOINTS(tmp[1]);
                                try {
                                    String beepStr = DIVE_DC_SETTINGS.getAsString("BEEPS");
                                    if (beepStr != null) {
                                        String lastString = beepStr.substring(beepStr.length() - 1);
                                        if (lastString.equals("|")) {
                                            beepStr = beepStr.substring(0, beepStr.length() - 1);
                                            DIVE_DC_SETTINGS.put("BEEPS", beepStr);
                                        }
                                    }

                                    String repeatStr = DIVE_DC_SETTINGS.getAsString("BEEP_REPEAT");
                                    if (repeatStr != null) {
                                        String lastString = repeatStr.substring(repeatStr.length() - 1);
                                        if (lastString.equals("|")) {
                                            repeatStr = repeatStr.substring(0, repeatStr.length() - 1);
                                            DIVE_DC_SETTINGS.put("BEEP_REPEAT", repeatStr);
                                        }
                                    }
                                } catch (Exception e) {}

                                // DIVEID is copied from DIVEDATA. This method never sets it, so it
                                // must already be there.
                                DIVE_DC_SETTINGS.put("DIVEID", intValue(DIVEDATA.getAsString("DIVEID")));

                                // set parsing Dive DataType to 8
                                DIVEDATA.put("DL7", "8");
                            } else {
                                DIVEDATA.put("DL7", "9");
                            }
                            break;
                        default:
                            break;
                    }
                }

if (tmp[0].equals("ARBG")) {
	// Tag names map to different detail columns: ARBG goes to VARI, ATR to ATRM.
	parseDIVEDETAILS_From(tmp[1], "VARI");
}
if (tmp[0].equals("TLBG")) {
	parseDIVEDETAILS_From(tmp[1], "TLBG");
}
if (tmp[0].equals("O2BG")) {
	parseDIVEDETAILS_From(tmp[1], "O2BG");
}
if (tmp[0].equals("ATR")) {
	parseDIVEDETAILS_From(tmp[1], "ATRM");
}
if (tmp[0].equals("DTR")) {
	// DTR has to come before DECOTIME to be merged with it. arrTmp1 is a field that is never
	// cleared here, so a DTR from an earlier call is still used when this record has none.
	arrTmp1 = new ArrayList<>();
	arrTmp1 = new ArrayList<>(Arrays.asList(tmp[1].split(",",-1)));
}
if (tmp[0].equals("DECOTIME")) {
	arrTmp2 = new ArrayList<>();
	arrTmp2 = new ArrayList<>(Arrays.asList(tmp[1].split(",",-1)));
	ContentValues decotimeDict = new ContentValues();
	decotimeDict.put("DECOTIME", "");

	// split(",", -1) never yields an empty list, so arrTmp2 always has at least one entry. With no
	// DTR seen, the DECOTIME entries are copied. Otherwise the values are summed pairwise over the
	// DTR length, and missing or non-numeric entries count as 0. For example, DTR "1,2,3" and
	// DECOTIME "0,4" give "1,6,3".
	if ((arrTmp1.size() == 0) && (arrTmp2.size() > 0)) {
		for (String str: arrTmp2){
			String decoTimeString = decotimeDict.getAsString("DECOTIME");
			decoTimeString = decoTimeString + str + ",";
			decotimeDict.put("DECOTIME", decoTimeString);
		}
	} else if ((arrTmp2.size() == 0) && (arrTmp1.size() > 0) ) {
		for (String str: arrTmp1){
			String decoTimeString = decotimeDict.getAsString("DECOTIME");
			decoTimeString = decoTimeString + str + ",";
			decotimeDict.put("DECOTIME", decoTimeString);
		}
	} else if ((arrTmp1.size() != 0) || (arrTmp2.size() != 0)){
		for (int i = 0; i < arrTmp1.size(); i++) {
			String decoTimeString = decotimeDict.getAsString("DECOTIME");
            int value1 = 0;
            int value2 = 0;
            try {
                value1 = intValue(arrTmp1.get(i));
            } catch (Exception e) {

            }
            try {
                value2 = intValue(arrTmp2.get(i));
            } catch (Exception e) {

            }

            decoTimeString = decoTimeString + String.format("%d,", (value1 + value2));
			decotimeDict.put("DECOTIME", decoTimeString);
		}
	}

	String decoTimeString = decotimeDict.getAsString("DECOTIME");
	// Drops the trailing comma that every appended entry leaves.
	parseDIVEDETAILS_From(decoTimeString.substring(0,decoTimeString.length()-1), "NTIME");
}
				if (tmp[0].equals("LINKED")) {
					ArrayList<String> arr = new ArrayList<>(Arrays.asList(tmp[1].split(",")));
					if (arr.size() > 0) {
						// A first LINKED entry longer than one character marks the file as not
						// old. Otherwise isOldZxu stays or becomes true.
						if (arr.get(0).length() > 1) {
							isOldZxu = false;
						} else {
							isOldZxu = true;
						}
					}

					parseDIVEDETAILS_From(tmp[1], "LOSTLINK");
				}
                if (tmp[0].equals("VSTATUS")) {
                    parseDIVEDETAILS_From(tmp[1], "VSTATUS");
                }
                if (tmp[0].equals("VARI_FLASH")) {
                    parseDIVEDETAILS_From(tmp[1], "VARI_FLASH");
                }
                if (tmp[0].equals("BOOKMARK")) {
                    String bookmarkStr = replaceCOMMAandEQUALCharacter(tmp[1]);
                    parseDIVEDETAILS_FromNOTES(bookmarkStr, "NOTES");
                }
            }


            // Adds a row for an unknown MODELID, with zeroed maximum columns, so later lookups
            // find the model. sqlImportZXU must be non-null here; otherwise the exception makes
            // the call return true.
            if (DIVEDATA.getAsString("MODELID") != null) {
                String sql = String.format("SELECT * from oem_dcs_properties where MODELID = %d", intValue(DIVEDATA.getAsString("MODELID")));
                if (excuteQuerry(sql).size() == 0) {
                    System.out.println(sql);
                    // Register the model when it is not known yet
                    sql = String.format("INSERT INTO oem_dcs_properties (MODELID,MODELNAME,MANUFACTURING,MAXVARI,MAXTLBG,MAXO2BG,MAXATRBG,MAXDEPTH) VALUES (%d,\"%s\",\"%s\",0,0,0,0,0)",
                            intValue(DIVEDATA.getAsString("MODELID")),
                            modelNameImport.replace("\"", "\"\""),
                            manufacturerImport.replace("\"", "\"\""));
                    // Double quotes in the model and manufacturer names were doubled so they stay
                    // inside the quoted SQL literals.
                    sqlImportZXU.excuteUpdate(sql);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, String.format("parseZARWithString 123: %s", e.toString()));
            error = true;
        }
        return error;
    }

}
