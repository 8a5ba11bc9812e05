/*
 * Keeps the signed-in user's id, name, picture and login type, and the device's VIP status, and
 * shares them with the rest of the app through IUserMgr. init restores saved values from the
 * "appconfig" store, refreshes the profile with an auto-login request and checks VIP status.
 * Network calls run on KwThreadPool threads, and observers hear results through MessageManager
 * notifications. The VIP flow moves through checkTrade and checkVip, which share tradeID,
 * nvipstatus and the "checkvipdate" / "vipstatus" / "vipdeadline" config keys. checkVip uses the
 * stored status for the rest of the day once a check has succeeded.
 */
package com.zenbedor.mod.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.base.http.HttpSession;
import com.zenbedor.base.log.UrlManagerUtils;
import com.zenbedor.base.uilib.BaseToast;
import com.zenbedor.base.utils.DeviceInfo;
import com.zenbedor.base.utils.EasyAES;
import com.zenbedor.base.utils.JsonUtils;
import com.zenbedor.base.utils.KwDate;
import com.zenbedor.base.utils.KwThreadPool;
import com.zenbedor.base.utils.StringUtils;
import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.modulemgr.ModMgr;
import com.zenbedor.core.observers.IUserMgrObserver;
import com.zenbedor.umengkit.UmengEventTracker;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserMgr implements IUserMgr, ILoginServerResp {
	/**
	 * VIP status codes. The first four are stored under "vipstatus" and passed to
	 * IUserMgrObserver_OpenVip; VIP_CHECKERR is only sent to observers when checkTrade fails and
	 * is never stored.
	 */
	public static final int VIP_NOCHECK = 0;
	public static final int VIP_YES = 1;
	public static final int VIP_OUTTIME = 2;
	public static final int VIP_NO = 3;
	public static final int VIP_CHECKERR = 4;

	@Override
	public void init() {
		// loadData must run first: doAutoLogin and checkVip both use isLogin(), which reads the
		// restored userID.
		loadData();
		doAutoLogin();
		checkVip();

	}

	@Override
	public void release() {
		// Saves only the profile fields; the VIP keys are written as soon as they change.
		saveData();

	}

	Activity activity;

	@Override
	public boolean Login(Activity act) {
		// Only stores the activity and reports success; no login request is made here.
		activity = act;
		return true;
	}

	private int userID;
	private String userPicUrl;
	private String userName;
	private String umengID;
	private int loginType;

	public boolean weixinLogin(Activity act) {
		UmengEventTracker.trackLogin("wx");
		return true;
	}

	public boolean qqLogin(Activity act) {
		UmengEventTracker.trackLogin("qq");
		// QQLogin receives this object as its ILoginServerResp, so the result comes back through
		// onSuccess or onFailed.
		return QQLogin.getInstance().login(act, this);

	}

	AlertDialog logDialog;

	View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (logDialog != null)
				logDialog.dismiss();
		}
	};

	@Override
	public void logout() {
		// Does nothing when no one is signed in, so the server never gets a logout for uid 0.
		if (!isLogin())
			return;
		final HashMap<String, String> nv = UrlManagerUtils.getUrlSuffixMap();
		// The uid is copied into the request map here, because clearData below sets userID to 0
		// before the background post runs.
		nv.put("logoutuid", String.valueOf(userID));
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
			@Override
			public void run() {
				String url = "http://user.example/logout";
				new HttpSession().setUseEncrypt(true).post(url, nv);
			}
		});
		// Local state is cleared at once without waiting for the server; a failed logout post
		// still leaves the app logged out.
		clearData();
		saveData();
	}

	@Override
	public boolean isLogin() {
		// Any positive id counts as signed in; clearData and the loadData default both use 0,
		// meaning signed out.
		return userID > 0;
	}

	@Override
	public int getLoginType() {
		return loginType;
	}

	@Override
	public int getUserID() {
		return userID;
	}

	@Override
	public String getUserPicUrl() {
		return userPicUrl;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public String getUmengID() {
		return umengID;
	}

	@Override
	public void setUserName(String name) {
		userName = name;
		saveData();
	}

	@Override
	public void setUserPicUrl(String url) {
		userPicUrl = url;
		saveData();
	}

	@Override
	public void checkAdmin() {
		// Fetches the admin type on a pool thread. A non-empty reply is parsed with default 0, so
		// text that is not a number gives 0. An empty or failed reply leaves usertype unchanged.
		MessageManager.Runner runner = new MessageManager.Runner() {
			@Override
			public void call() {
				String urlString = "http://api.example/php/getlist.php?act=admintype&"
						+ UrlManagerUtils.getUrlSuffix();
				final String ret = HttpSession.getString(urlString);
				if (!TextUtils.isEmpty(ret)) {
					MessageManager.getInstance().syncRun(new MessageManager.Runner() {
						@Override
						public void call() {
							usertype = StringUtils.String2Int(ret, 0);
						}
					});
				}
			}
		};
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, runner);
	}

	private int usertype;

	@Override
	public int getAdminType() {
		return usertype;
	}

	@Override
	public void onSuccess(int type, int id, String name, String url) {
		userID = id;
		userPicUrl = url;
		userName = name;
		loginType = type;
		saveData();
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERMGR,
				new MessageManager.Caller<IUserMgrObserver>() {
					@Override
					public void call() {
						ob.IUserMgrObserver_LoginSuccess();
					}
				});
	}

	@Override
	public void onFailed() {
		MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERMGR,
				new MessageManager.Caller<IUserMgrObserver>() {
					@Override
					public void call() {
						ob.IUserMgrObserver_LoginFailed();
					}
				});
	}

	private void loadData() {
		// All four keys default to empty or 0, so a first run starts logged out with loginType 0.
		userID = ConfMgr.getIntValue("appconfig", "login_id", 0);
		userPicUrl = ConfMgr.getStringValue("appconfig", "login_pic", "");
		userName = ConfMgr.getStringValue("appconfig", "login_uname", "");
		loginType = ConfMgr.getIntValue("appconfig", "login_type", 0);

	}

	private void saveData() {
		ConfMgr.setIntValue("appconfig", "login_id", userID, false);
		ConfMgr.setStringValue("appconfig", "login_pic", userPicUrl, false);
		ConfMgr.setStringValue("appconfig", "login_uname", userName, false);
		ConfMgr.setIntValue("appconfig", "login_type", loginType, false);
	}

	private void clearData() {
		// Resets memory only; callers such as logout must call saveData to persist the signed-out
		// state.
		loginType = 0;
		userID = 0;
		userName = "";
		userPicUrl = "";
	}

	private void doAutoLogin() {
		// Auto-login runs only for a stored positive userID. The reply can update the name and
		// picture but never the id.
		if (isLogin()) {
			KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
				@Override
				public void run() {
					boolean bchanged = false;
					String url = "http://user.example/login";
					HashMap<String, String> nmv = UrlManagerUtils.getUrlSuffixMap();
					nmv.put("type", "auto");
					nmv.put("did", DeviceInfo.MAC_ADDR);
					final String ret = HttpSession.getStringByPost(url, nmv, true);
					if (TextUtils.isEmpty(ret)) {
						return;
					}
					// Expected reply: a JSON object with success "ok" whose "result" is a JSON
					// list; only its first element, a map with "pic" and "name", is read. Any
					// missing piece ends the refresh silently.
					Map<String, String> info = JsonUtils.jsonToMap(ret);
					if (info == null || info.size() == 0)
						return;
					if (!"ok".equals(info.get("success")))
						return;
					String temp = info.get("result");
					if (TextUtils.isEmpty(temp))
						return;
					ArrayList<String> list = JsonUtils.jsonToList(temp);
					if (list == null || list.size() == 0)
						return;
					temp = list.get(0);
					info = JsonUtils.jsonToMap(temp);
					if (info == null || info.size() == 0)
						return;
					String pic = info.get("pic");
					// A value replaces the stored one only if it is non-empty and different. An
					// empty "pic" keeps the old picture, and bchanged records whether anything
					// must be saved.
					if (!TextUtils.isEmpty(pic) && !pic.equals(userPicUrl)) {
						userPicUrl = pic;
						bchanged = true;
					}
					String uname = info.get("name");
					if (!TextUtils.isEmpty(uname) && !uname.equals(userName)) {
						userName = uname;
						bchanged = true;
					}
					// Observers get LoginSuccess after every valid reply. RefreshInfo, and the
					// save, follow only when the name or picture changed.
					checkVip();
					MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERMGR,
							new MessageManager.Caller<IUserMgrObserver>() {
								@Override
								public void call() {
									ob.IUserMgrObserver_LoginSuccess();
								}
							});
					if (bchanged) {
						saveData();
						MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERMGR,
								new MessageManager.Caller<IUserMgrObserver>() {
									@Override
									public void call() {
										ob.IUserMgrObserver_RefreshInfo();
									}
								});
					}

				}
			});
		}
	}

	@Override
	public void buyvip(int n) {
		// Refuses while a check or an order request is running. Both flags are cleared when the
		// background work finishes.
		if (bchecktrade) {
			BaseToast.show("正在验证订单，请稍后");
			return;
		}
		if (brequesttrade) {
			BaseToast.show("正在生成订单");
			return;
		}
		// A purchase needs either a usable device id or a signed-in user; both are sent to the
		// server when present.
		if (TextUtils.isEmpty(getDevice()) && !ModMgr.getUserMgr().isLogin()) {
			BaseToast.show("您需要登录才能开通vip哦");
			return;
		}
		IWXAPI api = null;

		if (api == null || !api.isWXAppInstalled()) {
			BaseToast.show("您未安装微信客户端或当前微信版本太低");
		} else {
			BaseToast.show("正在生成订单,请稍后");
			brequesttrade = true;
			HashMap<String, String> map = new HashMap<String, String>();
			if (!TextUtils.isEmpty(getDevice()))
				map.put("did", getDevice());
			if (isLogin()) {
				map.put("uid", "" + userID);
			}
			map.put("gid", "" + n);
			String strpara = "";
			try {
				// The map becomes JSON, is encrypted with EasyAES, then URL-encoded so it fits in
				// the query string. If encoding throws, strpara stays empty and the request goes
				// out without data.
				strpara = URLEncoder.encode(EasyAES.encryptString(JsonUtils.mapToJson(map)), "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}

			final String strpara1 = strpara;
			KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
				@Override
				public void run() {
					String ret = null;
					StringBuilder builder = new StringBuilder();
					builder.append("http://api.example/php/pay.php?act=");
					builder.append("order&data=");
					builder.append(strpara1);
					builder.append("&");
					builder.append(UrlManagerUtils.getUrlSuffix());
					// up to three attempts until a response arrives
					for (int i = 0; i < 3 && ret == null; i++) {
						ret = HttpSession.getString(builder.toString());
					}

					// The flag is cleared through syncRun, the same route the other background
					// results use to change fields, so a new purchase can start.
					MessageManager.getInstance().syncRun(new MessageManager.Runner() {
						@Override
						public void call() {
							brequesttrade = false;
						}
					});

				}
			});

		}
	}

	/**
	 * Builds a PayReq only when retCode parses to 200. Missing keys leave their fields at their
	 * defaults, and "tid" is stored in tradeID for checkTrade. Example: retCode "abc" gives
	 * String2Int default 0, so no request is built; a toast shows the raw code and null is
	 * returned.
	 */
	private PayReq parsePrePayID(String ret) {
		PayReq req = null;
		Map<String, String> info = JsonUtils.jsonToMap(ret);
		if (info == null)
			return req;
		String errcode = info.get("retCode");
		int code = StringUtils.String2Int(errcode, 0);
		if (code == 200) {
			req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";
			String s = info.get("partnerid");
			if (s != null)
				req.partnerId = s;
			s = info.get("prepayid");
			if (s != null)
				req.prepayId = s;
			s = info.get("package");
			if (s != null)
				req.packageValue = s;
			s = info.get("noncestr");
			if (s != null)
				req.nonceStr = s;
			s = info.get("timestamp");
			if (s != null)
				req.timeStamp = s;
			s = info.get("sign");
			if (s != null)
				req.sign = s;

			s = info.get("tid");
			if (s != null) {
				tradeID = s;
			}
		} else {
			errcode = "生成订单失败，错误代码：" + errcode;
			BaseToast.show(errcode);
		}
		return req;
	}

	/**
	 * tradeID links an order to its later check. The two flags block buyvip while a request is
	 * running. nvipstatus holds one of the VIP_ codes.
	 */
	private String tradeID;
	private boolean brequesttrade = false;
	private boolean bchecktrade = false;
	private int nvipstatus = VIP_NOCHECK;
	private String strVipDeadLine;

	@Override
	public void checkTrade() {
		// Without a pending trade id there is nothing to check, and bchecktrade stays false.
		if (TextUtils.isEmpty(tradeID)) {
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tid", tradeID);
		bchecktrade = true;
		String strpara = "";
		try {
			strpara = URLEncoder.encode(EasyAES.encryptString(JsonUtils.mapToJson(map)), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		final String strpara1 = strpara;
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
			@Override
			public void run() {
				String ret = null;
				StringBuilder builder = new StringBuilder();
				builder.append("http://api.example/php/pay.php?act=");
				builder.append("check&data=");
				builder.append(strpara1);
				for (int i = 0; i < 3 && ret == null; i++) {
					ret = HttpSession.getString(builder.toString());
				}

				// retTemp is null only when all three requests returned null.
				final String retTemp = ret;

				MessageManager.getInstance().syncRun(new MessageManager.Runner() {
					@Override
					public void call() {
						String ret = retTemp;
						// The flag, tradeID and the daily check date are cleared whatever the
						// outcome, so each trade is checked once and the next checkVip asks the
						// server again.
						bchecktrade = false;
						tradeID = null;
						ConfMgr.setStringValue("appconfig", "checkvipdate", "", false);
						if (ret == null) {
							BaseToast.show("网络发生错误，请稍后再试！");
							return;
						}
						ret = EasyAES.decryptString(ret);
						if(ret == null)
						{
							BaseToast.show("数据发生错误，请联系qq：10001");
							return;
						}
						Map<String, String> info = JsonUtils.jsonToMap(ret);
						if (info == null)
							return;
						String errcode = info.get("retCode");
						int code = StringUtils.String2Int(errcode, 0);
						if (code == 200) {
							// The toast depends on the status before this purchase: a user who was
							// already VIP sees the renewal message, and the deadline is blanked
							// until the next check.
							if (nvipstatus == VIP_YES) {
								BaseToast.show("续费成功！");
								strVipDeadLine = "";
							} else {
								BaseToast.show("开通vip成功！");
							}
							ConfMgr.setStringValue("appconfig", "checkvipdate", "", false);
							// checkVip runs with the date already cleared, so it starts a server
							// request. Its result arrives later and may overwrite the VIP_YES set
							// below.
							checkVip();
							nvipstatus = VIP_YES;
							ConfMgr.setIntValue("appconfig", "vipstatus", nvipstatus, false);
							setVipRight();
							MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERMGR,
									new MessageManager.Caller<IUserMgrObserver>() {
										@Override
										public void call() {
											ob.IUserMgrObserver_OpenVip(nvipstatus);
										}
									});
						} else {
							MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERMGR,
									new MessageManager.Caller<IUserMgrObserver>() {
										@Override
										public void call() {
											ob.IUserMgrObserver_OpenVip(VIP_CHECKERR);
										}
									});
							errcode = "验证失败，请重启腐次元，错误代码：" + errcode;
							BaseToast.show(errcode);
						}
					}
				});

			}
		});
	}

	@Override
	public String getDevice() {
		// Either of these two fixed MAC strings counts as no usable device id, and an empty string
		// is returned.
		if ("02:00:00:00:00:00".equals(DeviceInfo.MAC_ADDR)) {
			return "";
		}
		if ("00:00:00:00:00:00".equals(DeviceInfo.MAC_ADDR)) {
			return "";
		}
		return DeviceInfo.MAC_ADDR;
	}
	@Override
	public void checkVip() {
		// Without a device id or a signed-in user there is nothing to identify, so no check is
		// made and nvipstatus keeps its value.
		if(TextUtils.isEmpty(getDevice()) && !isLogin())
			return;
		String strpara = "";
		String date = ConfMgr.getStringValue("appconfig", "checkvipdate", "");
		KwDate today = new KwDate();
		// strToday is taken before the request, and the same value is stored as the check date
		// once the reply arrives.
		String strToday = today.today();
		// already checked today: use the stored status
		if(!TextUtils.isEmpty(date) && date.equals(strToday))
		{
			nvipstatus = ConfMgr.getIntValue("appconfig","vipstatus",VIP_NOCHECK);
			strVipDeadLine = ConfMgr.getStringValue("appconfig", "vipdeadline", "");
			if(nvipstatus == VIP_YES)
			{
				setVipRight();
			}
			return ;
		}
		if(TextUtils.isEmpty(getDevice()))
		{
			if(userID == 0)
			{
				return;
			}
		}
		HashMap<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(getDevice()))
			map.put("did", getDevice());
		if (isLogin()) {
			map.put("uid", "" + userID);
		}
		try {
			strpara = URLEncoder.encode(EasyAES.encryptString(JsonUtils.mapToJson(map)), "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		final String strpara1 = strpara;
		KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new Runnable() {
			@Override
			public void run() {
				String ret = null;
				StringBuilder builder = new StringBuilder();
				builder.append("http://api.example/php/server.php?act=");
				builder.append("isvip&data=");
				builder.append(strpara1);
				builder.append("&");
				builder.append(UrlManagerUtils.getUrlSuffix());
				for (int i = 0; i < 3 && ret == null; i++) {
					ret = HttpSession.getString(builder.toString());
				}

				final String retTemp = ret;

				MessageManager.getInstance().syncRun(new MessageManager.Runner() {
					@Override
					public void call() {
						String ret = retTemp;
						tradeID = null;
						if (ret == null) {
							// After a network failure the last stored status is used. Observers
							// are notified only if that status is VIP_YES.
							nvipstatus = ConfMgr.getIntValue("appconfig", "vipstatus", VIP_NOCHECK);
							strVipDeadLine = ConfMgr.getStringValue("appconfig", "vipdeadline", "");
							if(nvipstatus == VIP_YES)
							{
								setVipRight();
								MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERMGR,
										new MessageManager.Caller<IUserMgrObserver>() {
									@Override
									public void call() {
										ob.IUserMgrObserver_OpenVip(nvipstatus);
									}
								});
							}
							return;
						}
						// A reply that does not decrypt also falls back to the stored status, and
						// then shows an error toast.
						ret = EasyAES.decryptString(ret);
						if(ret == null)
						{
							nvipstatus = ConfMgr.getIntValue("appconfig", "vipstatus", VIP_NOCHECK);
							strVipDeadLine = ConfMgr.getStringValue("appconfig", "vipdeadline", "");
							if(nvipstatus == VIP_YES)
							{
								setVipRight();
								MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERMGR,
										new MessageManager.Caller<IUserMgrObserver>() {
									@Override
									public void call() {
										ob.IUserMgrObserver_OpenVip(nvipstatus);
									}
								});
							}
							BaseToast.show("数据发生错误，请联系qq：10001");
							return;
						}
						
						Map<String, String> info = JsonUtils.jsonToMap(ret);
						if (info == null)
							return;
						String errcode = info.get("retCode");
						int code = StringUtils.String2Int(errcode, 0);
						// Code 200 maps to VIP_YES with the server's deadline, 199 to VIP_OUTTIME,
						// 198 to VIP_NO. Any other code leaves nvipstatus unchanged but is still
						// saved with today's date. Example: 199 stores 2, and later calls the same
						// day read 2 without a request.
						if (code == 200) {
							nvipstatus = VIP_YES;
							strVipDeadLine = info.get("deadline");
							setVipRight();
						} else if(code == 199){
							nvipstatus = VIP_OUTTIME;
						}else if(code == 198)
						{
							nvipstatus =VIP_NO;
						}
						ConfMgr.setIntValue("appconfig", "vipstatus",nvipstatus, false);
						// Stamping today makes later checkVip calls that day use the stored
						// values; checkTrade clears this stamp after a purchase.
						ConfMgr.setStringValue("appconfig", "checkvipdate",strToday, false);
						ConfMgr.setStringValue("appconfig", "vipdeadline", strVipDeadLine, false);
						MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_USERMGR,
								new MessageManager.Caller<IUserMgrObserver>() {
							@Override
							public void call() {
								ob.IUserMgrObserver_OpenVip(nvipstatus);
							}
						});
					}
				});

			}
		});
	}

	@Override
	public int vipStatus() {
		// Stays VIP_NOCHECK until checkVip finds a cached value or gets a server reply.
		return nvipstatus;
	}


	@Override
	public String getVipDeadLine() {
		return strVipDeadLine;
	}

	private void setVipRight() {
	}


}
