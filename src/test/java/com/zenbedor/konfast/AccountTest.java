package com.zenbedor.konfast;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.base.utils.JsonUtils;
import com.zenbedor.base.utils.KwDate;
import com.zenbedor.core.modulemgr.ModMgr;
import com.zenbedor.mod.user.IUserMgr;
import com.zenbedor.mod.user.UserMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class AccountTest extends AppTestBase {

	/** A stored user signs in at start and gets name and picture; not VIP; buying says WeChat is missing; logout clears. */
	@Test
	public void storedUserSignsInAtStart() {
		prefs().putInt("login_id", 102).putString("login_uname", "旧名").commit();
		launch(true);
		IUserMgr u = ModMgr.getUserMgr();
		waitUntil(() -> "Mira".equals(u.getUserName()) && u.vipStatus() == UserMgr.VIP_NO);
		assertEquals("http://media.example/user/102.png", u.getUserPicUrl());
		assertEquals("Mira", ConfMgr.getStringValue("appconfig", "login_uname", ""));
		u.buyvip(1);
		assertEquals("您未安装微信客户端或当前微信版本太低", ShadowToast.getTextOfLatestToast());
		u.logout();
		assertFalse(u.isLogin());
		assertEquals(0, ConfMgr.getIntValue("appconfig", "login_id", -1));
		assertEquals("", u.getUserName());
		u.buyvip(1);
		assertEquals("您需要登录才能开通vip哦", ShadowToast.getTextOfLatestToast());
	}

	/** A user the server marks is VIP; a check made today is taken from the settings without asking. */
	@Test
	public void vipStatus() {
		server.markVip(103);
		prefs().putInt("login_id", 103).commit();
		UserMgr u = new UserMgr();
		u.init();
		waitUntil(() -> u.vipStatus() == UserMgr.VIP_YES);
		assertEquals("2099-12-31", u.getVipDeadLine());
		prefs().putInt("login_id", 105).putInt("vipstatus", UserMgr.VIP_YES)
				.putString("checkvipdate", new KwDate().today()).commit();
		UserMgr v = new UserMgr();
		v.init();
		assertEquals(UserMgr.VIP_YES, v.vipStatus());
	}

	/** Nested values come back as JSON text, numbers as text, nulls left out; bad input gives null. */
	@Test
	public void jsonValues() {
		Map<String, String> m = JsonUtils.jsonToMap("{\"success\":\"ok\",\"n\":3,\"x\":null,\"result\":[{\"name\":\"Mira\"}]}");
		assertEquals("3", m.get("n"));
		assertFalse(m.containsKey("x"));
		assertEquals("Mira", JsonUtils.jsonToMap(JsonUtils.jsonToList(m.get("result")).get(0)).get("name"));
		assertEquals(m.get("success"), JsonUtils.jsonToMap(JsonUtils.mapToJson(m)).get("success"));
		assertNull(JsonUtils.jsonToMap(null));
		assertNull(JsonUtils.jsonToMap("[1]"));
		assertNull(JsonUtils.jsonToList("not json"));
	}

	static SharedPreferences.Editor prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("appconfig", Context.MODE_PRIVATE).edit();
	}
}
