/*
 * Reads the bundled area asset and the shop type list for the offer filter. Every call opens and
 * parses the asset file again, and nothing is cached, so a caller that needs both cities and
 * districts parses the file twice. When the file cannot be opened, getFromAssets returns an empty
 * JSON array. The list readers therefore return empty lists instead of throwing.
 */
package com.ixnotix.android.qcgjl.file.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.vo.CityVo;
import com.ixnotix.android.qcgjl.vo.DistrictVo;
import com.ixnotix.android.qcgjl.vo.ServicesVo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cities and their districts bundled in assets/area.json. The file is a JSON array of
 * cities, each {"cityId", "cityName", "cityCode", "districts": [{"districtId", "districtName"},
 * ...]}; "cityCode" is the city code that CityDistrictUtil stores.
 */
public class AssetsUtil {

    public static final String AREA_FILE = "area.json";

    /**
     * All cities in file order.
     */
    public static List<CityVo> getAreaList(Context context) {
        // This maps straight onto CityVo by field name, so a city's districts arrive only if
        // CityVo has a matching property.
        return JSON.parseArray(getFromAssets(context, AREA_FILE), CityVo.class);
    }

    /**
     * The shop types of the offer filter: the app's Services list, which the newer NearByCouponActivity
     * offers for the same filter, without its "all" entry (the caller puts its own first).
     */
    public static List<ServicesVo> getTypeList(Context context) {
        List<ServicesVo> types = new ArrayList<ServicesVo>();
        // The list is rebuilt on each call from ServicesVo.getStyles(), so callers may change the
        // returned list freely.
        for (ServicesVo type : ServicesVo.getStyles()) {
            // An entry with a null or empty base key is left out; this is how the "all" entry is
            // dropped.
            if (!TextUtils.isEmpty(type.getBaseKey())) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * The districts of the city whose "cityCode" equals cityCode; empty when no city matches.
     */
    public static List<DistrictVo> getDistrictListByCityCode(Context context, String cityCode) {
        // The file is parsed untyped here, so that cityCode can be read without mapping every
        // city.
        JSONArray cities = JSON.parseArray(getFromAssets(context, AREA_FILE));
        for (int i = 0; i < cities.size(); i++) {
            JSONObject city = cities.getJSONObject(i);
            // TextUtils.equals treats two nulls as equal. A null cityCode therefore matches the
            // first city that has no "cityCode" key.
            if (TextUtils.equals(city.getString("cityCode"), cityCode)) {
                JSONArray districts = city.getJSONArray("districts");
                if (districts == null) {
                    // The match was found but has no "districts" array, so the loop stops and the
                    // method returns an empty list rather than looking at later cities.
                    break;
                }
                // The districts are written back to text and parsed again, so that they come out
                // as DistrictVo objects.
                return JSON.parseArray(districts.toJSONString(), DistrictVo.class);
            }
        }
        return new ArrayList<DistrictVo>();
    }

    /**
     * The whole asset file as UTF-8 text; "[]" when it cannot be opened.
     */
    private static String getFromAssets(Context context, String fileName) {
        try {
            return Utility.inputStream2String(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            // Returning "[]" lets both JSON.parseArray calls yield an empty array instead of
            // failing on bad input.
            return "[]";
        }
    }
}
