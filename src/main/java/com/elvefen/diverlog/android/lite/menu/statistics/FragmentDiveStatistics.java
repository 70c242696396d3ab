/*
 * Shows summary statistics and the matching dives for one search criterion: a location, dive site,
 * equipment item, buddy or dive type. newInstance stores the criterion object and search type in
 * static fields, which onCreateView, both background tasks and both SQL builders read.
 * onCreateView binds the views and sets the title and subtitle. It then starts loadStatisticsSum,
 * which runs the aggregate query from createSQLGetDiveSum and fills six text views, and
 * loadStatisticsDive, which runs the list query from createSQLGetListDive and fills the ListView.
 * Tapping a row opens the dive details screen, and tapping the left menu area hands the criterion
 * back to the host activity.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseFragment;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveInfoAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLStatistics;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.divelog.DataLocationSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveDetailsMain_Tab;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemBuddies;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemDivesite;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickStatisticsListener;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class FragmentDiveStatistics extends BaseFragment {
	/**
	 * Criterion set by newInstance. Its runtime type must match searchType, because every builder
	 * casts it: DataLocationSwap, ItemDivesite, EquipmentItem or ItemBuddies, or an Integer from 0
	 * to 4 for dive type. Being static, it is shared by all instances, and the latest newInstance
	 * call wins.
	 */
	private static Object statisticsData = null;
	/**
	 * Stays -1 until newInstance sets it; every branch in the title and SQL builders compares it
	 * against the AppConstants search types.
	 */
	private static int searchType = -1;
	/**
	 * Read when the summary is formatted. With 0, depths are shown as stored with " FT"; with 1,
	 * they are multiplied by 0.3048 and shown with " M".
	 */
	public static int TEMP_UNIT = 0;
	
	// Text view display data
	private TextView txt_dive_statistics_dives;
	private TextView txt_dive_statistics_site;
	private TextView txt_dive_statistics_max_depth;
	private TextView txt_dive_statistics_avg_depth;
	private TextView txt_dive_statistics_max_bt;
	private TextView txt_dive_statistics_avg_bt;
	private TextView txt_dive_statistics_title;
	private TextView txt_sub_title_body;
	private RelativeLayout layout_menu_left;
	private ImageView img_menu_left;
	/**
	 * Filled by getTitleDiveStatistics as a side effect, so that call must run before the subtitle
	 * is set from this field.
	 */
	private String nameSearchBy = new String();
	
	private ListView dive_statistics_list;
	
	private SQLStatistics sqlStatistics;
	private DiveInfoAdapter adapter;
	private DiveData diveListSum;
	private ArrayList<DiveData> diveStatisticsList;
	
	private OnClickStatisticsListener statisticsClick;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		sqlStatistics = new SQLStatistics(getActivity());
		// The host activity must implement OnClickStatisticsListener, otherwise this cast throws
		// ClassCastException when the fragment attaches.
		statisticsClick = (OnClickStatisticsListener)getActivity();
	}
	
	/**
	 * The returned fragment carries no arguments bundle; the criterion lives only in the static
	 * fields set here.
	 */
	public static FragmentDiveStatistics newInstance(Object obj_, int searchType_) {
		FragmentDiveStatistics f = new FragmentDiveStatistics();
		statisticsData = obj_;
		searchType = searchType_;
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dive_statistics_tablet, null);
		
		layout_menu_left = (RelativeLayout)view.findViewById(R.id.layout_menu_left_id);
		img_menu_left = (ImageView)view.findViewById(R.id.img_menu_left_id);
		txt_sub_title_body = (TextView)view.findViewById(R.id.txt_sub_title_body_id);
		txt_dive_statistics_title = (TextView)view.findViewById(R.id.txt_dive_statistics_title_id);
		
		txt_dive_statistics_dives = (TextView)view.findViewById(R.id.txt_dive_statistics_dives_id);
		txt_dive_statistics_site = (TextView)view.findViewById(R.id.txt_dive_statistics_site_id);
		txt_dive_statistics_max_depth = (TextView)view.findViewById(R.id.txt_dive_statistics_max_depth_id);
		txt_dive_statistics_avg_depth = (TextView)view.findViewById(R.id.txt_dive_statistics_avg_depth_id);
		txt_dive_statistics_max_bt = (TextView)view.findViewById(R.id.txt_dive_statistics_max_bt_id);
		txt_dive_statistics_avg_bt = (TextView)view.findViewById(R.id.txt_dive_statistics_avg_bt_id);
		dive_statistics_list = (ListView)view.findViewById(R.id.dive_statistics_list_id);
		
		// Besides returning the title, this call sets nameSearchBy, which the subtitle reads two
		// lines below.
		String nameStatistic = getTitleDiveStatistics(searchType, statisticsData);
		if (!TextUtils.isEmpty(nameStatistic)) {
			txt_dive_statistics_title.setText(nameStatistic);
		}
		else {
			txt_dive_statistics_title.setText("");
		}
		txt_sub_title_body.setText(nameSearchBy);
		
		layout_menu_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener receives the search type multiplied by ten, so a type of 3 arrives
				// as 30, together with the same criterion object.
				statisticsClick.onUpdateListListener(statisticsData, searchType*10);
			}
		});
		
		dive_statistics_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i_diveDetail = new Intent(getActivity(), FrgDiveDetailsMain_Tab.class);
				// position indexes diveStatisticsList, the list the background task stored and
				// handed to the adapter, so rows and entries line up. The DiveData must be
				// Serializable for this cast to succeed.
				i_diveDetail.putExtra("Dive_Details", (Serializable) diveStatisticsList.get(position));
				i_diveDetail.putExtra("Dive_Index", position);
				startActivity(i_diveDetail);
				getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		});
		
		// Both tasks use the default AsyncTask executor, so they run one after the other with the
		// summary first. Each writes its own fields and views.
		new loadStatisticsSum().execute();
		new loadStatisticsDive().execute();
		
		return view;
	}
	
	/**
	 * Loads the dives matching the criterion behind a loading dialog and shows them in the
	 * ListView.
	 */
	private class loadStatisticsDive extends AsyncTask<Void, Void, ArrayList<DiveData>>{
		
		private DialogLoading dialogLoading;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created and shown on the UI thread before the query starts, and dismissed in
			// onPostExecute whatever the result size.
			dialogLoading = new DialogLoading(getActivity(), getResources().getString(R.string.loading));
			dialogLoading.show();
		}

		@Override
		protected ArrayList<DiveData> doInBackground(Void... params) {
			// The empty list is replaced at once by the query result; the field is kept because
			// the row click handler reads it by position.
			diveStatisticsList = new ArrayList<DiveData>();
			String sqlListDive = createSQLGetListDive(searchType, statisticsData);
			diveStatisticsList = sqlStatistics.getDiveStatisticsList(sqlListDive);
			adapter = new DiveInfoAdapter(getActivity(), diveStatisticsList);
			return diveStatisticsList;
		}

		@Override
		protected void onPostExecute(ArrayList<DiveData> result) {
			super.onPostExecute(result);
			dialogLoading.dismiss();
			
			// An empty result leaves the ListView without a new adapter, so nothing is listed.
			if (result.size() > 0) {
				adapter = new DiveInfoAdapter(getActivity(), result);
				dive_statistics_list.setAdapter(adapter);
			}
		}
		
	}
	
	/**
	 * Runs the single-row aggregate query and formats its columns into the six summary text views.
	 */
	private class loadStatisticsSum extends AsyncTask<Void, Void, DiveData>{
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DiveData doInBackground(Void... params) {
			diveListSum = new DiveData();
			String sqlListDiveSum = createSQLGetDiveSum(searchType, statisticsData);
			// The returned DiveData's getmDiveData() map is keyed by the query's column aliases,
			// TOTAL_DIVES, MAX_DEPTH, MAX_BT, AVG_DEPTH, AVG_BT and TOTAL_SITES, with string
			// values.
			diveListSum = sqlStatistics.getDiveStatisticsSum(sqlListDiveSum);
			return diveListSum;
		}

		@Override
		protected void onPostExecute(DiveData result) {
			super.onPostExecute(result);
			
			String dives = new String();
			String sites = new String();
			
			// An empty map sends every summary view to "0" in the else branch below.
			if (diveListSum.getmDiveData().size() > 0) {
				String mDepth = diveListSum.getmDiveData().get("MAX_DEPTH");
				if (!TextUtils.isEmpty(mDepth)) {
					
					// Format value depth
					if (TEMP_UNIT == 1) {
						// Convert data from FT to M
						mDepth = String.format("%.1f", Double.parseDouble(mDepth)*0.3048);
					}
					// Example: a stored "100" with TEMP_UNIT 1 becomes 100 × 0.3048 = 30.48,
					// formatted as "30.5 M"; with TEMP_UNIT 0 it shows "100 FT". %.1f uses the
					// default locale, so the decimal separator may be a comma.
					mDepth = String.format("%s", mDepth) + (TEMP_UNIT == 0 ? " FT" : " M");
				}
				else {
					// A missing value is shown as a bare "0" with no unit.
					mDepth = String.valueOf(0);
				}
				txt_dive_statistics_max_depth.setText(mDepth);
				
				// MAX_BT holds seconds, and integer division truncates to whole minutes: 2759
				// seconds gives 45, shown as "45 Min".
				String mBT = diveListSum.getmDiveData().get("MAX_BT");
				if (!TextUtils.isEmpty(mBT)) {
					// Convert time from Sec to Min
					mBT = String.format("%s Min", String.valueOf(Integer.parseInt(mBT)/60));
				}
				else {
					mBT = String.valueOf(0);
				}
				
				txt_dive_statistics_max_bt.setText(mBT);
				
				// Like MAX_DEPTH, this value is parsed as a double before conversion.
				String avgDepth = diveListSum.getmDiveData().get("AVG_DEPTH");
				if (!TextUtils.isEmpty(avgDepth)) {
					
					// Format value depth
					if (TEMP_UNIT == 1) {
						// Convert data from FT to M
						avgDepth = String.format("%.1f", Double.parseDouble(avgDepth)*0.3048);
					}
					avgDepth = String.format("%s", avgDepth) + (TEMP_UNIT == 0 ? " FT" : " M");
				}
				else {
					avgDepth = String.valueOf(0);
				}
				txt_dive_statistics_avg_depth.setText(avgDepth);
				
				// AVG_BT is in seconds. For example, 2730 shows "45 Min".
				String avgBT = diveListSum.getmDiveData().get("AVG_BT");
				// Parsed as a double because the query wraps this average in ROUND, which yields a
				// real value such as "2730.0", and Integer.parseInt would reject the decimal
				// point.
				if (!TextUtils.isEmpty(avgBT)) {
					// Convert time from Sec to Min
					avgBT = String.format("%s Min", String.valueOf((int) (Double.parseDouble(avgBT)/60)));
				}
				else {
					avgBT = String.valueOf(0);
				}
				
				txt_dive_statistics_avg_bt.setText(avgBT);
				
				if (TextUtils.isEmpty(avgBT) && TextUtils.isEmpty(avgDepth) &&
						TextUtils.isEmpty(mBT) && TextUtils.isEmpty(mDepth)) {
					dives = String.valueOf(0);
					sites = String.valueOf(0);
				}
				else {
					// The dive and site counts are shown exactly as the query returned them, with
					// no unit formatting.
					dives = diveListSum.getmDiveData().get("TOTAL_DIVES");
					sites = diveListSum.getmDiveData().get("TOTAL_SITES");
				}
				
				txt_dive_statistics_dives.setText(dives);
				txt_dive_statistics_site.setText(sites);
			}
			else {
				// No aggregate row values: all six summary views show "0".
				txt_dive_statistics_max_depth.setText(String.valueOf(0));
				txt_dive_statistics_max_bt.setText(String.valueOf(0));
				txt_dive_statistics_avg_depth.setText(String.valueOf(0));
				txt_dive_statistics_avg_bt.setText(String.valueOf(0));
				txt_dive_statistics_dives.setText(String.valueOf(0));
				txt_dive_statistics_site.setText(String.valueOf(0));
			}
		}
		
	}
	
	// Doubles embedded double quotes so the value stays inside a "..." SQL literal
	private static String escapeQuoted(String value) {
		// Example: Mk "II" becomes Mk ""II"". A null value is returned unchanged.
		return value == null ? null : value.replace("\"", "\"\"");
	}
	
	/**
	 * Builds the per-dive list query. Each dive is paired with its DIVE_DC_SETTINGS row by DIVEID,
	 * and location and site names come through LEFT JOINs, so dives without them still appear with
	 * null names.
	 */
	private String createSQLGetListDive(int searchType, Object obj) {
		StringBuilder sql = new StringBuilder("");
		sql.append("SELECT ");
		// Produces a sortable datetime from divedate, with '/' replaced by '-' so SQLite can parse
		// it, and divetime passed as a STRFTIME modifier.
		sql.append(" datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, ");
		sql.append("    LOCATIONS.LOCATIONNAME AS LOCATIONNAME, ");
		sql.append("    DIVESITES.DIVESITE AS DIVESITE, ");
		sql.append("    CASE ");
		// DATATYPE/16 is integer division, so DATATYPE 35 gives 2. A quotient of 2 or 4 always
		// yields 'Free'. A violation dive that is not free falls through to the ELSE and is
		// labelled 'No Decompression'.
		sql.append("        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression' ");
		sql.append("        WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' ");
		sql.append("        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' ");
		sql.append("        ELSE 'No Decompression' ");
		sql.append("    END ");
		sql.append("    AS DIVEMODE, ");
		sql.append("    D1.*, ");
		sql.append("    DIVE_DC_SETTINGS.UNITS ");
		sql.append("FROM ");
		sql.append("DIVEDATA AS D1, ");
		
		// BUDDIES is listed only for buddy searches; it is joined to D1 by DIVEID in the WHERE
		// clause below.
		if (searchType == AppConstants.SearchTypeBuddies) {
			sql.append("BUDDIES, ");
		}
		
		sql.append("DIVE_DC_SETTINGS ");
		sql.append("LEFT JOIN ");
		sql.append("    LOCATIONS ON LOCATIONS.LOCID = D1.LOCID ");
		sql.append("LEFT JOIN ");
		sql.append("    DIVESITES ON DIVESITES.SITEID = D1.SITEID ");
		sql.append("WHERE ");
		sql.append("    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID ");
		// The criterion branch below supplies the condition that follows this AND.
		sql.append("AND ");
		
		if (searchType == AppConstants.SearchTypeLocation) {
			DataLocationSwap location = (DataLocationSwap) obj;
			// The ID is inserted unquoted through %s, so getLocID must render as a number; the
			// same holds for the site, model and buddy IDs.
			sql.append(String.format("D1.LOCID != 0 AND D1.LOCID=%s ", location.getLocID()));
		}
		else if (searchType == AppConstants.SearchTypeDiveSite) {
			ItemDivesite diveSite = (ItemDivesite) obj;
			sql.append(String.format("D1.SITEID != 0 AND D1.SITEID=%s ", diveSite.getSiteID()));
		}
		else if (searchType == AppConstants.SearchTypeEquipment) {
			EquipmentItem item = (EquipmentItem) obj;
			
			// A non-empty equipment ID matches by MODELID. Otherwise the column named by
			// getColumnName is compared with the equipment name using LIKE, which in SQLite
			// ignores ASCII case and treats % and _ in the name as wildcards.
			if (!TextUtils.isEmpty(item.getId())) {
				sql.append(String.format("D1.MODELID != -1 AND D1.MODELID=%s ", item.getId()));
            }
			else {
				sql.append(String.format(" D1.%s LIKE \"%s\" ", item.getColumnName(), escapeQuoted(item.getNAME())));
            }
		}
		else if (searchType == AppConstants.SearchTypeBuddies) {
			ItemBuddies buddies = (ItemBuddies) obj;
			sql.append(String.format(" D1.DIVEID = BUDDIES.DIVEID AND BUDDIES.BUDDYID =%s ", buddies.getId()));
		}
		else if (searchType == AppConstants.SearchTypeDiveType) {
			// Unboxes the dive type code; the five cases below match the ones in
			// getTitleDiveStatistics.
			int number = (Integer) obj;
			switch (number) {
			case 0: // Air dive
				// Air needs all four gas fractions below 20, with FO2GAS4 also non-null. Nitrox,
				// below, needs any one above 20, so a dive whose highest fraction is exactly 20
				// matches neither. Both exclude DATATYPE/16 values 1, 2 and 3.
				sql.append(" (" +
						"(" +
						"D1.FO2 < 20 AND " +
						"D1.FO2GAS2 < 20 AND " +
						"D1.FO2GAS3 < 20 AND " +
						"(D1.FO2GAS4 IS NOT NULL AND D1.FO2GAS4 < 20)" +
						") AND " +
						"D1.DATATYPE/16 != 2 AND " +
						"D1.DATATYPE/16 != 1 AND " +
						"D1.DATATYPE/16 != 3" +
						") ");
				break;
			case 1: // Nitrox dive
				sql.append(" (" +
						"(" +
						"D1.FO2 > 20 OR " +
						"D1.FO2GAS2 > 20 OR " +
						"D1.FO2GAS3 > 20 OR " +
						"(D1.FO2GAS4 IS NOT NULL AND D1.FO2GAS4 > 20)" +
						") AND " +
						"D1.DATATYPE/16 != 2 AND " +
						"D1.DATATYPE/16 != 1 AND " +
						"D1.DATATYPE/16 != 3" +
						") ");
				break;
			case 2: // Decompression dive
				// Unlike the DIVEMODE label, this only excludes DATATYPE/16 == 2, so a dive with a
				// quotient of 4 can still match here.
				sql.append(" (DECOMDIVE = 1 AND VIOLATION != 1) AND (DATATYPE/16 != 2) ");
				break;
			case 3: // No Decompression dive
				sql.append(" (DECOMDIVE = 0 AND VIOLATION !=1) AND (DATATYPE/16 != 2) ");
				break;
			case 4: // Free dive
				sql.append(" D1.DATATYPE/16=2 ");
				break;
			default:
				break;
			}
		}
		// Rows come out in lifetime dive number order, which is the order the adapter and the row
		// click positions use.
		sql.append(" ORDER BY D1.LIFETIMEDIVENO ASC");
		
		return sql.toString();
	}
	
	/**
	 * Builds a one-row aggregate query over the dives matching the criterion. A scalar subquery
	 * counts the distinct non-zero SITEIDs among dives matching the same criterion.
	 */
	private String createSQLGetDiveSum(int searchType, Object obj) {
		StringBuilder sql = new StringBuilder("");
		// Used only for dive-type searches. It marks the end of the subquery's WHERE clause so the
		// dive-type condition, which is built later for the outer query, can be copied into the
		// subquery.
		int siteFilterPos = -1;
		sql.append("SELECT ");
		sql.append(" COUNT(divedata.divedate) AS TOTAL_DIVES, ");
		sql.append(" MAX(MDepth) AS MAX_DEPTH, ");
		// BTime × 60 plus CUSTDATA3 gives the value the UI divides by 60 for minutes; BTime 45 and
		// CUSTDATA3 30 give 2730, shown as "45 Min".
		sql.append(" MAX(BTime * 60 + CUSTDATA3) AS MAX_BT, ");
		sql.append(" ROUND(AVG(MDepth), 0) AS AVG_DEPTH, ");
		sql.append(" ROUND(AVG(BTime * 60 + CUSTDATA3), 0) AS AVG_BT, ");
		sql.append(" (");
		sql.append(" SELECT COUNT(*)");
		sql.append(" FROM (");
		// Grouping by SITEID inside and counting rows outside yields the number of distinct sites;
		// for example, dives at sites 3, 3 and 7 count as 2.
		sql.append(" SELECT SITEID");
		
		if (searchType == AppConstants.SearchTypeLocation) {
			DataLocationSwap location = (DataLocationSwap) obj;
			sql.append(String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.LOCID != 0 AND DIVEDATA.LOCID=%s ", location.getLocID()));
		}
		else if (searchType == AppConstants.SearchTypeDiveSite) {
			ItemDivesite diveSite = (ItemDivesite) obj;
			sql.append(String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.SITEID != 0 AND DIVEDATA.SITEID=%s ", diveSite.getSiteID()));
		}
		else if (searchType == AppConstants.SearchTypeEquipment) {
			EquipmentItem equipment = (EquipmentItem) obj;
			sql.append(String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.SITEID != 0"));
			if (!TextUtils.isEmpty(equipment.getId())) {
				sql.append(String.format(" AND DIVEDATA.MODELID = %s", equipment.getId()));
            }
			else {
				sql.append(String.format(" AND DIVEDATA.%s LIKE \"%s\"", equipment.getColumnName(), escapeQuoted(equipment.getNAME())));
            }
		}
		else if (searchType == AppConstants.SearchTypeBuddies) {
			ItemBuddies buddies = (ItemBuddies) obj;
			// The subquery needs its own BUDDIES join, since it does not see the outer query's
			// FROM list.
			sql.append(String.format(" FROM DIVEDATA, BUDDIES WHERE SITEID != 0 AND DIVEDATA.SITEID != 0"));
			sql.append(String.format(" AND DIVEDATA.DIVEID = BUDDIES.DIVEID AND BUDDIES.BUDDYID =%s ", buddies.getId()));
		}
		else if (searchType == AppConstants.SearchTypeDiveType) {
			// The dive-type condition is not known yet; siteFilterPos records where it will be
			// inserted.
			sql.append(String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.SITEID != 0"));
			siteFilterPos = sql.length();
		}
		
		// Closes the inner SELECT and the COUNT subquery. TOTAL_SITES therefore filters on the
		// criterion independently of the outer WHERE.
		sql.append(" GROUP BY SITEID)");
		sql.append(" ) AS TOTAL_SITES ");
		sql.append("FROM ");
		sql.append("DIVEDATA ");
		
		if (searchType == AppConstants.SearchTypeBuddies) {
			sql.append(" , BUDDIES ");
		}
		
		sql.append("WHERE ");
		
		if (searchType == AppConstants.SearchTypeLocation) {
			DataLocationSwap location = (DataLocationSwap) obj;
			sql.append(String.format(" DIVEDATA.LOCID != 0 AND DIVEDATA.LOCID=%s ", location.getLocID()));
		}
		else if (searchType == AppConstants.SearchTypeDiveSite) {
			ItemDivesite diveSite = (ItemDivesite) obj;
			sql.append(String.format(" DIVEDATA.SITEID != 0 AND DIVEDATA.SITEID=%s ", diveSite.getSiteID()));
		}
		else if (searchType == AppConstants.SearchTypeEquipment) {
			EquipmentItem equipment = (EquipmentItem) obj;
			if (!TextUtils.isEmpty(equipment.getId())) {
				sql.append(String.format(" DIVEDATA.MODELID = %s", equipment.getId()));
            }
			else {
				sql.append(String.format(" DIVEDATA.%s LIKE \"%s\"", equipment.getColumnName(), escapeQuoted(equipment.getNAME())));
            }
		}
		else if (searchType == AppConstants.SearchTypeBuddies) {
			ItemBuddies buddies = (ItemBuddies) obj;
			sql.append(String.format(" DIVEDATA.DIVEID = BUDDIES.DIVEID AND BUDDIES.BUDDYID =%s ", buddies.getId()));
		}
		else if (searchType == AppConstants.SearchTypeDiveType) {
			int number = (Integer) obj;
			// conditionPos marks where the dive-type condition begins in the outer WHERE, so it
			// can be copied once the switch has appended it.
			int conditionPos = sql.length();
			switch (number) {
			case 0: // Air dive
				sql.append(String.format(" ("+
						"(FO2 < 20 AND FO2GAS2 < 20 AND FO2GAS3 < 20 AND (FO2GAS4 IS NOT NULL AND FO2GAS4 < 20)) AND"+
						" DATATYPE/16 != 2 AND" +
						" DATATYPE/16 != 1 AND" +
						" DATATYPE/16 != 3) "));
				break;
			case 1: // Nitrox dive
				sql.append(String.format(" ("+
						"(FO2 > 20 OR FO2GAS2 > 20 OR FO2GAS3 > 20 OR (FO2GAS4 IS NOT NULL AND FO2GAS4 > 20)) AND"+
						" DATATYPE/16 != 2 AND" +
						" DATATYPE/16 != 1 AND" +
						" DATATYPE/16 != 3) "));
				break;
			case 2: // Decompression dive
				sql.append(String.format(" (DECOMDIVE = 1 AND VIOLATION != 1) AND (DATATYPE/16 != 2) "));
				break;
			case 3: // No Decompression dive
				sql.append(String.format(" (DECOMDIVE = 0 AND VIOLATION !=1) AND (DATATYPE/16 != 2) "));
				break;
			case 4: // Free dive
				sql.append(String.format(" DATATYPE/16=2 "));
				break;
			default:
				break;
			}
			// The condition text is taken with substring before the insert, and siteFilterPos lies
			// before conditionPos, so the insert does not disturb it. Example: case 4 appends "
			// DATATYPE/16=2 ", and " AND DATATYPE/16=2 " is inserted into the subquery. The
			// unqualified columns resolve there because the subquery reads only DIVEDATA. The
			// default case appends nothing, so nothing is inserted.
			if (sql.length() > conditionPos) {
				sql.insert(siteFilterPos, " AND" + sql.substring(conditionPos));
			}
		}
		
		return sql.toString();
	}
	
	/**
	 * Returns the display name for the criterion and sets nameSearchBy to the matching "search by"
	 * label. A search type matching no branch returns an empty name and leaves nameSearchBy
	 * unchanged. An unknown dive type code sets the label but returns an empty name.
	 */
	private String getTitleDiveStatistics(int searchType, Object obj) {
		String name = new String();
		if (searchType == AppConstants.SearchTypeLocation) {
			DataLocationSwap localtion = (DataLocationSwap) obj;
			name = localtion.getLocName();
			nameSearchBy = getActivity().getResources().getString(R.string.statistics_search_by_localtion);
        }
		else if (searchType == AppConstants.SearchTypeDiveSite) {
			ItemDivesite site = (ItemDivesite) obj;
			name = site.getSiteName();
			nameSearchBy = getActivity().getResources().getString(R.string.statistics_search_by_dive_site);
        }
		else if (searchType == AppConstants.SearchTypeDiveType) {
			nameSearchBy = getResources().getString(R.string.statistics_search_by_dive_type);
			int number = (Integer) obj;
			switch (number) {
			case 0: // Air dive
				name = getResources().getString(R.string.dive_type_air_dive);
				break;
			case 1: // Nitrox dive
				name = getResources().getString(R.string.dive_type_nitrox_dive);
				break;
			case 2: // Decompression dive
				name = getResources().getString(R.string.dive_status_decompres);
				break;
			case 3: // No Decompression dive
				name = getResources().getString(R.string.dive_status_no_decompres);
				break;
			case 4: // Free dive
				name = getResources().getString(R.string.dive_type_free_dive);
				break;
			default:
				break;
			}
		}
		else if (searchType == AppConstants.SearchTypeBuddies) {
			ItemBuddies buddies = (ItemBuddies) obj;
			name = buddies.getName();
			nameSearchBy = getResources().getString(R.string.statistics_search_by_buddies);
        }
		else if (searchType == AppConstants.SearchTypeEquipment) {
			EquipmentItem equipment = (EquipmentItem) obj;
			name = equipment.getNAME();
			nameSearchBy = getResources().getString(R.string.statistics_search_by_equipment);
        }
		
		return name;
	}
}
