/*
 * Gives read access to a bundled province, city and district database. On the first openDatabase
 * call, the raw resource city is copied into the app's data directory through a temporary file,
 * renamed into place and then opened. Later opens reuse that copy. The query methods read the
 * province, city and district tables, which link each row to its parent's code through pcode. All
 * query methods need openDatabase to have run first, because database stays null until then.
 * closeDatabase releases the handle.
 */
package com.ixnotix.android.qcgjl.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixnotix.android.qcgjl.vo.SelectCityVo;
import com.ixnotix.android.qcgjl.ui.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CityDb {
    /**
     * DB_PATH is computed once at class load with an empty PACKAGE_NAME and rebuilt in the
     * constructor. Both fields are static, so the most recently constructed instance sets them for
     * every instance.
     */
    public static String DB_NAME = "city.db";
    public static String PACKAGE_NAME = "";
    public static String DB_PATH = "/data"      
            + Environment.getDataDirectory().getAbsolutePath() + "/"      
            + PACKAGE_NAME;
    private Context context;  
    private SQLiteDatabase database;  
    private final int BUFFER_SIZE = 1024;      
    private File file = null;
  
    public CityDb(Context context) { 
    	this.context = context;
    	PACKAGE_NAME = this.context.getPackageName();
    	DB_PATH = "/data"      
                + Environment.getDataDirectory().getAbsolutePath() + "/"      
                + PACKAGE_NAME;
    }  
    public void openDatabase() {
    	// The private overload returns null on failure, so database is then null and the query
    	// methods fail inside their try blocks and return empty results.
    	this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);  
    }  
    public SQLiteDatabase getDatabase(){
    	return this.database;
    }
    // 首次使用时把 raw 资源中的城市库复制到应用数据目录
    private SQLiteDatabase openDatabase(String dbfile) {  
    	SQLiteDatabase database = null;
        try{  
        	file = new File(dbfile);  
            // The copy runs only when the file is absent, so a copy that already exists is never
            // replaced by the bundled resource.
            if (!file.exists()) {
            	 InputStream is = context.getResources().openRawResource(R.raw.city);  
            	 // Writing under a .tmp name and renaming afterwards keeps an interrupted copy
            	 // from leaving a partial file at dbfile, which would otherwise pass the exists
            	 // check on the next open.
            	 FileOutputStream fos = new FileOutputStream(dbfile + ".tmp"); 
                 byte[] buffer = new byte[BUFFER_SIZE]; 
                 int count = 0; 
                 // read returns -1 at end of stream, and the > 0 test stops the loop there; each
                 // chunk is at most BUFFER_SIZE bytes.
                 while ((count = is.read(buffer)) > 0) { 
                	 fos.write(buffer, 0, count); 
                	 fos.flush(); 
                 }
                 fos.close(); 
                 is.close();
                 new File(dbfile + ".tmp").renameTo(file);
            }
            // openOrCreateDatabase creates an empty database file if dbfile is still absent at
            // this point.
            database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);  
            this.database = database;
        } catch (FileNotFoundException e) {  
        	e.printStackTrace();
        } catch (IOException e) {  
            e.printStackTrace();  
        } catch (Exception e){
        	 
        }  
        return database;  
    }
    
    public void closeDatabase(){
    	if(database != null){
    		database.close();
    	}
    }

    /**
     * Returns every province row as a name and code pair, in table order, with pcode left unset.
     * If an exception occurs, the rows read before it are returned.
     */
    public ArrayList<SelectCityVo> getProvince(){
    	ArrayList<SelectCityVo> mProvinceDatas = new ArrayList<SelectCityVo>();
    	Cursor cursor = null;
    	try {
        	String sql = "select * from province";
        	cursor = database.rawQuery(sql, null);
        	while (cursor.moveToNext()) {
        		String code = cursor.getString(cursor.getColumnIndex("code"));
        		cursor.getInt(cursor.getColumnIndex("id"));
        		String name = cursor.getString(cursor.getColumnIndex("name"));
        		SelectCityVo selectCityVo = new SelectCityVo();
        		selectCityVo.setName(name);
        		selectCityVo.setCode(code);
        		mProvinceDatas.add(selectCityVo);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!= null) {
				cursor.close();
			}
		}
    	return mProvinceDatas;
    }

    /**
     * Lists the cities whose pcode equals the given province code and copies that pcode onto each
     * result. The bound ? argument keeps the code out of the SQL text.
     */
    public ArrayList<SelectCityVo> getCity(String pcode){
    	ArrayList<SelectCityVo> mCityDatas = new ArrayList<SelectCityVo>();
    	Cursor cursor = null;
    	try {
        	String sql = "select * from city where pcode=?";
        	cursor = database.rawQuery(sql, new String[]{pcode});
        	while (cursor.moveToNext()) {
        		String code = cursor.getString(cursor.getColumnIndex("code"));
        		String name = cursor.getString(cursor.getColumnIndex("name"));
        		SelectCityVo selectCityVo = new SelectCityVo();
        		selectCityVo.setName(name);
        		selectCityVo.setCode(code);
        		selectCityVo.setPcode(pcode);
        		mCityDatas.add(selectCityVo);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!= null) {
				cursor.close();
			}
		}
    	return mCityDatas;
    }
    
    /**
     * Same as getCity one level down: it lists the districts whose pcode is the given city code.
     */
    public ArrayList<SelectCityVo> getDistrict(String pcode){
    	ArrayList<SelectCityVo> mDistrictDatas = new ArrayList<SelectCityVo>();
    	Cursor cursor = null;
    	try {
        	String sql = "select * from district where pcode=?";
        	cursor = database.rawQuery(sql, new String[]{pcode});
        	while (cursor.moveToNext()) {
        		String code = cursor.getString(cursor.getColumnIndex("code"));
        		String name = cursor.getString(cursor.getColumnIndex("name"));
        		SelectCityVo selectCityVo = new SelectCityVo();
        		selectCityVo.setName(name);
        		selectCityVo.setCode(code);
        		selectCityVo.setPcode(pcode);
        		mDistrictDatas.add(selectCityVo);
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!= null) {
				cursor.close();
			}
		}
    	return mDistrictDatas;
    }
    
    /**
     * Looks up a code by exact name. If several rows match, the loop keeps the last one; with no
     * match, the empty string is returned.
     */
    public String getProvinceCode(String name){
    	Cursor cursor = null;
    	String code = "";
    	try {
        	String sql = "select * from province where name=?";
        	cursor = database.rawQuery(sql, new String[]{name});
        	while (cursor.moveToNext()) {
        		code = cursor.getString(cursor.getColumnIndex("code"));
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!= null) {
				cursor.close();
			}
		}
    	return code;
    }
    /**
     * Same exact-name lookup against the city table, with the same last-match and empty-string
     * rules.
     */
    public String getCityCode(String name){
    	Cursor cursor = null;
    	String code = "";
    	try {
        	String sql = "select * from city where name=?";
        	cursor = database.rawQuery(sql, new String[]{name});
        	while (cursor.moveToNext()) {
        		code = cursor.getString(cursor.getColumnIndex("code"));
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!= null) {
				cursor.close();
			}
		}
    	return code;
    }
    
    /**
     * Same exact-name lookup against the district table.
     */
    public String getDistrictCode(String name){
    	Cursor cursor = null;
    	String code = "";
    	try {
        	String sql = "select * from district where name=?";
        	cursor = database.rawQuery(sql, new String[]{name});
        	while (cursor.moveToNext()) {
        		code = cursor.getString(cursor.getColumnIndex("code"));
        	}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!= null) {
				cursor.close();
			}
		}
    	return code;
    }
}
