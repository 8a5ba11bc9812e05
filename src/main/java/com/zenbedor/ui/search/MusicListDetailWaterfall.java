/*
 * Loads one music list's tracks from the server and shows them in an XListView, under a header
 * filled from the list's fields. createView stores the views and creates a MUSIC_LIST_INFO request
 * dispatcher for the list's server id, with itself as delegate. It also attaches a music observer,
 * sets up the adapter and fires the first request. onGaoNetResponseComplete parses each reply into
 * the same MusicList, feeds the adapter and refreshes the header. Pull-to-refresh and load-more
 * start disabled, and load-more is turned on only when the dispatcher reports more pages. destroy
 * drops the delegate and the observer.
 */
package com.zenbedor.ui.search;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.uilib.BaseToast;
import com.zenbedor.base.uilib.ImageWorker;
import com.zenbedor.base.utils.KwDate;
import com.zenbedor.base.utils.KwDebug;
import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.observers.ext.MusicObserver;
import com.zenbedor.konfast.R;
import com.zenbedor.mod.list.MusicList;
import com.zenbedor.mod.music.MusicControl;
import com.zenbedor.mod.net.request.GaoINet;
import com.zenbedor.mod.net.request.RequestDispatcher;
import com.zenbedor.mod.net.request.RequestUtils;
import com.zenbedor.mod.net.request.RequestorFactory;
import com.zenbedor.ui.xlist.XListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;

import java.util.ArrayList;

public class MusicListDetailWaterfall implements XListView.IXListViewListener,
GaoINet.Delegate {

    StaggeredMusicAdapter m_catAdapter;
    XListView m_xListView;
    View rootview;
    KwDate m_refreshDate;
    Activity mActivity;
    RequestDispatcher m_dispatcher;
    MusicList musiclist;
    String strSource;

    /**
     * Only the pause, start and real-start events redraw the rows, so the play marker follows the
     * current track; the other events are ignored.
     */
    MusicObserver ob = new MusicObserver() {

        @Override
        public void IMusicObserver_PlayPause(boolean bpause) {
            if (m_catAdapter != null)
                m_catAdapter.notifyDataSetChanged();
        }

        @Override
        public void IMusicObserver_PlayStart() {
            if (m_catAdapter != null)
                m_catAdapter.notifyDataSetChanged();
        }

        @Override
        public void IMusicObserver_ChangeMusic() {
        }

        @Override
        public void IMusicObserver_PlayComplete() {
        }

        @Override
        public void IMusicObserver_PlayProgress(int playpos) {
        }

        @Override
        public void IMusicObserver_VideoComplete() {
        }

        @Override
        public void IMusicObserver_PlayRealStart() {
            if (m_catAdapter != null)
                m_catAdapter.notifyDataSetChanged();
        }

        @Override
        public void IMusicObserver_SeekComplete() {

        }
    };
    String strkey;
    /**
     * The key is handed to playList when a row is tapped.
     */
    public MusicListDetailWaterfall(String strkey) {
        this.strkey = strkey;
    }

    public void createView(View rootView, String source, Activity activity, MusicList musiclist) {
        // With no list, createView asserts and leaves every field unset.
        if (musiclist == null) {
            KwDebug.classicAssert(false);
            return;
        }
        mActivity = activity;
        strSource = source;
        rootview = rootView;
        this.musiclist = musiclist;
        m_dispatcher = RequestorFactory.createRequest(
                RequestorFactory.RequestType.MUSIC_LIST_INFO,
                musiclist.serverlistid + "", this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_MUSIC,
                ob);
        m_xListView = (XListView) rootView.findViewById(R.id.waterfall_list);
        m_xListView.setPullLoadEnable(false);
        m_xListView.setPullRefreshEnable(false);
        PLA_AdapterView.OnItemClickListener itemClickListener = new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> adapterView, View view, int position, long id) {
                MusicItem musicinfo = (MusicItem) m_xListView.getItemAtPosition(position);
                if (musicinfo!=null) {
                    ArrayList<MusicItem> arrmusic = m_catAdapter.getMusicArr();
                    // The position is shifted by one to index the adapter's array, so tapping the
                    // row at list position 1 plays index 0.
                    MusicControl.getInstance().playList(arrmusic, position-1, strkey);
                }
            }
        };
        m_xListView.setOnItemClickListener(itemClickListener);
        m_xListView.setXListViewListener(this);
        m_catAdapter = new StaggeredMusicAdapter(mActivity);
        // The adapter gets the list before the first request, so the header and rows work from the
        // same object.
        m_catAdapter.setFromMusicList(musiclist);
        // Starts the first page request; the reply comes back through onGaoNetResponseComplete.
        m_dispatcher.refresh(true);
        m_xListView.setAdapter(m_catAdapter);
        m_xListView.setCustomOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(PLA_AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Fills the header from the fields the list already carries, before any server reply.
        setListStatus();
    }

    /**
     * After this, m_xListView and m_catAdapter are null, and the callbacks below dereference them.
     * The dispatcher's delegate is cleared and the observer detached so those callbacks are not
     * meant to reach this object any more.
     */
    public void destroy() {
        m_xListView = null;
        m_catAdapter = null;
        if (m_dispatcher != null)
            m_dispatcher.setDelegate(null);
        m_dispatcher = null;
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_MUSIC,
                ob);
    }

    protected int status = 0;
    protected int lvIndext;


    @Override
    public void onLoadMore() {
        // Ignored after destroy or while a request is still in flight.
        if (m_dispatcher == null || m_dispatcher.isRequesting())
            return;
        // With no rows loaded yet, the list restarts a refresh instead of asking for a next page.
        if (m_catAdapter.getCount() == 0) {
            m_xListView.startRefresh(false);
        } else {
            m_dispatcher.requestNextPage();
        }
    }

    @Override
    public void onHeaderViewGlobalLayout() {
    }

    @Override
    public void onRefresh(boolean bsweeprefresh) {
    }

    public void setListStatus() {
        ImageView coverview = (ImageView)rootview.findViewById(R.id.cover);
        ImageView userfaceview = (ImageView)rootview.findViewById(R.id.userface);
        ImageView bkcoverview = (ImageView)rootview.findViewById(R.id.bkcover);
        ImageWorker imgWorker = m_catAdapter.getImageWorker();
        if (imgWorker != null){
            if (!TextUtils.isEmpty(musiclist.cover)) {
                imgWorker.loadImage("", musiclist.cover, coverview);
                imgWorker.loadImage("", musiclist.cover, bkcoverview);
            }
            if (!TextUtils.isEmpty(musiclist.upic))
                imgWorker.loadImage("" ,musiclist.upic, userfaceview);
        }

        TextView titleview = (TextView)rootview.findViewById(R.id.title);
        if (!TextUtils.isEmpty(musiclist.title))
            titleview.setText(musiclist.title);

        TextView nameview = (TextView)rootview.findViewById(R.id.username);
        if (!TextUtils.isEmpty(musiclist.uname))
            nameview.setText(musiclist.uname);


        TextView desview = (TextView)rootview.findViewById(R.id.des);
        if (!TextUtils.isEmpty(musiclist.des))
            desview.setText(musiclist.des);

        TextView playview = (TextView)rootview.findViewById(R.id.playtip);
        // Shows listnum for now; after a reply this is replaced by the adapter's actual row count.
        playview.setText("播放全部(共" + musiclist.listnum + "首)");
        
        View totalpanel = rootview.findViewById(R.id.totalpanel);
        // Shown only above 100 plays; above 10000 it uses integer division by ten thousand with a
        // "w" suffix, so 25300 shows "2w" and exactly 10000 shows "10000".
        if (musiclist.totalplay > 100) {
        	totalpanel.setVisibility(View.VISIBLE);
        	TextView totalview = (TextView)totalpanel.findViewById(R.id.totalview);
        	String str = ""+musiclist.totalplay;
        	if (musiclist.totalplay > 10000)
        		str = (musiclist.totalplay / 10000) + "w";
        	totalview.setText(str);
        }
        else
        	totalpanel.setVisibility(View.INVISIBLE);
        	
    }

    @Override
    public void onGaoNetResponseComplete(String response) {
        // Both the refresh and the load-more indicators are stopped before the reply is inspected,
        // whatever the outcome.
        m_xListView.stopRefresh();
        m_xListView.stopLoadMore();

        // An empty reply hides the footer, then shows a failure toast on the first page and a "no
        // more" toast on later pages.
        if (m_dispatcher == null || TextUtils.isEmpty(response)) {
            m_xListView.setFootViewNull();
            if (m_dispatcher.curIsFirstPage())
                BaseToast.show("搜索失败，请稍后再试");
            else
                BaseToast.show("没有更多了");
            return;
        }

        // Parses into the shared MusicList, so the fragment's play-all button sees the same
        // tracks.
        RequestUtils.parseMusicListInfoJson(response, musiclist);
        if (musiclist.getMusicArr().isEmpty())
            m_xListView.setFootViewNull();
        else {
            setListStatus();
            // The total is fixed at one page, and hasMorePage below is judged against it when
            // deciding whether load-more is enabled.
            m_dispatcher.setTotalPage(1);
            // The first page replaces the rows, and later pages append to them.
            if (m_dispatcher.curIsFirstPage()) {
                m_catAdapter.addItemTop(musiclist.getMusicArr());
            } else {
                m_catAdapter.addItemLast(musiclist.getMusicArr());
            }
            int count = m_catAdapter.getMusicCount();
            TextView playview = (TextView)rootview.findViewById(R.id.playtip);
            // The play-all tip now counts the rows actually held by the adapter instead of
            // listnum.
            playview.setText("播放全部(共" + count + "首)");

            m_catAdapter.notifyDataSetChanged();
            m_xListView.setPullLoadEnable(m_dispatcher.hasMorePage());
        }
    }

    private void rememberRefreshTime() {
        m_refreshDate = new KwDate();
    }

    /**
     * Formats the last refresh as month-day hour:minute, or falls back to GaoINet.REFRESH_WORD
     * when no refresh has been recorded.
     */
    private String getRefreshTime() {
        return m_refreshDate != null ? m_refreshDate
                .toFormatString("MM-dd HH:mm") : GaoINet.REFRESH_WORD;
    }

}
