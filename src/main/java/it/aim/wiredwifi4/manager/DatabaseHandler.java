/*
 * Stores hot spots, a rating and report flag per id, and free-text notes in three tables of one
 * local SQLite database, and maps their rows to Wifi and ValutazioneWifi objects. Each public
 * method opens the database with getWritableDatabase and keeps it in the shared db field. It then
 * runs one query, insert, update or delete, and closes the database in a finally block, so no
 * connection stays open between calls. Where clauses arrive as raw SQL text with no bound
 * arguments, except in deleteWifi. Any schema version change drops all three tables and recreates
 * them empty.
 */
package it.aim.wiredwifi4.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import it.aim.wiredwifi4.util.ValutazioneWifi;
import it.aim.wiredwifi4.util.Wifi;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper{
	/**
	 * Columns are created in a different order from FROM_WIFI, and the reads below go by position
	 * in FROM_WIFI. ZONA, TIPO_CONNESSIONE and the create date are never read back, and the
	 * modification date is used only for ordering.
	 */
	private static final String CREATE_TABLE_WIFI= "CREATE TABLE "
	        + "WIFI_TABLE" + " (" 
	        + "_ID"+" INTEGER PRIMARY KEY,"
	        + 	"INDIRIZZO"+" TEXT,"
	        +   "LATITUDINE"+" TEXT,"
	        +   "COLUMN_NAME_CREATE_DATE"+" INTEGER,"
	        +   "COLUMN_NAME_MODIFICATION_DATE"+" INTEGER,"
	        +   "LONGITUDINE"+" TEXT,"
	        +   "LOCATION"+" TEXT,"
	        +   "PREZZO_CONNESSIONE"+" TEXT,"
	        +   "PROVIDER"+" TEXT,"
	        +   "SSID"+" TEXT,"
	        +   "TIPO_CONNESSIONE"+" TEXT,"
	        +   "ZONA"+" TEXT,"
	        +   "ID_DEVICE"+" TEXT,"
	        +   "ID_UTENTE"+" TEXT,"
	        +   "NAME"+" TEXT,"
	        +   "TIPOLOGY"+" TEXT"+ ");";
	/**
	 * Keyed by _ID alone, so each id has at most one rating row; insertRating depends on that key
	 * clash to switch to an update.
	 */
	private static final String CREATE_TABLE_RATING= "CREATE TABLE "
		        + "WIFI_TABLE_SEGNALAZIONI" + " (" 
		        + "_ID"+" INTEGER PRIMARY KEY,"
		        + 	"IS_REPORTED"+" INTEGER,"
		        + 	"NUM_STARS"+" INTEGER"+ ");";
private static final String CREATE_TABLE_NOTE= "CREATE TABLE "
		        + "WIFI_TABLE_NOTE" + " (" 
		        + "_ID"+" INTEGER PRIMARY KEY,"
		        + 	"NOTE_TEXT"+" TEXT"+ ");";

		/**
		 * Raising this number makes onUpgrade drop every table, discarding all stored hot spots,
		 * ratings and notes.
		 */
		private static final int DATABASE_VERSION = 3;
		private static final String DATABASE_NAME = "WiredWifi.db";
		private static final String TABLE_WIFI = "WIFI_TABLE";
		private static final String TABLE_SEGNALAZIONI = "WIFI_TABLE_SEGNALAZIONI";
		private static final String TABLE_NOTE = "WIFI_TABLE_NOTE";
		
		/**
		 * The cursor reads in selectAll and selectWhere depend on these positions: 0 is _ID, 8 is
		 * TIPOLOGY and 11 is NAME. Inserting or reordering an entry shifts every index used there.
		 */
		private static String[] FROM_WIFI = {"_ID","INDIRIZZO","LATITUDINE","LONGITUDINE",
			"LOCATION","PREZZO_CONNESSIONE","PROVIDER","SSID","TIPOLOGY"
		                       ,"ID_DEVICE","ID_UTENTE","NAME"};
		
		private static String[] FROM_SEGNALAZIONI = {"_ID","IS_REPORTED","NUM_STARS"};
		private static String[] FROM_NOTE = {"_ID","NOTE_TEXT"};
		/**
		 * Newest modification first; rows with a NULL modification date come last, since SQLite
		 * sorts NULL lowest.
		 */
		private static String ORDER_BY_WIFI = "COLUMN_NAME_MODIFICATION_DATE"+" DESC";
		/**
		 * Reassigned at the start of every method and closed at its end, so it holds no open
		 * connection between calls.
		 */
		SQLiteDatabase db;
		
		
		 public DatabaseHandler(Context context) {
		        super(context, DATABASE_NAME, null, DATABASE_VERSION);
		    }
		
		@Override
	    public void onCreate(SQLiteDatabase db) {
	        db.execSQL(CREATE_TABLE_WIFI);
	        db.execSQL(CREATE_TABLE_RATING);
	        db.execSQL(CREATE_TABLE_NOTE);
	    }
		
		
		 @Override
		    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			 	db.execSQL("DROP TABLE IF EXISTS " + TABLE_WIFI);
		        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SEGNALAZIONI);
		        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NOTE);
		        onCreate(db);
		    }
		 /**
		  * Returns every rating row in whatever order SQLite yields, since no order is given; an
		  * empty table gives an empty list, never null. Reported is true only when IS_REPORTED
		  * equals 1, so 0 or 2 both read as false.
		  */
		 public List<ValutazioneWifi> selectAllRating(){
			 ValutazioneWifi wifi;
			 List<ValutazioneWifi> results = new ArrayList<ValutazioneWifi >();
	         try {
				db = this.getWritableDatabase();
			
			Cursor c  = db.query(TABLE_SEGNALAZIONI, FROM_SEGNALAZIONI, null, null, null, null, null);
			
			if (c.moveToFirst()) {
		       do {
		    	   wifi = new ValutazioneWifi();
		    	   wifi.setId(c.getInt(0));
		    	   wifi.setReported(c.getInt(1) == 1);
		    	   wifi.setRate(c.getInt(2));
		    	   
		           results.add(wifi);
		       } while (c.moveToNext());
			}
			if (c != null && !c.isClosed()) {
				  c.close();
			}
	         }finally{
	        	 db.close();
	         }
		    return results;
			 
		 }
		
		 /**
		  * where is used verbatim as the SQL WHERE text, for example "_ID=12", and a null where
		  * selects every row. The list is created inside the try, so it is non-null whenever the
		  * method returns normally.
		  */
		 public List<ValutazioneWifi> selectRatingWhere(String where){
			 List<ValutazioneWifi>  wifiList=null;
				ValutazioneWifi wifi;
				try {
					db = this.getWritableDatabase();
			
			 	wifiList = new ArrayList<ValutazioneWifi>();
			
				Cursor c  = db.query(TABLE_SEGNALAZIONI, FROM_SEGNALAZIONI, where, null, null, null, null);
				if (c.moveToFirst()) {
			       do {
			    	   wifi = new ValutazioneWifi();
			    	   wifi.setId(c.getInt(0));
			    	   wifi.setReported(c.getInt(1) == 1);
			    	   wifi.setRate(c.getInt(2));
			    	   wifiList.add(wifi);
			       } while (c.moveToNext());
				    }
				if (c != null && !c.isClosed()) {
					  c.close();
				}
				}finally{
					db.close();
				}
			return wifiList;
		 }
		 
		 /**
		  * The result is a new row id when the insert path runs, or a count of changed rows when
		  * the update path runs. insertOrThrow throws when a row with that id exists already.
		  */
		 public long insertRating(ContentValues contentValues,String where){
			 // Any insert exception leads to the update, not only a key clash. If where then
			 // matches no row, the result is 0 and nothing is stored.
			 try {
			        db = this.getWritableDatabase();
			        
			        long newRowId = 0l;
			    	try{
			    		newRowId = db.insertOrThrow(TABLE_SEGNALAZIONI, null, contentValues);
			    	}catch (Exception e) {
			    		// insert failed: update the existing row instead
			    		newRowId  = db.update(TABLE_SEGNALAZIONI, contentValues, where,null);
					}
			        return newRowId;
				}finally{
					db.close();
				}
		 }
		 
		 /**
		  * Returns the number of rating rows changed: 0 when where matches nothing, and every row
		  * when where is null.
		  */
		 public long updatetRating(ContentValues contentValues,String where){
			 try {
			 	db = this.getWritableDatabase();
			 	long rows  = db.update(TABLE_SEGNALAZIONI, contentValues, where,null);
				return rows;
			}finally{
				db.close();
			}
		 }
		 
		 /**
		  * Returns the new row id, or -1 on failure, because SQLiteDatabase.insert reports errors
		  * that way instead of throwing.
		  */
		 public long insert(ContentValues contentValues){
			 try {
			        db = this.getWritableDatabase();
			     	long newRowId = db.insert(TABLE_WIFI, null, contentValues);
				    return newRowId;
			}finally{
				db.close();
			}
		 }
		 /**
		  * Builds one Wifi per row from the FROM_WIFI positions, newest modification first; an
		  * empty table gives an empty list.
		  */
		 public List<Wifi> selectAll(){
			 Wifi wifi;
			 List<Wifi> results = new ArrayList<Wifi >();
	         try {
				db = this.getWritableDatabase();
		    
			Cursor c  = db.query(TABLE_WIFI, FROM_WIFI, null, null, null, null, ORDER_BY_WIFI);
			
			if (c.moveToFirst()) {
		       do {
		    	   wifi = new Wifi();
		    	   wifi.setId(c.getInt(0));
		    	   wifi.setIndirizzo(c.getString(1));
		    	   wifi.setLatitudine(c.getString(2));
		    	   wifi.setLongitudine(c.getString(3));
		    	   wifi.setLocation(c.getString(4));
		    	   wifi.setPrezzo_connessione(c.getString(5));
		    	   wifi.setProvider(c.getString(6));
		    	   wifi.setSssid(c.getString(7));
		    	   wifi.setTipology(c.getString(8));
		    	   wifi.setIdDevice(c.getString(9));
		    	   wifi.setIdUtente(c.getString(10));
		    	   wifi.setName(c.getString(11));
		    	   
		           results.add(wifi);
		       } while (c.moveToNext());
			}
			if (c != null && !c.isClosed()) {
				  c.close();
			}
	         }finally{
	        	 db.close();
	         }
		    return results;
			 
		 }
		 
		 /**
		  * Same mapping and order as selectAll, limited by the raw where text; a null where
		  * returns every row.
		  */
		 public List<Wifi> selectWhere(String where){
			 List<Wifi>  wifiList=null;
				Wifi wifi;
				try {
					db = this.getWritableDatabase();
			
			 	wifiList = new ArrayList<Wifi>();
			
				Cursor c  = db.query(TABLE_WIFI, FROM_WIFI, where, null, null, null, ORDER_BY_WIFI);
				if (c.moveToFirst()) {
			       do {
			    	   wifi = new Wifi();
			    	   wifi.setId(c.getInt(0));
			    	   wifi.setIndirizzo(c.getString(1));
			    	   wifi.setLatitudine(c.getString(2));
			    	   wifi.setLongitudine(c.getString(3));
			    	   wifi.setLocation(c.getString(4));
			    	   wifi.setPrezzo_connessione(c.getString(5));
			    	   wifi.setProvider(c.getString(6));
			    	   wifi.setSssid(c.getString(7));
			    	   wifi.setTipology(c.getString(8));
			    	   wifi.setIdDevice(c.getString(9));
			    	   wifi.setIdUtente(c.getString(10));
			    	   wifi.setName(c.getString(11));
			    	   
			           wifiList.add(wifi);
			       } while (c.moveToNext());
				    }
				if (c != null && !c.isClosed()) {
					  c.close();
				}
				}finally{
					db.close();
				}
			return wifiList;
		 }
		 
		 
		 /**
		  * The only method here that takes bound arguments, for example whereClause "_ID=?" with
		  * {"7"}; it returns the number of rows deleted.
		  */
		 public int deleteWifi( String whereClause, String[] whereArgs) {
		    try {
				db = this.getWritableDatabase();
				
		   
		    int rows = db.delete(TABLE_WIFI, whereClause, whereArgs);
		    
		    return rows;
		    }finally{
				db.close();
			}
		}
		 
		 /**
		  * Same effect as insert: both write one row to WIFI_TABLE and return -1 on failure.
		  */
		 public long insertWifi(ContentValues contentValues){
			 try {
			        db = this.getWritableDatabase();
			     	long newRowId = db.insert(TABLE_WIFI, null, contentValues);
				    return newRowId;
			}finally{
				db.close();
			}
		 }
		 
		 /**
		  * Returns NOTE_TEXT of the last row the cursor visits, or null when nothing matches; with
		  * several matches, the earlier ones are overwritten in the loop.
		  */
		 public String selectNoteWhere(String where){
			 String note = null;
			 
				try {
					db = this.getWritableDatabase();
									
				Cursor c  = db.query(TABLE_NOTE, FROM_NOTE, where, null, null, null, null);
				if (c.moveToFirst()) {
			       do {				   	   
			    	   note = c.getString(1);
			    	      
			       } while (c.moveToNext());
				    }
				if (c != null && !c.isClosed()) {
					  c.close();
				}
				}finally{
					db.close();
				}
			return note;
		 }
		 
		 /**
		  * Plain insert that returns -1 instead of throwing, so a duplicate _ID is not turned into
		  * an update here; updatetNote is the separate path for changing a note.
		  */
		 public long insertNote(ContentValues contentValues){
			 try {
			        db = this.getWritableDatabase();
			        
			        long newRowId = 0l;
			    
			    	newRowId = db.insert(TABLE_NOTE, null, contentValues);
			    	
			        return newRowId;
				}finally{
					db.close();
				}
		 }
		 
		 public long updatetNote(ContentValues contentValues,String where){
			 try {
				 	
				 	db = this.getWritableDatabase();
				 	long rows  = db.update(TABLE_NOTE, contentValues, where,null);
					return rows;
				}finally{
					db.close();
				}
			 }
}
