/*
 * Builds request URLs and runs HTTP calls for a dive-log sync service, exports the local dive
 * records as a JSON file list, and sorts the server's reply into three sets of files.
 * exportJSONFromDiveData reads every dive row from SQLite. It fills localDataDict with one summary
 * map per dive, keyed by DUID, and returns a JSON text whose DL7 entries carry each DUID and its
 * modified time. That text matches the FILELIST parameter that apiGetFileList posts. parseFileList
 * reads a reply plus a DUID-keyed map, such as the one getLocalDataDict returns after an export,
 * and rebuilds the three maps that the getters expose.
 */
package com.elvefen.diverlog.android.lite.utilities;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.elvefen.diverlog.android.lite.database.actions.read.SQLAddDive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance keeps the rows and summaries from its latest export and the maps from its latest
 * parse, so each new call replaces what the getters return.
 */
public class ApiServices {

	/**
	 * Buffer size, in chars, of the reader that HttpGet uses.
	 */
	static final int SIZE_OF_BUFFER = 1024;
	/**
	 * Template for String.format: the first %s takes the search text and the second takes the key.
	 */
	public static String GOOGLE_MAP_API = "https://maps.googleapis.com/maps/api/place/textsearch/json?query=%s&sensor=true&key=%s";
	
	/**
	 * Used for the device id, the session and the database helper.
	 */
	private Context mContext;

	/**
	 * Maps DUID to a summary map (LOC, DIVE_DT, FILE_DT, DIVEID, DIVE_MODE, DIVEINFO, MODELNAME,
	 * MODELSERNO); null until the first export.
	 */
	private HashMap<String, HashMap<String, String>> localDataDict;
	/**
	 * Raw query rows from the latest export, each mapping a column name to its string value.
	 */
	private ArrayList<HashMap<String, String>> mListData;
	private HashMap<String, String> mData;

	/**
	 * Filled by parseFileList from reply section case1, plus case3 entries whose local copy is
	 * newer.
	 */
	private HashMap<String, HashMap<String, String>> filesExistOnClient = new HashMap<String, HashMap<String, String>>();
	/**
	 * Filled from case2, plus case3 entries whose server copy is newer.
	 */
	private HashMap<String, HashMap<String, String>> filesExistOnServer = new HashMap<String, HashMap<String, String>>();
	/**
	 * Holds all case3 entries; a map in it is the same object that may also sit in one of the
	 * other two maps.
	 */
	private HashMap<String, HashMap<String, String>> filesExistOnClientServer = new HashMap<String, HashMap<String, String>>();

	public ApiServices(Context context) {
		this.mContext = context;
	}

	/**
	 * Reads the whole body as UTF-8 and joins lines with no separator, so line breaks are lost.
	 * Any exception returns null, including the IOException that HttpURLConnection raises on an
	 * error status. Connect and read each time out after 30 seconds.
	 */
	public static String HttpGet(String adr) {
		HttpURLConnection uc = null;
		BufferedReader reader = null;
		try {
			URL u = new URL(adr);
			uc = (HttpURLConnection) u.openConnection();
			uc.setRequestMethod("GET");
			uc.setReadTimeout(30 * 1000);
			uc.setConnectTimeout(30 * 1000);
			reader = new BufferedReader(
					new InputStreamReader(uc.getInputStream(), "utf-8"),
					SIZE_OF_BUFFER);
			StringBuffer sb = new StringBuffer("");
			String line = new String();
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			uc.disconnect();
			reader.close();
			return sb.toString();
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString()
					+ "URL: " + adr);
		} finally {
			// The finally block also covers the failure path; closing a reader that is already
			// closed does nothing.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
			if (uc != null) {
				uc.disconnect();
			}
		}

		return null;
	}

	/**
	 * Decodes with the platform default charset and drops line breaks. The stream is closed even
	 * when a read fails. The whole body is logged at debug level.
	 */
	private static String convertInputStreamToString(InputStream inputStream)
			throws IOException {
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream));
		String result = "";
		String line = "";
		try {
			while ((line = bufferedReader.readLine()) != null) {
				result += line;
			}
		} finally {
			inputStream.close();
		}
		Log.d("convertInputStreamToString", result);
		return result;
	}

	/**
	 * Only builds the login URL and sends nothing. The base constant is used as a prefix, so it
	 * must already end where the first parameter begins. DEVICE_TYPE is always "1".
	 */
	public String apiLogin(String email, String pass) {
		StringBuilder urlLogin = new StringBuilder(AppConstants.urlLogin);
		urlLogin.append("EML=").append(email);
		urlLogin.append("&PASS=").append(pass);
		urlLogin.append("&DEVICE_ID=").append(AppConstants.getDeviceIMEI(mContext));
		urlLogin.append("&DEVICE_TYPE=").append("1");
		urlLogin.append("&APP_ID=").append(AppConstants.APP_ID);

		return urlLogin.toString();
	}

	/**
	 * Builds a URL in the same way as apiLogin and makes no request.
	 */
	public String apiCheckExpired(String email) {
		StringBuilder urlCheckExpired = new StringBuilder(
				AppConstants.urlCheckExpired);
		urlCheckExpired.append("EML=").append(email);
		urlCheckExpired.append("&CHECKREG=").append(AppConstants.CHECKREG);

		return urlCheckExpired.toString();
	}

	/**
	 * The template receives modelID first and version second, so its placeholders must be in that
	 * order.
	 */
	public static String apiCheckFirmwareUpdate(String modelID, String version) {
		return String.format(AppConstants.urlCheckUpdateFirmware, modelID, version);
	}

	public static String apigetInfoFirmwareReleased(String modelID, String version) {
		return String.format(AppConstants.urlCheckUpdateFirmwareReadme, modelID, version);
	}

	/**
	 * Posts the fields as a UTF-8 form. The wait for a pooled connection is 5 seconds, and connect
	 * and socket timeouts are 30 seconds each. Returns the body, or null when the content stream
	 * is null or anything throws. The connection manager is shut down in every case, so each call
	 * uses a fresh client.
	 */
	public String apiGetFileList(String email, String fileList) {
		HttpClient httpclient = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			ConnManagerParams.setTimeout(httpParams, 5000);
			HttpConnectionParams.setConnectionTimeout(httpParams, 30 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 30 * 1000);

			httpclient = new DefaultHttpClient(httpParams);
			HttpPost httpPost = new HttpPost(AppConstants.urlGetFileList);
			List<NameValuePair> params_ = new ArrayList<NameValuePair>();
			params_.add(new BasicNameValuePair("EML", email));
			params_.add(new BasicNameValuePair("SESSION", AppData
					.getSession(mContext)));
			params_.add(new BasicNameValuePair("DEVICE_ID", AppConstants
					.getDeviceIMEI(mContext)));
			params_.add(new BasicNameValuePair("FILELIST", fileList));
			params_.add(new BasicNameValuePair("COMPAREDATE",
					AppConstants.COMPAREDATE));

			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params_, "UTF-8");
			httpPost.setEntity(ent);
			HttpResponse httpResponse = httpclient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			if (inputStream != null) {
				return convertInputStreamToString(inputStream);
			}
		} catch (Exception e) {
			Log.e("Buffer Error", "Error converting result " + e.toString());
		} finally {
			if (httpclient != null) {
				httpclient.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * Rebuilds mListData and localDataDict from the database, then returns the JSON text; call it
	 * before getLocalDataDict is read.
	 */
	public String exportJSONFromDiveData() {
		// Create a list contains HashMap
		mListData = new ArrayList<HashMap<String, String>>();
		localDataDict = new HashMap<String, HashMap<String, String>>();

		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		// Slashes in divedate become dashes so SQLite can read the date; with divetime it gives
		// the timestamp that orders the rows.
		query.append("    datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, ");
		query.append("    LOCATIONS.*, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME,    ");
		query.append("    DIVESITES.*, ");
		query.append("    CASE ");
		// DATATYPE/16 is integer division, so it keeps the upper nibble; for example DATATYPE 37
		// gives 2 and the row is 'Free'. With VIOLATION 1 and a non-free nibble, the row falls to
		// ELSE.
		query.append("        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression' ");
		query.append("        WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' ");
		query.append("        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' ");
		query.append("        ELSE 'No Decompression' ");
		query.append("    END ");
		query.append("    AS DIVEMODE, ");
		query.append("    D1.*, ");
		query.append("    DIVE_DC_SETTINGS.UNITS ");
		query.append("FROM ");
		// DIVE_DC_SETTINGS is joined through WHERE, so a dive with no settings row is left out.
		// The LEFT JOINs keep dives with no location, site or model and give null columns for
		// them.
		query.append("DIVEDATA AS D1, ");
		query.append("DIVE_DC_SETTINGS ");
		query.append("LEFT JOIN ");
		query.append("    LOCATIONS ON LOCATIONS.LOCID = D1.LOCID ");
		query.append("LEFT JOIN ");
		query.append("    DIVESITES ON DIVESITES.SITEID = D1.SITEID ");
		query.append("LEFT JOIN ");
        query.append("    OEM_DCS_PROPERTIES  ON  OEM_DCS_PROPERTIES.MODELID = D1.MODELID ");
		query.append("WHERE ");
		query.append("    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID ");
		query.append("ORDER BY SORTEDDATE ASC");

		SQLAddDive addDive = new SQLAddDive(mContext);
		Cursor cursor = addDive.rawQuery(query.toString());

		// An empty result leaves mListData empty, so the DL7 object is empty.
		if (cursor != null && cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				// Create a HashMap to store column name and column data
				mData = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Names are map keys, so a column name that appears twice keeps its later
					// value; D1.* comes after LOCATIONS.* and DIVESITES.* and wins.
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				// Add this data in mListData
				mListData.add(mData);
			}
		}
		if (cursor != null) cursor.close();

		ArrayList<String> arrDL7 = new ArrayList<String>();
		ArrayList<String> arrPHOTOS = new ArrayList<String>();

		// FILE keys are numbered from 1 in row order.
		int countDL7 = 1;

		for (int i = 0; i < mListData.size(); i++) {
			HashMap<String, String> _temp = new HashMap<>();
			StringBuilder DUID =  new StringBuilder();

			// Model 6894 stores the dive time with seconds already included
			if(Integer.parseInt(mListData.get(i).get("MODELID")) == AppConstants.C_GRANDE) {
                DUID.append(mListData.get(i).get("MODELID")).append("_")
                        .append(mListData.get(i).get("MODELSERNO")).append("_")
                        .append(mListData.get(i).get("DIVEDATE").replace("/", "")).append(mListData.get(i).get("DIVETIME").replace(":", ""))
                        .append("_").append(mListData.get(i).get("DIVENO"));
            } else {
                // DIVETIME here has no seconds, so "00" is added; for example "14:30" becomes
                // "1430" plus "00", giving MODELID_MODELSERNO_<date digits>143000_DIVENO.
                DUID.append(mListData.get(i).get("MODELID")).append("_")
                        .append(mListData.get(i).get("MODELSERNO")).append("_")
                        .append(mListData.get(i).get("DIVEDATE").replace("/", "")).append(mListData.get(i).get("DIVETIME").replace(":", ""))
                        .append("00_").append(mListData.get(i).get("DIVENO"));
            }

			// Parses and reformats FILE_DT into one fixed pattern. parse reads from the start of
			// the string and ignores trailing text, so fractional seconds are dropped. A null,
			// empty or unparsable value becomes the current date.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String datetime = mListData.get(i).get("DATETIMEMODIFIED");
			String DT;
			try {
				if (datetime != null) {
					if (TextUtils.isEmpty(datetime)) {
						DT = Utilities.getCurrentDate();
					} else {
						Date date = df.parse(datetime);
						DT = df.format(date);
					}
				} else {
					DT = Utilities.getCurrentDate();
				}
			} catch (Exception ex) {
				DT = Utilities.getCurrentDate();
				ex.printStackTrace();
			}

			// Each entry has the form "FILEn": {"DUID": "...", "DT": "..."}; values are inserted
			// as they are, with no escaping.
			arrDL7.add(String
					.format("\"FILE%s\": {\n"
							+ "\"DUID\": \"%s\",\n" + "\"DT\": \"%s\"\n" + "}",
							countDL7, DUID, DT));
			countDL7++;

			//
			// LOC: dive site, location, city and province joined by commas
			//

            ArrayList<String> tmpArr = new ArrayList<>();
			// A field is used only if it is non-empty and not the "---" placeholder.
			if(mListData.get(i).get("DIVESITE") != null && !TextUtils.isEmpty(mListData.get(i).get("DIVESITE")) && !mListData.get(i).get("DIVESITE").equals("---")) {
                tmpArr.add(mListData.get(i).get("DIVESITE"));
            }
            if(mListData.get(i).get("LOCATIONNAME") != null && !TextUtils.isEmpty(mListData.get(i).get("LOCATIONNAME")) && !mListData.get(i).get("LOCATIONNAME").equals("---")) {
                tmpArr.add(mListData.get(i).get("LOCATIONNAME"));
            }
            if(mListData.get(i).get("CITY") != null && !TextUtils.isEmpty(mListData.get(i).get("CITY")) && !mListData.get(i).get("CITY").equals("---")) {
                tmpArr.add(mListData.get(i).get("CITY"));
            }
            if(mListData.get(i).get("PROVINCE") != null && !TextUtils.isEmpty(mListData.get(i).get("PROVINCE")) && !mListData.get(i).get("PROVINCE").equals("---")) {
                tmpArr.add(mListData.get(i).get("PROVINCE"));
            }
			// List.toString gives "[Reef, Bay]", and removing the brackets leaves "Reef, Bay";
			// brackets inside values are removed too.
			_temp.put("LOC", tmpArr.toString().replace("[","").replace("]",""));

			//
			// DIVE_DT: dive date + time
			//

			ArrayList<String> DIVE_DT = new ArrayList<>();
			if(Integer.parseInt(mListData.get(i).get("MODELID")) == AppConstants.C_GRANDE) {
                _temp.put("DIVE_DT", (String.format("%s %s",	mListData.get(i).get("DIVEDATE").replace("/", "-"), mListData.get(i).get("DIVETIME"))));
            } else {
                // Adds ":00" so DIVE_DT has seconds, as it does in the C_GRANDE case.
                _temp.put("DIVE_DT", (String.format("%s %s",	mListData.get(i).get("DIVEDATE").replace("/", "-"), String.format("%s:00", mListData.get(i).get("DIVETIME")))));
            }
			_temp.put("FILE_DT", DT);

			_temp.put("DIVEID", mListData.get(i).get("DIVEID"));
			_temp.put("DIVE_MODE", Utilities.checkModeString(mListData.get(i).get("DATATYPE"), mListData.get(i).get("DIVEMODE")));

            // With UNITS 1 the depth is multiplied by 0.3048; for example 100 becomes "30.48". Any
            // UNITS value other than 0 is labelled "M", and only 1 converts. String.format uses
            // the default locale, so the decimal mark can be a comma.
            int unit = Integer.parseInt(mListData.get(i).get("UNITS"));
			String mdepth = mListData.get(i).get("MDEPTH");
			if (unit == 1) {
				double value =  Double.parseDouble(mdepth) * 0.3048;
				mdepth = String.format("%.2f", value);
			}

			// An empty or missing surface interval is shown as "00:00".
			String si = mListData.get(i).get("STIME");
			if(TextUtils.isEmpty(si)) {
				si = "00:00";
			}

			String diveInfo;
			String btime = mListData.get(i).get("BTIME");

			// Only nibble 2 takes this gasless line, for example "SI: 00:45, BT: 3 min, MD: 30.48
			// M"; rows with nibble 4 take the gas branch.
			if(Integer.parseInt(mListData.get(i).get("DATATYPE")) / 16 == 2) {
				btime =  String.format("%s min", btime);
				diveInfo = String.format("SI: %s, BT: %s, MD: %s %s", si, btime, mdepth, unit == 0 ? "FT" : "M");
			} else {

				// air takes the oxygen value of the first tank, checked in order 1 to 4, whose
				// TANKnON is 1. For example TANK1ON 0, TANK2ON 1 and FO2GAS2 32 give 32; it stays
				// 0 if no tank is on.
				int air = 0;
				btime =  String.format("%s min", btime);
				if(Integer.parseInt(mListData.get(i).get("TANK1ON")) == 1) { //tank  number 1
                    air += Integer.parseInt(mListData.get(i).get("FO2"));
				} else if (Integer.parseInt(mListData.get(i).get("TANK2ON")) == 1) { //tank number 2
                    air += Integer.parseInt(mListData.get(i).get("FO2GAS2"));
				} else if (Integer.parseInt(mListData.get(i).get("TANK3ON")) == 1) { //tank number 3
                    air += Integer.parseInt(mListData.get(i).get("FO2GAS3"));
				} else if (Integer.parseInt(mListData.get(i).get("TANK4ON")) == 1) { //tank number 4
                    air += Integer.parseInt(mListData.get(i).get("FO2GAS4"));
				}

                // AppConstants.AIR is chosen only when all four oxygen values are below 21,
                // whatever tank is on; one value of 21 or more selects NITROX. Any null or
                // non-numeric value throws.
                String nitroxAirStr = (Integer.parseInt(mListData.get(i).get("FO2"))      < 21 &&
                                    Integer.parseInt(mListData.get(i).get("FO2GAS2")) < 21 &&
                                    Integer.parseInt(mListData.get(i).get("FO2GAS3")) < 21 &&
                                    Integer.parseInt(mListData.get(i).get("FO2GAS4")) < 21) ? AppConstants.AIR : AppConstants.NITROX;

				// Decompression dives leave out SI and BT; %% prints a literal percent sign.
				if(mListData.get(i).get("DIVEMODE").equals(AppConstants.DECOMPRESSION)) {
					diveInfo = String.format("[%s%% %s] MD: %s %s",
													air,
                                                    nitroxAirStr,
													mdepth,
													unit == 0 ? "FT" : "M");
				} else {
					diveInfo = String.format("[%s%% %s] SI: %s, BT: %s MD: %s %s",
													air,
                                                    nitroxAirStr,
													si,
                                                    btime,
													mdepth,
													unit == 0 ? "FT" : "M");
				}
			}
			_temp.put("DIVEINFO", diveInfo);

			_temp.put("MODELNAME", mListData.get(i).get("MODELNAME"));
			_temp.put("MODELSERNO", mListData.get(i).get("MODELSERNO"));

			// A repeated DUID replaces the earlier summary.
			localDataDict.put(DUID.toString(), _temp);
		}

		// Every comma of the joined list becomes ",\n", including commas inside entries. All
		// brackets are then removed so the entries sit directly inside the DL7 and PHOTOS objects.
		return (String.format(
                          "{\n"
						+ "\"DL7\": {\n%s\n},\n\n"
						+ "\"PHOTOS\": {\n%s\n}\n"
						+ "}",
						arrDL7.toString().replace(",", ",\n").replace("[", "")
								.replace("]", ""),
						arrPHOTOS.toString().replace(",", ",\n")))
				.replace("[", "").replace("]", "");
	}

	/**
	 * Resets all three result maps. Every "]" is removed along with the "{YES}[CL=" prefix before
	 * parsing, which also strips brackets from values. Each case is parsed on its own, so a
	 * missing case only leaves its map empty.
	 */
	public void parseFileList(String json,
			HashMap<String, HashMap<String, String>> localDataDict) {
		filesExistOnClient = new HashMap<String, HashMap<String, String>>();
		json = json.replace("{YES}[CL=", "").replace("]", "");

		try {
			JSONObject jObjectCase1 = new JSONObject(json).getJSONObject(
					"case1");
			filesExistOnClient = getValueFromDict(jObjectCase1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		filesExistOnServer = new HashMap<String, HashMap<String, String>>();
		try {
			JSONObject jObjectCase2 = new JSONObject(json).getJSONObject(
					"case2");
			filesExistOnServer = getValueFromDict(jObjectCase2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		filesExistOnClientServer = new HashMap<String, HashMap<String, String>>();
		// For each DUID on both sides, equal FILE_DT strings are skipped. Otherwise the newer side
		// decides: a newer server copy goes to filesExistOnServer, and a newer local copy goes to
		// filesExistOnClient with the local FILE_DT. Both are marked UPDATE=1. A case3 DUID
		// missing from localDataDict throws NullPointerException, and only JSONException is
		// caught.
		try { // have to compare date modified
			JSONObject jObjectCase3 = new JSONObject(json).getJSONObject(
					"case3");
			filesExistOnClientServer = getValueFromDict(jObjectCase3);
			
			for(String keys: filesExistOnClientServer.keySet()) {
				String dateModifiedFromServer_string = filesExistOnClientServer.get(keys).get("FILE_DT");
				String dateModifiedFromLocal_string = localDataDict.get(keys).get("FILE_DT");
				
				if(dateModifiedFromLocal_string.equals(dateModifiedFromServer_string)) {
					continue;
				}
				
				Date dateModifiedFromServer = Utilities.convertToDate(dateModifiedFromServer_string);
				Date dateModifiedFromLocal = Utilities.convertToDate(dateModifiedFromLocal_string);
				
				if (dateModifiedFromServer.after(dateModifiedFromLocal)) {
					HashMap<String, String> dict = filesExistOnClientServer.get(keys);
					// The map is shared with filesExistOnClientServer, so the UPDATE mark shows
					// there too.
					dict.put("UPDATE", "1");
					filesExistOnServer.put(keys, dict);
				} else if (dateModifiedFromServer.before(dateModifiedFromLocal)) {
					HashMap<String, String> dict = filesExistOnClientServer.get(keys);
					dict.put("UPDATE", "1");
					dict.put("FILE_DT", dateModifiedFromLocal_string);
					filesExistOnClient.put(keys, dict);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The getters return the fields themselves, so the caller shares them until the next parse or
	 * export.
	 */
	public HashMap<String, HashMap<String, String>> getFilesExistOnClient() {
		return filesExistOnClient;
	}

	public HashMap<String, HashMap<String, String>> getFilesExistOnServer() {
		return filesExistOnServer;
	}

	public HashMap<String, HashMap<String, String>> getfilesExistOnClientServer() {
		return filesExistOnClientServer;
	}

	public HashMap<String, HashMap<String, String>> getLocalDataDict() {
		return localDataDict;
	}

	/**
	 * A DL7 entry becomes a map of its fields without DUID, keyed by its DUID, or by "" if it has
	 * none. Each PHOTOS entry adds FN -> "FN" to the map for its DUID. That map must already be in
	 * dict, or the put throws a NullPointerException that nothing catches.
	 */
	private HashMap<String, HashMap<String, String>> getValueFromDict(
			JSONObject jsonObject) {
		HashMap<String, HashMap<String, String>> dict = new HashMap<>();
		HashMap<String, String> dictTmp = new HashMap<>();

		Iterator<String> key_ = jsonObject.keys();
		while (key_.hasNext()) {
			String node = key_.next();
			if (node.equals("DL7")) {
				try {
					JSONObject jObjectCase_DL7 = jsonObject.getJSONObject(node);
					Iterator<String> keys = jObjectCase_DL7.keys();

					while (keys.hasNext()) {
						dictTmp = new HashMap<>();
						String key = keys.next(), DUID = "";
						JSONObject innerJObject = jObjectCase_DL7
								.getJSONObject(key);
						Iterator<String> keysInner = innerJObject.keys();

						while (keysInner.hasNext()) {
							String keyInner = keysInner.next();
							if (keyInner.equals("DUID")) {
								DUID = innerJObject.getString("DUID");
							} else {
								dictTmp.put(keyInner,
										innerJObject.getString(keyInner));
							}
						}

						dict.put(DUID, dictTmp);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else { // PHOTOS
				if (node.equals("PHOTOS")) {
					try {
						JSONObject jObjectCase_Photo = jsonObject
								.getJSONObject(node);
						Iterator<String> keysDL7 = jObjectCase_Photo.keys();

						while (keysDL7.hasNext()) {
							String key = keysDL7.next(), DUID = "", FN = "";
							JSONObject innerJObject = jObjectCase_Photo
									.getJSONObject(key);
							Iterator<String> keysInner = innerJObject.keys();

							while (keysInner.hasNext()) {
								String keyInner = keysInner.next();
								if (keyInner.equals("DUID")) {
									DUID = innerJObject.getString("DUID");
								} else {
									// Any key other than DUID reads "FN", so an entry without FN
									// throws JSONException and ends the PHOTOS loop.
									FN = innerJObject.getString("FN");
								}
							}

							dict.get(DUID).put(FN, "FN");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return dict;
	}
}
