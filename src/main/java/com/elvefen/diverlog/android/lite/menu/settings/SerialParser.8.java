package com.elvefen.diverlog.android.lite.menu.settings;

import android.database.Cursor;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLImportZXU;
import com.elvefen.diverlog.android.lite.utilities.DataPreferences;
import com.elvefen.diverlog.android.lite.utilities.Utilities;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SerialParser {
	static int SerialNo;
	static int ModelID;
	static int StartIdx;
	static int EndIdx;
	static int BeginIdx;
	static String dateClock;
	static String timeClock;
	private static SQLImportZXU sqlImportZXU = null;

	public static HashMap<String, String> getDataToWrite(String jsonTime,
			String jsonAlarm, String jsonUtilities, String jsonPreview,
			String jsonMyinfo) {
		HashMap<String, String> DCSETTINGS_CLONE = new HashMap<String, String>();
		JSONObject json = null;
		JSONObject jsonTimeSetting = null;
		JSONObject jsonAlarmSetting = null;
		JSONObject jsonUtilSetting = null;
		JSONObject jsonPreviewSetting = null;
		JSONObject jsonMyInfoSetting = null;

		// If the unit is neither 0 nor 1, no depth or pressure keys are written.
		int unit = -1;
		// Each section has its own try, so a JSON error keeps the keys already written and skips
		// only the rest of that section.
		try {
			json = new JSONObject(jsonTime);

			jsonTimeSetting = json.getJSONObject(DataPreferences.timeSetting);
			DCSETTINGS_CLONE.put("HOUR",
					jsonTimeSetting.getString(DataPreferences.timeStatus));
			DCSETTINGS_CLONE.put("DATES",
					jsonTimeSetting.getString(DataPreferences.alarmStatus));
			DCSETTINGS_CLONE.put("SYSTEMCLOCK", jsonTimeSetting
					.getString(DataPreferences.changeDateTimeStatus));
			// These are static, so when the time JSON fails they keep the values from an earlier
			// call.
			dateClock = jsonTimeSetting.getString(DataPreferences.date);
			timeClock = jsonTimeSetting.getString(DataPreferences.timeHrMin);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			json = new JSONObject(jsonAlarm);
			jsonAlarmSetting = json
					.getJSONObject(DataPreferences.alarmSetting);
			DCSETTINGS_CLONE.put("AUDIBLEALARM",
					jsonAlarmSetting.getString(DataPreferences.audibleAlarmStatus));
			
			
			try {
				if (ModelID == 7071) {
					int bit0 = 0,bit1 = 0,bit2 = 0,bit3 = 0,bit4 = 0;
					// The inner try means a parse failure here skips only ALLFLAG; the rest of the
					// alarm section still runs. Unit suffixes are stripped before parsing.
					if(Integer.parseInt(replateString(jsonAlarmSetting.getString(DataPreferences.maxDepth).trim())) > 0)
						bit0 = 1;
					else
						bit0 = 0;
					
					bit1 = Utilities.Inverse(Integer.parseInt(jsonAlarmSetting.getString(DataPreferences.ascentStatus)));
					
					if(Integer.parseInt(jsonAlarmSetting.getString(DataPreferences.timeRemaining.trim())) > 0)
						bit3 = 1;
					else
						bit3 = 0;
					
					if(Integer.parseInt(jsonAlarmSetting.getString(DataPreferences.turnPressure)) > 0)
						bit2 = 1;
					else
						bit2 = 0;
					
					if(Integer.parseInt(jsonAlarmSetting.getString(DataPreferences.tissueLoading)) > 0)
						bit4 = 1;
					else
						bit4 = 0;
					// Each alarm becomes one bit of ALLFLAG. For example, bit0, bit2 and bit4 set
					// gives 1 | 4 | 16 = 21.
					int result = bit0 | (bit1 * 2) | (bit2 * 4) | (bit3 * 8) |(bit4 * 16);
					DCSETTINGS_CLONE.put("ALLFLAG",String.valueOf(result));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			DCSETTINGS_CLONE.put("EDT",
					jsonAlarmSetting.getString(DataPreferences.diveTime));
			DCSETTINGS_CLONE.put("DTR",
					jsonAlarmSetting.getString(DataPreferences.timeRemaining));
			DCSETTINGS_CLONE.put("UNITS", jsonAlarmSetting
					.getString(DataPreferences.alarmSettingUnit));
			unit = Integer.parseInt(jsonAlarmSetting.getString(DataPreferences.alarmSettingUnit));
			// Model 6982 writes a single depth and pressure set, without MAXDEPTH1-3 or an
			// interval alarm.
			if(ModelID != 6982){
				DCSETTINGS_CLONE.put("MAXNIBG",
						jsonAlarmSetting.getString(DataPreferences.tissueLoading));
				
					if (unit == 0) {
						DCSETTINGS_CLONE.put("MAXDEPTH", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth)));
						DCSETTINGS_CLONE.put("MAXDEPTH1", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth1Value)));
						DCSETTINGS_CLONE.put("MAXDEPTH2", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth2Value)));
						DCSETTINGS_CLONE.put("MAXDEPTH3", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth3Value)));
						// Model 7072 writes no pressure keys, and its interval alarm goes to
						// EDTALARM instead of RTIALARM.
						if(ModelID != 7072){
							DCSETTINGS_CLONE.put("TURNPSI", replateString(jsonAlarmSetting
									.getString(DataPreferences.turnPressure)));
							DCSETTINGS_CLONE.put("ENDPSI", replateString(jsonAlarmSetting
									.getString(DataPreferences.endPressure)));
							DCSETTINGS_CLONE.put("RTIALARM", jsonAlarmSetting
									.getString(DataPreferences.intervalAlarm));
						} else{
							DCSETTINGS_CLONE.put("EDTALARM", jsonAlarmSetting
									.getString(DataPreferences.intervalAlarm));
						}
						
					} else if(unit == 1) {
						DCSETTINGS_CLONE.put("MAXDEPTH_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth)));
						DCSETTINGS_CLONE.put("MAXDEPTH1_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth1Value)));
						DCSETTINGS_CLONE.put("MAXDEPTH2_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth2Value)));
						DCSETTINGS_CLONE.put("MAXDEPTH3_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth3Value)));
						if(ModelID != 7072){
							DCSETTINGS_CLONE.put("TURNPSI_M", replateString(jsonAlarmSetting
									.getString(DataPreferences.turnPressure)));
							DCSETTINGS_CLONE.put("ENDPSI_M", replateString(jsonAlarmSetting
									.getString(DataPreferences.endPressure)));
							DCSETTINGS_CLONE.put("RTIALARM", jsonAlarmSetting
									.getString(DataPreferences.intervalAlarm));
						} else {
							DCSETTINGS_CLONE.put("EDTALARM", jsonAlarmSetting
									.getString(DataPreferences.intervalAlarm));
						}
					}
				} else {
					DCSETTINGS_CLONE.put("MAXNIBG", String
							.valueOf(convertToIntValue(jsonAlarmSetting.getString(
							DataPreferences.tissueLoading).trim())));
					if(unit == 0) {
						DCSETTINGS_CLONE.put("MAXDEPTH", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth)));
						DCSETTINGS_CLONE.put("TURNPSI", replateString(jsonAlarmSetting
								.getString(DataPreferences.turnPressure)));
						DCSETTINGS_CLONE.put("ENDPSI", replateString(jsonAlarmSetting
								.getString(DataPreferences.endPressure)));
					} else if (unit == 1) {
						DCSETTINGS_CLONE.put("MAXDEPTH_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.maxDepth)));
						
						DCSETTINGS_CLONE.put("TURNPSI_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.turnPressure)));
						DCSETTINGS_CLONE.put("ENDPSI_M", replateString(jsonAlarmSetting
								.getString(DataPreferences.endPressure)));
					}
				}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			json = new JSONObject(jsonUtilities);
			jsonUtilSetting = json
					.getJSONObject(DataPreferences.utilitiesSetting);
			DCSETTINGS_CLONE.put("WATER",
					jsonUtilSetting.getString(DataPreferences.wetActivationStatus));
			DCSETTINGS_CLONE.put("CONSERVE",
					jsonUtilSetting.getString(DataPreferences.factorStatus));
			DCSETTINGS_CLONE.put("DEEPSTOP",
					jsonUtilSetting.getString(DataPreferences.deepStopStatus));
			DCSETTINGS_CLONE.put("SAFETYTIME", jsonUtilSetting
					.getString(DataPreferences.safetyStop));
			// unit is read again from the utilities JSON, independent of the alarm unit.
			unit = Integer.parseInt(jsonUtilSetting
					.getString(DataPreferences.unitsStatus));
				// Here any non-zero unit selects the metric key, unlike the alarm section, which
				// needs exactly 1.
				if (unit == 0) {
					DCSETTINGS_CLONE.put("SAFETYDEPTH", jsonUtilSetting.getString(DataPreferences.safetyStopDepth));
				} else {
					DCSETTINGS_CLONE.put("SAFETYDEPTH_M", jsonUtilSetting.getString(DataPreferences.safetyStopDepth));
				}
			
				DCSETTINGS_CLONE.put("DIVESAMPLE", jsonUtilSetting.getString(DataPreferences.diveRate));

			if(ModelID == 7072) { 
				DCSETTINGS_CLONE.put("BACKLIGHT", jsonUtilSetting.getString(DataPreferences.blackLight));
				DCSETTINGS_CLONE.put("H2OACT", jsonUtilSetting.getString(DataPreferences.h2oActivationStatus));
			} else {
				DCSETTINGS_CLONE.put("NDL",
						jsonUtilSetting.getString(DataPreferences.algorithm));
				DCSETTINGS_CLONE.put("RESERVED1",
						jsonUtilSetting.getString(DataPreferences.blackLight));
				DCSETTINGS_CLONE.put("DIMTIME", jsonUtilSetting
						.getString(DataPreferences.timeUntilDim));
				DCSETTINGS_CLONE.put("DIMLEVEL", jsonUtilSetting
						.getString(DataPreferences.dimToBrightness));
			}
			
			// Transmitter keys are written for every model except 6982 and 7072.
			if(ModelID != 6982 && ModelID != 7072){
				DCSETTINGS_CLONE.put("TID1", jsonUtilSetting.getString(DataPreferences.transmister1Value));
				DCSETTINGS_CLONE.put("TID2", jsonUtilSetting.getString(DataPreferences.transmister2Value));
				DCSETTINGS_CLONE.put("TID3", jsonUtilSetting.getString(DataPreferences.transmister3Value));
				DCSETTINGS_CLONE.put("TID4", jsonUtilSetting.getString(DataPreferences.transmister4Value));
				DCSETTINGS_CLONE.put("TANK1ON",	jsonUtilSetting.getString(DataPreferences.transmister1Status));
				DCSETTINGS_CLONE.put("TANK2ON", jsonUtilSetting.getString(DataPreferences.transmister2Status));
				DCSETTINGS_CLONE.put("TANK3ON", jsonUtilSetting.getString(DataPreferences.transmister3Status));
				DCSETTINGS_CLONE.put("TANK4ON", jsonUtilSetting.getString(DataPreferences.transmister4Status));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Model 7072 gets neither NORMALSETP nor MYINFO.
		if(ModelID != 7072){
			try {
				jsonPreviewSetting = new JSONObject(jsonPreview);
				DCSETTINGS_CLONE.put("NORMALSETP", jsonPreviewSetting.getString(DataPreferences.previewSetting));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				json = new JSONObject(jsonMyinfo);
				jsonMyInfoSetting = json.getJSONObject(DataPreferences.myInfoSetting);
				StringBuilder mInfo = new StringBuilder();
				// '#' separates the notes: seven notes give six separators, and model 6982 adds
				// three more notes.
				mInfo.append(jsonMyInfoSetting.getString(DataPreferences.note1) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note2) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note3) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note4) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note5) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note6) + "#")
						.append(jsonMyInfoSetting.getString(DataPreferences.note7));
				if (ModelID == 6982)
					mInfo.append("#")
							.append(jsonMyInfoSetting.getString(DataPreferences.note8) + "#")
							.append(jsonMyInfoSetting.getString(DataPreferences.note9) + "#")
							.append(jsonMyInfoSetting.getString(DataPreferences.note10));
				DCSETTINGS_CLONE.put("MYINFO", mInfo.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return DCSETTINGS_CLONE;
	}
	
	private static String replateString(String value) {
		// Every capital "M" is removed, not only a trailing unit. For example, "120 FT" becomes
		// "120" and "30 M" becomes "30".
		return value.replace("FT", "").replace("M", "")
				.replace("PSI", "").replace("BAR", "").trim();
	}

	/**
	 * Parses comma-separated integers, trimming whitespace. An empty string or a non-numeric field
	 * throws NumberFormatException.
	 */
	public static int[] convertToArray(String data) {
		String[] arr = data.split(",");
		int mData[] = new int[arr.length];
		for (int i = 0; i < arr.length; i++) {
			mData[i] = Integer.parseInt(arr[i].trim());
		}

		return mData;
	}

	public static String getJsonObjectByString(JSONObject object, String key) {
		String jsonObject = "";
		try {
			jsonObject = object.getString(key);
		} catch (JSONException e) {
			// a missing key yields an empty string
		}
		return jsonObject;
	}

	/**
	 * Reads the dive pages from BeginIdx to EndIdx, following the wrap at 0xFF. It then drops
	 * older records that overlap the newest one and flags the records already in divedata. The
	 * static index and model fields must be set before calling.
	 */
	public static ArrayList<HashMap<String, String>> U_2MB_LoadDivesList_AERIS(
			ArrayList<String> arr) {
		int[] arrPage;
		HashMap<String, String> diveRec;
		int I, Ind, Page, element, _end;
		int SA, EA;
		boolean Found = false;
		boolean isWrap = false;
		int __SA, __EA, stopInd;

		Ind = 0;
		stopInd = 0;
		ArrayList<HashMap<String, String>> DiveRecArr = new ArrayList<HashMap<String, String>>();
		// Begin and end both at 0xFF means the log holds no dives, so the result is null instead
		// of an empty list.
		if ((BeginIdx == EndIdx) && (BeginIdx == 0xFF)) {
			DiveRecArr = null;
		} else {
			if (BeginIdx == EndIdx) {
				Page = BeginIdx - StartIdx;
				Ind = 1;
				arrPage = convertToArray(arr.get(Page));
				diveRec = U_AddToDivesList_AERIS(arrPage, 0);
				if (diveRec != null)
					DiveRecArr.add(diveRec);
			} else if (BeginIdx < EndIdx) {
				Ind = 0;
				// The range is inclusive, so EndIdx - BeginIdx + 1 pages are read.
				for (I = (BeginIdx - StartIdx); I <= (EndIdx - StartIdx); I++) {
					Page = I;
					Ind++;
					arrPage = convertToArray(arr.get(Page));
					diveRec = U_AddToDivesList_AERIS(arrPage, 0);
					if (diveRec != null)
						DiveRecArr.add(diveRec);
				}
			} else if (BeginIdx > EndIdx) {
				Ind = 0;
				_end = 0;
				// Records from BeginIdx up to $FF
				switch (ModelID) {
				case 6976:
				case 6987:
				case 6990:
				case 7071:
					// Only these models wrap the index at 0xFF. For other models _end stays 0, so
					// the first loop is skipped whenever BeginIdx is above 0.
					_end = 0xFF;
					break;
				}
				for (I = BeginIdx; I <= _end; I++) {
					// arr element 0 holds the page for StartIdx. With StartIdx 0x10 and BeginIdx
					// 0x12, the page read is arr.get(2).
					Page = I - StartIdx;
					arrPage = convertToArray(arr.get(Page));
					Ind++;
					diveRec = U_AddToDivesList_AERIS(arrPage, 0);
					if (diveRec != null)
						DiveRecArr.add(diveRec);
				}
				// Records from StartIdx up to EndIdx
				for (I = StartIdx; I <= EndIdx; I++) {
					Page = I - StartIdx;
					arrPage = convertToArray(arr.get(Page));
					Ind++;
					diveRec = U_AddToDivesList_AERIS(arrPage, 0);
					if (diveRec != null)
						DiveRecArr.add(diveRec);
				}
			}
			// Ind counts the pages read. Zero pages gives null, as does an empty list after
			// parsing.
			if (Ind == 0) {
				DiveRecArr = null;
			} else {
				// Now remove duplicate
				element = DiveRecArr.size();
				if (element > 0) {
					// Duplicated or overlapped time records will be removed as
					// follows:
					// the most recent time record is not removed
					diveRec = DiveRecArr.get(element - 1);
					EA = Integer.parseInt(diveRec.get("EA"));
					SA = Integer.parseInt(diveRec.get("SA"));
					Found = false;
					isWrap = false;
					for (I = element - 2; I >= 0; I--) {

						
						HashMap<String, String> __diveRec = DiveRecArr.get(I);
						__EA = Integer.parseInt(__diveRec.get("EA"));
						__SA = Integer.parseInt(__diveRec.get("SA"));

						// A record whose start address lies after its end
						// address has wrapped around
						if (__SA > __EA){
								// isWrap is never cleared inside the loop, so once one older
								// record has wrapped, the overlap tests below apply to every
								// record older than it.
								isWrap = true;
						}
						// A record overlaps when its start or end address falls inside the newest
						// record's SA..EA range.
						if ((SA <= __EA) && (__EA <= EA) && isWrap) {
							Found = true;
						}
						if ((SA <= __SA) && (__SA <= EA) && isWrap) {
							Found = true;
						}
						if (Found) {
							break;
						}
					}
					if (Found) {
						// Removal runs from index stopInd down to 0, so the list keeps only the
						// entries after stopInd.
						I++;
						if ((I) >= 0){
							stopInd = (I);
						}
						for (I = (stopInd); I >= 0; I--){
							DiveRecArr.remove(I);
						}
					}
					
					// mark which records are already stored in the database
					for(int i = 0 ; i < DiveRecArr.size(); i++) {
						// Every record gets both flags before the database scan, so they exist
						// even when the query returns no rows.
						DiveRecArr.get(i).put("existed", "0");
						DiveRecArr.get(i).put("checked", "0");
					}

					String sql = String
							.format("SELECT MODELID, MODELSERNO, DIVEDATE, DIVETIME, DIVENO FROM divedata");
					Cursor cursor = sqlImportZXU.rawQuery(sql);
					if (cursor != null && cursor.getCount() != 0) {
						while (cursor.moveToNext()) {
							// The key has the form model_serial_ then the date without slashes,
							// the time without colons, "00_" and the dive number. DUID2 below is
							// built the same way, so both sides must keep this format.
							String DUID1 = cursor.getString(cursor.getColumnIndex("MODELID"))
									.concat("_")
									.concat(cursor.getString(cursor.getColumnIndex("MODELSERNO")))
									.concat("_")
									.concat(cursor.getString(cursor.getColumnIndex("DIVEDATE")).replaceAll("/", ""))
									.concat(cursor.getString(cursor.getColumnIndex("DIVETIME")).replaceAll(":", "")).concat("00_")
									.concat(cursor.getString(cursor.getColumnIndex("DIVENO")));

							for (int i = 0; i < DiveRecArr.size(); i++) {

								String DUID2 = String.valueOf(ModelID)
										.concat("_")
										.concat(String.valueOf(SerialNo)).concat("_")
										.concat(DiveRecArr.get(i).get("Date").replaceAll("/", ""))
										.concat(DiveRecArr.get(i).get("Time").replaceAll(":", "")).concat("00_")
										.concat(DiveRecArr.get(i).get("DiveNo"));
								
								// A match marks the record as stored and stops scanning for this
								// database row.
								if (DUID1.equals(DUID2)) {
									DiveRecArr.get(i).put("existed", "1");
									break;
								} else
									DiveRecArr.get(i).put("checked", "0");
							}
						}
						
						cursor.close();
					}
				} else
					DiveRecArr = null;
			}
		}
		return (DiveRecArr);
	}
}
