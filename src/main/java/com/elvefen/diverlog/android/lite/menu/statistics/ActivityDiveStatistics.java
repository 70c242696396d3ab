/*
 * Shows summary figures and the matching dive list for one statistics filter chosen on an earlier
 * screen. onCreate reads a filter object and a search type from the intent extras, sets a title
 * from them, then starts two background tasks. One runs the aggregate query built by
 * createSQLGetDiveSum and fills the six summary views; the other runs the row query built by
 * createSQLGetListDive and binds the rows to the list. Both query builders and the title branch on
 * the same search type and cast the shared filter object to the class that type expects, so the
 * two extras must agree. Tapping a row opens the detail screen for that dive.
 */
package com.elvefen.diverlog.android.lite.menu.statistics;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvefen.diverlog.android.lite.BaseActivity;
import com.elvefen.diverlog.android.lite.R;
import com.elvefen.diverlog.android.lite.adapters.DiveInfoAdapter;
import com.elvefen.diverlog.android.lite.customviews.DialogLoading;
import com.elvefen.diverlog.android.lite.database.actions.read.SQLStatistics;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.menu.divelog.DataLocationSwap;
import com.elvefen.diverlog.android.lite.menu.divelog.FrgDiveDetailsMain_Tab;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemBuddies;
import com.elvefen.diverlog.android.lite.menu.divelog.ItemDivesite;
import com.elvefen.diverlog.android.lite.menu.divelog.OnClickDeleteDive;
import com.elvefen.diverlog.android.lite.utilities.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

public class ActivityDiveStatistics extends BaseActivity implements OnClickDeleteDive{

	private ImageView img_menu_left;
	private TextView txt_dive_statistics_title, txt_dive_statistics_dives, txt_dive_statistics_site, txt_dive_statistics_max_depth, txt_dive_statistics_avg_depth, txt_dive_statistics_max_bt, txt_dive_statistics_avg_bt;
	private ListView dive_statistics_list; 
	private DiveInfoAdapter adapter;
	/**
	 * Filter from the intent; its runtime class follows searchType: DataLocationSwap,
	 * ItemDivesite, EquipmentItem, ItemBuddies, or an Integer dive-type code 0 to 4.
	 */
	private Object statisticsData = null;
	/**
	 * One of the AppConstants search types; -1 only until onCreate reads the intent.
	 */
	private int searchType = -1;
	/**
	 * The single aggregate row, written on the background thread and read later in onPostExecute.
	 */
	private DiveData diveListSum;
	private SQLStatistics sqlStatistics;
	/**
	 * The item click handler indexes this list by row position, so it must hold the same rows the
	 * adapter shows.
	 */
	private ArrayList<DiveData> diveStatisticsList;
	
	/**
	 * Static, so it is shared by every instance; the summary task treats depths from the query as
	 * feet and converts only when this is 1.
	 */
	public static int TEMP_UNIT=0;// 0 = FT, 1 = M

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dive_statistics);

		img_menu_left = (ImageView) findViewById(R.id.img_menu_left_id);
		txt_dive_statistics_title = (TextView) findViewById(R.id.txt_dive_statistics_title_id);
		txt_dive_statistics_dives = (TextView) findViewById(R.id.txt_dive_statistics_dives_id);
		txt_dive_statistics_site = (TextView) findViewById(R.id.txt_dive_statistics_site_id);
		txt_dive_statistics_max_depth = (TextView) findViewById(R.id.txt_dive_statistics_max_depth_id);
		txt_dive_statistics_avg_depth = (TextView) findViewById(R.id.txt_dive_statistics_avg_depth_id);
		txt_dive_statistics_max_bt = (TextView) findViewById(R.id.txt_dive_statistics_max_bt_id);
		txt_dive_statistics_avg_bt = (TextView) findViewById(R.id.txt_dive_statistics_avg_bt_id);
		dive_statistics_list = (ListView) findViewById(R.id.dive_statistics_list_id);

		sqlStatistics = new SQLStatistics(getApplicationContext());
		//get data from action Dive Statistics
		statisticsData = (Object) getIntent().getExtras().getSerializable("STATISTICS_DATA");
		// Bundle.getInt returns 0 for a missing key, so a missing type reads as 0 rather than -1.
		searchType = (Integer) getIntent().getExtras().getInt("STATISTICS_SEARCH_TYPE");
		// Yields an empty string when the type has no title branch or the dive-type code is
		// outside 0 to 4.
		String nameStatistic = getTitleDiveStatistics(searchType, statisticsData);
		if(!TextUtils.isEmpty(nameStatistic)){
			txt_dive_statistics_title.setText(nameStatistic);
		}else{
			txt_dive_statistics_title.setText("");
		}
		
		// -----------------------------------------------------
		// EVENT CLICK
		img_menu_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		dive_statistics_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i_diveDetail = new Intent(ActivityDiveStatistics.this, FrgDiveDetailsMain_Tab.class);
				// Position maps straight into diveStatisticsList because the adapter is built from
				// that same returned list; the DiveData must be Serializable at runtime for
				// putExtra.
				i_diveDetail.putExtra("Dive_Details", (Serializable) diveStatisticsList.get(position));
				i_diveDetail.putExtra("Dive_Index", position);
				startActivity(i_diveDetail);
				overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			}
		});
		// END-EVENT CLICK
		// -----------------------------------------------------
		
		new loadStatisticsSum().execute();
		new loadStatisticsDive().execute();
	}

	/**
	 * Runs the aggregate query off the main thread, then formats its one row into the six summary
	 * views.
	 */
	private class loadStatisticsSum extends AsyncTask<Void, Void, DiveData>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DiveData doInBackground(Void... params) {
			// The row is also kept in diveListSum, which onPostExecute reads instead of its
			// parameter.
			diveListSum = sqlStatistics.getDiveStatisticsSum(createSQLGetDiveSum(searchType, statisticsData));
			return diveListSum;
		}

		@Override
		protected void onPostExecute(DiveData result) {
			super.onPostExecute(result);
			
			String valueMaxdepth = new String();	
			String valueUnit = new String();
			
			// An empty map means the query gave no columns; the else branch then shows 0 in every
			// view.
			if(diveListSum.getmDiveData().size()>0){
				valueMaxdepth = diveListSum.getmDiveData().get("MAX_DEPTH");
				if(!TextUtils.isEmpty(valueMaxdepth)){
					if(TEMP_UNIT == 1){
						// feet to meters
						valueMaxdepth = String.format("%.1f", Double.parseDouble(valueMaxdepth) * 0.3048);
					}
					// With TEMP_UNIT 0 the query text is kept unchanged, so "100" becomes "100
					// FT".
					valueMaxdepth = String.format("%s", valueMaxdepth) + (TEMP_UNIT == 0 ? " FT" : " M");
				}else{
					// MAX over no matching dives is NULL, which lands here and shows a bare "0"
					// with no unit.
					valueMaxdepth = String.valueOf(0);
				}
				
				txt_dive_statistics_max_depth.setText(valueMaxdepth);
				
				// The same local is reused for each metric in turn; each value is written to its
				// view before being overwritten.
				valueMaxdepth = diveListSum.getmDiveData().get("MAX_BT");
				if(!TextUtils.isEmpty(valueMaxdepth)){
					// MAX_BT is in seconds, and integer division truncates to whole minutes: 2730
					// seconds gives 45, shown as "45 Min".
					valueMaxdepth = String.format("%s Min", String.valueOf(Integer.parseInt(valueMaxdepth)/60));
				}else{
					valueMaxdepth = String.valueOf(0);
				}
				
				txt_dive_statistics_max_bt.setText(valueMaxdepth);
				
				// ROUND in SQLite returns a real, so AVG_DEPTH arrives as text like "42.0" and is
				// shown as "42.0 FT" when no conversion applies.
				valueMaxdepth = diveListSum.getmDiveData().get("AVG_DEPTH");
				if(!TextUtils.isEmpty(valueMaxdepth)){
					if(TEMP_UNIT == 1){
						// feet to meters
						valueMaxdepth = String.format("%.1f", Double.parseDouble(valueMaxdepth) * 0.3048);
					}
					valueMaxdepth = String.format("%s", valueMaxdepth) + (TEMP_UNIT == 0 ? " FT" : " M");
				}else{
					valueMaxdepth = String.valueOf(0);
				}
				
				txt_dive_statistics_avg_depth.setText(valueMaxdepth);
				
				valueMaxdepth = diveListSum.getmDiveData().get("AVG_BT");
				if(!TextUtils.isEmpty(valueMaxdepth)){
					// AVG_BT is also a rounded real, so it is parsed as a double and truncated
					// before dividing: "2730.0" gives 2730, then 45, shown as "45 Min".
					valueMaxdepth = String.format("%s Min", String.valueOf(((int) Double.parseDouble(valueMaxdepth))/60));
				}else{
					valueMaxdepth = String.valueOf(0);
				}
				
				txt_dive_statistics_avg_bt.setText(valueMaxdepth);
				
				String totalDives,totalSites;
				if(TextUtils.isEmpty(valueMaxdepth) && TextUtils.isEmpty(valueUnit)  && TextUtils.isEmpty(valueMaxdepth) && TextUtils.isEmpty(valueUnit)){
					totalDives = String.valueOf(0);
					totalSites = String.valueOf(0);
				}else{
					// TOTAL_DIVES counts rows whose divedate is not NULL; TOTAL_SITES comes from
					// the scalar subquery that counts distinct non-zero sites under the same
					// filter.
					totalDives = diveListSum.getmDiveData().get("TOTAL_DIVES");
					totalSites = diveListSum.getmDiveData().get("TOTAL_SITES");
				}
				txt_dive_statistics_dives.setText(totalDives);
				txt_dive_statistics_site.setText(totalSites);
			}else{
				txt_dive_statistics_max_depth.setText(String.valueOf(0));
				txt_dive_statistics_max_bt.setText(String.valueOf(0));
				txt_dive_statistics_avg_depth.setText(String.valueOf(0));
				txt_dive_statistics_avg_bt.setText(String.valueOf(0));
				txt_dive_statistics_dives.setText(String.valueOf(0));
				txt_dive_statistics_site.setText(String.valueOf(0));
			}
		}

	}

	/**
	 * Loads the matching dive rows behind a loading dialog, which is shown in onPreExecute and
	 * dismissed in onPostExecute.
	 */
	private class loadStatisticsDive extends AsyncTask<Void, Void, ArrayList<DiveData>>{
		private DialogLoading dialogLoading;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Created and shown on the main thread before the background work starts.
			dialogLoading =  new DialogLoading(ActivityDiveStatistics.this, getResources().getString(R.string.loading));
			dialogLoading.show();
		}

		@Override
		protected ArrayList<DiveData> doInBackground(Void... params) {
			
			diveStatisticsList = new ArrayList<DiveData>();
			String sqlListDive = createSQLGetListDive(searchType, statisticsData);
			// Rows come back in ascending lifetime dive number, the order the list shows them in.
			diveStatisticsList = sqlStatistics.getDiveStatisticsList(sqlListDive);
			adapter = new DiveInfoAdapter(ActivityDiveStatistics.this, diveStatisticsList);
			
			return diveStatisticsList;
		}

		@Override
		protected void onPostExecute(ArrayList<DiveData> result) {
			super.onPostExecute(result);
			// Dismissed before the size check, so the dialog also closes when nothing matched.
			dialogLoading.dismiss();
			
			// With no rows no adapter is set, so the list stays empty and has no items to click.
			if(result.size() > 0){
				adapter = new DiveInfoAdapter(ActivityDiveStatistics.this, result);
				dive_statistics_list.setAdapter(adapter);
			}
		}

	}

	/**
	 * Joins each dive to its DIVE_DC_SETTINGS row by DIVEID and left-joins the location, site and
	 * model names, so dives lacking any of them still appear with NULL names. The fixed part ends
	 * with AND, and each search-type branch supplies the condition that follows it.
	 */
	private String createSQLGetListDive(int searchType, Object obj){
		StringBuilder sql = new StringBuilder("");

		sql.append("SELECT ");
		// Slashes in the stored date are replaced with dashes so SQLite's date functions can parse
		// it together with divetime.
		sql.append(" datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, ");
		sql.append("    LOCATIONS.LOCATIONNAME AS LOCATIONNAME, ");
		sql.append("    DIVESITES.DIVESITE AS DIVESITE, ");
		sql.append("    CASE ");
		// DATATYPE/16 is SQLite integer division, e.g. DATATYPE 35 gives 2, which the third branch
		// labels 'Free'; a violation dive that is not free falls through to the ELSE label.
		sql.append("        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression' ");
		sql.append("        WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' ");
		sql.append("        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' ");
		sql.append("        ELSE 'No Decompression' ");
		sql.append("    END ");
		sql.append("    AS DIVEMODE, ");		
		sql.append("    D1.*, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME,     DIVE_DC_SETTINGS.UNITS ");
		sql.append("FROM ");
		sql.append("DIVEDATA AS D1, ");
		// Only the buddies search adds BUDDIES to FROM; its condition below ties it to the dive by
		// DIVEID.
		if(searchType == AppConstants.SearchTypeBuddies){
			sql.append("BUDDIES, ");
		}
		sql.append("DIVE_DC_SETTINGS ");
		sql.append("LEFT JOIN ");
		sql.append("    LOCATIONS ON LOCATIONS.LOCID = D1.LOCID ");
		sql.append("LEFT JOIN ");
		sql.append("    DIVESITES ON DIVESITES.SITEID = D1.SITEID ");
		sql.append("LEFT JOIN ");
		sql.append("     OEM_DCS_PROPERTIES  ON  OEM_DCS_PROPERTIES.MODELID = D1.MODELID ");
		sql.append("WHERE ");
		sql.append("    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID ");
		sql.append("AND ");
		
		if(searchType == AppConstants.SearchTypeLocation){
			DataLocationSwap location = (DataLocationSwap) obj;
			// sqlId reparses the id as a long, so only an integer reaches the SQL text; a
			// non-numeric id throws NumberFormatException before any query runs.
			sql.append(String.format("D1.LOCID != 0 AND D1.LOCID=%s ", sqlId(location.getLocID())));
			
		}else if(searchType == AppConstants.SearchTypeDiveSite){
			ItemDivesite diveSite = (ItemDivesite) obj;
			sql.append(String.format("D1.SITEID != 0 AND D1.SITEID=%s ", sqlId(diveSite.getSiteID())));
			
		}else if(searchType == AppConstants.SearchTypeEquipment){
			EquipmentItem item = (EquipmentItem) obj;
			if(!TextUtils.isEmpty(item.getId())){
				// An equipment item with an id filters by model; without one, the item's column is
				// matched against its name.
				sql.append(String.format("D1.MODELID != -1 AND D1.MODELID=%s ", sqlId(item.getId())));
			}else{
				// The name is escaped as a quoted literal with no wildcards added, so SQLite's
				// LIKE matches the whole value, ignoring ASCII case.
				sql.append(String.format(" D1.%s LIKE %s ", quoteColumnName(item.getColumnName()), quoteLikeValue(item.getNAME())));
			}
		}else if(searchType == AppConstants.SearchTypeBuddies){
			ItemBuddies buddies = (ItemBuddies) obj;
			sql.append(String.format(" D1.DIVEID = BUDDIES.DIVEID AND BUDDIES.BUDDYID =%s ", sqlId(buddies.getId())));
		}else if(searchType == AppConstants.SearchTypeDiveType){
			int number = (Integer) obj;
			switch (number) {
			case 0: //Air Dive
				// Air needs all four O2 fractions below 20, with FO2GAS4 present; DATATYPE/16
				// values 1, 2 and 3 are excluded.
				sql.append(" ((D1.FO2 < 20 AND D1.FO2GAS2 < 20 AND D1.FO2GAS3 < 20 AND (D1.FO2GAS4 IS NOT NULL AND D1.FO2GAS4 < 20)) AND D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 1 AND D1.DATATYPE/16 != 3) ");
				break;
			case 1: //Nitrox Dive
				// Any gas above 20 counts as nitrox, so a fraction of exactly 20 matches neither
				// this case nor the air case.
				sql.append(" ((D1.FO2 > 20 OR D1.FO2GAS2 > 20 OR D1.FO2GAS3 > 20 OR (D1.FO2GAS4 IS NOT NULL AND D1.FO2GAS4 > 20)) AND D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 1 AND D1.DATATYPE/16 != 3) ");
				break;
			case 2: //Decompression
				// Excludes only DATATYPE/16 value 2, whereas the DIVEMODE label above also treats
				// 4 as free.
				sql.append(" (DECOMDIVE = 1 AND VIOLATION != 1) AND (DATATYPE/16 != 2) ");
				break;
			case 3: //No Decompression
				sql.append(" (DECOMDIVE = 0 AND VIOLATION !=1) AND (DATATYPE/16 != 2) ");
				break;
			case 4: //Free Dive
				sql.append(" D1.DATATYPE/16=2 ");
				break;
			default:
				break;
			}
		}
		sql.append(" ORDER BY D1.LIFETIMEDIVENO ASC");
		return sql.toString();
	}
	
	/**
	 * Builds one aggregate query whose outer WHERE and site-count subquery apply the same filter.
	 * For dive types the condition is built only in the outer WHERE, so siteFilterPos records
	 * where the subquery's WHERE ends and the condition is copied back there at the end.
	 */
	private String createSQLGetDiveSum(int searchType, Object obj){
		StringBuilder sql = new StringBuilder("");
		int siteFilterPos = -1;
		
		sql.append("SELECT ");
		sql.append(" COUNT(divedata.divedate) AS TOTAL_DIVES, ");
		sql.append(" MAX(MDepth) AS MAX_DEPTH, ");
		//CUSTDATA3 = BOTTOM TIME
		sql.append(" MAX(BTime * 60 + CUSTDATA3) AS MAX_BT, ");
		sql.append(" ROUND(AVG(MDepth), 0) AS AVG_DEPTH, ");
		sql.append(" ROUND(AVG(BTime * 60 + CUSTDATA3), 0) AS AVG_BT, ");
		sql.append(" ("); 
		// Counting the groups produced by GROUP BY SITEID gives the number of distinct sites.
		sql.append(" SELECT COUNT(*)"); 
		sql.append(" FROM ("); 
	    sql.append(" SELECT SITEID");
	    
		if(searchType == AppConstants.SearchTypeLocation){//LOCATIONS
			DataLocationSwap location = (DataLocationSwap) obj;
			sql.append(String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.LOCID != 0 AND DIVEDATA.LOCID=%s ", sqlId(location.getLocID())));
		}else if(searchType == AppConstants.SearchTypeDiveSite){ //DIVE SITES
			ItemDivesite diveSite = (ItemDivesite) obj;
			sql.append(String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.SITEID != 0 AND DIVEDATA.SITEID=%s ", sqlId(diveSite.getSiteID())));
		}else if(searchType == AppConstants.SearchTypeEquipment){ //EQUIPMENT and SUITS
			EquipmentItem equipment = (EquipmentItem) obj;
			// Repeats the outer equipment test so the site count covers the same dives as the
			// totals.
			sql.append(String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.SITEID != 0"));
			if(!TextUtils.isEmpty(equipment.getId())){
				sql.append(String.format(" AND DIVEDATA.MODELID = %s", sqlId(equipment.getId())));
			}else{
				sql.append(String.format(" AND DIVEDATA.%s LIKE %s", quoteColumnName(equipment.getColumnName()), quoteLikeValue(equipment.getNAME())));
			}
		}else if(searchType == AppConstants.SearchTypeBuddies){
			ItemBuddies buddies = (ItemBuddies) obj;
			sql.append(String.format(" FROM DIVEDATA, BUDDIES WHERE SITEID != 0 AND DIVEDATA.SITEID != 0"));
			sql.append(String.format(" AND DIVEDATA.DIVEID = BUDDIES.DIVEID AND BUDDIES.BUDDYID =%s ", sqlId(buddies.getId())));
		}else if(searchType == AppConstants.SearchTypeDiveType){
			sql.append(String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.SITEID != 0"));
			// The dive-type condition does not exist yet; this offset sits just before GROUP BY,
			// where it will be inserted.
			siteFilterPos = sql.length();
		}
		sql.append(" GROUP BY SITEID");
	    sql.append(")"); 
	    sql.append(" ) AS TOTAL_SITES ");
		sql.append("FROM ");
		sql.append("DIVEDATA ");
		
		if(searchType == AppConstants.SearchTypeBuddies){
			sql.append(" , BUDDIES ");
		}
		// Each branch below appends the filter for its search type after this WHERE.
		sql.append("WHERE ");
		
		if(searchType == AppConstants.SearchTypeLocation){
			DataLocationSwap location = (DataLocationSwap) obj;
			sql.append(String.format(" DIVEDATA.LOCID != 0 AND DIVEDATA.LOCID=%s ", sqlId(location.getLocID())));
			
		}else if(searchType == AppConstants.SearchTypeDiveSite){
			ItemDivesite diveSite = (ItemDivesite) obj;
			sql.append(String.format(" DIVEDATA.SITEID != 0 AND DIVEDATA.SITEID=%s ", sqlId(diveSite.getSiteID())));
			
		}else if(searchType == AppConstants.SearchTypeEquipment){
			EquipmentItem equipment = (EquipmentItem) obj;
			if(!TextUtils.isEmpty(equipment.getId())){
				sql.append(String.format(" DIVEDATA.MODELID = %s", sqlId(equipment.getId())));
			}else{
				sql.append(String.format(" DIVEDATA.%s LIKE %s", quoteColumnName(equipment.getColumnName()), quoteLikeValue(equipment.getNAME())));
			}
		}else if(searchType == AppConstants.SearchTypeBuddies){
			ItemBuddies buddies = (ItemBuddies) obj;
			sql.append(String.format(" DIVEDATA.DIVEID = BUDDIES.DIVEID AND BUDDIES.BUDDYID =%s ", sqlId(buddies.getId())));
		}else if(searchType == AppConstants.SearchTypeDiveType){
			int number = (Integer) obj;
			// Start of the condition text, so it can later be copied from the tail of the builder.
			int conditionPos = sql.length();
			switch (number) {
			case 0: //Air Dive
				sql.append(String.format(" ((FO2 < 20 AND FO2GAS2 < 20 AND FO2GAS3 < 20 AND (FO2GAS4 IS NOT NULL AND FO2GAS4 < 20)) AND DATATYPE/16 != 2 AND DATATYPE/16 != 1 AND DATATYPE/16 != 3) "));
				break;
				
			case 1: //Nitrox Dive
				sql.append(String.format(" ((FO2 > 20 OR FO2GAS2 > 20 OR FO2GAS3 > 20 OR (FO2GAS4 IS NOT NULL AND FO2GAS4 > 20)) AND DATATYPE/16 != 2 AND DATATYPE/16 != 1 AND DATATYPE/16 != 3) "));
				break;
				
			case 2: //Decompression
				sql.append(String.format(" (DECOMDIVE = 1 AND VIOLATION != 1) AND (DATATYPE/16 != 2) "));
				break;
				
			case 3: //No Decompression
				sql.append(String.format(" (DECOMDIVE = 0 AND VIOLATION !=1) AND (DATATYPE/16 != 2) "));
				break;
				
			case 4: //Free Dive
				sql.append(String.format(" DATATYPE/16=2 "));
				break;
				
			default:
				break;
			}
			// The site count above takes the same dive-type condition.
			if (sql.length() > conditionPos) {
				// substring reads the condition before the insert, and siteFilterPos lies earlier
				// in the text, so the outer copy stays whole; a code outside 0 to 4 appends
				// nothing and skips the insert.
				sql.insert(siteFilterPos, " AND" + sql.substring(conditionPos));
			}
		}
		return sql.toString();
	}

	/**
	 * Quotes a value as an escaped SQL string literal for a LIKE clause.
	 */
	private static String quoteLikeValue(String value){
		// String.valueOf turns null into the text "null"; sqlEscapeString wraps the value in
		// single quotes and doubles embedded ones, so O'Neill becomes 'O''Neill'.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	/**
	 * Formats a numeric row id for use in a SQL clause.
	 */
	private static String sqlId(Object value){
		// Example: " 42 " is trimmed and parsed to "42"; null becomes "null", which throws
		// NumberFormatException, as does text outside the long range.
		return String.valueOf(Long.parseLong(String.valueOf(value).trim()));
	}

	/**
	 * Quotes a column name as a SQL identifier.
	 */
	private static String quoteColumnName(String name){
		// Embedded double quotes are doubled, so SUIT becomes "SUIT" and a"b becomes "a""b".
		return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
	}

	/**
	 *  get Title Dive Statistics (Location, Site, ... )
	 */
	private String getTitleDiveStatistics(int searchType, Object obj){
		// Stays empty for unknown types or codes, which onCreate shows as a blank title.
		String name = new String();
		if(searchType == AppConstants.SearchTypeLocation){
			DataLocationSwap localtion = (DataLocationSwap) obj;
			name = localtion.getLocName();
		}else if(searchType == AppConstants.SearchTypeDiveSite){//DIVE SITE
			ItemDivesite site = (ItemDivesite) obj;
			name = site.getSiteName();
		}
		else if(searchType == AppConstants.SearchTypeDiveType){ //DIVE MODES
			int number = (Integer) obj;
			switch (number) {
			case 0: //Air Dive
				name = getResources().getString(R.string.dive_type_air_dive);
				break;
			case 1: //Nitrox Dive
				name = getResources().getString(R.string.dive_type_nitrox_dive);
				break;
			case 2: //Decompression
				name = getResources().getString(R.string.dive_status_decompres);
				break;
			case 3: //No Decompression
				name = getResources().getString(R.string.dive_status_no_decompres);
				break;
			case 4: //Free Dive
				name = getResources().getString(R.string.dive_type_free_dive);
				break;
			default:
				break;
			}
		}
		else if(searchType == AppConstants.SearchTypeBuddies){ //BUDDIES
			ItemBuddies buddies = (ItemBuddies) obj;
			name = buddies.getName();
			
		}else if(searchType == AppConstants.SearchTypeEquipment){//EQUIPMENT
			EquipmentItem equipment = (EquipmentItem) obj;
			name = equipment.getNAME();
		}
		return name;
	}
	
	@Override
	public void deleteDive(int index) {
		// do nothing
	}
}
