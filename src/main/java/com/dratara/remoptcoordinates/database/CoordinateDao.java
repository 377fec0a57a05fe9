/*
 * Reads and writes the app's local SQLite data: GPS points, logins, projects, route ids, check log
 * times and sync status. The constructor opens one writable connection through DatabaseHelper and
 * keeps it in db, which most methods share. Query results become model objects, or lists of string
 * maps that Gson turns into JSON arrays. insertGpsPoint and insertLogin close db, so no method
 * that uses db may follow them on the same instance. updateUserStatus and countUnsynced get a
 * connection from helper and close it themselves.
 */
package com.dratara.remoptcoordinates.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.GsonBuilder;
import com.dratara.remoptcoordinates.model.LabelledCount;
import com.dratara.remoptcoordinates.model.Project;
import com.dratara.remoptcoordinates.model.SelectedIndex;
import com.dratara.remoptcoordinates.model.SessionData;
import com.dratara.remoptcoordinates.model.SiteData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoordinateDao {

	DatabaseHelper helper;
	private SQLiteDatabase db;

	public CoordinateDao(Context context) {
		helper = new DatabaseHelper(context);
		// Opened once here; every method that uses db depends on this connection staying open.
		db = helper.getWritableDatabase();
	}
	
	
	/**
	 * 
	 * @return Return the Max Id from a Route
	 */
    public int maxRouteId ()
	{
		Cursor c =  db.rawQuery("SELECT MAX(_id) FROM IdRota", null);
		List<SelectedIndex> s = new ArrayList<SelectedIndex>();
		if(c.getCount()>0){
            c.moveToFirst();
            do{
            	SelectedIndex sx = new SelectedIndex();
                sx.setValue(c.getInt(0));
                s.add(sx);
            }while (c.moveToNext());
        }
		c.close();
		return s.get(0).getValue();
	}

	/**
	 * 
	 * @return Return a Json String about table
	 */
	public String loadPageJson(int perPage,int page) {

		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		// Select All Query
		String selectQuery = "SELECT  * FROM GPS_Provider Order By _id Asc " +
                " Limit " + perPage  + " OFFSET " + page + ";";


		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {

			do {
				HashMap<String, String> map = new HashMap<String, String>();

				// Indexes follow the column order in DatabaseHelper.onCreate: 0 _id, 1 Time, 2
				// Latitude, 3 Longitude, 4 Precisao, 5 Velocidade, 10 KMrodado, and 12 to 16
				// idRota through idTipoRede. Reordering that table shifts these keys onto the
				// wrong columns.
				map.put("dataColeta", cursor.getString(1));
				map.put("latitude", cursor.getString(2));
				map.put("longitude", cursor.getString(3));
				map.put("precisao", cursor.getString(4));
				map.put("velocidade", cursor.getString(5));
				map.put("kmRodado", String.valueOf(cursor.getDouble(10)));
				map.put("idApp", String.valueOf(cursor.getLong(0)));
				map.put("idRotaApp", String.valueOf(cursor.getLong(12)));
				map.put("idProjeto", String.valueOf(cursor.getLong(13)));
				map.put("idUsuario", String.valueOf(cursor.getLong(14)));
				map.put("idTipoRota",String.valueOf(cursor.getLong(15)));
				map.put("idTipoRede", String.valueOf(cursor.getLong(16)));


				wordList.add(map);

			} while (cursor.moveToNext());
		}
		cursor.close();

		// Produces a JSON array with one object of string values per row, such as
		// [{"latitude":"...","idApp":"7",...}]. An empty table gives "[]".
		String json = new GsonBuilder().create().toJson(wordList);
		return json;
	}

	/**
	 * 
	 * @param value Insert a new Route Id
	 */
	public void insertRouteId (int value)
	{ 
		ContentValues values = new ContentValues();
		// IDRota has no key on _id, so inserting the same value twice stores two rows. maxRouteId
		// later reads the largest value.
		values.put("_id", value);
		values.put("Projeto", "remopt_rota");
		db.insert("IDRota", null, values);	
	}

	/**
	 * 
	 * @param sitedata Update every row of table GPS_Provider
	 */
	public void updateGpsPoint(SiteData sitedata)
	{ 
		ContentValues values = new ContentValues();
		values.put("Time", sitedata.getTime());
		values.put("Latitude", sitedata.getLatitude());
		values.put("Longitude", sitedata.getLongitude());
		values.put("Precisao", sitedata.getPrecision());
		values.put("velocidade", sitedata.getSpeed());
		values.put("Tipo", sitedata.getRouteType());
		values.put("DT", "Paulo");
		// A null where clause applies these values to every row of GPS_Provider. The key
		// "velocidade" still matches the Velocidade column, because SQLite column names ignore
		// case.
		db.update("GPS_Provider", values, null, null);		
	}
	

	/**
	 * 
	 * @param sitedata Insert new site to table GPS_Provider
	 * @param user User name
	 * @param email User email address
	 * @param projeto Project Name
	 */
	public void insertGpsPoint(SiteData sitedata, String user, String email, String projeto)
	{ 
		ContentValues values = new ContentValues();
		values.put("Time", sitedata.getTime());
		values.put("Latitude", sitedata.getLatitude());
		values.put("Longitude", sitedata.getLongitude());
		values.put("Precisao", sitedata.getPrecision());
		values.put("Velocidade", sitedata.getSpeed());
		values.put("Tipo", sitedata.getRouteType());
		values.put("DT", user);
		values.put("Email", email);
		values.put("DTRota", sitedata.getProvider());
		values.put("KMrodado", sitedata.getKmTravelled());
		values.put("Projeto", projeto);
		values.put("idRota", sitedata.getRouteId());
		values.put("idProjeto", sitedata.getProjectId());
		values.put("idUsuario", sitedata.getUserId());
		values.put("idTipoRota", sitedata.getRouteTypeId());
		values.put("idTipoRede", sitedata.getNetworkTypeId());
		// insert returns the new _id, or -1 when the row is rejected. For example, a null value
		// for any not-null text column such as Email or DTRota gives -1, which the log line then
		// shows.
		Long id = db.insert("GPS_Provider", null, values);	
		Log.i("Inserção tabela GPS: ",String.valueOf(id) + " " + values);
		// Closes the shared connection, so this instance cannot run further queries on db
		// afterwards.
		db.close();
	}
	

	/**
	 * 
	 * @param siteData Insert new project to table Projeto
	 */
	public void insertProject(Project siteData)
	{ 
		ContentValues values = new ContentValues();
		// Projeto has no key, so inserting the same id twice gives two rows, and listProjects
		// returns both.
		values.put("Id", siteData.getId());
		values.put("Projeto", siteData.getName());
		Long id = db.insert("Projeto", null, values);	
		Log.i("Inserção tabela Proje: ",String.valueOf(id) + " " + values);
	}
	
	/**
	 * 
	 * @param sitedata Insert new login to table Login_Data
	 */
	public void insertLogin(SessionData sitedata)
	{ 
		ContentValues values = new ContentValues();
		values.put("Nome", sitedata.getUserName());
		values.put("Email", sitedata.getEmail());
		values.put("Verificador", sitedata.getVerified());
		values.put("Projeto", sitedata.getProjectCode());
		// updateLoginProject and markVerified only change the row whose Id is 10, so they touch
		// only a login stored with that id.
		values.put("Id", sitedata.getId());
		values.put("IdProjeto", sitedata.getProjectId());
		values.put("IdUsuario", sitedata.getUserId());
		values.put("cpf", sitedata.getCpf());
		Long id = db.insert("Login_Data", null, values);	
		Log.i("Inserção tabela Login: ",String.valueOf(id) + " " + values);
		db.close();
	}
	
	/**
	 * 
	 * @param time Insert new date to table CheckLog
	 */
	public void insertCheckLog(String time)
	{ 
		ContentValues values = new ContentValues();
		values.put("Time", time);
		db.insert("CheckLog", null, values);
		maxRouteId ();
	}

	/**
	 * 
	 * @param projeto
	 * @param id Update the table Login_Data
	 */
	public void updateLoginProject(String projeto, long id)
	{
		ContentValues values = new ContentValues();
		values.put("Projeto", "remopt");
		// projeto is bound as a parameter, while id is concatenated into the SQL as a number. Both
		// statements change zero rows when no login has Id 10.
		db.execSQL("UPDATE Login_Data SET Projeto = ? WHERE Id = 10 ;", new Object[]{String.valueOf(projeto)});
		db.execSQL("UPDATE Login_Data SET  IdProjeto = "+id+"  WHERE  Id = 10 ;");
	}
	
	/**
	 * Update the columns udpateStatus to table users
	 * @param userId
	 * @param status
	 */
	public void updateUserStatus(String userId,String status){
		SQLiteDatabase database = helper.getWritableDatabase();
		// The column is spelled udpateStatus, matching the users table schema. Both values are
		// bound as strings.
		String updateQuery = "Update users set udpateStatus = ? where userId = ?";
		Log.d("query",updateQuery);
		database.execSQL(updateQuery, new Object[]{String.valueOf(status), String.valueOf(userId)});
		database.close();
	}
	
	/**
	 * Load GPS_Provider table infos
	 * @param perPage
	 * @param paging
	 * @return
	 */
	public String loadPageJsonDetailed(int perPage,int paging) 
	{

		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		// Select All Query
		String selectQuery = "SELECT  * FROM GPS_Provider Order By _id Asc " +
                " Limit " + perPage  + " OFFSET " + paging + ";";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {

			do {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("dataColeta", cursor.getString(1));
				map.put("latitude", cursor.getString(2));
				map.put("longitude", cursor.getString(3));
				map.put("precisao", cursor.getString(4));
				map.put("velocidade", cursor.getString(5));
				map.put("tipo", cursor.getString(6));
				map.put("DT", cursor.getString(7));
				map.put("Email", cursor.getString(8));
				map.put("DTRota", cursor.getString(9));
				map.put("kmRodado", String.valueOf(cursor.getDouble(10)));
				map.put("Projeto", cursor.getString(11));
				map.put("idApp", String.valueOf(cursor.getLong(0)));
				map.put("idRota", String.valueOf(cursor.getLong(12)));

				wordList.add(map);

			} while (cursor.moveToNext());
		}
		cursor.close();

		String json = new GsonBuilder().create().toJson(wordList);
		return json;
	}
	
	public void clearRouteIds ()
	{
		// A null where clause deletes every row. IdRota names the same table as IDRota.
		db.delete("IdRota", null, null);	
	}
	
	public void clearGpsPoints ()
	{
		db.delete("GPS_Provider", null, null);	
	}

	public void clearProjects ()
	{
		db.delete("Projeto", null, null);	
	}

	public void clearLogins ()
	{
		db.delete("Login_Data", null, null);	
	}	
	
	public List<SiteData> listGpsIds ()
	{
		List<SiteData> s = new ArrayList<SiteData>();
		String[] columns = {"_id"};
		// Fetches only _id in ascending order, so each SiteData in the result has just its id set.
		// An empty table gives an empty list.
		Cursor c =  db.query("GPS_Provider", columns, null, null, null,
				null, "_id ASC");
		if(c.getCount()>0){
          c.moveToFirst();
          do{
          	SiteData sx = new SiteData();
            sx.setId(c.getLong(0));
            s.add(sx);
          }while (c.moveToNext());
      }
		c.close();
		return s;	 
	}

	public List<Project> listProjects ()
	{
		List<Project> s = new ArrayList<Project>();
        String[] columns = {"_id"};
        // Results are ordered by project name. Column 0 is id and column 1 is the name.
        String k = "SELECT id,projeto FROM Projeto order by projeto";
		Cursor c =  db.rawQuery(k, null);
		if(c.getCount()>0){
          c.moveToFirst();
          do{
              Project sx = new Project();
              sx.setId(c.getInt(0));
              sx.setName(c.getString(1));
              s.add(sx);
          }while (c.moveToNext());
      }
		c.close();


		return s;
	}

    public List<SessionData> listLogins () {
        List<SessionData> loginlist = new ArrayList<SessionData>();
        // Indexes 0 to 6 below follow this array, not the table layout. For example, index 4 is
        // IdProjeto.
        String[] columns = {"Nome", "Email", "Verificador", "Projeto", "IdProjeto", "IdUsuario","cpf"};
        Cursor c = db.query("Login_Data", columns, null, null, null,
                null, null);

        if (c.getCount() > 0) {
            c.moveToFirst();
            do {
                SessionData sitedata = new SessionData();
                sitedata.setUserName(c.getString(0));
                sitedata.setEmail(c.getString(1));
                sitedata.setVerified(c.getString(2));
                sitedata.setProjectCode(c.getString(3));
                sitedata.setProjectId(c.getInt(4));
                sitedata.setUserId(c.getInt(5));
                sitedata.setCpf(c.getString(6));

                loginlist.add(sitedata);
            } while (c.moveToNext());
        }
        c.close();
        return loginlist;
    }
	 
	public long countGpsPoints ()
	{
	      // count() always returns one row, so moveToFirst succeeds even on an empty table and
	      // gives 0. The int is widened to long on return.
	      String sql =  "SELECT count(_id) FROM GPS_Provider;";
	      Cursor mCur = db.rawQuery(sql, null);
	      mCur.moveToFirst();
	      int count = mCur.getInt(0);
	      mCur.close();
	      return count;
	}

	public List<LabelledCount> listCheckLogs ()
	{
		String[] columns = {"_id", "Time"};
		// Grouping by Time merges rows with the same Time into one row, and _id desc puts the
		// newest first. In each result, count holds an _id and label holds the time string.
		Cursor c =  db.query("CheckLog", columns, null, null, "Time",
				null, "_id desc");
		List<LabelledCount> loginlist = new ArrayList<LabelledCount>();
		if(c.getCount()>0){
            c.moveToFirst();
            do{
            	LabelledCount sitedata = new LabelledCount();
                sitedata.setCount(c.getInt(0));
                sitedata.setLabel(c.getString(1));
                loginlist.add(sitedata);
            }while (c.moveToNext());
        }
		c.close();
		return loginlist;
		
	}
	
	public void markVerified()
	{
		ContentValues values = new ContentValues();
		values.put("Verificador", "true");
		// Sets Verificador to the text 'true' only on the login row whose Id is 10.
		db.execSQL("UPDATE Login_Data SET Verificador = 'true' WHERE Id = 10 ;");
		
	}

	/**
	 * Returns a message telling whether a sync is needed
	 * @return
	 */
	public  String syncMessage(){
		// Only an unsynced count of zero gives the in-sync message; any positive count asks for a
		// sync.
		int  count = countUnsynced();
		if(count == 0)
			return "SQLite and Remote MySQL DBs are in Sync!";
		else
			return "DB Sync needed\n";
	}
	
	/**
	 * Returning count of not synced status from table users
	 * @return
	 */
		public  int countUnsynced(){
			SQLiteDatabase database = helper.getWritableDatabase();
			// Selects every matching row and counts them on the Java side with getCount.
			String countQuery = "SELECT  * FROM users where udpateStatus = 'no'";
			Cursor cursor = database.rawQuery(countQuery, null);
			int count = cursor.getCount();
			cursor.close();
			database.close();
			return count;
		}


	public String loadLoginJson() {

		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		// Select All Query
		String selectQuery = "SELECT  * FROM Login_Data";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {

			do {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("Nome", cursor.getString(0));
				map.put("Email", cursor.getString(1));

				wordList.add(map);

			} while (cursor.moveToNext());
		}
		cursor.close();

		String json = new GsonBuilder().create().toJson(wordList);
		return json;
	}

	/**
	 * 
	 * @return Return a Json String with one row per route type
	 */
	public String loadRouteTypesJson() {

		ArrayList<HashMap<String, String>> wordList;
		wordList = new ArrayList<HashMap<String, String>>();
		// GROUP BY gives one row per distinct idTipoRota, with NULL forming its own group, in
		// ascending order. The other columns come from one row of each group, chosen by SQLite.
		String selectQuery = "SELECT  * FROM GPS_Provider Group By idTipoRota Order By idTipoRota Asc ;";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {

			do {
				HashMap<String, String> map = new HashMap<String, String>();

				map.put("idApp", String.valueOf(cursor.getLong(0)));
				map.put("idRotaApp", String.valueOf(cursor.getLong(12)));
				map.put("idProjeto", String.valueOf(cursor.getLong(13)));
				map.put("idUsuario", String.valueOf(cursor.getLong(14)));
				map.put("idTipoRota",String.valueOf(cursor.getLong(15)));
				map.put("idTipoRede", String.valueOf(cursor.getLong(16)));

				wordList.add(map);

			} while (cursor.moveToNext());
		}
		cursor.close();

		String json = new GsonBuilder().create().toJson(wordList);
		return json;
	}

}
