/*
 * Reads province, city and district names and codes from a prebuilt SQLite file that ships as the
 * raw resource city. openDatabase must run first: on first use it copies the resource into the
 * app's data directory and opens it, storing the handle in database, which every query method then
 * reads. The list methods return SelectCityVo objects, and the lookup methods return one code or
 * id for a name, with a fallback value when nothing matches. Query errors are printed, and the
 * partial or empty result is returned instead of throwing.
 */
package com.ixnotix.android.qcgjl.db.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.vo.SelectCityVo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 城市数据库
 * 
 */
public class CityDb {

    /**
     * DB_NAME, PACKAGE_NAME and DB_PATH are static, so all instances share them, and each
     * constructor call overwrites them for the current package.
     */
    public static String DB_NAME = "city.db";
    public static String PACKAGE_NAME = "";
    public static String DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME;
    private Context context;
    private SQLiteDatabase database;

    // 每次从磁盘读取字节块的大小
    private final int BUFFER_SIZE = 1024;

    private File file = null;

    public CityDb(Context context) {
        this.context = context;
        // Rebuilds DB_PATH as "/data" followed by the data directory path, a slash and the package
        // name; openDatabase places city.db in that directory.
        PACKAGE_NAME = this.context.getPackageName();
        DB_PATH = "/data" + Environment.getDataDirectory().getAbsolutePath() + "/"
                + PACKAGE_NAME;


    }

    public void openDatabase() {
        // Stores the handle in database, which stays null if opening fails.
        database = this.openDatabase(DB_PATH + "/" + DB_NAME);
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * Copies the resource only when no file exists yet. An existing file is opened as it is, so a
     * changed resource is not picked up until the file is removed.
     */
    private SQLiteDatabase openDatabase(String dbfile) {
        try {
            file = new File(dbfile);

            if (!file.exists()) {
                // 欲导入的数据库
                InputStream is = context.getResources().openRawResource(R.raw.city);
                // Writing to a .tmp file and renaming it afterwards keeps a partly copied file
                // from ever sitting under the final name, where the exists check would accept it
                // on the next run.
                FileOutputStream fos = new FileOutputStream(dbfile + ".tmp");
                byte[] buffer = new byte[BUFFER_SIZE];
                int count = 0;
                // The loop stops when read signals end of stream; each chunk of up to BUFFER_SIZE
                // bytes is written as soon as it is read.
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                    fos.flush();
                }
                fos.close();
                is.close();
                new File(dbfile + ".tmp").renameTo(file);
            }
            // Also sets the field, so the public openDatabase stores this same handle.
            this.database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);

            return this.database;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {

        }

        // Reached only after a caught exception. With database left null, each query method
        // catches the resulting exception and returns its empty or default result.
        return null;
    }

    public void closeDatabase() {

        if (this.database != null)
            this.database.close();

    }

    /**
     * 获取省份
     * 
     * @return
     */
    public ArrayList<SelectCityVo> getProvince() {
        ArrayList<SelectCityVo> mProvinceDatas = new ArrayList<SelectCityVo>();
        String code, name;
        int id;
        Cursor cursor = null;
        try {
            String sql = "select * from province";
            cursor = database.rawQuery(sql, null);
            // Each province row yields one SelectCityVo with a name and code; no parent code is
            // set at this level.
            while (cursor.moveToNext()) {
                code = cursor.getString(cursor.getColumnIndex("code"));
                id = cursor.getInt(cursor.getColumnIndex("id"));
                name = cursor.getString(cursor.getColumnIndex("name"));
                SelectCityVo selectCityVo = new SelectCityVo();
                selectCityVo.setName(name);
                selectCityVo.setCode(code);
                mProvinceDatas.add(selectCityVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mProvinceDatas;
    }

    /**
     * 获取城市
     * 
     * @param pcode
     * @return
     */
    public ArrayList<SelectCityVo> getCity(String pcode) {
        ArrayList<SelectCityVo> mCityDatas = new ArrayList<SelectCityVo>();
        String code, name;
        Cursor cursor = null;
        try {
            // pcode is the code of the parent province, and the same value is copied into each
            // returned item.
            String sql = "select * from city where pcode=?";
            cursor = database.rawQuery(sql, new String[] { pcode });
            while (cursor.moveToNext()) {
                code = cursor.getString(cursor.getColumnIndex("code"));
                name = cursor.getString(cursor.getColumnIndex("name"));

                SelectCityVo selectCityVo = new SelectCityVo();
                selectCityVo.setName(name);
                selectCityVo.setCode(code);
                selectCityVo.setPcode(pcode);
                mCityDatas.add(selectCityVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mCityDatas;
    }

    /**
     * 获取县区
     * 
     * @param pcode
     * @return
     */
    public ArrayList<SelectCityVo> getDistrict(String pcode) {
        ArrayList<SelectCityVo> mDistrictDatas = new ArrayList<SelectCityVo>();
        String code, name;
        Cursor cursor = null;
        try {
            // Works the same way as getCity, but returns the children of a city code from the
            // district table.
            String sql = "select * from district where pcode=?";
            cursor = database.rawQuery(sql, new String[] { pcode });
            while (cursor.moveToNext()) {
                code = cursor.getString(cursor.getColumnIndex("code"));
                name = cursor.getString(cursor.getColumnIndex("name"));

                SelectCityVo selectCityVo = new SelectCityVo();
                selectCityVo.setName(name);
                selectCityVo.setCode(code);
                selectCityVo.setPcode(pcode);
                mDistrictDatas.add(selectCityVo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return mDistrictDatas;
    }

    public String getProvinceCode(String name) {
        Cursor cursor = null;
        String code = "";
        try {
            String sql = "select * from province where name=?";
            cursor = database.rawQuery(sql, new String[] { name });
            // If several rows share the name, the loop keeps the code of the last one; with no
            // match or a failed query the result stays "".
            while (cursor.moveToNext()) {
                code = cursor.getString(cursor.getColumnIndex("code"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return code;
    }

    public String getCityCode(String name) {
        Cursor cursor = null;
        String code = "";
        try {
            String sql = "select * from city where name=?";
            cursor = database.rawQuery(sql, new String[] { name });
            // Same last-match rule as getProvinceCode, applied to the city table.
            while (cursor.moveToNext()) {
                code = cursor.getString(cursor.getColumnIndex("code"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return code;
    }

    public String getDistrictCode(String name) {
        Cursor cursor = null;
        String code = "";
        try {
            String sql = "select * from district where name=?";
            cursor = database.rawQuery(sql, new String[] { name });
            // Same last-match rule as getProvinceCode, applied to the district table.
            while (cursor.moveToNext()) {
                code = cursor.getString(cursor.getColumnIndex("code"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return code;
    }

    public int getProvinceId(String name) {
        Cursor cursor = null;
        // Falls back to 1 when no province has this name or the query fails.
        int id = 1;
        try {
            String sql = "select * from province where name=?";
            cursor = database.rawQuery(sql, new String[] { name });
            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndex("id"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }
}
