/*
 * Hosts a search bar, a search-history tag list and a pager of result tabs, and sends each
 * submitted key to the current tab's SearchResultFragment. Enter, the search button, a history tag
 * or a key passed to newInstance all end in searchData, which handles a few fixed keys itself and
 * otherwise records the key in SearchHistory, shows the results panel and hides the category
 * panel. m_strKey holds the last key, so a tab selected later in the pager runs the same search.
 * The back key undoes the results panel through bShowSearchPanel unless setReturnForce(true) was
 * called.
 */
package com.zenbedor.ui.search;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import com.zenbedor.base.uilib.AlertDialog;
import com.zenbedor.base.uilib.BaseProgressDialog;
import com.zenbedor.base.uilib.BaseSwipeFragment;
import com.zenbedor.base.uilib.BaseToast;
import com.zenbedor.base.uilib.IndicatorFragment;
import com.zenbedor.base.uilib.MultipleTextView;
import com.zenbedor.base.uilib.MyAdapter;
import com.zenbedor.base.uilib.TitleIndicator;
import com.zenbedor.base.uilib.ViewPagerCompat;
import com.zenbedor.base.utils.AppInfo;
import com.zenbedor.base.utils.UIUtils;
import com.zenbedor.core.modulemgr.ModMgr;
import com.zenbedor.konfast.MainActivity;
import com.zenbedor.konfast.R;
import com.zenbedor.mod.search.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchOtherFragment extends BaseSwipeFragment implements SearchDelegate, ViewPager.OnPageChangeListener {

	public static final String Tag = "SearchOtherFragment";

	/**
	 * The supplyTabs shown here adds one tab at index PIC_TAB, so the other constants match no
	 * page unless an override adds more tabs.
	 */
	public final static int PIC_TAB = 0;
	
	public final static int VIDEO_TAB = 1;
	
	public final static int MUSIC_TAB = 2;
	
	public final static int COMIC_TAB = 3;

	private BaseProgressDialog progressDialog = null;

	EditText searchedit;
	View rootview;
	protected TitleIndicator mIndicator;
	protected ViewPagerCompat mPager;
	/**
	 * True while the results panel is visible; searchData sets it, and onKeyDown reads it and
	 * resets it.
	 */
	boolean bShowSearchPanel = false;

	protected int mCurrentTab = 0;
	protected int mLastTab = -1;
	/**
	 * Overwritten from the arguments in onCreateView before initViews runs, so supplyTabs clamps
	 * the requested tab, not this default.
	 */
	protected int mDefaultTab = PIC_TAB;
	protected boolean bLoadData = false;
	protected ArrayList<IndicatorFragment.TabInfo> mTabs = new ArrayList<IndicatorFragment.TabInfo>();
	protected MyAdapter myAdapter = null;
	String m_strKey;
	MultipleTextView m_historyTV;
	List<String> m_searchHistory;
	View searchCat;// 搜索分类
	public TitleIndicator getIndicator() {
		return mIndicator;
	}

	/**
	 * A null or empty key is stored as "", and the first-layout listener starts a search only for
	 * a non-empty key.
	 */
	public static final SearchOtherFragment newInstance(String strKey, int defaulttab) {

		SearchOtherFragment result = new SearchOtherFragment();

		String strNeedKey = strKey;
		if (TextUtils.isEmpty(strKey)) {
			strNeedKey = "";
		}

		Bundle bundle = new Bundle(2);

		bundle.putString("key", strNeedKey);

		bundle.putInt("defaulttab", defaulttab);

		result.setArguments(bundle);

		return result;

	}

	/**
	 * Order matters: supplyTabs must fill mTabs before the adapter is built, and the indicator is
	 * initialised with the pager after the pager has its adapter.
	 */
	private final void initViews() {
		mCurrentTab = this.supplyTabs(mTabs);
		myAdapter = new MyAdapter(getActivity(), getChildFragmentManager(), mTabs, null);
		mPager = (ViewPagerCompat) rootview.findViewById(R.id.pager);
		mPager.setAdapter(myAdapter);
		mPager.addOnPageChangeListener(this);
		// A limit equal to the tab count keeps every tab fragment alive, so the fragment
		// references in mTabs stay usable for searching and clearing.
		mPager.setOffscreenPageLimit(mTabs.size());

		mIndicator = (TitleIndicator) rootview.findViewById(R.id.pagerindicator);

		mIndicator.init(mCurrentTab, mTabs, mPager);
		mPager.setCurrentItem(mCurrentTab);
		mLastTab = mCurrentTab;
	}

	/**
	 * Returns the tab to open first, clamped to the tabs that exist. For example, defaulttab 2
	 * with the single tab added here gives 2 >= 1, so PIC_TAB (0) is used.
	 */
	protected int supplyTabs(List<IndicatorFragment.TabInfo> tabs) {

		tabs.add(new IndicatorFragment.TabInfo(PIC_TAB, "轻音", "music", SearchResultFragment.class));

		if (mDefaultTab >= tabs.size()) {
			mDefaultTab = PIC_TAB;
		}

		return mDefaultTab;
	}

	/**
	 * The instanceof test also skips tabs whose fragment has not been created yet.
	 */
	void clearSearchResult() {
		for (IndicatorFragment.TabInfo tabinfo : mTabs) {
			if (tabinfo.fragment instanceof SearchResultFragment) {
				((SearchResultFragment) tabinfo.fragment).clearSearchResult(); 
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The arguments must be read before initViews, because supplyTabs uses mDefaultTab.
		Bundle args = getArguments();

		if (args != null) {
			m_strKey = args.getString("key");
			mDefaultTab = args.getInt("defaulttab");
		}

		rootview = inflater.inflate(R.layout.search_other_fragment, container, false);
		initViews();
		mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
		mPager.setPageMarginDrawable(R.color.page_viewer_margin_color);
		searchCat = rootview.findViewById(R.id.searchcat);
		
		rootview.findViewById(R.id.search_bar_btn_clear).setOnClickListener(clickListener);
		
		Button btn = ((Button) rootview.findViewById(R.id.search_bar_btn_search));
		btn.setOnClickListener(clickListener);
		btn.setText("搜索");
		
		rootview.findViewById(R.id.returnbtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// When this fragment is hosted by an activity other than the main one, the whole
				// activity is finished; inside the main activity only the swipe fragment is
				// closed.
				if (MainActivity.getInstance() != getActivity()) {
					getActivity().finish();
					return;
				}

				close();
			}

		});

		searchedit = (EditText) rootview.findViewById(R.id.searchbar);

		searchedit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Only the ACTION_DOWN of Enter triggers a search, so one key press searches once;
				// empty text is ignored.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					EditText editText = (EditText) getView().findViewById(R.id.searchbar);
					String str = editText.getText().toString();
					if (!TextUtils.isEmpty(str)) {
						searchData(str);
						editText.clearFocus();
						UIUtils.hideKeyboard(editText);
					}
				}

				// Returns false so that the key event still goes on to the EditText's own
				// handling.
				return false;
			}
		});
		
		searchedit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				View clearbtn = rootview.findViewById(R.id.search_bar_btn_clear);
				// Clearing the text brings the category panel back, but typing does not hide it;
				// only searchData hides it.
				if (TextUtils.isEmpty(s)){
					clearbtn.setVisibility(View.INVISIBLE);
					searchCat.setVisibility(View.VISIBLE);
				}else{
					clearbtn.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// 进行布局初始化处理
		rootview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// The initial key is searched only after the first layout pass, when the
						// views exist, and bLoadData together with removing the listener makes
						// this happen once.
						if (!bLoadData) {
							bLoadData = true;
							if (!TextUtils.isEmpty(m_strKey)) {
								searchData(m_strKey);
								searchedit.setText(m_strKey);
								UIUtils.hideKeyboard(searchedit);
							}	

							ViewTreeObserver obs = rootview.getViewTreeObserver();

							// removeOnGlobalLayoutListener exists only from Jelly Bean on, so
							// older releases use the deprecated name.
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
								obs.removeGlobalOnLayoutListener(this);
							} else {
								obs.removeOnGlobalLayoutListener(this);
							}
							
						}

					}
				});
		
		m_historyTV = (MultipleTextView)rootview.findViewById(R.id.search_tip_list);
		m_historyTV.setOnMultipleTVItemClickListener(new MultipleTextView.OnMultipleTVItemClickListener() {
			
			@Override
			public void onMultipleTVItemClick(View view, int position) {
				// The last entry is the clear-history item appended below, so tapping it empties
				// both the stored history and the tag list; every other position searches its
				// text.
				if(position >= 0 && position < m_searchHistory.size()){
					if( position == (m_searchHistory.size() - 1)){
						SearchHistory.getInstance().clearHistory();
						m_searchHistory.clear();
						m_historyTV.setTextViews(m_searchHistory);
						m_historyTV.invalidate();
					}else{
						search(m_searchHistory.get(position));
					}
				}
			}
		});
		
		m_searchHistory = SearchHistory.getInstance().getHistory();
		
		// The clear item is appended only when there is history, so with no history the section is
		// hidden and the last-position rule never matches a real key.
		if(m_searchHistory.isEmpty()){
			rootview.findViewById(R.id.search_history).setVisibility(View.GONE);
		}else{
			m_searchHistory.add("清除搜索记录");
		}

		m_historyTV.setTextViews(m_searchHistory);
		
		
		// Focusing the search field lets the user type straight away.
		searchedit.requestFocus();
		return rootview;
	}

	@Override
	public void search(String key) {
		EditText editText = (EditText) getView().findViewById(R.id.searchbar);
		editText.setText(key);
		searchData(key);
		editText.clearFocus();
		UIUtils.hideKeyboard(editText);
	}
	
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shared by the search and clear buttons; only these two ids are handled.
			if(v==null){
				return;
			}
			if(v.getId() == R.id.search_bar_btn_search){
				EditText editText = (EditText) getView().findViewById(R.id.searchbar);
				String str = editText.getText().toString();
				// With an empty field no search runs and a toast asks for a search word.
				if(!TextUtils.isEmpty(str)){
					searchData(str);
					editText.clearFocus();
					UIUtils.hideKeyboard(editText);
				}else{
					BaseToast.show("请输入搜索词");
				}
			}else if(v.getId() == R.id.search_bar_btn_clear){
				((EditText) getView().findViewById(R.id.searchbar)).setText("");
			}
		}
	};
	
	/**
	 * Each key first goes to openHideMenu, then to a fixed list of keys that are not searched or
	 * added to history, and only then to the current result tab.
	 */
	public void searchData(String key) {
		if( openHideMenu(key) ){
			return;
		}
		
		// These three fixed keys show a dialog with the device, user ID or local device ID and
		// return without searching.
		if("666666".equals(key)){
			new AlertDialog.Builder(getActivity())
			.setMessage("Device:"+ModMgr.getUserMgr().getDevice())
			.setPositiveButton("确定", null)
			.show();
			return;
		}
		if("888888".equals(key)){
			new AlertDialog.Builder(getActivity())
			.setMessage("userid:"+ModMgr.getUserMgr().getUserID())
			.setPositiveButton("确定", null)
			.show();
			return;
		}
		if("999999".equals(key)){
			new AlertDialog.Builder(getActivity())
			.setMessage("localDeviceID:"+AppInfo.LOCALDEVICEID)
			.setPositiveButton("确定", null)
			.show();
			return;
		}
		// Either of these keys calls AppInfo.changeforb and shows a toast instead of searching.
		if("77fate33Zero".equals(key)||"fuciyuan".equals(key)){
			AppInfo.changeforb();
			BaseToast.show("封印解除");
			return;
		}

		
		// Saved so that a tab selected later through onPageSelected searches the same key.
		m_strKey = key;
		
		if( mTabs.get(mCurrentTab).fragment instanceof SearchResultFragment ){
			SearchResultFragment searchfrag = (SearchResultFragment)mTabs.get(mCurrentTab).fragment;
			
			searchfrag.search(key);		
			// The fragment manager is passed on each search, because the result fragment only
			// hands it to its adapter once it has one.
			searchfrag.setFragmentMgr(getFragmentMgr());
		}

		rootview.findViewById(R.id.searchresult).setVisibility(View.VISIBLE);

		SearchHistory.getInstance().addHistory(key);
		
		searchCat.setVisibility(View.INVISIBLE);
		bShowSearchPanel = true;
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}
	
	@Override
	public void close() {
		UIUtils.hideKeyboard(searchedit);
		
		super.close();
	}

	@Override
	public void Pause() {
		UIUtils.hideKeyboard(searchedit);
	}

	/**
	 * The dialog is created once and reused. Touches outside it do not cancel it, and its cancel
	 * listener does nothing.
	 */
	protected final void showProcess(String msg) {
		if (progressDialog == null) {
			progressDialog = new BaseProgressDialog(getActivity());
			progressDialog.setProgressStyle(BaseProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
		}

		progressDialog.setMessage(msg);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	protected final void hideProcess() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Converts the page position to a pixel offset for the indicator. For example, width 1080,
		// margin 20, position 1 and 100 pixels of offset give 1100 * 1 + 100 = 1200.
		mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin()) * position + positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		mIndicator.onSwitched(position);

		// mCurrentTab is updated before the bounds check, so searchData reads whatever position
		// the pager reports.
		mCurrentTab = position;
		
		if (position < 0 || position >= mTabs.size()) {
			return;
		}

		IndicatorFragment.TabInfo tabinfo = mTabs.get(position);
		
		if (tabinfo.fragment instanceof SearchResultFragment) {
			SearchResultFragment fragment = (SearchResultFragment) (tabinfo.fragment);
			if (fragment != null) {
				// Switching tabs re-runs the current key on the new tab;
				// SearchResultFragment.search skips the request if that tab already holds the same
				// key.
				fragment.search(m_strKey);
				fragment.setFragmentMgr(getFragmentMgr());
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// mLastTab is updated only when scrolling settles, so while a swipe is in progress it
		// still holds the previous tab.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			mLastTab = mCurrentTab;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the results panel and clears every tab, which also resets their stored
		// keys so the same key can be searched again. It returns true to consume the event, and
		// false otherwise so the host can handle it.
		if (keyCode == KeyEvent.KEYCODE_BACK && bShowSearchPanel && !breturnforce) {
			rootview.findViewById(R.id.searchresult).setVisibility(View.INVISIBLE);
			searchCat.setVisibility(View.VISIBLE);
			clearSearchResult();
			bShowSearchPanel = false;
			return true;
		}
		
		return false;
	}
	
	// 为 true 时返回键不收起搜索结果
	boolean breturnforce = false;

	public void setReturnForce(boolean force) {
		breturnforce = force;
	}
	
	/**
	 * Always returns false here, so searchData carries on; an override can return true to take
	 * over a key before any search happens.
	 */
	public boolean openHideMenu(String cmd){
		return false;
	}

}
