/*
 * Drives a pull-to-refresh, load-more list of music for one key. createView binds the XListView,
 * builds a request dispatcher for the key and registers for playback events, and the list's
 * refresh and load-more callbacks ask that dispatcher for pages. Each reply arrives in
 * onGaoNetResponseComplete, which parses it and puts the items at the top on a first page or
 * appends them on a later one. Tapping a row plays the adapter's whole list from that row, and
 * destroy undoes the observer registration and the delegate link.
 */
package com.zenbedor.ui.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.uilib.BaseToast;
import com.zenbedor.base.utils.KwDate;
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

import java.util.ArrayList;

public class MusicWaterfall implements XListView.IXListViewListener, GaoINet.Delegate {
    protected int lvIndext;
    Activity mActivity;
    StaggeredMusicAdapter m_catAdapter;
    XListView m_xListView;
    RequestDispatcher m_dispatcher;
    KwDate m_refreshDate;
    View mReturnTop;
    TextView tipview;
    boolean bshowreturntop = false;
    boolean bvisible = false;
    protected int status = 0;
    /**
     * Holds the items loaded for the current key: a first page replaces it, and later pages append
     * to its dataList.
     */
    MusicResponse totalresponse = new MusicResponse();
    String strkey;
    String strSource;

    public MusicWaterfall(String key) {
        strkey = key;
    }

    public void createView(View view, String source, Activity activity) {
        mActivity = activity;
        strSource = source;
        m_dispatcher = RequestorFactory.createRequest(RequestorFactory.RequestType.MUSIC_LIB, strkey, this);

        m_xListView = (XListView) view.findViewById(R.id.waterfall_list);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_MUSIC, musicObserver);
        m_xListView.setPullLoadEnable(true);
        PLA_AdapterView.OnItemClickListener itemClickListener = new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Rows without a MusicItem give null and are ignored.
                MusicItem musicItem = (MusicItem) m_xListView.getItemAtPosition(position);
                if (musicItem == null) {
                    return;
                }
                //播放
                ArrayList<MusicItem> arritem = m_catAdapter.getMusicArr();
                // The click position is one ahead of the adapter index, so position 3 starts
                // playback at item 2 of the adapter's array.
                MusicControl.getInstance().playList(arritem, position - 1, strkey);
            }
        };
        m_xListView.setOnItemClickListener(itemClickListener);
        m_xListView.setXListViewListener(this);
        m_catAdapter = new StaggeredMusicAdapter(mActivity);
        m_xListView.setAdapter(m_catAdapter);
    }

    /**
     * Play start, real start, pause and track change redraw the rows so they reflect the current
     * playback state; progress and completion cause no redraw.
     */
    MusicObserver musicObserver = new MusicObserver() {

        @Override
        public void IMusicObserver_PlayStart() {
            if (m_catAdapter != null) {
                m_catAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IMusicObserver_PlayProgress(int progress) {
        }

        @Override
        public void IMusicObserver_PlayComplete() {

        }

        @Override
        public void IMusicObserver_PlayRealStart() {
            if (m_catAdapter != null) {
                m_catAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IMusicObserver_PlayPause(boolean bplay) {
            m_catAdapter.notifyDataSetChanged();
        }

        @Override
        public void IMusicObserver_ChangeMusic() {
            m_catAdapter.notifyDataSetChanged();
        }
    };

    public void setVisible(boolean visible) {
        bvisible = visible;
    }

    public void setKey(String key) {
        // A dispatcher is created for a single key, so a new key empties the list, builds a fresh
        // dispatcher and asks it for a forced refresh.
        if (key == strkey) {
            return;
        }
        strkey = key;
        m_catAdapter.clearAll();
        m_catAdapter.notifyDataSetChanged();

        m_dispatcher = RequestorFactory.createRequest(RequestorFactory.RequestType.MUSIC_LIB, strkey, this);
        m_dispatcher.refresh(true);
    }

    public void destroy() {
        m_xListView = null;
        m_catAdapter = null;
        if (null != m_dispatcher) {
            // With the delegate cleared, the dispatcher no longer calls back into this object once
            // its list and adapter are null.
            m_dispatcher.setDelegate(null);
        }
        m_dispatcher = null;
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_MUSIC, musicObserver);
    }

    @Override
    public void onHeaderViewGlobalLayout() {

        // The first load starts here, once the list's header has been laid out, rather than in
        // createView.
        m_xListView.startRefresh(true);
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(boolean autorefresh) {
        if (null == m_dispatcher) {
            return;
        }
        // The header shows when data last loaded, or the fallback word if no first page has
        // arrived yet.
        m_xListView.setRefreshTime(getRefreshTime());
        m_dispatcher.refresh(false);
    }

    /**
     * 上拉加载更多
     */
    @Override
    public void onLoadMore() {
        if (m_dispatcher != null && !m_dispatcher.isRequesting()) {
            // With nothing loaded there is no next page, so an empty list falls back to a refresh
            // from the first page; a request already running is left alone.
            if (m_catAdapter.getCount() == 0) {

                m_xListView.startRefresh(false);
            } else {
                m_dispatcher.requestNextPage();
            }
        }
    }

    public void showReturnTip(boolean bshow) {
    }

    public void executeScrollTop() {
        m_xListView.smoothScrollToPosition(0);
    }

    @Override
    public void onGaoNetResponseComplete(String str) {
        // Either kind of request can end here, so both the refresh and the load-more indicators
        // stop first.
        m_xListView.stopRefresh();
        m_xListView.stopLoadMore();
        if (m_dispatcher != null && !TextUtils.isEmpty(str)) {
            MusicResponse response = RequestUtils.parseMusicJson(str);
            // An empty page hides the footer and leaves the adapter, the page count and the totals
            // as they were.
            if (response.dataList.isEmpty()) {
                m_xListView.setFootViewNull();
                return;
            }
            m_dispatcher.setTotalPage(response.iTotalPage);
            // Only a first page stamps the refresh time, scrolls to row 1 and adds the music
            // lists.
            if (m_dispatcher.curIsFirstPage()) {
                rememberRefreshTime();
                m_xListView.setSelection(1);
                m_catAdapter.addItemTop(response.dataList);
                if (null != response.musiclistarr && response.musiclistarr.size() > 0) {
                    m_catAdapter.addMusiclist(response.musiclistarr);
                }
                totalresponse = response;
            } else {
                m_catAdapter.addItemLast(response.dataList);
                totalresponse.dataList.addAll(response.dataList);
            }
            m_catAdapter.notifyDataSetChanged();
            // Load-more stays on only while the dispatcher reports more pages.
            m_xListView.setPullLoadEnable(m_dispatcher.hasMorePage());
        } else {
            // An empty reply on the first page is shown as a failed search; on a later page it
            // means the end, and load-more is switched off.
            m_xListView.setFootViewNull();
            if (m_dispatcher.curIsFirstPage()) {
                BaseToast.show("搜索失败，请稍后再试");
            } else {
                BaseToast.show("没有更多了");
                m_xListView.setPullLoadEnable(false);
            }
        }
    }

    private void rememberRefreshTime() {
        m_refreshDate = new KwDate();
    }

    private String getRefreshTime() {
        if (null != m_refreshDate) {
            return m_refreshDate.toFormatString("MM-dd HH:mm");
        }
        return GaoINet.REFRESH_WORD;
    }
}
