/*
 * Shows one result list for a search key and, for the music key, fetches pages of music results
 * and starts playback when a row is tapped. search creates a RequestDispatcher through
 * RequestorFactory and shows a progress dialog; onGaoNetResponseComplete hides the dialog, fills
 * the adapter on the first page or appends on later pages, and turns pull-to-load on while more
 * pages exist. strKey decides whether onCreateView builds a StaggeredMusicAdapter and attaches the
 * music observer, so setKey must run before the view is created; onDestroy detaches the observer
 * under the same condition.
 */
package com.zenbedor.ui.search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.log.LogMgr;
import com.zenbedor.base.uilib.BaseFragment;
import com.zenbedor.base.uilib.BaseProgressDialog;
import com.zenbedor.base.uilib.FragmentMgr;
import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.observers.ext.MusicObserver;
import com.zenbedor.konfast.R;
import com.zenbedor.mod.music.MusicControl;
import com.zenbedor.mod.net.base.MusicResponse;
import com.zenbedor.mod.net.request.GaoINet;
import com.zenbedor.mod.net.request.RequestDispatcher;
import com.zenbedor.mod.net.request.RequestUtils;
import com.zenbedor.mod.net.request.RequestorFactory;
import com.zenbedor.ui.xlist.XListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment implements GaoINet.Delegate, XListView.IXListViewListener {

	public final static String Tag = "SearchResultFragment";

	final String COMICKEY = "comic";

	final String PICKEY = "pic";

	final String NOVELKEY = "novel";

	final String ANIMKEY = "anim";
	
	final String MUSICKEY = "music";
	
	View rootview;
	XListView m_xListView;
	RequestDispatcher m_dispatcher;
	private BaseAdapter listAdapter;
	private String strKey = MUSICKEY;
	boolean bload = false;

	private BaseProgressDialog progressDialog = null;
	
	/**
	 * The last key sent to the dispatcher; search skips a repeat of it, and clearSearchResult sets
	 * it to "".
	 */
	private String searchPara;
	
	FragmentMgr fragmentMgr;
	
	/**
	 * The adapter may not exist yet; it is updated if it already does, and onCreateView hands the
	 * manager to the adapter it makes.
	 */
	public void setFragmentMgr( FragmentMgr mgr ){
		fragmentMgr = mgr;
		if( listAdapter != null ){
			((StaggeredMusicAdapter)listAdapter).fragmentMgr = mgr;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.searchresult_fragment, container, false);
		rootview = view;
		m_xListView = (XListView) view.findViewById(R.id.waterfall_list);
		m_xListView.setPullLoadEnable(false);
		m_xListView.setPullRefreshEnable(false);
		
		
		// The observer is attached only for the music key, which matches the detach in onDestroy.
		if (MUSICKEY.equals(strKey)) {
			MessageManager.getInstance().attachMessage(MessageID.OBSERVER_MUSIC, mob);
		}
		PLA_AdapterView.OnItemClickListener listener = new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

				try{

					if (position >= m_xListView.getCount()) {
						return;
					}

					if (m_xListView.getItemAtPosition(position) == null) {
						return;
					}
					if (MUSICKEY.equals(strKey)) {
						MusicItem musicitem = (MusicItem)m_xListView.getItemAtPosition(position);
						if( musicitem != null ){
							int index = -1;
							MusicItem curItem = MusicControl.getInstance().getPlayMusic();
							ArrayList<MusicItem>  mlist = MusicControl.getInstance().getPlayList();
							ArrayList<MusicItem> mcopylist = new ArrayList<MusicItem>();
							// Playback gets a cloned copy of the current playlist, so inserting
							// the tapped item does not change the list that MusicControl returned.
							for(MusicItem item : mlist){
								mcopylist.add(item.clone());
							}
							
							// If the tapped item is already in the list, it plays at its own
							// index; otherwise index records where the current track is.
							for(int i = 0; i < mcopylist.size(); i++ ){
								MusicItem item = mcopylist.get(i);
								if( curItem != null && item.id == curItem.id ){
									index = i;
								}
								if( item.id == musicitem.id){
									MusicControl.getInstance().playList(mcopylist, i, "search");
								
									return;
								}
							}
							// A new item goes just after the current track, or first if none is
							// playing. For example, [A,B,C] with B playing and X tapped gives
							// [A,B,X,C], played from index 2.
							if( index == -1 ){
								mcopylist.add(0, musicitem);
								MusicControl.getInstance().playList(mcopylist, 0, "search");
							}else{
								mcopylist.add(index+1, musicitem);
								MusicControl.getInstance().playList(mcopylist, index+1, "search");
							}
						}
					}					
					
				}catch(Exception e){
					LogMgr.e(Tag, e);
				}
			}
		};

		if (MUSICKEY.equals(strKey)) {
			m_xListView.setColumnCount(1);
			listAdapter = new StaggeredMusicAdapter(getActivity());
			// Passes on a manager that was set before the adapter existed.
			setFragmentMgr(fragmentMgr);
		}

		m_xListView.setOnItemClickListener(listener);

		m_xListView.setXListViewListener(this);
		m_xListView.setAdapter(listAdapter);

		return view;
	}

	/**
	 * Redraws the rows when playback starts so they reflect the new track.
	 */
	MusicObserver mob = new MusicObserver() {
		@Override
		public void IMusicObserver_PlayStart() {
			listAdapter.notifyDataSetChanged();
		}

		@Override
		public void IMusicObserver_PlayRealStart() {
			listAdapter.notifyDataSetChanged();
		}
	};

	public void setKey(String key) {
		strKey = key;
	}
	
	public void search(String key){
		// The same non-empty key is not fetched twice, which is why onPageSelected can call this
		// on every tab switch.
		if (!TextUtils.isEmpty(searchPara) && key.equals(searchPara)) {
			return;
		}
		
		searchPara = key;
		
		if(MUSICKEY.equals(strKey)){
			// A new dispatcher is made for each new key, replacing the previous one.
			m_dispatcher = RequestorFactory.createRequest(RequestorFactory.RequestType.MUSIC_SEARCH, key, this);
		}
		
		if(m_dispatcher != null)
			m_dispatcher.refresh(false);
		
		showProcess("正在搜索...");
	}
	
	public SearchResultFragment() {

	}

	@Override
	public void Resume() {
		super.Resume();
		// 友盟统计三方页面进入
		MobclickAgent.onPageStart(Tag);
	}

	@Override
	public void Pause() {
		super.Pause();
		// 友盟统计三方页面离开
		MobclickAgent.onPageEnd(Tag);
	}
	
	@Override
	public void onDestroy() {

		if (MUSICKEY.equals(strKey)) {
			MessageManager.getInstance().detachMessage(MessageID.OBSERVER_MUSIC, mob);
		}
		
		super.onDestroy();
	}

	@Override
	public void onGaoNetResponseComplete(String requestResponse) {

		// Refresh and load-more indicators stop before any other check, so they stop even when the
		// response is empty.
		m_xListView.stopRefresh();
		m_xListView.stopLoadMore();

		hideProcess();
		if (null == m_dispatcher) {
			return;
		}

		if(!TextUtils.isEmpty(requestResponse)){
			
			if (MUSICKEY.equals(strKey)) {
				StaggeredMusicAdapter adapt = (StaggeredMusicAdapter)listAdapter;
				MusicResponse response = RequestUtils.parseMusicJson(requestResponse);

				// An empty first page (no songs and no music lists) gives the adapter an empty
				// list and clears the footer, then returns without turning pull-to-load on.
				if(response.dataList.isEmpty() && (null==response.musiclistarr || response.musiclistarr.isEmpty()) && m_dispatcher.curIsFirstPage()){
					adapt.addItemTop(new ArrayList<MusicItem>());
					m_xListView.setFootViewNull();
					listAdapter.notifyDataSetChanged();
					return;
				}else{
					// The total page count is updated before the page checks, so hasMorePage below
					// uses the latest value.
					m_dispatcher.setTotalPage(response.iTotalPage);
					if (m_dispatcher.curIsFirstPage()) {
						m_xListView.setSelection(0);
						adapt.addItemTop(response.dataList);						
						if(null!=response.musiclistarr && response.musiclistarr.size()>0)
							adapt.addMusiclist(response.musiclistarr);
					} else {
						adapt.addItemLast(response.dataList);
					}
				}
			}

			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
			m_xListView.setPullLoadEnable(m_dispatcher.hasMorePage());
		}
	}

	@Override
	public void onRefresh(boolean manul) {
		if(m_dispatcher == null) {
			return;
		}
		m_dispatcher.refresh(false);
	}

	@Override
	public void onLoadMore() {
		if(m_dispatcher == null) {
			return;
		}
		// Avoids sending a second request while one is still running, and does not page when the
		// list is empty.
		if (m_dispatcher.isRequesting() || listAdapter.getCount() == 0) {// 正在下载时不重复请求,没数据时不加载更多
			return;
		}

		m_dispatcher.requestNextPage();
	}

	@Override
	public void onHeaderViewGlobalLayout() {

	}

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

	/**
	 * Resetting searchPara lets the next search with the same key run again after the results are
	 * cleared.
	 */
	public void clearSearchResult(){
		searchPara = "";
		if(listAdapter instanceof StaggeredMusicAdapter){
			((StaggeredMusicAdapter)listAdapter).clearAll();
			listAdapter.notifyDataSetChanged();
		}
	}
}
