/*
 * Turns JSON response text from the server into result objects, one parse method per response
 * shape, each returning its result typed as BaseResult. Each method follows the same path: it
 * builds a fresh JSONObject from the string, copies errorcode onto the result (and errormsg too,
 * in every method except the version-check parser), and reads the success fields only when
 * errorcode is 0. Keys read with a plain getter are required: if one is missing, JSONException is
 * thrown and no result is returned. Keys guarded by isNull are optional and leave the result's
 * field unset when absent. The class holds no fields, so the methods share no state and can be
 * called in any order.
 */
package com.bridetra.platform.json;

import com.bridetra.platform.entry.DkNewAppVersionInfo;
import com.bridetra.platform.result.AcceptTimeResult;
import com.bridetra.platform.result.AccountLoginResult;
import com.bridetra.platform.result.BankCardListResult;
import com.bridetra.platform.result.BaseResult;
import com.bridetra.platform.result.BindIdResult;
import com.bridetra.platform.result.BindInfoResult;
import com.bridetra.platform.result.ChargeHistoryResult;
import com.bridetra.platform.result.ChargeRecord;
import com.bridetra.platform.result.DeviceTimeResult;
import com.bridetra.platform.result.EmptyResult;
import com.bridetra.platform.result.FeedbackResult;
import com.bridetra.platform.result.FullLoginResult;
import com.bridetra.platform.result.KubiBalanceResult;
import com.bridetra.platform.result.KubiResult;
import com.bridetra.platform.result.LoginStateResult;
import com.bridetra.platform.result.OrderPayResult;
import com.bridetra.platform.result.PayMethod;
import com.bridetra.platform.result.PhoneBindResult;
import com.bridetra.platform.result.PhoneFlagResult;
import com.bridetra.platform.result.PhoneLoginResult;
import com.bridetra.platform.result.PhoneVerifyCodeResult;
import com.bridetra.platform.result.PlainResult;
import com.bridetra.platform.result.PrizeListResult;
import com.bridetra.platform.result.QuickRegisterResult;
import com.bridetra.platform.result.RechargeInfoResult;
import com.bridetra.platform.result.RegisterResult;
import com.bridetra.platform.result.ServerTimeResult;
import com.bridetra.platform.result.SessionResult;
import com.bridetra.platform.result.SessionStateResult;
import com.bridetra.platform.result.SimpleResult;
import com.bridetra.platform.result.SmsConfigResult;
import com.bridetra.platform.result.StatusResult;
import com.bridetra.platform.result.StatusTimeResult;
import com.bridetra.platform.result.Tip;
import com.bridetra.platform.result.TimeOnlyResult;
import com.bridetra.platform.result.UserInfoResult;
import com.bridetra.platform.result.VerifyCodeResult;
import com.bridetra.platform.result.VerifyPhoneResult;
import com.bridetra.platform.ui.model.BankCard;
import com.bridetra.platform.ui.model.MyQuestion;
import com.bridetra.platform.ui.model.QuestionGroup;
import com.bridetra.platform.ui.model.QuestionOption;
import com.bridetra.platform.ui.model.SubmitQuestionType;
import com.bridetra.platform.util.Constants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses JSON server responses into result objects.
 */
public final class JsonResultParser {

	/**
	 * 获取session
	 */
	public BaseResult parseSessionResult(String json_string)
			throws JSONException {
		// A non-zero errorcode leaves accept time, user id and session id unset, so only the code
		// and message are meaningful on failure.
		SessionResult result = new SessionResult();

		// If the text is not a JSON object, the constructor throws JSONException, and it
		// propagates to the caller instead of becoming an error result.
		JSONObject json = new JSONObject(json_string);
		// errorcode and errormsg are required even in a failure response; if either is missing,
		// the parse throws before a result is returned.
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		// 0 marks success. For example, errorcode 0 reads the three session fields, while
		// errorcode 5 returns with only the code and message filled in.
		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			String userid = json.getString("userid");
			String sessionid = json.getString("sessionid");
			result.setAccepTime(accept_time);
			result.setUserId(userid);
			result.setSessionId(sessionid);
		}

		return result;
	}

	public BaseResult parseLoginResult(String json_string)
			throws JSONException {
		// The result type here has no phone field, and registtype is read as a number rather than
		// a string.
		AccountLoginResult result = new AccountLoginResult();
		// The tips list is created up front and attached on every successful parse, so a success
		// with no tips key carries an empty list.
		ArrayList<Tip> tips = new ArrayList<Tip>();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			// registtype must be present and numeric; a missing key throws JSONException and
			// aborts the whole parse.
			int registtype = json.getInt("registtype");
			String sessionid = json.getString("sessionid");
			String userid = json.getString("userid");
			// currentkubinum is optional. isNull is true both when the key is absent and when it
			// holds JSON null, and in either case the setter is skipped.
			if (!json.isNull("currentkubinum")) {
				String currentkubinum = json.getString("currentkubinum");
				result.setCurrentKubiNum(currentkubinum);
			}
			// tips is optional in the same way; when present it must be an array, and its elements
			// are added in server order.
			if (!json.isNull("tips")) {
				JSONArray json_array = (JSONArray) json.get("tips");
				for (int i = 0; i < json_array.length(); i++) {
					// Each tips element must be an object with name and url. A non-object element
					// fails the cast with ClassCastException, which is not a JSONException.
					JSONObject json_temp = (JSONObject) json_array.get(i);
					Tip tip = new Tip();
					String name = json_temp.getString("name");
					String url = json_temp.getString("url");
					tip.setName(name);
					tip.setUrl(url);
					tips.add(tip);
				}

			}
			// Unlike currentkubinum and tips, the identification boolean and the two identify
			// strings are required on success.
			boolean identification_flag = json.getBoolean("identification");
			String identifyname = json.getString("identifyname");
			String identifynumber = json.getString("identifynumber");
			result.setIdentification(identification_flag);
			result.setIdentifyName(identifyname);
			result.setIdentifyNumber(identifynumber);
			result.setAccepTime(accept_time);
			result.setRegistType(registtype);
			result.setSessionId(sessionid);
			result.setUserId(userid);
			result.setTips(tips);
		}

		return result;
	}

	public BaseResult parseLoginWithPhoneResult(String json_string)
			throws JSONException {

		// Same shape as the account login parse, but registtype is not read and phonenumber is
		// optional.
		PhoneLoginResult result = new PhoneLoginResult();
		ArrayList<Tip> tips = new ArrayList<Tip>();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			String userid = json.getString("userid");
			String sessionid = json.getString("sessionid");
			if (!json.isNull("currentkubinum")) {
				String currentkubinum = json.getString("currentkubinum");
				result.setCurrentKubiNum(currentkubinum);
			}
			// phonenumber is stored only when it is present and not JSON null; otherwise the
			// result keeps its default.
			if (!json.isNull("phonenumber")) {
				String phonenumber = json.getString("phonenumber");
				result.setPhoneNumber(phonenumber);
			}
			if (!json.isNull("tips")) {
				JSONArray json_array = (JSONArray) json.get("tips");
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_temp = (JSONObject) json_array.get(i);
					Tip tip = new Tip();
					String name = json_temp.getString("name");
					String url = json_temp.getString("url");
					tip.setName(name);
					tip.setUrl(url);
					tips.add(tip);
				}

			}
			// The three identification keys are required here as well, so a success response
			// without them throws.
			boolean identification_flag = json.getBoolean("identification");
			String identifyname = json.getString("identifyname");
			String identifynumber = json.getString("identifynumber");
			result.setIdentification(identification_flag);
			result.setIdentifyName(identifyname);
			result.setIdentifyNumber(identifynumber);
			result.setAccepTime(accept_time);
			result.setUserId(userid);
			result.setSessionId(sessionid);
			result.setTips(tips);
		}

		return result;
	}

	public BaseResult parseFullRegisterResult(String json_string)
			throws JSONException {
		RegisterResult result = new RegisterResult();
		ArrayList<Tip> tips = new ArrayList<Tip>();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			// All thirteen keys read in this block are required. If any one is missing,
			// JSONException is thrown before any success field is stored.
			String accept_time = json.getString("accept_time");
			String userid = json.getString("userid");
			String username = json.getString("username");
			// This parser spells the key registtype, the same as the account login parse.
			int registtype = json.getInt("registtype");
			String sessionid = json.getString("sessionid");
			String verifyiconurl = json.getString("verifyiconurl");
			String bdvcodestring = json.getString("bdvcodestring");
			String bdbdstoken = json.getString("bdbdstoken");
			String bdtime = json.getString("bdtime");
			String phonenumber = json.getString("phonenumber");
			boolean identification_flag = json.getBoolean("identification");
			String identifyname = json.getString("identifyname");
			String identifynumber = json.getString("identifynumber");

			// currentkubinum and tips stay optional, even though every other success key of this
			// response is mandatory.
			if (!json.isNull("currentkubinum")) {
				String currentkubinum = json.getString("currentkubinum");
				result.setCurrentKubiNum(currentkubinum);
			}
			if (!json.isNull("tips")) {
				JSONArray json_array = (JSONArray) json.get("tips");
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_temp = (JSONObject) json_array.get(i);
					Tip tip = new Tip();
					String name = json_temp.getString("name");
					String url = json_temp.getString("url");
					tip.setName(name);
					tip.setUrl(url);
					tips.add(tip);
				}

			}

			// Setters run only after every required read has succeeded, so the stored values come
			// from one complete response.
			result.setAccepTime(accept_time);
			result.setUserId(userid);
			result.setUserName(username);
			result.setRegistType(registtype);
			result.setSessionId(sessionid);
			result.setVerifyIconUrl(verifyiconurl);
			result.setBdVcodeString(bdvcodestring);
			result.setBdBdsToken(bdbdstoken);
			result.setBdTime(bdtime);
			result.setPhoneNumber(phonenumber);
			result.setTips(tips);
			result.setIdentification(identification_flag);
			result.setIdentifyName(identifyname);
			result.setIdentifyNumber(identifynumber);
		}

		return result;

	}

	public BaseResult parseFlagResult(String json_string) throws JSONException {
		// On success, flag must be an integer, and accept_time and phonenumber must be strings;
		// all three are required.
		PhoneFlagResult result = new PhoneFlagResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			int flag = json.getInt("flag");
			String phonenumber = json.getString("phonenumber");
			result.setAccepTime(accept_time);
			result.setFlag(flag);
			result.setPhoneNumber(phonenumber);
		}

		return result;

	}

	public BaseResult parseAcceptTimeResult(String json_string)
			throws JSONException {
		// The same read (status, then accept_time on success) is repeated below for
		// ServerTimeResult, StatusTimeResult, DeviceTimeResult and TimeOnlyResult; only the result
		// class differs.
		AcceptTimeResult result = new AcceptTimeResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
		}

		return result;
	}

	public BaseResult parseKubiFlagResult(String json_string)
			throws JSONException {
		// On success, flag is read as an int and kubi as a string; both are required along with
		// accept_time.
		KubiResult result = new KubiResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			int flag = json.getInt("flag");
			String kubi = json.getString("kubi");
			result.setAccepTime(accept_time);
			result.setFlag(flag);
			result.setKubi(kubi);
		}

		return result;

	}

	/**
	 * 服务器时间
	 */
	public BaseResult parseServerTimeResult(String json_string)
			throws JSONException {
		// On success only accept_time is copied, into a ServerTimeResult.
		ServerTimeResult result = new ServerTimeResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
		}

		return result;
	}

	/**
	 * 获取短信验证码
	 */
	public BaseResult parseVerifyCodeResult(String json_string)
			throws JSONException {
		// verifycode and phonenumber are copied exactly as received. The VerifyPhoneResult and
		// PhoneBindResult parsers read the same three keys.
		PhoneVerifyCodeResult result = new PhoneVerifyCodeResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			String verifycode = json.getString("verifycode");
			String phonenumber = json.getString("phonenumber");
			result.setAccepTime(accept_time);
			result.setVerifyCode(verifycode);
			result.setPhoneNumber(phonenumber);
		}

		return result;
	}

	/**
	 * 公共部分的结果
	 */
	public BaseResult parseStatusResult(String json_string)
			throws JSONException {

		// Only the status pair is read; any other keys in the response are ignored, even when
		// errorcode is 0.
		StatusResult result = new StatusResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		return result;
	}

	public BaseResult parseVerifyPhoneResult(String json_string)
			throws JSONException {
		// Reads the same accept_time, verifycode and phonenumber keys as the SMS code parse, but
		// into a VerifyPhoneResult.
		VerifyPhoneResult result = new VerifyPhoneResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			String verifycode = json.getString("verifycode");
			String phonenumber = json.getString("phonenumber");
			result.setAccepTime(accept_time);
			result.setVerifyCode(verifycode);
			result.setPhoneNumber(phonenumber);
		}

		return result;

	}

	public BaseResult parseTimeStatusResult(String json_string)
			throws JSONException {

		// Only accept_time is read on success, into a StatusTimeResult.
		StatusTimeResult result = new StatusTimeResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
		}

		return result;
	}

	public BaseResult parseBindIdResult(String json_string)
			throws JSONException {

		// On success, accept_time, verifycode and phonenumber are copied into a PhoneBindResult;
		// all three are required.
		PhoneBindResult result = new PhoneBindResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			String verifycode = json.getString("verifycode");
			String phonenumber = json.getString("phonenumber");
			result.setAccepTime(accept_time);
			result.setVerifyCode(verifycode);
			result.setPhoneNumber(phonenumber);
		}

		return result;

	}

	public BaseResult parseDeviceTimeResult(String json_string)
			throws JSONException {

		// Only accept_time is read on success, into a DeviceTimeResult.
		DeviceTimeResult result = new DeviceTimeResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
		}

		return result;
	}

	public BaseResult parseQuickRegisterResult(String json_string)
			throws JSONException {

		QuickRegisterResult result = new QuickRegisterResult();
		ArrayList<Tip> tips = new ArrayList<Tip>();

		// All ten keys read in the success block are required, including the three bd keys, even
		// though this parse stores only some of them on the result.
		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			String sessionid = json.getString("sessionid");
			String verifyiconurl = json.getString("verifyiconurl");
			String bdvcodestring = json.getString("bdvcodestring");
			String bdbdstoken = json.getString("bdbdstoken");
			String bdtime = json.getString("bdtime");
			// The key here is registertype, not registtype as in the account login and full
			// register parsers, so a response using the other spelling throws.
			int registertype = json.getInt("registertype");
			String phonenumber = json.getString("phonenumber");
			String userid = json.getString("userid");
			String username = json.getString("username");
			// currentkubinum and tips remain optional; when tips is absent, the empty list created
			// above is still set.
			if (!json.isNull("currentkubinum")) {
				String currentkubinum = json.getString("currentkubinum");
				result.setCurrentKubiNum(currentkubinum);
			}
			if (!json.isNull("tips")) {
				JSONArray json_array = (JSONArray) json.get("tips");
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_temp = (JSONObject) json_array.get(i);
					Tip tip = new Tip();
					String name = json_temp.getString("name");
					String url = json_temp.getString("url");
					tip.setName(name);
					tip.setUrl(url);
					tips.add(tip);
				}
			}
			result.setAccepTime(accept_time);
			result.setSessionId(sessionid);
			result.setVerifyIconUrl(verifyiconurl);
			result.setRegistType(registertype);
			result.setPhoneNumber(phonenumber);
			result.setUserId(userid);
			result.setUserName(username);
			result.setTips(tips);
		}

		return result;

	}

	/**
	 * 检测app版本信息
	 */
	public BaseResult parseAppVersionInfo(String json_string)
			throws JSONException {

		// Only errorcode is read: errormsg is never looked up. A version response without it still
		// parses, and the result's error string is left unset.
		DkNewAppVersionInfo result = new DkNewAppVersionInfo();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		result.setErrorCode(errorcode);

		if (0 == errorcode) {
			// updatetype must be an integer. The four apk and description fields are required
			// strings, stored as received.
			int updateType = json.getInt("updatetype");
			String apkUrl = json.getString("apkurl");
			String apkVersion = json.getString("apkversion");
			String apkSize = json.getString("apksize");
			String description = json.getString("description");
			result.setType(updateType);
			result.setApk_url(apkUrl);
			result.setApk_version(apkVersion);
			result.setApk_size(apkSize);
			result.setDescription(description);
		}

		return result;

	}

	public BaseResult parseFullLoginResult(String json_string)
			throws JSONException {

		// Both status fields are stored before the errorcode test; their order does not matter,
		// because nothing else is read in between.
		FullLoginResult result = new FullLoginResult();
		ArrayList<Tip> tips = new ArrayList<Tip>();
		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorString(errormsg);
		result.setErrorCode(errorcode);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			String sessionid = json.getString("sessionid");
			String userid = json.getString("userid");
			String phonenumber = json.getString("phonenumber");
			String username = json.getString("username");
			// The key read here is registertype, the same spelling as the quick register parse,
			// and logintype is also a required integer.
			int registtype = json.getInt("registertype");
			int logintype = json.getInt("logintype");
			// currentkubinum and tips are optional; sessionid, userid, phonenumber and username
			// are required.
			if (!json.isNull("currentkubinum")) {
				String currentkubinum = json.getString("currentkubinum");
				result.setCurrentKubiNum(currentkubinum);
			}
			if (!json.isNull("tips")) {
				JSONArray json_array = (JSONArray) json.get("tips");
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_temp = (JSONObject) json_array.get(i);
					Tip tip = new Tip();
					String name = json_temp.getString("name");
					String url = json_temp.getString("url");
					tip.setName(name);
					tip.setUrl(url);
					tips.add(tip);
				}

			}
			boolean identification_flag = json.getBoolean("identification");
			String identifyname = json.getString("identifyname");
			String identifynumber = json.getString("identifynumber");
			result.setIdentification(identification_flag);
			result.setIdentifyName(identifyname);
			result.setIdentifyNumber(identifynumber);
			result.setSessionId(sessionid);
			result.setUserId(userid);
			result.setUserName(username);
			result.setPhoneNumber(phonenumber);
			result.setLoginType(logintype);
			result.setRegistType(registtype);
			result.setAccepTime(accept_time);
			result.setTips(tips);
		}

		return result;
	}

	public BaseResult parseAnonymousResult(String json_string)
			throws JSONException {
		// An anonymous subclass of BaseResult is built, so the caller gets only the status pair
		// and no type-specific fields.
		BaseResult result = new BaseResult() {
		};
		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		return result;
	}

	public BaseResult parseRechargeInfoResult(String json_string)
			throws JSONException {
		RechargeInfoResult result = new RechargeInfoResult();
		List<String> payKey = new ArrayList<String>();
		// The constant name array is copied into a list, so that pay types 1 to 17 can be looked
		// up below by their numeric value as an index.
		Collections.addAll(payKey, Constants.PAY_ARRAY_CHARGE_GAME_CARD);
		// One PayMethod is added per paymethod entry, in server order, including entries whose
		// type matches no branch.
		List<PayMethod> methods = new ArrayList<PayMethod>();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			// Unlike the login parsers, currentkubinum and every other field in this block are
			// required on success.
			String currentkubinum = json.getString("currentkubinum");
			String newkubinum = json.getString("newkubinum");
			String exchangeratio = json.getString("exchangeratio");
			String gamebiname = json.getString("gamebiname");
			String needmoney = json.getString("needmoney");
			// lastpaymethod is kept as a string and later compared with each entry's specifictype
			// string.
			String lastpaymethod = json.getString("lastpaymethod");
			String noticeinfo = json.getString("noticeinfo");

			result.setAccepTime(accept_time);
			result.setCurrentKubiNum(currentkubinum);
			result.setNewKubiNum(newkubinum);
			result.setExchangeRatio(exchangeratio);
			result.setGameBiName(gamebiname);
			result.setNeedMoney(needmoney);
			result.setLastPayMethod(lastpaymethod);
			result.setNoticeInfo(noticeinfo);
			ArrayList<String> prizeinfo = new ArrayList<String>();
			ArrayList<String> winneruser = new ArrayList<String>();
			// haveactivity must be a boolean and rechargeforprize an int. The winPrizeAmount key
			// below uses a different letter case from the other keys and must match it exactly.
			result.setHaveActivity(json.getBoolean("haveactivity"));
			result.setRechargeForPrize(json.getInt("rechargeforprize"));

			// prize and winneruser are required arrays. Each element is read with getString, and
			// an empty array gives an empty list.
			for (int j = 0; j < json.getJSONArray("prize").length(); j++) {

				prizeinfo.add(json.getJSONArray("prize").getString(j));
			}
			result.setPrizeList(prizeinfo);

			for (int k = 0; k < json.getJSONArray("winneruser").length(); k++) {
				winneruser.add(json.getJSONArray("winneruser").getString(k));
			}
			result.setWinnerUsers(winneruser);
			result.setWinPrizeAmount(json.getInt("winPrizeAmount"));

			// paymethod is required on success and must be an array whose elements are objects.
			JSONArray json_array = (JSONArray) json.get("paymethod");
			for (int i = 0; i < json_array.length(); i++) {
				JSONObject json_temp = (JSONObject) json_array.get(i);
				PayMethod payMethod = new PayMethod();
				// specifictype, type and seq are read unconditionally, so each entry must carry
				// all three keys.
				String specifictype = json_temp.getString("specifictype");
				String type = json_temp.getString("type");
				String seq = json_temp.getString("seq");
				// specifictype must be decimal digits; for non-numeric text, Integer.valueOf
				// throws NumberFormatException rather than JSONException.
				int int_type = Integer.valueOf(specifictype);
				// Types 1 to 3 and 4 to 17 take their name from payKey at the same index, so the
				// constant array needs at least 18 entries. For example, specifictype "5" gives
				// int_type 5, the second category and payKey.get(5).
				if (int_type >= 1 && int_type <= 3) {
					payMethod.setCategory("\u5145\u503c\u5361");
					payMethod.setName(payKey.get(int_type));
				} else if (int_type >= 4 && int_type <= 17) {
					payMethod.setCategory("\u6e38\u620f\u5361");
					payMethod.setName(payKey.get(int_type));
				} else if (int_type == 28) {
					payMethod.setCategory("M09");
					payMethod.setName("M09");
				} else if (int_type == 29) {
					payMethod.setCategory("\u94f6\u884c\u5361");
					payMethod.setName("\u94f6\u884c\u5361");
				} else if (int_type == 30) {
					payMethod.setCategory("\u4e00\u952e\u652f\u4ed8");
					payMethod.setName("\u4e00\u952e\u652f\u4ed8");
				} else if (int_type == 102) {
					payMethod.setCategory("\u8d22\u5bcc\u901a");
					payMethod.setName("\u8d22\u5bcc\u901a");
				} else if (int_type == 103) {
					payMethod.setCategory("\u9177\u5e01");
					payMethod.setName("\u9177\u5e01");
				} else if (int_type == 106) {
					payMethod.setCategory("\u94f6\u884c\u5361");
					payMethod.setName("\u94f6\u884c\u5361");
				} else if (int_type == 101) {
					payMethod.setCategory("\u652f\u4ed8\u5b9d");
					payMethod.setName("\u652f\u4ed8\u5b9d");
				}
				// The comparison uses the raw strings, not int_type. lastpaymethod "5" marks
				// specifictype "5" as last used, but not "05", even though both parse to 5.
				if (lastpaymethod.equals(specifictype)) {
					payMethod.setLastUsed(true);
				} else {
					payMethod.setLastUsed(false);
				}
				// inputlen and avaliableamount are optional arrays, copied element by element as
				// strings; when absent, their setters are not called.
				if (!json_temp.isNull("inputlen")) {
					ArrayList<String> inputlen = new ArrayList<String>();
					JSONArray json_array_temp = (JSONArray) json_temp
							.get("inputlen");
					for (int j = 0; j < json_array_temp.length(); j++) {
						inputlen.add(json_array_temp.getString(j));
					}
					payMethod.setInputLengths(inputlen);
				}
				if (!json_temp.isNull("avaliableamount")) {
					ArrayList<String> avaliableamount = new ArrayList<String>();
					JSONArray json_array_temp = (JSONArray) json_temp
							.get("avaliableamount");
					for (int j = 0; j < json_array_temp.length(); j++) {
						avaliableamount.add(json_array_temp.getString(j));
					}
					payMethod.setAvailableAmounts(avaliableamount);
				}
				// quota is optional and must be an integer when present.
				if (!json_temp.isNull("quota")) {
					int quota = json_temp.getInt("quota");
					payMethod.setQuota(quota);
				}

				// An empty type string is skipped, so that PayMethod keeps whatever type it
				// started with.
				if (type != null && !"".equals(type)) {
					payMethod.setType(type);
				}
				// seq is stored only when the entry's value is not JSON null.
				if (!json_temp.isNull("seq")) {
					payMethod.setSeq(seq);
				}
				// specifictype is always stored as the original string, whichever branch ran.
				payMethod.setSpecificType(specifictype);
				methods.add(payMethod);
			}
			result.setPayMethods(methods);
		}

		return result;
	}

	public BaseResult parseSmsChannelResult(String json_string)
			throws JSONException {
		// On success, this builds a LoginStateResult in which currentkubinum and loginstate are
		// required, whereas the login parsers treat currentkubinum as optional.
		LoginStateResult result = new LoginStateResult();
		ArrayList<Tip> tips = new ArrayList<Tip>();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			String userid = json.getString("userid");
			String phonenumber = json.getString("phonenumber");
			// This parse spells the key registtype, as the account login parse does.
			int registtype = json.getInt("registtype");
			String sessionid = json.getString("sessionid");
			String username = json.getString("username");
			String currentkubinum = json.getString("currentkubinum");
			String loginstate = json.getString("loginstate");
			// tips is the only optional key on success; when absent, the empty list is still
			// attached.
			if (!json.isNull("tips")) {
				JSONArray json_array = (JSONArray) json.get("tips");
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_temp = (JSONObject) json_array.get(i);
					Tip tip = new Tip();
					String name = json_temp.getString("name");
					String url = json_temp.getString("url");
					tip.setName(name);
					tip.setUrl(url);
					tips.add(tip);
				}

			}
			boolean identification_flag = json.getBoolean("identification");
			String identifyname = json.getString("identifyname");
			String identifynumber = json.getString("identifynumber");
			result.setIdentification(identification_flag);
			result.setIdentifyName(identifyname);
			result.setIdentifyNumber(identifynumber);
			result.setAccepTime(accept_time);
			result.setUserId(userid);
			result.setPhoneNumber(phonenumber);
			result.setRegistType(registtype);
			result.setSessionId(sessionid);
			result.setCurrentKubiNum(currentkubinum);
			result.setUserName(username);
			result.setLoginState(loginstate);
			result.setTips(tips);
		}

		return result;
	}

	public BaseResult parseTokenResult(String json_string)
			throws JSONException {
		// All five success keys are required strings, and duokuorderid is stored as the result's
		// order id.
		OrderPayResult result = new OrderPayResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			String duokuorderid = json.getString("duokuorderid");
			String remainmoney = json.getString("remainmoney");
			String mo9_private_key = json.getString("mo9_private_key");
			String mo9_notify_url = json.getString("mo9_notify_url");
			result.setAccepTime(accept_time);
			result.setOrderId(duokuorderid);
			result.setRemainMoney(remainmoney);
			result.setMo9PrivateKey(mo9_private_key);
			result.setMo9NotifyUrl(mo9_notify_url);
		}

		return result;
	}

	public BaseResult parseKubiBalanceResult(String json_string)
			throws JSONException {
		// On success, the only field read is tokenid, stored as the order id of an OrderPayResult.
		OrderPayResult result = new OrderPayResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String tokenid = json.getString("tokenid");
			result.setOrderId(tokenid);
		}

		return result;
	}

	public BaseResult parseChargeHistoryResult(String json_string)
			throws JSONException {
		// On success, this builds a KubiBalanceResult holding just the required currentkubinum
		// string.
		KubiBalanceResult result = new KubiBalanceResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String currentkubinum = json.getString("currentkubinum");
			result.setCurrentKubiNum(currentkubinum);
		}

		return result;
	}

	public BaseResult parseBankCardListResult(String json_string)
			throws JSONException {
		// The result is a ChargeHistoryResult, filled with one ChargeRecord per history entry.
		ChargeHistoryResult result = new ChargeHistoryResult();
		ArrayList<ChargeRecord> records = new ArrayList<ChargeRecord>();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			// kubibalance and gamebiname are required. chargehistory must also be present, because
			// get throws when the key is absent.
			String kubibalance = json.getString("kubibalance");
			String gamebiname = json.getString("gamebiname");
			result.setKubiBalance(kubibalance);
			result.setGameBiName(gamebiname);

			Object tmp = json.get("chargehistory");
			// The toString test catches a JSON null, whose text is "null", so a null history
			// yields an empty record list instead of failing the cast. A non-array value still
			// fails the cast.
			if (null != tmp && !"null".equals(tmp.toString())) {
				JSONArray json_array = (JSONArray) tmp;
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_temp = (JSONObject) json_array.get(i);
					ChargeRecord record = new ChargeRecord();

					// Every history entry needs all six keys, each copied as a string without
					// conversion.
					String date = json_temp.getString("date");
					String time = json_temp.getString("time");
					String specifictype = json_temp.getString("specifictype");
					String amount = json_temp.getString("amount");
					String cporderid = json_temp.getString("cporderid");
					String state = json_temp.getString("state");

					record.setDate(date);
					record.setTime(time);
					record.setSpecificType(specifictype);
					record.setAmount(amount);
					record.setCpOrderId(cporderid);
					record.setState(state);

					records.add(record);
				}
			}

			// records is set even when the history was null, so a successful result always carries
			// a list.
			result.setRecords(records);
		}

		return result;
	}

	public BaseResult parseBankCardResult(String json_string)
			throws JSONException {
		// On success, this builds a BankCardListResult from the required cardlist array.
		BankCardListResult result = new BankCardListResult();
		ArrayList<BankCard> bankCards = new ArrayList<BankCard>();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
			// cardlist must be a JSON array; no null check is made before the cast.
			JSONArray json_array = (JSONArray) json.get("cardlist");
			for (int i = 0; i < json_array.length(); i++) {
				JSONObject json_temp = (JSONObject) json_array.get(i);
				BankCard card = new BankCard();

				// Each card entry needs all six keys, stored as strings in the BankCard.
				String bindid = json_temp.getString("bindid");
				String card_last = json_temp.getString("card_last");
				String card_name = json_temp.getString("card_name");
				String card_top = json_temp.getString("card_top");
				String expire = json_temp.getString("expire");
				String phone = json_temp.getString("phone");

				card.setBindId(bindid);
				card.setCardLast(card_last);
				card.setCardName(card_name);
				card.setCardTop(card_top);
				card.setExpire(expire);
				card.setPhone(phone);

				bankCards.add(card);
			}

			result.setBankCards(bankCards);
			// The early return inside the success branch yields the same object as the final
			// return.
			return result;
		}

		return result;
	}

	public BaseResult parsePrizeResult(String json_string)
			throws JSONException {
		// verify_code, need_verify and orderid are optional. A missing or null verify_code or
		// orderid stays null, and a missing need_verify defaults to false.
		VerifyCodeResult result1 = new VerifyCodeResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result1.setErrorCode(errorcode);
		result1.setErrorString(errormsg);

		if (0 == errorcode) {
			String verify_code = null;
			if (!json.isNull("verify_code")) {
				verify_code = json.getString("verify_code");
			}
			boolean need_send = false;
			if (!json.isNull("need_verify")) {
				need_send = json.getBoolean("need_verify");
			}
			String orderid = null;
			if (!json.isNull("orderid")) {
				orderid = json.getString("orderid");
			}
			result1.setVerifyCode(verify_code);
			result1.setNeedVerify(need_send);
			result1.setOrderId(orderid);
			// accept_time, by contrast, is required and is read after the optional fields are
			// already stored on the result.
			String accept_time = json.getString("accept_time");
			result1.setAccepTime(accept_time);
			return result1;
		}
		return result1;
	}

	public BaseResult parsePrizeListResult(String json_string)
			throws JSONException {
		// On success, this builds a BindIdResult in which accept_time is required.
		BindIdResult result = new BindIdResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
			// bindid is optional and is stored as null when absent or JSON null, so callers must
			// allow a null bind id on success.
			String bindid = null;
			if (!json.isNull("bindid")) {
				bindid = json.getString("bindid");
			}

			result.setBindId(bindid);
			return result;
		}

		return result;
	}

	public BaseResult parseBindInfoResult(String json_string)
			throws JSONException {
		// Reads the same keys as the prize parse above into a VerifyCodeResult; only the order of
		// the setter calls differs.
		VerifyCodeResult result1 = new VerifyCodeResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result1.setErrorCode(errorcode);
		result1.setErrorString(errormsg);

		if (0 == errorcode) {
			String verify_code = null;
			if (!json.isNull("verify_code")) {
				verify_code = json.getString("verify_code");
			}
			boolean need_send = false;
			if (!json.isNull("need_verify")) {
				need_send = json.getBoolean("need_verify");
			}
			String orderid = null;
			if (!json.isNull("orderid")) {
				orderid = json.getString("orderid");
			}
			result1.setVerifyCode(verify_code);
			result1.setOrderId(orderid);
			result1.setNeedVerify(need_send);
			String accept_time = json.getString("accept_time");
			result1.setAccepTime(accept_time);
			return result1;
		}

		return result1;
	}

	public BaseResult parseVerifyCodeOrderResult(String json_string)
			throws JSONException {
		// On success, this builds a BindInfoResult. Here verify_code is required, unlike in the
		// two parsers above, where it is optional.
		BindInfoResult result = new BindInfoResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
			String verify_code = json.getString("verify_code");
			result.setVerifyCode(verify_code);
		}

		return result;
	}

	public BaseResult parseTimeOnlyResult(String json_string)
			throws JSONException {
		// Only accept_time is read on success, into a TimeOnlyResult.
		TimeOnlyResult result = new TimeOnlyResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
		}

		return result;
	}

	public BaseResult parseKubiOnlyResult(String json_string)
			throws JSONException {
		// On success, this builds a SessionStateResult holding only the required currentkubinum
		// string.
		SessionStateResult result = new SessionStateResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String currentkubinum = json.getString("currentkubinum");
			result.setCurrentKubiNum(currentkubinum);
		}

		return result;
	}

	public BaseResult parseSmsConfigResult(String json_string)
			throws JSONException {
		// accept_time, smsmsgformat and smschannelnum are all required on success.
		SmsConfigResult result = new SmsConfigResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
			String smsmsgformat = json.getString("smsmsgformat");
			result.setSmsMsgFormat(smsmsgformat);
			// the channel numbers arrive as a JSON object encoded in a string
			String smschannelnum = json.getString("smschannelnum");
			// Parsing the string as a second JSONObject throws JSONException if its text is not a
			// JSON object.
			JSONObject json_tmp = new JSONObject(smschannelnum);
			// The inner object is keyed by the strings "1" to "4" plus strategy, and all five keys
			// are required. Keys "1" to "4" fill the mobile, unicom, telecom and mobile9 numbers,
			// in that order.
			String ydnum = json_tmp.getString("1");
			String liantong = json_tmp.getString("2");
			String elec = json_tmp.getString("3");
			String ydnum_9 = json_tmp.getString("4");
			String strategy = json_tmp.getString("strategy");
			result.setMobileNumber(ydnum);
			result.setUnicomNumber(liantong);
			result.setTelecomNumber(elec);
			result.setMobile9Number(ydnum_9);
			result.setStrategy(strategy);
		}
		return result;
	}

	public BaseResult parseRegisterLoginResult(String json_string)
			throws JSONException {

		// Fills the same QuickRegisterResult type as the quick register parse, but reads no verify
		// icon or bd keys.
		QuickRegisterResult result = new QuickRegisterResult();
		ArrayList<Tip> tips = new ArrayList<Tip>();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");

		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			String sessionid = json.getString("sessionid");
			// The key is spelled registertype here, as in the quick register parse.
			int registertype = json.getInt("registertype");
			String phonenumber = json.getString("phonenumber");
			String userid = json.getString("userid");
			String username = json.getString("username");
			// currentkubinum is read unconditionally, so it is required. The isNull branch below
			// then reads it again, and the setter runs once more at the end with the same value.
			String currentkubinum = json.getString("currentkubinum");
			if (!json.isNull("currentkubinum")) {
				currentkubinum = json.getString("currentkubinum");
				result.setCurrentKubiNum(currentkubinum);
			}
			if (!json.isNull("tips")) {
				JSONArray json_array = (JSONArray) json.get("tips");
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_temp = (JSONObject) json_array.get(i);
					Tip tip = new Tip();
					String name = json_temp.getString("name");
					String url = json_temp.getString("url");
					tip.setName(name);
					tip.setUrl(url);
					tips.add(tip);
				}

			}
			// The identification boolean and the two identify strings are required on success.
			boolean identification_flag = json.getBoolean("identification");
			String identifyname = json.getString("identifyname");
			String identifynumber = json.getString("identifynumber");
			result.setIdentification(identification_flag);
			result.setIdentifyName(identifyname);
			result.setIdentifyNumber(identifynumber);
			result.setAccepTime(accept_time);
			result.setSessionId(sessionid);
			result.setRegistType(registertype);
			result.setPhoneNumber(phonenumber);
			result.setUserId(userid);
			result.setCurrentKubiNum(currentkubinum);
			result.setUserName(username);
			result.setTips(tips);
		}

		return result;

	}

	public BaseResult parseSimpleResult(String json_string)
			throws JSONException {
		// On success, this builds a PrizeListResult from the required prize array.
		PrizeListResult result = new PrizeListResult();

		ArrayList<String> prizeinfo = new ArrayList<String>();
		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
			// prize must be a JSON array. Each element is read with getString and added in order;
			// an empty array gives an empty list.
			JSONArray json_array = (JSONArray) json.get("prize");
			for (int i = 0; i < json_array.length(); i++) {
				prizeinfo.add(json_array.getString(i));
			}
			result.setPrizes(prizeinfo);
		}
		return result;
	}

	public BaseResult parseUserInfoResult(String json_string)
			throws JSONException {

		UserInfoResult result = new UserInfoResult();
		ArrayList<Tip> tips = new ArrayList<Tip>();
		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
			// userid, username, sessionid and registtype are all required and are stored as soon
			// as they are read.
			result.setUserId(json.getString("userid"));
			result.setUserName(json.getString("username"));
			result.setSessionId(json.getString("sessionid"));
			// currentkubinum is required through this direct read; the isNull block below repeats
			// the set with the same value.
			result.setCurrentKubiNum(json.getString("currentkubinum"));
			result.setRegistType(json.getInt("registtype"));
			result.setPhoneNumber(json.getString("phonenumber"));
			boolean identification_flag = json.getBoolean("identification");
			String identifyname = json.getString("identifyname");
			String identifynumber = json.getString("identifynumber");
			result.setIdentification(identification_flag);
			result.setIdentifyName(identifyname);
			result.setIdentifyNumber(identifynumber);
			if (!json.isNull("currentkubinum")) {
				String currentkubinum = json.getString("currentkubinum");
				result.setCurrentKubiNum(currentkubinum);
			}
			if (!json.isNull("tips")) {
				JSONArray json_array = (JSONArray) json.get("tips");
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_temp = (JSONObject) json_array.get(i);
					Tip tip = new Tip();
					String name = json_temp.getString("name");
					String url = json_temp.getString("url");
					tip.setName(name);
					tip.setUrl(url);
					tips.add(tip);
				}
				// setTips is called only inside the tips branch. A successful response without
				// tips therefore leaves the result's tips untouched, whereas the other tip-reading
				// parsers set an empty list.
				result.setTips(tips);
			}
		}
		return result;
	}

	public BaseResult parseFeedbackResult(String json_string)
			throws JSONException {
		FeedbackResult result = new FeedbackResult();

		// Three lists are filled from three required arrays: question, submit_question and
		// my_question.
		ArrayList<QuestionGroup> qs = new ArrayList<QuestionGroup>();
		ArrayList<SubmitQuestionType> sqs = new ArrayList<SubmitQuestionType>();
		ArrayList<MyQuestion> mqs = new ArrayList<MyQuestion>();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		if (0 == errorcode) {
			String accept_time = json.getString("accept_time");
			result.setAccepTime(accept_time);
			JSONArray question = (JSONArray) json.get("question");
			// Each question group needs typename and a content array of key/value objects, and its
			// options keep the server's order.
			for (int i = 0; i < question.length(); i++) {
				QuestionGroup q = new QuestionGroup();

				ArrayList<QuestionOption> qo = new ArrayList<QuestionOption>();
				JSONObject json_temp = (JSONObject) question.get(i);
				String type = json_temp.getString("typename");
				JSONArray content = (JSONArray) json_temp.get("content");

				for (int j = 0; j < content.length(); j++) {
					QuestionOption option = new QuestionOption();
					JSONObject json_tmp = (JSONObject) content.get(j);
					String key = json_tmp.getString("key");
					String value = json_tmp.getString("value");
					option.setKey(key);
					option.setValue(value);
					qo.add(option);
				}
				q.setTypeName(type);
				q.setOptions(qo);
				qs.add(q);
			}

			JSONArray submit_question = (JSONArray) json.get("submit_question");
			// Each submit_question entry needs both type and typename as strings.
			for (int i = 0; i < submit_question.length(); i++) {
				SubmitQuestionType sq = new SubmitQuestionType();
				JSONObject json_temp = (JSONObject) submit_question.get(i);
				String type = json_temp.getString("type");
				String typename = json_temp.getString("typename");
				sq.setType(type);
				sq.setTypeName(typename);
				sqs.add(sq);
			}

			JSONArray my_question = (JSONArray) json.get("my_question");
			// Each my_question entry needs content, submit_time, state and reply.
			for (int i = 0; i < my_question.length(); i++) {
				MyQuestion mq = new MyQuestion();
				JSONObject json_temp = (JSONObject) my_question.get(i);
				String content = json_temp.getString("content");
				String submit_time = json_temp.getString("submit_time");
				String state = json_temp.getString("state");
				String reply = json_temp.getString("reply");
				mq.setContent(content);
				mq.setSubmitTime(submit_time);
				mq.setState(state);
				mq.setReply(reply);
				mqs.add(mq);
			}

			// The lists are attached only after all three arrays have parsed, so a failure in a
			// later array throws before any list is set.
			result.setQuestions(qs);
			result.setSubmitQuestionTypes(sqs);
			result.setMyQuestions(mqs);
			return result;
		}
		return result;
	}

	public BaseResult parseErrorOnlyResult(String json_string)
			throws JSONException{
		// Same status-only read as parseStatusResult, but producing a PlainResult.
		PlainResult result = new PlainResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);

		return result;
	}
	
	public BaseResult parseEmptyResult(String json_string) throws JSONException{
		// Same status-only read, producing a SimpleResult; no success fields are read.
		SimpleResult result = new SimpleResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);
		
		return result;
		
	}
	
	public BaseResult parseSimpleResult2(String json_string) throws JSONException{
		// Same status-only read, producing an EmptyResult.
		EmptyResult result = new EmptyResult();

		JSONObject json = new JSONObject(json_string);
		int errorcode = json.getInt("errorcode");
		String errormsg = json.getString("errormsg");
		result.setErrorCode(errorcode);
		result.setErrorString(errormsg);
		
		return result;
		
	}
	
}
