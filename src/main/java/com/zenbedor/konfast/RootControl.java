/*
 * Builds the main screen's three tabs from a fixed FragmentInfo table: one tab indicator per
 * entry, a listener tracking the selected tab, and one fragment per entry added into that tab's
 * container in a single transaction. onPause and onResume keep a running flag so the pause and
 * resume hooks run only on a real state change.
 */
package com.zenbedor.konfast;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenbedor.base.log.LogMgr;
import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.base.uilib.ImageWorker;
import com.zenbedor.mod.music.MusicControl;
import com.zenbedor.ui.mainplay.MainPlayFragment;
import com.zenbedor.ui.mylibrary.MyLibraryFragment;
import com.zenbedor.ui.search.SearchFragment;

public class RootControl {
	private TabHost m_tabHost;
	protected Activity mainActivity;
	ImageWorker m_imgWorker;
	int nseltab;
	private static boolean isIniting = false;
	protected View rootView;
	protected boolean bRunning;

	/**
	 * Array order sets the tab index; the change listener assumes the music tab sits at index 1.
	 */
	private FragmentInfo[] m_fragmentInfo = {
			new FragmentInfo("main", "tab2", R.id.tabview2,
					SearchFragment.class,
					"SearchFragment","主页"),
			new FragmentInfo("music", "tab1", R.id.tabview1,
					MainPlayFragment.class, "MainPlayFragment","音乐"),

			new FragmentInfo("mine", "tab3", R.id.tabview3,
					MyLibraryFragment.class,"MyLibraryFragment","我的"), };

	private Fragment[] frags = new Fragment[m_fragmentInfo.length];

	public boolean isRunning() {
		return bRunning;
	}

	public RootControl(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void onCreate() {
		nseltab = 0;
		m_imgWorker = new ImageWorker(mainActivity, 200, 200);
		m_tabHost = (TabHost) mainActivity.findViewById(R.id.maintabhost);
		LogMgr.d("MainController", "onCreate");

		// A TabHost found by view id needs setup before tabs can be added.
		m_tabHost.setup();

		for (int i = 0; i < m_fragmentInfo.length; ++i) {
			View view = getTabView();
			BaseImageView imageView = (BaseImageView) view
					.findViewById(R.id.tip_image);
			imageView.setStatusImage(m_fragmentInfo[i].strTabName, mainActivity);
			((TextView) view.findViewById(R.id.tab_title)).setText(m_fragmentInfo[i].strTitle);
			// Each tab's content is the container view that later receives its fragment.
			m_tabHost.addTab(m_tabHost.newTabSpec(m_fragmentInfo[i].strTabID)
					.setIndicator(view).setContent(m_fragmentInfo[i].iViewID));
		}

		m_tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				for (int i = 0; i < m_fragmentInfo.length; ++i) {
					if (!tabId.contentEquals(m_fragmentInfo[i].strTabID))
						continue;
					nseltab = i;
					// Selecting the music tab with no current track asks the player fragment to
					// load data; the instanceof check also skips a slot that is still null.
					if (i == 1) {
						if (MusicControl.getInstance().getPlayMusic() == null) {
							if (frags[i] instanceof MainPlayFragment) {
								((MainPlayFragment) frags[i]).loadData();
							}
						}
					}
					break;
				}
			}
		});
		//通过FragmentTransaction事务操作创建Fragment对象并添加到主界面上
		FragmentManager fm = ((FragmentActivity) mainActivity).getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		for (int i = 0; i < m_fragmentInfo.length; ++i) {
			frags[i] = m_fragmentInfo[i].createFragment();
			transaction.add(m_fragmentInfo[i].iViewID,frags[i],m_fragmentInfo[i].strTag);
		}

		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		// Allowing state loss keeps the commit from throwing if the activity state was already
		// saved.
		transaction.commitAllowingStateLoss();
	}

	public void setCurrentTab(int iTab) {
		m_tabHost.setCurrentTab(iTab);
	}

	private View getTabView() {
		return View.inflate(mainActivity, R.layout.tabbtn, null);
	}



	/*
	 * 函数： onPause 说明： 暂停时调用
	 */
	public final void onPause() {
		// Only a running-to-paused change calls pause, so repeated onPause calls are ignored.
		if (bRunning) {
			bRunning = false;
			pause();
		}
	}

	/*
	 * 函数： onResume 说明： 重新激活时 调用
	 */
	public final void onResume() {
		// Mirrors onPause: resume runs only when coming from the paused state, including the first
		// call, since bRunning starts false.
		if (!bRunning) {
			bRunning = true;
			resume();
		}
	}

	/**
	 * 界面被销毁
	 * 
	 */
	public void onDestroy() {
		mainActivity = null;
	}

	/**
	 * 停止运行时，可以做一些暂停操作
	 * 
	 */
	protected void pause() {
	}

	/**
	 * 重新启动时，可以做一些初始化操作
	 * 
	 */
	protected void resume() {
	}

	public Fragment getCurFrag() {
        return null;
	}

}
