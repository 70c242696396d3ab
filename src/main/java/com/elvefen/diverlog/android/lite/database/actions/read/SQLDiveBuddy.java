/*
 * Reads and writes diver profiles in the userinfo table and dive-to-buddy links in the buddies
 * table through SQLite. Queries are raw SQL with bound arguments. Each cursor row is copied either
 * into UserInfo fields or into a column-name-to-string map held by DataSwap or DiveData, and every
 * non-null cursor is closed before the method returns. Writes build ContentValues and either
 * insert or update by USERID depending on an action string, returning SQLite's new row id or the
 * number of rows affected. Names are stored with ¶ between first and last name, and name lookups
 * convert a caller's "first|last" to that form before matching.
 */
package com.elvefen.diverlog.android.lite.database.actions.read;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elvefen.diverlog.android.lite.database.DataBaseHelper;
import com.elvefen.diverlog.android.lite.database.actions.DBAbstractAction;
import com.elvefen.diverlog.android.lite.database.entities.DataSwap;
import com.elvefen.diverlog.android.lite.database.entities.DiveData;
import com.elvefen.diverlog.android.lite.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Database access goes through two handles: the databaseHelper created in the constructor, and the
 * getReadableDatabase/getWritableDatabase methods inherited from DBAbstractAction. Methods use
 * both, sometimes inside the same method, where inserts take the first and updates the second.
 */
public class SQLDiveBuddy extends DBAbstractAction  
{

	/**
	 * Table and column names used to build ContentValues and WHERE clauses for writes; the read
	 * queries below spell their names out inline.
	 */
	private static final String TABLE_BUDDIES = "buddies";
	private static final String DIVEID = "DIVEID";
	private static final String BUDDYID = "BUDDYID";
	
	private static final String TABLE_USER_INFO = "userinfo";
	private static final String USERID = "USERID";
	
	private DataBaseHelper databaseHelper;
	/**
	 * Users of one USERTYPE linked to one dive, with arguments DIVEID then USERTYPE. GROUP BY
	 * USERID keeps one row per user even if the buddies table links the same user to the dive more
	 * than once.
	 */
	private String sqlQueryAllUserByDive = "SELECT userinfo.* FROM buddies, userinfo WHERE buddies.DIVEID = ? AND userinfo.USERTYPE = ? AND buddies.BUDDYID = userinfo.USERID GROUP BY userinfo.USERID";
	private String sqlQueryAllUser = "SELECT userinfo.* FROM userinfo WHERE userinfo.USERTYPE = ? GROUP BY userinfo.USERID";
	private String sqlQueryAllBuddy = "SELECT * FROM buddies WHERE DIVEID=? AND BUDDYID=? ";
	/**
	 * Exact NAME match; the methods that use it first turn "first|last" into the stored
	 * "first¶last".
	 */
	private String sqlQueryCheckUser = "SELECT * FROM userinfo WHERE NAME = ? ";
	/**
	 * Finds rows when a user with the given NAME is linked to the given dive; arguments are DIVEID
	 * then NAME.
	 */
	private String sqlQueryCheckUserDive = "SELECT userinfo.NAME, buddies.DIVEID FROM buddies, userinfo WHERE buddies.BUDDYID = userinfo.USERID AND buddies.DIVEID = ? AND userinfo.NAME = ? ";
	/**
	 * Every user row of one USERTYPE, with no grouping, shared by several readers and existence
	 * checks.
	 */
	private String sqlQueryAll = "SELECT * FROM userinfo WHERE USERTYPE = ? ";	
	/**
	 * One row per buddy that appears in any link, with the image path and name fetched by
	 * subquery. The LEFT JOIN keeps links whose dive has no DIVEDATA row, leaving DIVEID null
	 * there, and with GROUP BY the DIVEID shown comes from one of the buddy's links, not a chosen
	 * one. The term is wrapped in % on both sides, so "an" matches any BUDDYNAME containing "an",
	 * and an empty term matches every non-null name.
	 */
	private String sqlBuddiesByStatistics = "SELECT DIVEDATA.DIVEID, BUDDIES.BUDDYID, (SELECT IMAGEPATH FROM USERINFO WHERE USERID = BUDDYID) AS IMAGEPATH, " 
									      + "(SELECT NAME FROM USERINFO WHERE USERID = BUDDYID) AS BUDDYNAME FROM BUDDIES LEFT JOIN DIVEDATA ON " 
									      + "DIVEDATA.DIVEID  = BUDDIES.DIVEID WHERE BUDDYNAME LIKE '%' || ? || '%' GROUP BY BUDDIES.BUDDYID ORDER BY BUDDYNAME";
	/**
	 * Per-row map for getAllBuddiesByStatistics; a new map is made for each row.
	 */
	private HashMap<String, String> mData;
	HashMap<String, String> mHash;
	
	DiveData diveData;
	private ArrayList<DataSwap>allDiveSite;	
	/**
	 * getAllUserInfo, getAllUsers and getAllUsersHash each set this to a new list at their start.
	 * A list returned earlier keeps its contents, because the field is reassigned rather than
	 * cleared.
	 */
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();
	private UserInfo user = new UserInfo();
	
	
	/**
	 * Passes the context to DBAbstractAction and also creates a DataBaseHelper of its own, which
	 * most reads and all inserts use.
	 */
	public SQLDiveBuddy(Context context)
	{
		super(context);
		databaseHelper = new DataBaseHelper(context);
	}
	
	/**
	 * Runs the buddy search and returns one DataSwap per buddy, holding a map from each cursor
	 * column name to its value read as a string. A null search becomes the text "null" through
	 * String.valueOf, so it matches names containing that text rather than all names. No match
	 * gives an empty list, not null.
	 */
	public ArrayList<DataSwap> getAllBuddiesByStatistics(String search)
	{
		allDiveSite = new ArrayList<DataSwap>();
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// the search text is passed as a bound argument
		Cursor cursor = db.rawQuery(sqlBuddiesByStatistics, new String[]{String.valueOf(search)});
		
		// The zero-count branch only closes the cursor, so a non-null cursor is closed on both
		// paths before the list is returned.
		if (cursor != null && cursor.getCount() != 0) 
		{				
			while(cursor.moveToNext())
			{
				DataSwap data = new DataSwap();
				
				mData = new HashMap<String, String>();
				for(int i = 0; i < cursor.getColumnCount(); i++){
					mData.put(cursor.getColumnName(i), cursor.getString(i));
				}
				
				data.setmData(mData);
				allDiveSite.add(data);			

			}
			cursor.close();
		}
		else if (cursor != null)
			cursor.close();
		
		return allDiveSite;
	}
		
	
	/**
	 * With tag 0, returns every user of userType and ignores diveId; with any other tag, returns
	 * only users of userType linked to diveId through buddies. Each row becomes a new UserInfo
	 * with status 0. The column mapping matches actionUser: CONTACTPHONE is the personal phone,
	 * CONTACTPHONE2 the contact phone and CONTACTPHONE3 the medical phone.
	 */
	public ArrayList<UserInfo> getAllUserInfo(String diveId, int tag, String userType)	
	{
		users = new ArrayList<UserInfo>();
		
		Cursor mCursor;
		SQLiteDatabase db;
		
		if(tag==0)
		{
			db = databaseHelper.getReadableDatabase();
			mCursor = db.rawQuery(sqlQueryAllUser, new String[]{String.valueOf(userType)});
		}
		else
		{
			db = databaseHelper.getReadableDatabase();
			mCursor = db.rawQuery(sqlQueryAllUserByDive, new String[]{String.valueOf(diveId), String.valueOf(userType)});			
		}

		// A null cursor is left as is, and the empty list created above is returned.
		if (mCursor == null) {
			
		} 
		else if (mCursor.getCount() == 0)
		{ 	
			mCursor.close();
		
		} 
		else 
		{				
			while(mCursor.moveToNext())
			{
				UserInfo user = new UserInfo();
				
				user.setUserid(mCursor.getString(mCursor.getColumnIndex("USERID")));
				user.setImagepath(mCursor.getString(mCursor.getColumnIndex("IMAGEPATH")));
				user.setName(mCursor.getString(mCursor.getColumnIndex("NAME")));
				user.setAddress_1(mCursor.getString(mCursor.getColumnIndex("ADDRESS1")));
				user.setAddress_2(mCursor.getString(mCursor.getColumnIndex("ADDRESS2")));
				user.setCity(mCursor.getString(mCursor.getColumnIndex("CITY")));
				user.setProvince(mCursor.getString(mCursor.getColumnIndex("STATE")));
				user.setPostalCode(mCursor.getString(mCursor.getColumnIndex("ZIPCODE")));
				user.setCountry(mCursor.getString(mCursor.getColumnIndex("COUNTRY")));
				user.setPersonalPhone(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE")));
				user.setEmail(mCursor.getString(mCursor.getColumnIndex("EMAIL")));
				user.setWebsite(mCursor.getString(mCursor.getColumnIndex("WEBSITE")));
				user.setSkype(mCursor.getString(mCursor.getColumnIndex("SKYPE")));
				user.setContactName(mCursor.getString(mCursor.getColumnIndex("CONTACTNAME")));
				user.setContactPhone(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE2")));
				user.setPhysician(mCursor.getString(mCursor.getColumnIndex("PHYSICIAN")));
				user.setMedicalPhone(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE3")));
				user.setInsurance(mCursor.getString(mCursor.getColumnIndex("INSURANCE")));
				user.setPolicy(mCursor.getString(mCursor.getColumnIndex("POLICY")));
				user.setBloodType(mCursor.getString(mCursor.getColumnIndex("BLOODTYPE")));
				user.setAllergies(mCursor.getString(mCursor.getColumnIndex("ALLERGIES")));
				user.setStatus(0);
				
				users.add(user);
			}
			mCursor.close();
		}
		return users;
	}
	/**
	 * Reads the profile of userType through the inherited database handle. Every row writes into
	 * the same UserInfo, so with several rows the last one wins, and with none an empty UserInfo
	 * is returned. Unlike the other readers, it takes the personal phone from HOME and the medical
	 * phone from MEDPHONE, the columns written by actionPersonalInfo and actionPersonalMedical.
	 */
	public UserInfo getPersonalUserDetail(String userType)	
	{	
		UserInfo user = new UserInfo();
		Cursor mCursor = getReadableDatabase().rawQuery(sqlQueryAll, new String[]{String.valueOf(userType)});
		
		if (mCursor == null) {
			
		} else if (mCursor.getCount() == 0) { 	
			mCursor.close();
		
		} else {				
			
			while(mCursor.moveToNext())
			{
				
				user.setUserid(mCursor.getString(mCursor.getColumnIndex("USERID")));
				user.setImagepath(mCursor.getString(mCursor.getColumnIndex("IMAGEPATH")));
				user.setName(mCursor.getString(mCursor.getColumnIndex("NAME")));
				user.setAddress_1(mCursor.getString(mCursor.getColumnIndex("ADDRESS1")));
				user.setAddress_2(mCursor.getString(mCursor.getColumnIndex("ADDRESS2")));
				user.setCity(mCursor.getString(mCursor.getColumnIndex("CITY")));
				user.setProvince(mCursor.getString(mCursor.getColumnIndex("STATE")));
				user.setPostalCode(mCursor.getString(mCursor.getColumnIndex("ZIPCODE")));
				user.setCountry(mCursor.getString(mCursor.getColumnIndex("COUNTRY")));
				user.setPersonalPhone(mCursor.getString(mCursor.getColumnIndex("HOME")));
				user.setEmail(mCursor.getString(mCursor.getColumnIndex("EMAIL")));
				user.setWebsite(mCursor.getString(mCursor.getColumnIndex("WEBSITE")));
				user.setSkype(mCursor.getString(mCursor.getColumnIndex("SKYPE")));	
				// Joins the three contact names with |. String concatenation writes a null column
				// as the text "null", so Ann, null and Bo give "Ann|null|Bo".
				String contact_name = mCursor.getString(mCursor.getColumnIndex("CONTACTNAME")) + "|" + mCursor.getString(mCursor.getColumnIndex("CONTACTNAME2"))+ "|" + mCursor.getString(mCursor.getColumnIndex("CONTACTNAME3"));
				// Joins the phones in the order CONTACTPHONE2, CONTACTPHONE, CONTACTPHONE3,
				// writing "0" for a null or empty value, so the result always has three
				// |-separated parts: 555, null and "" give "555|0|0".
				StringBuilder contact_phone = new StringBuilder();
				if(!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE2"))))
					contact_phone.append(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE2")));
				else
					contact_phone.append("0");
					
				contact_phone.append("|");
				if(!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE"))))
					contact_phone.append(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE")));
				else
					contact_phone.append("0");
				
				contact_phone.append("|");
				if(!TextUtils.isEmpty(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE3"))) && mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE3")) != null)
					contact_phone.append(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE3")));
				else
					contact_phone.append("0");	
								
				user.setContactName(contact_name);
				user.setContactPhone(contact_phone.toString());
				
				user.setPhysician(mCursor.getString(mCursor.getColumnIndex("PHYSICIAN")));
				user.setMedicalPhone(mCursor.getString(mCursor.getColumnIndex("MEDPHONE")));
				user.setInsurance(mCursor.getString(mCursor.getColumnIndex("INSURANCE")));
				user.setPolicy(mCursor.getString(mCursor.getColumnIndex("POLICY")));
				user.setBloodType(mCursor.getString(mCursor.getColumnIndex("BLOODTYPE")));
				user.setAllergies(mCursor.getString(mCursor.getColumnIndex("ALLERGIES")));
				user.setStatus(0);
			}
			mCursor.close();
		}
		return user;
	}
	
	/**
	 * Same result as the tag 0 branch of getAllUserInfo but without GROUP BY, so any repeated
	 * USERID rows each produce an entry. Rows use the actionUser column layout.
	 */
	public ArrayList<UserInfo> getAllUsers(String userType)	
	{
		users = new ArrayList<UserInfo>();
		
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor mCursor = db.rawQuery(sqlQueryAll, new String[]{String.valueOf(userType)});
		
		if (mCursor == null) {
			
		} else if (mCursor.getCount() == 0) { 	
			mCursor.close();
		
		} else {				
			
			while(mCursor.moveToNext())
			{
				UserInfo user = new UserInfo();
				
				user.setUserid(mCursor.getString(mCursor.getColumnIndex("USERID")));
				user.setImagepath(mCursor.getString(mCursor.getColumnIndex("IMAGEPATH")));
				user.setName(mCursor.getString(mCursor.getColumnIndex("NAME")));
				user.setAddress_1(mCursor.getString(mCursor.getColumnIndex("ADDRESS1")));
				user.setAddress_2(mCursor.getString(mCursor.getColumnIndex("ADDRESS2")));
				user.setCity(mCursor.getString(mCursor.getColumnIndex("CITY")));
				user.setProvince(mCursor.getString(mCursor.getColumnIndex("STATE")));
				user.setPostalCode(mCursor.getString(mCursor.getColumnIndex("ZIPCODE")));
				user.setCountry(mCursor.getString(mCursor.getColumnIndex("COUNTRY")));
				user.setPersonalPhone(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE")));
				user.setEmail(mCursor.getString(mCursor.getColumnIndex("EMAIL")));
				user.setWebsite(mCursor.getString(mCursor.getColumnIndex("WEBSITE")));
				user.setSkype(mCursor.getString(mCursor.getColumnIndex("SKYPE")));
				user.setContactName(mCursor.getString(mCursor.getColumnIndex("CONTACTNAME")));
				user.setContactPhone(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE2")));
				user.setPhysician(mCursor.getString(mCursor.getColumnIndex("PHYSICIAN")));
				user.setMedicalPhone(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE3")));
				user.setInsurance(mCursor.getString(mCursor.getColumnIndex("INSURANCE")));
				user.setPolicy(mCursor.getString(mCursor.getColumnIndex("POLICY")));
				user.setBloodType(mCursor.getString(mCursor.getColumnIndex("BLOODTYPE")));
				user.setAllergies(mCursor.getString(mCursor.getColumnIndex("ALLERGIES")));
				user.setStatus(0);
				
				users.add(user);
			}
			mCursor.close();
		}
		return users;
	}
	
	
	/**
	 * Returns each user row of userType as a DiveData wrapping a map of every column name to its
	 * string value, so callers also see columns that UserInfo is not filled from here. The result
	 * is an empty list when nothing matches.
	 */
	public ArrayList<DiveData> getAllUsersHash(String userType)	
	{
		users = new ArrayList<UserInfo>();
		
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor mCursor = db.rawQuery(sqlQueryAll, new String[]{String.valueOf(userType)});
		ArrayList<DiveData> diveList = new ArrayList<DiveData>();
		
		if (mCursor == null) {
			
		} else if (mCursor.getCount() == 0) { 	
			mCursor.close();
		
		} else {				
			
			while(mCursor.moveToNext())
			{
				// mHash and diveData are instance fields replaced on every row; after the call
				// they refer to the last row's map and object.
				mHash = new HashMap<String, String>();
				diveData = new DiveData();
				
				for(int i = 0; i < mCursor.getColumnCount(); i++)
					mHash.put(mCursor.getColumnName(i), mCursor.getString(i));
				
				diveData.setmDiveData(mHash);
				diveList.add(diveData);
			}
			mCursor.close();
		}
		return diveList;
	}
	
	/**
	 * Returns 1 when the buddy is already linked to the dive and -1 otherwise, including when the
	 * cursor is null. InsertBuddies does no such check itself.
	 */
	public int checkUserExists(String diveId, String buddyid) 
	{		
			
		int check = -1;
		
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor mCursor = db.rawQuery(sqlQueryAllBuddy, new String[]{String.valueOf(diveId), String.valueOf(buddyid)});
		
		if (mCursor == null) {	
			
		}else if (mCursor.getCount() == 0) 
		{
			mCursor.close();
			
		}
		else {
			// The loop only sets the flag, so any non-zero row count gives 1.
			while(mCursor.moveToNext())
				check = 1;
			
			mCursor.close();
		}			
		return check;
	}	
	
	
	/**
	 * Returns 1 when at least one user of the given type exists, else -1.
	 */
	public int checkPersonalUser(String type) 
	{		
			
		int check = -1;
		
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		Cursor mCursor = db.rawQuery(sqlQueryAll, new String[]{String.valueOf(type)});
		
		if (mCursor == null) {	
			
		}else if (mCursor.getCount() == 0) 
		{
			mCursor.close();
			
		}
		else {
			while(mCursor.moveToNext())
				check = 1;
			
			mCursor.close();
		}			
		return check;
	}	
	
		
	public int checkDuplicateUserInfo(String userName, String type) 
	{	
		
		// Returns 1 when at least one row matches and -1 otherwise; 0 is never returned. userName
		// and type must not be null. Callers pass "first|last"; NAME is stored as "first¶last".
		int check = -1;
		String name = userName.replace("|", "¶");		
		String sql = new String();
		SQLiteDatabase db;
		Cursor mCursor;
		// type "NONE" checks the name across all users. Any other value is bound as the DIVEID, so
		// the check only succeeds if a user with that name is linked to that dive.
		if(type.equals("NONE"))
		{
			db = databaseHelper.getReadableDatabase();
			mCursor = db.rawQuery(sqlQueryCheckUser, new String[]{name});
		}
		else
		{
			db = databaseHelper.getReadableDatabase();
			mCursor = db.rawQuery(sqlQueryCheckUserDive, new String[]{type, name});
		}
		if (mCursor == null) {	
			
		}	
		else if (mCursor.getCount() == 0) 
		{
			mCursor.close();
			
		}
		else {
			while(mCursor.moveToNext())
				check = 1;
			
			mCursor.close();
		}			
		return check;
	}	
	
	
	/**
	 * Looks a user up by exact NAME, given as "first|last" and matched against the stored
	 * "first¶last". If several users share the name, the last row's values are returned. If none
	 * match, an empty UserInfo is returned, so callers must check its fields to tell whether a
	 * match was found.
	 */
	public UserInfo checkDuplicateUser(String name) 
	{	
		UserInfo user = new UserInfo();	
		SQLiteDatabase db = databaseHelper.getReadableDatabase();
		// the name is passed as a bound argument
		Cursor mCursor = db.rawQuery(sqlQueryCheckUser, new String[]{String.valueOf(name).replace("|", "¶")});
		
		if (mCursor == null) {
			
		}else if (mCursor.getCount() == 0) 
		{	
			mCursor.close();
			
		}
		else {
			while(mCursor.moveToNext())
			{
				
				user.setUserid(mCursor.getString(mCursor.getColumnIndex("USERID")));
				user.setImagepath(mCursor.getString(mCursor.getColumnIndex("IMAGEPATH")));
				user.setName(mCursor.getString(mCursor.getColumnIndex("NAME")));
				user.setAddress_1(mCursor.getString(mCursor.getColumnIndex("ADDRESS1")));
				user.setAddress_2(mCursor.getString(mCursor.getColumnIndex("ADDRESS2")));
				user.setCity(mCursor.getString(mCursor.getColumnIndex("CITY")));
				user.setProvince(mCursor.getString(mCursor.getColumnIndex("STATE")));
				user.setPostalCode(mCursor.getString(mCursor.getColumnIndex("ZIPCODE")));
				user.setCountry(mCursor.getString(mCursor.getColumnIndex("COUNTRY")));
				user.setPersonalPhone(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE")));
				user.setEmail(mCursor.getString(mCursor.getColumnIndex("EMAIL")));
				user.setWebsite(mCursor.getString(mCursor.getColumnIndex("WEBSITE")));
				user.setSkype(mCursor.getString(mCursor.getColumnIndex("SKYPE")));
				user.setContactName(mCursor.getString(mCursor.getColumnIndex("CONTACTNAME")));
				user.setContactPhone(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE2")));
				user.setPhysician(mCursor.getString(mCursor.getColumnIndex("PHYSICIAN")));
				user.setMedicalPhone(mCursor.getString(mCursor.getColumnIndex("CONTACTPHONE3")));
				user.setInsurance(mCursor.getString(mCursor.getColumnIndex("INSURANCE")));
				user.setPolicy(mCursor.getString(mCursor.getColumnIndex("POLICY")));
				user.setBloodType(mCursor.getString(mCursor.getColumnIndex("BLOODTYPE")));
				user.setAllergies(mCursor.getString(mCursor.getColumnIndex("ALLERGIES")));
				user.setStatus(0);
			}
			
			mCursor.close();
		}			
		return user;
	}	
	
	/**
	 * Deletes the user with the given USERID and returns the number of rows removed, 0 if none
	 * match. It issues no delete on buddies; deleteUserBuddyByUser removes that user's links.
	 */
	public int deleteUserDetail(String rowID){
		int index = -1;		
		int row = getWritableDatabase().delete(TABLE_USER_INFO, USERID + "=?", new String[]{rowID});
		
		index = row;
		return index;
	}
	
	/**
	 * The action "INSERT" adds a row and returns its new row id, or -1 if the insert fails, and
	 * rowId is then unused. Any other action updates the row whose USERID equals rowId and returns
	 * the changed-row count widened to long. Every column listed is written, so an update also
	 * overwrites columns with null where null arguments are passed. action must not be null,
	 * because equals is called on it.
	 */
	public long actionUser(String action,String rowId,String avatar,String first_name,String last_name,String address_1,String address_2,String city,String province,String postal_code,String country,String personal_phone,String email,String website,String skype,String contact_name,String contact_phone,String physician,String medical_phone,String insurance,String policy_number,String blood_type,String allergies,int usertype)
	{
		long index=-1;
        
		ContentValues initialValues = new ContentValues();     

		initialValues.put("IMAGEPATH", avatar);		
		// Stores the name as first¶last: Ann and Lee give "Ann¶Lee", the same form
		// checkDuplicateUser and checkDuplicateUserInfo build from "Ann|Lee".
		initialValues.put("NAME", first_name+"¶"+last_name);
		initialValues.put("ADDRESS1", address_1);
		initialValues.put("ADDRESS2", address_2);
		initialValues.put("CITY", city);
		initialValues.put("STATE", province);
		initialValues.put("ZIPCODE", postal_code);
		initialValues.put("COUNTRY", country);
		// This layout, with personal phone in CONTACTPHONE, contact phone in CONTACTPHONE2 and
		// medical phone in CONTACTPHONE3, is the one read back by every reader except
		// getPersonalUserDetail.
		initialValues.put("CONTACTPHONE", personal_phone);
		initialValues.put("EMAIL", email);
		initialValues.put("WEBSITE", website);
		initialValues.put("SKYPE", skype);
		initialValues.put("CONTACTNAME", contact_name);
		initialValues.put("CONTACTPHONE2", contact_phone);
		initialValues.put("PHYSICIAN", physician);
		initialValues.put("CONTACTPHONE3", medical_phone);  
		initialValues.put("INSURANCE", insurance);  
		initialValues.put("POLICY", policy_number);  
		initialValues.put("BLOODTYPE", blood_type);  
		initialValues.put("ALLERGIES", allergies);  
		initialValues.put("USERTYPE", usertype);
		
		
		if(action.equals("INSERT"))
			index = databaseHelper.getWritableDatabase().insert(TABLE_USER_INFO, null, initialValues);
		else
			index = getWritableDatabase().update(TABLE_USER_INFO, initialValues, USERID + "=?", new String[]{String.valueOf(rowId)});
		
		return index;	
	}
	
	/**
	 * Follows the same INSERT-or-update rule as actionUser, for the personal profile. NAME is
	 * stored exactly as given, not joined with ¶, and the phone goes to HOME. An update changes
	 * only these columns, so the emergency and medical columns written by the methods below are
	 * kept.
	 */
	public long actionPersonalInfo(String action,String rowId,String avatar,String name,String address,String city,String province,String postal_code,String country,String personal_phone,String email,String website,String skype,int usertype)
	{
		long index=-1;
        
		ContentValues initialValues = new ContentValues();     

		initialValues.put("IMAGEPATH", avatar);		
		initialValues.put("NAME", name);
		initialValues.put("ADDRESS1", address);
		initialValues.put("CITY", city);
		initialValues.put("STATE", province);
		initialValues.put("ZIPCODE", postal_code);
		initialValues.put("COUNTRY", country);
		initialValues.put("HOME", personal_phone);
		initialValues.put("EMAIL", email);
		initialValues.put("WEBSITE", website);
		initialValues.put("SKYPE", skype);
		initialValues.put("USERTYPE", usertype);
		
		
		if(action.equals("INSERT"))
			index = databaseHelper.getWritableDatabase().insert(TABLE_USER_INFO, null, initialValues);
		else
			index = getWritableDatabase().update(TABLE_USER_INFO, initialValues, USERID + "=?", new String[]{String.valueOf(rowId)});
		
		return index;	
	}
	
	/**
	 * Inserts a row with only NAME, stored as given, and USERTYPE, and returns the new row id or
	 * -1 on failure.
	 */
	public long insertUser(String name, int userType)
	{
		long index=-1;
        
		ContentValues initialValues = new ContentValues();  		
		initialValues.put("NAME", name);
		initialValues.put("USERTYPE", userType);
		
		index = databaseHelper.getWritableDatabase().insert(TABLE_USER_INFO, null, initialValues);
			
		
		return index;	
	}
	
	/**
	 * Writes three emergency contacts using the INSERT-or-update rule. Contact 1's phone goes into
	 * CONTACTPHONE, the column actionUser uses for the personal phone, and getPersonalUserDetail
	 * returns the phones in the order 2, 1, 3. An INSERT here creates a row with no NAME.
	 */
	public long actionPersonalEmergency(String action,String rowId,String contact_name_1,String contact_phone_1,String contact_name_2,String contact_phone_2,String contact_name_3,String contact_phone_3,int usertype)
	{
		long index=-1;
        
		ContentValues initialValues = new ContentValues();     
		
		initialValues.put("CONTACTNAME", contact_name_1);
		initialValues.put("CONTACTPHONE", contact_phone_1);
		initialValues.put("CONTACTNAME2", contact_name_2);
		initialValues.put("CONTACTPHONE2", contact_phone_2);
		initialValues.put("CONTACTNAME3", contact_name_3);
		initialValues.put("CONTACTPHONE3", contact_phone_3);
		initialValues.put("USERTYPE", usertype);
		
		
		if(action.equals("INSERT"))
			index = databaseHelper.getWritableDatabase().insert(TABLE_USER_INFO, null, initialValues);
		else
			index = getWritableDatabase().update(TABLE_USER_INFO, initialValues, USERID + "=?", new String[]{String.valueOf(rowId)});
		
		return index;	
	}
	
	/**
	 * Writes the medical fields using the INSERT-or-update rule. The phone goes to MEDPHONE, which
	 * getPersonalUserDetail reads, whereas actionUser keeps its medical phone in CONTACTPHONE3.
	 */
	public long actionPersonalMedical(String action,String rowId,String physician,
			                          String phone,String insurance,String policy,
			                          String bloodtype,String allergies,int usertype)
	{
		long index=-1;
        
		ContentValues initialValues = new ContentValues();     
		
		initialValues.put("PHYSICIAN", physician);
		initialValues.put("MEDPHONE", phone);
		initialValues.put("INSURANCE", insurance);
		initialValues.put("POLICY", policy);
		initialValues.put("BLOODTYPE", bloodtype);		
		initialValues.put("ALLERGIES", allergies);		
		initialValues.put("USERTYPE", usertype);
		
		
		if(action.equals("INSERT"))
			index = databaseHelper.getWritableDatabase().insert(TABLE_USER_INFO, null, initialValues);
		else
			index = getWritableDatabase().update(TABLE_USER_INFO, initialValues, USERID + "=?", new String[]{String.valueOf(rowId)});
		
		return index;	
	}
	
	
	/**
	 * Links a buddy to a dive by inserting a buddies row, returning its row id or -1 on failure.
	 * checkUserExists reports whether the pair is already linked.
	 */
	public long InsertBuddies(int diveid,int buddieid)
	{
		long index=-1;
          
		ContentValues initialValues = new ContentValues();
		
		initialValues.put(DIVEID, diveid);
		initialValues.put(BUDDYID, buddieid);
		
		index = databaseHelper.getWritableDatabase().insert(TABLE_BUDDIES, null, initialValues);
		
		return index;	
	}
	
	/**
	 * Removes every link between this dive and this buddy and returns how many rows were deleted,
	 * 0 if there were none.
	 */
	public int deleteUserBuddy(String diveid, String buddyid){
		int index = -1;		
		int row = getWritableDatabase().delete(TABLE_BUDDIES, DIVEID + "=? AND " + BUDDYID + "=?", new String[]{diveid, buddyid});
		
		index = row;
		return index;
	}	
	
	/**
	 * Removes the buddy from all dives by deleting every buddies row with that BUDDYID, and
	 * returns the count of rows deleted.
	 */
	public int deleteUserBuddyByUser(String buddyid){
		int index = -1;		
		int row = getWritableDatabase().delete(TABLE_BUDDIES, BUDDYID + "=?", new String[]{buddyid});
		
		index = row;
		return index;
	}
}
