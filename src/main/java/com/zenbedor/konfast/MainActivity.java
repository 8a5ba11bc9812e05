/*
 * Hosts the main tabbed screen. Creation stops early unless this is the task root, then a privacy
 * consent check decides between showing the policy and running preInit, which builds the tabs and
 * starts EntryController. Resume may ask once for a market rating, and the back key closes open
 * fragments before a double press sends the task to the background.
 */
package com.zenbedor.konfast;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.base.uilib.AlertDialog;
import com.zenbedor.base.uilib.BaseToast;
import com.zenbedor.base.uilib.FragmentControl;
import com.zenbedor.base.utils.AppInfo;
import com.zenbedor.mod.music.TimeControl;

import java.util.Date;

public class MainActivity extends FragmentActivity {
	static MainActivity instance = null;
	RootControl rootControl;
	long prebacktime=0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An instance that is not the root of its task closes itself at once.
		if (!isTaskRoot()) {
			finish();
			return;
		}
		getWindow().setBackgroundDrawable(null);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);
		// Static handle read through getInstance; set before the consent check, so it exists even
		// while the policy shows.
		instance = this;
		if (!AppInfo.isPriavateInfo()) {
			AppInfo.showPrivatePolicy(this);
			return;
		} else {		
			preInit();
		}

	}

	public static MainActivity getInstance() {
		return instance;
	}

	public void preInit() {
		rootControl = new RootControl(this);
		rootControl.onCreate();
		new EntryController().onCreate(MainActivity.this);
	}
	
	
	protected void onResume() {
	
		
		// The flag is saved before the dialog shows, so the prompt appears at most once, on the
		// first resume where gettime exceeds 600.
		if(!ConfMgr.getBoolValue("appconfig", "scoretip", false) )
		{
			if( TimeControl.getInstance().gettime()>10*60)
			{
				ConfMgr.setBoolValue("appconfig", "scoretip", true, false);
				new AlertDialog.Builder(MainActivity.this).setMessage(
						"因为市场评分过低，面临下架风险，是否给个五星好评鼓励一下").setPositiveButton(
						"给好评", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								open_market(MainActivity.this);
							}
						}).setNegativeButton("拒绝", null).show();
			}
		}
		
		super.onResume();
	}
	
	
	public  void open_market(Activity cxt) { 
		try {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW); 
			// 设置Uri
			Uri uri = Uri.parse("market://search?q=" + "轻音社极速版");
			marketIntent.setData(uri);
			startActivity(marketIntent);
		} catch (Exception e) {
			// Reached when starting the market intent throws, such as when no installed app
			// handles the market URI.
			Toast.makeText(cxt, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	public RootControl getMainControl() {
		return rootControl;
	}

	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// FragmentControl gets the key first; true means it consumed the event.
		if (FragmentControl.getInstance().onKeyDown(keyCode, event)) {
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Until consent is given, back is swallowed.
			if (!AppInfo.isPriavateInfo()) {
				return true;
			}

			if (!FragmentControl.getInstance().closeFragment())
			{
				// Two presses under 3000 ms apart send the task to the background: presses at 0
				// and 2500 ms do, while presses at 0 and 4000 ms just restart the window at 4000.
				if (prebacktime == 0) {
					prebacktime = (new Date()).getTime();
					BaseToast.show("再按一次返回键,退出程序");
				} else {
					long nowtime = (new Date()).getTime();
					if ((nowtime - prebacktime) < 3000) {
						prebacktime = 0;
						moveTaskToBack(true);
					} else {
						prebacktime = nowtime;
						BaseToast.show("再按一次返回键,退出程序");
					}
				}
			}

			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
