/*
 * Wraps the brand calls to the server. Each public method builds a string parameter map and passes
 * it, with a namespace and a method name, to DBHelper.getJsonObject. It then reads errmsg and
 * errcode from the reply and, where the reply has one, maps the "datas" part into BrandVO,
 * ChoiceVO or MallVO objects through the Utility getters. Every method writes into the single
 * ApiResultVO made in the constructor and returns that same object, so the next call overwrites
 * what an earlier caller got back. errcode and errmsg are fields as well and keep their values
 * from one call to the next.
 */
package com.ixneria.android.json.parser;

import com.ixneria.android.json.util.DBHelper;
import com.ixneria.android.json.util.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.BrandVO;
import com.ixnotix.android.qcgjl.entity.ChoiceVO;
import com.ixnotix.android.qcgjl.entity.MallVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BrandAction {
	
	/**
	 * Brand lookups use the first namespace and favorite add or delete use the second, each paired
	 * with one of the method names below.
	 */
	private static final String SPACENAME_BRAND = "brand/";
	private static final String SPACENAME_USER_BRAND = "userBrand/";
	
	private static final String METHODNAME_GET_BRAND_DETAIL = "detail";
	private static final String METHODNAME_GET_BRAND_CHOICE = "couponOrActivityList";
	private static final String METHODNAME_BRAND_ADD_FAVORITE = "add";
	private static final String METHODNAME_BRAND_CANCEL_FAVORITE = "delete";
	
    /**
     * Replaced with a new map at the start of every public call and sent right away; its keys must
     * match the parameter names the server expects.
     */
    private Map<String,String> methodParamMap = null;
	
	private DBHelper dbHelper = null;
	private Utility utility = null;
	/**
	 * One result object is reused by every call, so a result a caller is still holding changes
	 * when the next call runs.
	 */
	private ApiResultVO resultVO = null;
	/**
	 * These keep their old values when the server returns null or the call throws before they are
	 * read, so the result then carries the previous call's code and message. Before any call they
	 * are empty strings.
	 */
	private String errcode = "";
	private String errmsg = "";
	
	/**
	 * apiUrl goes only to DBHelper; Utility and the result holder are built with no settings.
	 */
	public BrandAction(String apiUrl){
		dbHelper = new DBHelper(apiUrl);
		resultVO = new ApiResultVO();
		utility = new Utility();
	}
	
	/**
	 * 获取品牌详情
	 * @param userId
	 * @param brandId
	 * @return
	 */
	public ApiResultVO getBrandDetail(String userId, String brandId, 
			double latitude, double longitude){
		methodParamMap = new HashMap<String, String>();
		methodParamMap.put("userId", userId);
		methodParamMap.put("brandId", brandId);
		// String.valueOf gives Java's text for a double, for example 31.2304 becomes "31.2304" and
		// 31 becomes "31.0".
		methodParamMap.put("curLatitude", String.valueOf(latitude));
		methodParamMap.put("curLongitude", String.valueOf(longitude));
	
		BrandVO brandVO = null;
		try{
			JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_BRAND, METHODNAME_GET_BRAND_DETAIL, methodParamMap);
			if(jsonObject!=null){
				errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
				errcode = utility.getJsonStringResult(jsonObject, "errcode");
				// The body is mapped only when Utility accepts the code; otherwise the content
				// stays null but errcode and errmsg are still reported.
				if(utility.apiIsSuccess(errcode)){
					JSONObject jsonResult = utility.getJsonObjectResult(jsonObject, "datas");
					if(jsonResult!=null){
						brandVO = new BrandVO();
						brandVO.setBrandId(utility.getJsonStringResult(jsonResult, "brandId"));
						brandVO.setBrandNameEn(utility.getJsonStringResult(jsonResult, "brandNameEn"));
						brandVO.setBrandNameZh(utility.getJsonStringResult(jsonResult, "brandNameZh"));
						brandVO.setBrandLogoUrl(utility.getJsonStringResult(jsonResult, "brandLogoUrl"));
						brandVO.setBrandDesc(utility.getJsonStringResult(jsonResult, "brandDesc"));
						brandVO.setIsSupport(utility.getJsonIntegerResult(jsonResult, "isSupport"));
						// The server's "brandFans" number is stored as the like count.
						brandVO.setLikeCount(utility.getJsonIntegerResult(jsonResult, "brandFans"));
						// The mall list is null, not empty, when "malls" is missing or has no
						// elements.
						brandVO.setMallList(getMallListByJsonResult(jsonResult, "malls"));
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		resultVO.setErrMsg(errmsg);
		resultVO.setErrCode(errcode);
		resultVO.setContent(brandVO);
		return resultVO;
	}
	
	/**
	 * 获取品牌精选信息
	 * @param userId
	 * @param brandId
	 * @return
	 */
	public ApiResultVO getChoiceListByBrandId(String userId, String brandId, 
			int pageNum, int pageSize){
		methodParamMap = new HashMap<String, String>();
		methodParamMap.put("userId", userId);
		methodParamMap.put("brandId", brandId);
		methodParamMap.put("pageNum", String.valueOf(pageNum));
		methodParamMap.put("pageSize", String.valueOf(pageSize));
		
		List<ChoiceVO> choiceList = null;
		try{
			JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_BRAND, METHODNAME_GET_BRAND_CHOICE, methodParamMap);
			if(jsonObject!=null){
				errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
				errcode = utility.getJsonStringResult(jsonObject, "errcode");
				// There is no success check here, so "datas" is mapped whenever it is present,
				// whatever errcode holds.
				JSONArray jsonArray = utility.getJsonArrayResult(jsonObject, "datas");
				// A null or zero-length array leaves choiceList null instead of empty, so callers
				// must read null as "no entries".
				if(jsonArray!=null && jsonArray.length()>0){
					choiceList = new ArrayList<ChoiceVO>();
					for(int i=0; i<jsonArray.length(); i++){
						// optJSONObject yields null for an element that is not an object, and that
						// null goes to the Utility getters unchanged.
						JSONObject jsonResult = jsonArray.optJSONObject(i);  
						ChoiceVO choiceVO = new ChoiceVO();
						choiceVO.setChoiceId(utility.getJsonStringResult(jsonResult, "id"));
						choiceVO.setChoiceTitle(utility.getJsonStringResult(jsonResult, "title"));
						choiceVO.setChoiceImg(utility.getJsonStringResult(jsonResult, "recommendPicUrl"));
						choiceVO.setChoiceType(utility.getJsonIntegerResult(jsonResult, "displayType"));
						choiceVO.setCouponType(utility.getJsonIntegerResult(jsonResult, "couponType"));
						choiceVO.setCouponStatus(utility.getJsonIntegerResult(jsonResult, "couponStatus"));
						choiceVO.setCouponUrl(utility.getJsonStringResult(jsonResult, "externalLink"));
						choiceVO.setPromotionType(utility.getJsonIntegerResult(jsonResult, "activityType"));
						choiceVO.setBrandNameEn(utility.getJsonStringResult(jsonResult, "brandNameEn"));
						choiceVO.setBrandNameZh(utility.getJsonStringResult(jsonResult, "brandNameZh"));
						choiceVO.setBrandLogoImg(utility.getJsonStringResult(jsonResult, "brandLogoUrl"));
						choiceVO.setBeginDate(utility.getJsonLongResult(jsonResult, "beginDate"));
						choiceVO.setEndDate(utility.getJsonLongResult(jsonResult,"endDate"));
						choiceVO.setAccessLimit(utility.getJsonIntegerResult(jsonResult, "accessLimit"));
						choiceList.add(choiceVO);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		resultVO.setErrMsg(errmsg);
		resultVO.setErrCode(errcode);
		resultVO.setContent(choiceList);
		return resultVO;
	}
	
	/**
	 * 用户品牌收藏
	 * @param userId
	 * @param brandId
	 */
	public ApiResultVO addFavorite(String userId, String brandId){
		methodParamMap = new HashMap<String, String>();
		methodParamMap.put("brandId", brandId);
		methodParamMap.put("userId", userId);
		try{
			JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER_BRAND, METHODNAME_BRAND_ADD_FAVORITE, methodParamMap);
			if(jsonObject!=null){
				errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
				errcode = utility.getJsonStringResult(jsonObject, "errcode");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		resultVO.setErrMsg(errmsg);
		resultVO.setErrCode(errcode);
		return resultVO;
	}
	
	/**
	 * 用户品牌取消收藏
	 * @param userId
	 * @param brandId
	 */
	public ApiResultVO cancelFavorite(String userId, String brandId){
		methodParamMap = new HashMap<String, String>();
		methodParamMap.put("brandId", brandId);
		methodParamMap.put("userId", userId);
		try{
			JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER_BRAND, METHODNAME_BRAND_CANCEL_FAVORITE, methodParamMap);
			if(jsonObject!=null){
				errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
				errcode = utility.getJsonStringResult(jsonObject, "errcode"); 
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		resultVO.setErrMsg(errmsg);
		resultVO.setErrCode(errcode);
		return resultVO;
	}
	
	/**
	 * json结果转换为对象属性
	 * @param _jsonObject
	 * @param fieldName
	 * @return
	 */
	private List<MallVO> getMallListByJsonResult(JSONObject _jsonObject, 
            String fieldName){
		// Returns null for a missing or empty array, otherwise one MallVO for each element, in
		// array order.
		List<MallVO> mallList = null;
		JSONArray jsonArray = utility.getJsonArrayResult(_jsonObject, fieldName);
		if(jsonArray!=null && jsonArray.length()>0){
			mallList = new ArrayList<MallVO>();
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);  
				MallVO mallVO = new MallVO();
				mallVO.setMallName(utility.getJsonStringResult(jsonObject, "mallName"));
				// The server key "tradeAreaName" is stored through setTradeAdreaName.
				mallVO.setTradeAdreaName(utility.getJsonStringResult(jsonObject, "tradeAreaName"));
				mallVO.setAddress(utility.getJsonStringResult(jsonObject, "mallAddress"));
				mallVO.setFloor(utility.getJsonStringResult(jsonObject, "floor"));
				// distance is read as an integer and the coordinates as doubles.
				mallVO.setDistance(utility.getJsonIntegerResult(jsonObject, "distance"));
				mallVO.setLatitude(utility.getJsonDoubleResult(jsonObject, "latitude"));
				mallVO.setLongitude(utility.getJsonDoubleResult(jsonObject, "longitude"));
				mallList.add(mallVO);
			}
		}
		return mallList;
	}

}
