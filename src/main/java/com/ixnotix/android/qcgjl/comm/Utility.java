/*
 * Static helpers for the old screens: GET addresses for the API, the login check, saving and
 * reloading the login through FileHelper, hashing, input checks, stream and file reading, and
 * version and start-picture records in one private preference file. keepUserInfo writes the file
 * that loadUserInfo and changePhone read. isNeedUpdateVersion and getVersionInfo return their
 * defaults until checkVersion has run.
 */
package com.ixnotix.android.qcgjl.comm;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSON;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.VersionVO;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;
import com.ixnotix.android.qcgjl.vo.UserVo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The old version's helpers: its API address, login state, the saved login, the version and
 * start-picture records, local JSON files, and input checks.
 */
public class Utility {
	/** The old API (app_admin_v330). */
	public static final String API_URL = "http://api.coupon-app.example/app_admin_v330/api/";
	/**
	 * Name of the preference file that settings opens; every version and start-picture key lives
	 * there.
	 */
	private static final String SETTINGS = "oldSettings";

	/** API_URL + path + the params as a query (path ends with "?" or "&"). */
	public static String getUrl(String path, Map<String, Object> params) {
		// Pairs follow the path directly in the map's iteration order, and only values are
		// encoded. E.g. path "a?" with {id=3, n=null} gives API_URL + "a?id=3&n=". params must not
		// be null; an empty map leaves just API_URL + path.
		StringBuilder sb = new StringBuilder(API_URL).append(path);
		boolean first = true;
		for (Map.Entry<String, Object> e : params.entrySet()) {
			if (!first)
				sb.append('&');
			first = false;
			sb.append(e.getKey()).append('=');
			try {
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
			} catch (Exception ex) {
				sb.append(e.getValue());
			}
		}
		return sb.toString();
	}

	/** The "datas" of a reply as JSON text. */
	public static String getJsonDatas(ApiResultVO resultVO) {
		return resultVO == null ? null : resultVO.getDatas();
	}

	public static boolean checkUserLogin(MyApplication app) {
		UserVo user = app.getUserInfo();
		// A user counts as logged in only when the application holds a user with a non-empty
		// userId.
		return user != null && !TextUtils.isEmpty(user.getUserId());
	}

	/** Keeps "mobile&password" in fileName for the next start's auto-login; no user deletes it. */
	public static void keepUserInfo(UserVo user, FileHelper helper, String fileName) {
		// A missing mobile or password also deletes the file, so no half-filled pair is ever
		// written.
		if (user == null || TextUtils.isEmpty(user.getMobile()) || TextUtils.isEmpty(user.getPassword())) {
			helper.deleteSDFile(fileName);
		} else {
			helper.writeSDFile(user.getMobile() + "&" + user.getPassword(), fileName);
		}
	}

	/** {mobile, password} from the file keepUserInfo wrote, or null. */
	public static String[] loadUserInfo(FileHelper helper, String fileName) {
		// Checking under FileHelper's storage path first makes a missing file give null instead of
		// a read attempt.
		if (!new File(helper.getSDPATH(), fileName).exists())
			return null;
		// Callers should check the array length: a file without "&" gives a single element.
		return helper.readSDFile(fileName).toString().trim().split("&");
	}

	/** Puts a new mobile into the saved login. */
	public static void changePhone(FileHelper helper, String mobile) {
		// Reads and rewrites this fixed name, keeping the password at info[1] and changing only
		// the mobile. Nothing happens when no full pair is saved.
		String fileName = "user_login_info.txt";
		String[] info = loadUserInfo(helper, fileName);
		if (info != null && info.length > 1)
			helper.writeSDFile(mobile + "&" + info[1], fileName);
	}

	public static String SHA1(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			StringBuilder sb = new StringBuilder();
			// Each digest byte becomes two lowercase hex digits, giving 40 characters. If the
			// digest can't be made, the input comes back unchanged.
			for (byte b : md.digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return s;
		}
	}

	public static String SimpleFormatTime(long time) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(time));
	}

	public static boolean isMobileNO(String mobile) {
		// Accepts exactly 11 digits that start with 1 and have 3 to 9 as the second digit; null
		// gives false.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	public static boolean isNumeric(String s) {
		// One or more digits and nothing else; null and "" give false.
		return s != null && Pattern.matches("^\\d+$", s);
	}

	public static boolean isNumOrLetter(String s) {
		return s != null && Pattern.matches("^[A-Za-z0-9]+$", s);
	}

	public static String imageToBase64(String path) {
		try {
			InputStream in = new FileInputStream(path);
			// Base64.DEFAULT adds line breaks to the output. Any failure gives an empty string,
			// not null.
			String s = Base64.encodeToString(readAll(in), Base64.DEFAULT);
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String inputStream2String(InputStream in) {
		try {
			// A failed read gives an empty string rather than null.
			return new String(readAll(in), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Loops until read reports no bytes, then closes the stream, so callers hand the stream
		// over and must not reuse it.
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	/** The text of an asset, or null. */
	public static String getFromAssets(String fileName, Activity activity) {
		try {
			// inputStream2String already turns read errors into ""; this catch covers open
			// failing, e.g. for an unknown asset name.
			return inputStream2String(activity.getAssets().open(fileName));
		} catch (Exception e) {
			return null;
		}
	}

	public static String getFromAssetsChild(String parent, String fileName, Activity activity) {
		return getFromAssets(parent + "/" + fileName, activity);
	}

	/** The text of a file on the storage, or null when it isn't there. */
	public static String getFromSDK(String path, Activity activity) {
		try {
			// A missing file makes the FileInputStream constructor throw, which gives null; a read
			// error after opening gives "" instead.
			return inputStream2String(new FileInputStream(path));
		} catch (Exception e) {
			return null;
		}
	}

	/** Copies the files of one folder into another (made if missing). */
	public static void copyFolder(String from, String to) {
		// listFiles gives null when from is not a folder, and then nothing is made. Sub-folders
		// are skipped, and a file of the same name in the target is overwritten. A file that fails
		// is logged and the rest are still copied.
		File[] files = new File(from).listFiles();
		if (files == null)
			return;
		new File(to).mkdirs();
		for (File f : files) {
			if (!f.isFile())
				continue;
			try {
				FileOutputStream out = new FileOutputStream(new File(to, f.getName()));
				out.write(readAll(new FileInputStream(f)));
				out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static SharedPreferences settings(Context context) {
		return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}

	/** Keeps the newest release when it is newer than the installed one. */
	public static void checkVersion(Context context, VersionVO versionVO) {
		int installed = 0;
		try {
			// If the package can't be found, installed stays 0, so any positive release code marks
			// an update.
			installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The flag and the release JSON go in one commit, so both readers see the same check. E.g.
		// release code 12 against installed 11 stores true.
		settings(context).edit().putBoolean("needUpdate", versionVO.getVersionCode() > installed)
				.putString("version", JSON.toJSONString(versionVO)).commit();
	}

	public static boolean isNeedUpdateVersion(Context context) {
		return settings(context).getBoolean("needUpdate", false);
	}

	/** The release checkVersion kept (an empty one before any check). */
	public static VersionVO getVersionInfo(Context context) {
		String s = settings(context).getString("version", null);
		// The release is stored as fastjson text and parsed back into a VersionVO.
		return s == null ? new VersionVO() : JSON.parseObject(s, VersionVO.class);
	}

	public static String getVersionPath(Context context) {
		return settings(context).getString("versionPath", "");
	}

	public static void saveVersionPath(Context context, String path) {
		settings(context).edit().putString("versionPath", path).commit();
	}

	public static String getStartPicPath(Context context) {
		return settings(context).getString("startPicPath", "");
	}

	public static void saveStartPicPath(Context context, String path) {
		settings(context).edit().putString("startPicPath", path).commit();
	}

	/** The class name of the task's top activity. */
	public static String getRunningActivity(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		return am.getRunningTasks(1).get(0).topActivity.getClassName();
	}

	public static void setViewFocus(View view) {
		// A view must be focusable in touch mode for requestFocus to succeed while the device is
		// in touch mode.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
	}

	public static void closeInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Without a focused view there is no window token to hide the keyboard from, so nothing is
		// done.
		if (activity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}
}
