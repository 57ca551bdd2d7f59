/*
 * Wraps the coupon calls to the server: listing coupons, a coupon's detail, receiving a coupon and
 * using coupons. Each public method fills a fresh parameter map, calls DBHelper.getJsonObject with
 * a namespace and a method name, copies errmsg and errcode from the reply, and maps "datas" into
 * CouponVO objects or a use count when Utility accepts the code. The detail and receive calls
 * share getCouponDetailByJsonResult. All calls return the same ApiResultVO made in the
 * constructor, and the errcode and errmsg fields carry over from call to call.
 */
package com.ixneria.android.json.parser;

import com.ixneria.android.json.util.DBHelper;
import com.ixneria.android.json.util.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.vo.CouponCodeVo;
import com.ixnotix.android.qcgjl.entity.CouponVO;
import com.ixnotix.android.qcgjl.entity.MallVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponAction {
	
	/**
	 * The "coupon/" namespace serves the public listing and the detail call; "userCoupon/" serves
	 * the user's own list, receiving and using. The "list" method name is used under both.
	 */
	private static final String SPACENAME_COUPON = "coupon/";
	private static final String SPACENAME_USER_COUPON = "userCoupon/";
	
	private static final String METHODNAME_GET_COUPON_LIST = "list";
	private static final String METHODNAME_GET_COUPON_DETAIL = "detail";
	private static final String METHODNAME_RECEIVE_COUPON = "add";
	private static final String METHODNAME_USE_COUPON = "use";
	
    /**
     * Rebuilt at the start of each public method before it is sent; any key left out is simply not
     * sent.
     */
    private Map<String,String> methodParamMap = null;
	
	private DBHelper dbHelper = null;
	private Utility utility = null;
	/**
	 * Shared result that every method mutates and returns, so two results a caller keeps at once
	 * are the same object.
	 */
	private ApiResultVO resultVO = null;
	/**
	 * Not reset per call: a null reply or an early exception leaves the previous call's code and
	 * message in the result, or empty strings before the first call.
	 */
	private String errcode = "";
	private String errmsg = "";
	
	public CouponAction(String apiUrl){
		dbHelper = new DBHelper(apiUrl);
		resultVO = new ApiResultVO();
		utility = new Utility();
	}
	
	/**
	 * 获取在线普通优惠券
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
	public ApiResultVO getNormalCouponList(String userId, int pageNum, int pageSize){
		methodParamMap = new HashMap<String, String>();
		methodParamMap.put("userId", userId);
		methodParamMap.put("pageNum", String.valueOf(pageNum));
		methodParamMap.put("pageSize", String.valueOf(pageSize));
		// The listType value is fixed here, so callers cannot ask this method for another listing
		// type.
		methodParamMap.put("listType", String.valueOf(2));	//获取在线普通优惠券
	
		List<CouponVO> couponList = null;
		try{
			JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_COUPON, METHODNAME_GET_COUPON_LIST, methodParamMap);
			if(jsonObject!=null){
				errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
				errcode = utility.getJsonStringResult(jsonObject, "errcode");
				// The list is parsed only when Utility accepts errcode; otherwise the content is
				// null while the code and message still come back.
				if(utility.apiIsSuccess(errcode)){
					JSONArray jsonArray = utility.getJsonArrayResult(jsonObject, "datas");
					// A missing or empty "datas" array gives null content, not an empty list.
					if(jsonArray!=null && jsonArray.length()>0){
						couponList = new ArrayList<CouponVO>();
						for(int i=0; i<jsonArray.length(); i++){
							// optJSONObject returns null for a non-object element, and that null
							// is passed to the Utility getters as is.
							JSONObject jsonResult = jsonArray.optJSONObject(i);  
							CouponVO couponVO = new CouponVO();
							couponVO.setBrandNameEn(utility.getJsonStringResult(jsonResult, "brandNameEn"));
							couponVO.setBrandNameZh(utility.getJsonStringResult(jsonResult, "brandNameZh"));
							couponVO.setBrandLogoUrl(utility.getJsonStringResult(jsonResult, "brandLogoUrl"));
							couponVO.setCouponId(utility.getJsonStringResult(jsonResult, "couponId"));
							couponVO.setCouponName(utility.getJsonStringResult(jsonResult, "couponName"));
							couponVO.setBeginDate(utility.getJsonLongResult(jsonResult, "beginDate"));
							couponVO.setEndDate(utility.getJsonLongResult(jsonResult, "endDate"));
							couponVO.setCouponType(utility.getJsonIntegerResult(jsonResult, "couponType"));
							couponVO.setCouponStatus(utility.getJsonIntegerResult(jsonResult, "couponStatus"));
							couponList.add(couponVO);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		resultVO.setErrMsg(errmsg);
		resultVO.setErrCode(errcode);
		resultVO.setContent(couponList);
		return resultVO;
	}
	
	/**
	 * 获取用户优惠券列表
	 * @param userId
	 * @param couponStatus
	 * @param pageNum
	 * @param pageSize
	 * @return
	 */
    public ApiResultVO getCouponListByUserId(String userId, int couponStatus,
            int pageNum, int pageSize){
    	methodParamMap = new HashMap<String, String>();
		methodParamMap.put("userId", userId);
		// Only values below 4 are sent as a filter. For example, 2 sends couponStatus "2", while 4
		// or more leaves the key out entirely. Negative values are below 4 and are sent too.
		if(couponStatus<4){
			methodParamMap.put("couponStatus", String.valueOf(couponStatus));
		}
		methodParamMap.put("pageNum", String.valueOf(pageNum));
		methodParamMap.put("pageSize", String.valueOf(pageSize));
		
		List<CouponVO> couponList = null;
		try{
			JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER_COUPON, METHODNAME_GET_COUPON_LIST, methodParamMap);
			if(jsonObject!=null){
				errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
				errcode = utility.getJsonStringResult(jsonObject, "errcode");
				if(utility.apiIsSuccess(errcode)){
					JSONArray jsonArray = utility.getJsonArrayResult(jsonObject, "datas");
					if(jsonArray!=null && jsonArray.length()>0){
						couponList = new ArrayList<CouponVO>();
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject jsonResult = jsonArray.optJSONObject(i);  
							CouponVO couponVO = new CouponVO();
							couponVO.setBrandNameEn(utility.getJsonStringResult(jsonResult, "brandNameEn"));
							couponVO.setBrandNameZh(utility.getJsonStringResult(jsonResult, "brandNameZh"));
							couponVO.setBrandLogoUrl(utility.getJsonStringResult(jsonResult, "brandLogoUrl"));
							couponVO.setCouponId(utility.getJsonStringResult(jsonResult, "couponId"));
							couponVO.setCouponName(utility.getJsonStringResult(jsonResult, "couponName"));
							couponVO.setBeginDate(utility.getJsonLongResult(jsonResult, "beginDate"));
							couponVO.setEndDate(utility.getJsonLongResult(jsonResult, "endDate"));
							couponVO.setCouponType(utility.getJsonIntegerResult(jsonResult, "couponType"));
							couponVO.setCouponStatus(utility.getJsonIntegerResult(jsonResult, "couponStatus"));
							couponList.add(couponVO);
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		resultVO.setErrMsg(errmsg);
		resultVO.setErrCode(errcode);
		resultVO.setContent(couponList);
		return resultVO;
	}
    
	/**
	 * 获取优惠券详情
	 * @param userId
	 * @param couponId
	 * @return
	 */
	public ApiResultVO getCouponDetail(String userId, String couponId, 
			double curLatitude, double curLongitude){
		methodParamMap = new HashMap<String, String>();
		methodParamMap.put("userId", userId);	
		methodParamMap.put("couponId", couponId);
		// Coordinates go as Java double text, for example 31.0 is sent as "31.0".
		methodParamMap.put("curLatitude", String.valueOf(curLatitude));	
		methodParamMap.put("curLongitude", String.valueOf(curLongitude));
		
		CouponVO couponVO = null;
		try{
			JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_COUPON, METHODNAME_GET_COUPON_DETAIL, methodParamMap);
			if(jsonObject!=null){
				errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
				errcode = utility.getJsonStringResult(jsonObject, "errcode");
				if(utility.apiIsSuccess(errcode)){
					JSONObject jsonResult = utility.getJsonObjectResult(jsonObject, "datas");
					if(jsonResult!=null){
						// The detail mapper reads couponDesc but not brandLogoUrl, unlike the list
						// loops above.
						couponVO = getCouponDetailByJsonResult(jsonResult);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		resultVO.setErrMsg(errmsg);
		resultVO.setErrCode(errcode);
		resultVO.setContent(couponVO);
		return resultVO;
	}
	
	/**
	 * 领取优惠券
	 * @param userId
	 * @param couponId
	 * @param couponNum
	 */
	public ApiResultVO receiveCoupon(String userId, String couponId, int couponNum){
		methodParamMap = new HashMap<String, String>();
		methodParamMap.put("userId", userId);	
		methodParamMap.put("couponId", couponId);
		// couponNum is sent as its decimal text, for example 3 becomes "3".
		methodParamMap.put("couponNum", String.valueOf(couponNum));	
		
		CouponVO couponVO = null;
		try{
			JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER_COUPON, METHODNAME_RECEIVE_COUPON, methodParamMap);
			if(jsonObject!=null){
				errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
				errcode = utility.getJsonStringResult(jsonObject, "errcode");
				if(utility.apiIsSuccess(errcode)){
					JSONObject jsonResult = utility.getJsonObjectResult(jsonObject, "datas");
					if(jsonResult!=null){
						// The reply to receiving a coupon is mapped with the same fields as a
						// detail reply.
						couponVO = getCouponDetailByJsonResult(jsonResult);
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		resultVO.setErrMsg(errmsg);
		resultVO.setErrCode(errcode);
		resultVO.setContent(couponVO);
		return resultVO;
	}
	
	/**
	 * 使用优惠券
	 * @param userId
	 * @param codeIds
	 */
	public ApiResultVO useCoupon(String userId, String codeIds){
		methodParamMap = new HashMap<String, String>();
		methodParamMap.put("userId", userId);
		// codeIds is sent unchanged as couponIndividualIds, so its format, such as how several ids
		// are joined, is decided by the caller.
		methodParamMap.put("couponIndividualIds", codeIds);
		
		// Starts at 0 and stays 0 when the reply is null, the code is not accepted, or an
		// exception is thrown before it is read; the content is always set as a boxed Integer.
		int useTime = 0;
		try{
			JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER_COUPON, METHODNAME_USE_COUPON, methodParamMap);
			if(jsonObject!=null){
				errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
				errcode = utility.getJsonStringResult(jsonObject, "errcode");
				if(utility.apiIsSuccess(errcode)){
					JSONObject jsonResult = utility.getJsonObjectResult(jsonObject, "datas");
					// jsonResult is passed to Utility whether or not "datas" was found; an
					// exception raised here is caught below and useTime stays 0.
					useTime = utility.getJsonIntegerResult(jsonResult, "useTime");
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		resultVO.setErrMsg(errmsg);
		resultVO.setErrCode(errcode);
		resultVO.setContent(useTime);
		return resultVO;
	}
	
	/**
	 * 优惠券json结果转换为对象属性
	 * @param jsonObject
	 * @return
	 */
	private CouponVO getCouponDetailByJsonResult(JSONObject jsonObject){
		// Builds a new CouponVO from one object: brand names, id, name, type, status, description
		// and the begin and end dates read as longs. It reads no malls or codes.
		CouponVO couponVO = new CouponVO();
		couponVO.setBrandNameEn(utility.getJsonStringResult(jsonObject, "brandNameEn"));
		couponVO.setBrandNameZh(utility.getJsonStringResult(jsonObject, "brandNameZh"));
		couponVO.setCouponId(utility.getJsonStringResult(jsonObject, "couponId"));
		couponVO.setCouponName(utility.getJsonStringResult(jsonObject, "couponName"));
		couponVO.setCouponType(utility.getJsonIntegerResult(jsonObject, "couponType"));
		couponVO.setCouponStatus(utility.getJsonIntegerResult(jsonObject, "couponStatus"));
		couponVO.setCouponDesc(utility.getJsonStringResult(jsonObject, "couponDesc"));
		couponVO.setBeginDate(utility.getJsonLongResult(jsonObject, "beginDate"));
		couponVO.setEndDate(utility.getJsonLongResult(jsonObject, "endDate"));
		return couponVO;
	}

	/**
	 * Mall集合json结果转换为对象属性
	 * @param _jsonObject
	 * @param fieldName
	 * @return
	 */
	private List<MallVO> getMallListByJsonResult(JSONObject _jsonObject, 
            String fieldName){
		// Returns null when the named array is missing or empty, otherwise one MallVO for each
		// element in array order, with the same fields as the brand mall mapper.
		List<MallVO> mallList = null;
		JSONArray jsonArray = utility.getJsonArrayResult(_jsonObject, fieldName);
		if(jsonArray!=null && jsonArray.length()>0){
			mallList = new ArrayList<MallVO>();
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject jsonObject = jsonArray.optJSONObject(i);  
				MallVO mallVO = new MallVO();
				mallVO.setMallName(utility.getJsonStringResult(jsonObject, "mallName"));
				mallVO.setFloor(utility.getJsonStringResult(jsonObject, "floor"));
				mallVO.setDistance(utility.getJsonIntegerResult(jsonObject, "distance"));
				mallVO.setLatitude(utility.getJsonDoubleResult(jsonObject, "latitude"));
				mallVO.setLongitude(utility.getJsonDoubleResult(jsonObject, "longitude"));
				mallVO.setAddress(utility.getJsonStringResult(jsonObject, "mallAddress"));
				mallVO.setTradeAdreaName(utility.getJsonStringResult(jsonObject, "tradeAreaName"));
				mallList.add(mallVO);
			}
		}
		return mallList;
	}
	
	/**
	 * 优惠码集合json结果转换为对象属性
	 * @param _jsonObject
	 * @param fieldName
	 * @return
	 */
	private List<CouponCodeVo> getCodeListByJsonResult(JSONObject _jsonObject, 
            String fieldName){
		// Returns null for a missing or empty array; otherwise it adds one new CouponCodeVo per
		// element, so the list size equals the array length, and no field of an element is read.
		List<CouponCodeVo> codeList = null;
		JSONArray jsonArray = utility.getJsonArrayResult(_jsonObject, fieldName);
		if(jsonArray!=null && jsonArray.length()>0){
			codeList = new ArrayList<CouponCodeVo>();
			for(int i=0; i<jsonArray.length(); i++){
				jsonArray.optJSONObject(i);  
				CouponCodeVo codeVO = new CouponCodeVo();
				codeList.add(codeVO);
			}
		}
		return codeList;
	}

}
