/*
 * Builds the server's URLs as strings. Fixed endpoints are static fields built from HOST when the
 * class loads, and the methods append query parameters to those paths. Text values pass through
 * enc for URL encoding, while numbers go in as they are.
 */
package com.talneren.util;

import java.net.URLEncoder;

/**
 * Every URL of the course server. HOST is a setting (system property "niceloo.host"), it points
 * at the stub server on this machine (stubs/java/com/talneren/stub/CourseServer.java).
 */
public class Address {
	public static String HOST = "http://" + System.getProperty("niceloo.host", "127.0.0.1:8088") + "/";
	public static String IMAGE_NET = HOST;
	public static String SHARD = HOST + "course/share/";
	public static String BASE_IMAGER_URL = HOST + "app/banner";
	public static String COURSE_RECOMMEND = HOST + "app/course/recommend";
	public static String ALL_COURSE_URL = HOST + "app/subject/list";
	public static String COURSE_XQ = HOST + "app/course/catalog";
	public static String ADDPLAYS_URL = HOST + "app/play/add";
	public static String ZHUCE_URL = HOST + "app/user/register";
	public static String UPDATA_URL = HOST + "webapp/app/update";
	public static String FEEDBACK_URL = HOST + "app/feedback";
	public static String BUY_COURSE_URL = HOST + "app/course/buy";
	public static String DEVICE_URL = HOST + "app/device";
	public static String SUBMIT_EXAM_URL = HOST + "app/exam/submit";

	/**
	 * Encodes as UTF-8 form text, so "a b&c" becomes "a+b%26c", and null becomes an empty value
	 * rather than "null". The catch returns s unencoded, though UTF-8 is always supported.
	 */
	private static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	public static String GETLOGIN_URL = HOST + "app/user/login";

	/** The login form, sent as the body of a POST to GETLOGIN_URL, never in the URL. */
	public static String loginForm(String name, String pas) {
		// For name "a b" and password "x&y" this gives "name=a+b&password=x%26y".
		return "name=" + enc(name) + "&password=" + enc(pas);
	}

	/**
	 * Every course-list method starts from this, so their extra parameters are added with "&".
	 */
	public static String getAll(int page) {
		return HOST + "app/course/list?page=" + page;
	}

	public static String getAll_CourseString(int page) {
		return getAll(page);
	}

	public static String getCourseIdUrl(int page, int subId) {
		// getCourseIdUrl(2, 7) gives HOST plus "app/course/list?page=2&subjectId=7".
		return getAll(page) + "&subjectId=" + subId;
	}

	public static String getHot_UrlString(int page, String order) {
		return getAll(page) + "&order=" + enc(order);
	}

	public static String getHot_FREE_UrlString(int page, String order) {
		// Sends the fixed value free as order, whatever order is passed.
		return getAll(page) + "&order=free";
	}

	public static String getSeach_Course(String name, int page) {
		return getAll(page) + "&name=" + enc(name);
	}

	public static String getCourse(int courseId, int userId) {
		return HOST + "app/course/info?courseId=" + courseId + "&userId=" + userId;
	}

	public static String getMyCourseUrl(int userId) {
		return HOST + "app/course/my?userId=" + userId;
	}

	public static String getCollectUrl(int userId, int courseId) {
		return HOST + "app/favourite/add?userId=" + userId + "&courseId=" + courseId;
	}

	public static String getMyCollectUrl(int userId, int page) {
		return HOST + "app/favourite/list?userId=" + userId + "&page=" + page;
	}

	public static String delete_collte_course(String ids) {
		// ids is encoded as one value, so "1,2" is sent as "1%2C2".
		return HOST + "app/favourite/delete?ids=" + enc(ids);
	}

	public static String getPlayRecordUrl(int userId, int page) {
		return HOST + "app/play/list?userId=" + userId + "&page=" + page;
	}

	public static String delete_played(String ids) {
		return HOST + "app/play/delete?ids=" + enc(ids);
	}

	public static String getNewsListUrl(int page) {
		return HOST + "app/news/list?page=" + page;
	}

	public static String getHangQingUrl(int id) {
		return HOST + "app/news/info?id=" + id;
	}

	public static String getError_jiLu_Url(int userId, int subId, int page) {
		return HOST + "app/exam/error/list?userId=" + userId + "&subId=" + subId + "&page=" + page;
	}

	public static String getCalearError(int userId, int subId) {
		return HOST + "app/exam/error/clear?userId=" + userId + "&subId=" + subId;
	}

	public static String getRemoveError(String ids) {
		return HOST + "app/exam/error/delete?ids=" + enc(ids);
	}

	public static String getLianXi_LiShi_Url(int userId, int subId, int page) {
		return HOST + "app/exam/record/list?userId=" + userId + "&subId=" + subId + "&page=" + page;
	}

	public static String getXiTi_Collect_Url(int userId, int subId, int page) {
		return HOST + "app/exam/collect/list?userId=" + userId + "&subId=" + subId + "&page=" + page;
	}

	public static String getXiTi_Biji_Url(int userId, int subId, int page) {
		return HOST + "app/exam/note/list?userId=" + userId + "&subId=" + subId + "&page=" + page;
	}

	public static String getRecordQuestionUrl(String id, int subId) {
		// id and subId are appended without encoding, so id must already be safe to place in a
		// query.
		return HOST + "app/exam/record/questions?id=" + id + "&subId=" + subId;
	}

	public static String getZhuanXiangUrl(String id, int subId) {
		return HOST + "app/exam/record/exercise?id=" + id + "&subId=" + subId;
	}

	public static String getQuestionUrl(int userId, String qstId) {
		// qstId is appended without encoding, as in the two collect URLs below.
		return HOST + "app/exam/question?userId=" + userId + "&qstId=" + qstId;
	}

	public static String getAddCollectQstUrl(int userId, String qstId) {
		return HOST + "app/exam/collect/add?userId=" + userId + "&qstId=" + qstId;
	}

	public static String getRemoveCollectQstUrl(int userId, String qstId) {
		return HOST + "app/exam/collect/delete?userId=" + userId + "&qstId=" + qstId;
	}
}
