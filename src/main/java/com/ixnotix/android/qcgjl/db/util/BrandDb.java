/*
 * Stores brand records in the brand table of the qcgj database and reads them back as BrandVo
 * lists sorted by firstAlphabet. Every public read and the bulk write first call openWrite, which
 * puts a writable handle into the shared db field; insertBrand relies on that handle already being
 * open. The filter queries build a WHERE clause with one LIKE placeholder per requested category
 * or style id and take the bind values from StringUtil. addBrand turns each result row into a
 * BrandVo and closes the cursor.
 */
package com.ixnotix.android.qcgjl.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.BrandVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 品牌数据库
 */
public class BrandDb {

    private Context context;

    private SQLiteDBHelper mDbHelper;
    /**
     * Handle shared by all methods; it is replaced on each openWrite and released by close.
     */
    private volatile SQLiteDatabase db;

    public BrandDb(Context context) {
        mDbHelper = new SQLiteDBHelper(context, null);
        this.context = context;
    }
    
    /**
     * Must run before insertBrand, which uses db without opening it.
     */
    public void openWrite() {
        if (mDbHelper == null) {
            mDbHelper = new SQLiteDBHelper(context, null);
        }
        db = mDbHelper.getWritableDatabase();
    }
    
    public synchronized void close() {
        if (db != null) {
            db.close();
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * 插入品牌
     * 
     * @param brand
     *            品牌
     */
    public void insertBrand(BrandVo brand) {
        ContentValues values = new ContentValues();

        values.put("brandId", brand.getBrandId());
        values.put("firstAlphabet", brand.getFirstAlphabet());
        values.put("brandNameEn", brand.getBrandNameEn());
        values.put("brandNameZh", brand.getBrandNameZh());
        values.put("brandLogoUrl", brand.getBrandLogoUrl());
        values.put("categoryIds", brand.getCategoryIds());
        values.put("styleIds", brand.getStyleIds());
        values.put("cityIds", brand.getCityIds());

        // Upsert by brandId: a lookup decides between insert and update, so repeated calls for the
        // same brand keep one row instead of adding duplicates.
        Cursor c = db.query(SQLiteDBHelper.TABLE_BRAND, new String[] { "brandId"}, "brandId = ?",
                new String[] {brand.getBrandId()}, null, null, null);

        // 此品牌id未在db中存储
        if (!c.moveToFirst()) {
            db.insert(SQLiteDBHelper.TABLE_BRAND, "_id", values);
        } else {
            db.update(SQLiteDBHelper.TABLE_BRAND, values, "brandId = ?",
                    new String[] {brand.getBrandId()});
        }
        
        c.close();
    }

    /**
     * 批量插入品牌
     * 
     * @param brands
     *            品牌
     */
    public void insertAllBrands(List<BrandVo> brands) {
        openWrite();
        // One transaction covers the whole list, so every per-brand lookup and write commits
        // together when endTransaction runs after setTransactionSuccessful.
        db.beginTransaction();
        for (BrandVo brand : brands) {
            insertBrand(brand);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

    }

    // 得到所有品牌
    public List<BrandVo> getAllBrands() {
        openWrite();
        List<BrandVo> data = new ArrayList<BrandVo>();

        Cursor c = db.query(SQLiteDBHelper.TABLE_BRAND, null, null, null, null, null,
                "firstAlphabet ASC");

        addBrand(c, data);

        return data;
    }

    /**
     * 通过多个品类得到品牌
     * 
     * @param category
     *            品类
     */
    public List<BrandVo> getAllBrandsByCategory(String[] category) {
        openWrite();
        List<BrandVo> data = new ArrayList<BrandVo>();
        Cursor c;
        StringBuffer sbsql = new StringBuffer();
        sbsql.append("SELECT * FROM " + SQLiteDBHelper.TABLE_BRAND + " WHERE ");

        // Joins one placeholder per category with OR; two categories give categoryIds LIKE ? OR
        // categoryIds LIKE ?. The array must hold at least one entry for the WHERE clause to have
        // a condition.
        for (int i = 0; i < category.length; i++) {
            sbsql.append("categoryIds LIKE ?");
            if (i != category.length - 1) {
                sbsql.append(" OR ");
            }
        }
        sbsql.append(" ORDER BY firstAlphabet ASC");
        String sql = sbsql.toString();
        // The bind array from StringUtil.getSearchString must hold one value per placeholder, in
        // the same order as category.
        c = db.rawQuery(sql, StringUtil.getSearchString(category));
        addBrand(c, data);
      
        return data;
    }

    /**
     * 通过多个风格得到品牌
     * 
     * @param style
     *            风格
     */
    public List<BrandVo> getAllBrandsByStyles(String[] style) {
        openWrite();
        List<BrandVo> data = new ArrayList<BrandVo>();
        Cursor c;
        StringBuffer sbsql = new StringBuffer();
        sbsql.append("SELECT * FROM " + SQLiteDBHelper.TABLE_BRAND + " WHERE ");

        // Same construction as the category query, one OR-joined LIKE placeholder per style id,
        // and style must not be empty.
        for (int i = 0; i < style.length; i++) {
            sbsql.append("styleIds LIKE ?");
            if (i != style.length - 1) {
                sbsql.append(" OR ");
            }
        }

        sbsql.append(" ORDER BY firstAlphabet ASC");

        String sql = sbsql.toString();
        c = db.rawQuery(sql, StringUtil.getSearchString(style));
        addBrand(c, data);
        return data;
    }

    /**
     * 通过多个风格和品类得到品牌
     * 
     * @param category
     *            品类
     * @param style
     *            风格
     */
    public List<BrandVo> getAllBrandsByStylesAndCategory(String[] category, String[] style) {
        openWrite();
        List<BrandVo> data = new ArrayList<BrandVo>();
        Cursor c;
        StringBuffer sbsql = new StringBuffer();
        // Categories and styles are each ORed inside their own parentheses and the two groups are
        // ANDed, so a brand must match at least one category and at least one style; one category
        // and two styles give (categoryIds LIKE ?) AND (styleIds LIKE ? OR styleIds LIKE ? ).
        sbsql.append("SELECT * FROM " + SQLiteDBHelper.TABLE_BRAND + " WHERE (");

        for (int i = 0; i < category.length; i++) {
            sbsql.append("categoryIds LIKE ?");
            if (i != category.length - 1) {
                sbsql.append(" OR ");
            }
        }

        sbsql.append(") AND (");
        for (int i = 0; i < style.length; i++) {
            sbsql.append("styleIds LIKE ?");
            if (i != style.length - 1) {
                sbsql.append(" OR ");
            }
        }
        sbsql.append(" ) ");

        sbsql.append(" ORDER BY firstAlphabet ASC");

        String sql = sbsql.toString();
        // The bind values must list the category values first and then the style values, matching
        // the order of the placeholders in sql.
        String[] sq = StringUtil.getMergeString(category, style);
        c = db.rawQuery(sql, sq);
        addBrand(c, data);
        return data;
    }

    /**
     * Reads every remaining row by column name into a new BrandVo and appends it to data, then
     * closes the cursor, so callers must not use it afterwards.
     */
    private void addBrand(Cursor c, List<BrandVo> data) {
        BrandVo searchBrand;
        while (c.moveToNext()) {
            searchBrand = new BrandVo();

            searchBrand.setBrandId(c.getString(c.getColumnIndex("brandId")));
            searchBrand.setBrandLogoUrl(c.getString(c.getColumnIndex("brandLogoUrl")));
            searchBrand.setFirstAlphabet(c.getString(c.getColumnIndex("firstAlphabet")));
            searchBrand.setBrandNameEn(c.getString(c.getColumnIndex("brandNameEn")));
            searchBrand.setBrandNameZh(c.getString(c.getColumnIndex("brandNameZh")));
            searchBrand.setCategoryIds(c.getString(c.getColumnIndex("categoryIds")));
            searchBrand.setStyleIds(c.getString(c.getColumnIndex("styleIds")));
            searchBrand.setCityIds(c.getString(c.getColumnIndex("cityIds")));

            data.add(searchBrand);
        }
        c.close();
    }

}
