/*
 * Shows recommended music as full-screen pages in a vertical RecyclerView that snaps one page at a
 * time, and keeps the visible page and the global player in step. When a snap lands on a new page,
 * playback starts from that position through MusicControl. Player callbacks arriving through
 * MessageManager rebuild the adapter list, scroll to the playing song and toggle the play button.
 * loadData starts a paged recommendation request, and each response either starts a new play list
 * or extends the current one. A timer refreshes the progress bar and time text of the current
 * page.
 */
package com.zenbedor.ui.mainplay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.uilib.ScreenUtility;
import com.zenbedor.base.utils.DeviceInfo;
import com.zenbedor.base.utils.KwTimer;
import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.observers.ext.ListObserver;
import com.zenbedor.core.observers.ext.MusicObserver;
import com.zenbedor.konfast.R;
import com.zenbedor.mod.list.MusicList;
import com.zenbedor.mod.music.MusicControl;
import com.zenbedor.mod.net.base.MusicResponse;
import com.zenbedor.mod.net.request.GaoINet;
import com.zenbedor.mod.net.request.RequestDispatcher;
import com.zenbedor.mod.net.request.RequestUtils;
import com.zenbedor.mod.net.request.RequestorFactory;

import java.util.ArrayList;

public class MainPlayFragment extends  Fragment  implements GaoINet.Delegate {
    public static final String Tag = "MainPlayFragment";
    public static final String RecommendList = "recommend";
    private RecyclerView mRecyclerView;
    private MusicPlayAdapter mAdapter;
    /**
     * Adapter position of the page treated as current; the snap helper and updateCurrentPage write
     * it, and the play-button and progress updates read it.
     */
    private int mCurPage;


    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView( inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.mainplay_fragment, container, false);

        mRecyclerView = (RecyclerView) contentView.findViewById(R.id.recycler);
        mAdapter = new MusicPlayAdapter(getActivity());

        LinearLayoutManager ln = new LinearLayoutManager(getContext());
        ln.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(ln);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setNestedScrollingEnabled(false);

        // Attaching the helper makes each fling settle on a single item; its findSnapView override
        // is where a page change starts playback.
        mpagehelper.attachToRecyclerView(mRecyclerView);

        // Every page gets the full device width and the device height less 50 dp; the adapter
        // applies this size to each background image when binding.
        mAdapter.setSize(DeviceInfo.WIDTH, DeviceInfo.HEIGHT -  ScreenUtility.dip2px(50));
        timer.start(1000);

        // These registrations and the timer are undone in onDestroy.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_MUSIC, ob);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);

        return contentView;
    }

    /**
     * Any list change redraws all pages; the list argument is not read.
     */
    ListObserver listObserver  = new ListObserver(){
        @Override
        public void IListObserver_updateMusic(MusicList list) {
            mAdapter.notifyDataSetChanged();
        }
    };

    MusicObserver ob = new MusicObserver(){

        @Override
        public void IMusicObserver_PlayList() {
            ArrayList<MusicItem> playlist = MusicControl.getInstance().getPlayList();
            //当前显示的音乐列表
            ArrayList<MusicItem>  curdatalist  = mAdapter.getVecMusic();


            // The adapter contents are replaced with the player's list when the two differ in size
            // or in any element's identity. For example, after a second page is appended the
            // player list grows from 10 to 20 items, so the sizes differ and all 20 are shown.
            if(mAdapter != null && !issamelist(playlist,  curdatalist)){
                mAdapter.addItemTop(playlist);
                mAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IMusicObserver_PlayStart() {

            // The play source is compared with == against the RecommendList constant, so paging
            // ahead happens only when that same string object is returned.
            if(  MusicControl.getInstance().getPlaySource() == RecommendList){
                ArrayList<MusicItem>  curdatalist  = mAdapter.getVecMusic();
                // Prefetch when playback reaches the last two shown items: with 10 items, indices
                // 8 and 9 pass the test 8 > 7, but index 7 does not. A request is made only while
                // the dispatcher reports more pages.
                if(MusicControl.getInstance().getCurMusicIndex() > curdatalist.size() - 3){
                    if(m_dispatcher != null  && m_dispatcher.hasMorePage() ){
                        m_dispatcher.requestNextPage();
                    }

                }
            }
            // Realigns the visible page with the newly started track.
            updateCurrentPage();

        }

        @Override
        public void IMusicObserver_PlayPause(boolean  binit) {

            // Only the holder at mCurPage is touched; if that page is not laid out, the lookup is
            // null and nothing changes.
            RecyclerView.ViewHolder tholder = mRecyclerView.findViewHolderForAdapterPosition(mCurPage);

            if(tholder != null) {

                final MusicPlayAdapter.ViewHolder holder = (MusicPlayAdapter.ViewHolder) tholder;

                if(MusicControl.getInstance().isPlaying()) {
                    holder.playbtn.setVisibility(View.INVISIBLE);
                }  else {
                    holder.playbtn.setVisibility(View.VISIBLE);
                }

            }
        }

        @Override
        public void IMusicObserver_PlayComplete() {

        }


    };


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        // Stops the timer and detaches both observers before super.onDestroy, so no tick or player
        // callback reaches mAdapter or mRecyclerView afterwards.
        timer.stop();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_MUSIC, ob);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
        super.onDestroy();
    }

    /**
     * Lists match only if they have equal length and hold the same objects at each index; two
     * distinct MusicItem objects with equal content count as different.
     */
    boolean  issamelist(ArrayList<MusicItem>  l1 ,ArrayList<MusicItem>  l2 ){
        if(l1.size() != l2.size()){
            return false;
        }

        for(int i=0;i<l1.size();i++){
           if( l1.get(i)  != l2.get(i)){
               return false;
           }
        }

        return true;
    }

    /**
     * Snap helper whose findSnapView also serves as page-change detection; findTargetSnapPosition
     * only delegates to the default.
     */
    PagerSnapHelper mpagehelper = new PagerSnapHelper(){

            @Override
            public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
                return super.findTargetSnapPosition(layoutManager,velocityX,velocityY);
            }

            @Override
            public View findSnapView(RecyclerView.LayoutManager layoutManager) {
                View t =  super.findSnapView(layoutManager);

                // The tag is the ViewHolder that renderItem stores on the item's root view; views
                // without a tag are skipped.
                if(t != null && t.getTag() != null){

                    MusicPlayAdapter.ViewHolder holder = (MusicPlayAdapter.ViewHolder) t.getTag();

                    int curPage = holder.getAdapterPosition();
                    // Playback restarts only when the snapped position differs from mCurPage, so
                    // repeated snap lookups on the same page do not replay it.
                    if(mCurPage != curPage){
                        mCurPage = curPage;

                        String psrc =  MusicControl.getInstance().getPlaySource();
                        ArrayList<MusicItem>  curdatalist  = mAdapter.getVecMusic();

                        // Plays the displayed list from the new page and keeps the current play
                        // source.
                        MusicControl.getInstance().playList(curdatalist,curPage, psrc);
                    }

                }

                return t;
            }


    }   ;


    /**
     * On each tick, refreshes the progress of the current page.
     */
    KwTimer timer = new KwTimer(
            new KwTimer.Listener() {
                @Override
                public void onTimer(KwTimer timer) {
                       updateMusicStatus();
                }
            }
    );


    /**
     * Scans the shown list for the first item whose id equals the playing music's id, then scrolls
     * to it and stores it as mCurPage. If no item matches, neither the scroll position nor
     * mCurPage changes.
     */
    void updateCurrentPage(){
        //检查当前播放列表的位置
        MusicItem item =  MusicControl.getInstance().getPlayMusic();
        ArrayList<MusicItem>  curdatalist  = mAdapter.getVecMusic();

        for(int i=0;i<curdatalist.size(); i++){

            if(curdatalist.get(i).id == item.id ){
                mRecyclerView.scrollToPosition(i);
                mCurPage = i;
                break;
            }

        }
    }



    /**
     * Null until loadData runs; before then, response handling and prefetching do nothing.
     */
    RequestDispatcher   m_dispatcher ;

    /**
     * Creates the recommendation requestor with this fragment as its response delegate and asks it
     * to refresh; results arrive in onGaoNetResponseComplete.
     */
    public void loadData(){
        //初始化数据加载

        m_dispatcher = RequestorFactory.createRequest(
                RequestorFactory.RequestType.MUSIC_RECOMMED,
                "",
                this
        );

        m_dispatcher.refresh(true);

    }

    @Override
    public void onGaoNetResponseComplete(String bodyBuf){
            if(m_dispatcher  != null) {

                // Empty bodies and responses with no items are ignored, and the total page count
                // is updated only for non-empty pages.
                if(!TextUtils.isEmpty(bodyBuf)) {
                    MusicResponse response = RequestUtils.parseMusicJson(bodyBuf);

                    if(response.dataList.isEmpty())
                        return;

                    m_dispatcher.setTotalPage(response.iTotalPage);

                    // For the first page, the play list is replaced and starts at index 0 under
                    // RecommendList. For later pages, new items are appended after the current
                    // list and playback keeps its index: playing index 8 of 10 plus a 10-item page
                    // gives a 20-item list still at index 8.
                    if(m_dispatcher.curIsFirstPage()){
                        //如果是第一页
                        MusicControl.getInstance().playList(response.dataList , 0 , RecommendList);
                    } else {
                        //当前播放的
                        int curindex = MusicControl.getInstance().getCurMusicIndex();

                        ArrayList<MusicItem>  playlist =  MusicControl.getInstance().getPlayList();
                        ArrayList<MusicItem> l = new ArrayList<MusicItem>();
                        l.addAll(playlist);
                        l.addAll(response.dataList);

                        MusicControl.getInstance().playList(l, curindex, RecommendList);
                    }

                }
            }

    }

    void updateMusicStatus(){

        // Updates only the page at mCurPage, and only while it is laid out.
        RecyclerView.ViewHolder tholder = mRecyclerView.findViewHolderForAdapterPosition(mCurPage);

        if(tholder != null) {

            final MusicPlayAdapter.ViewHolder holder = (MusicPlayAdapter.ViewHolder) tholder;

            int duration = MusicControl.getInstance().getDuration();

            // Skipped while the duration is 0, which would divide by zero. Example: position 90000
            // and duration 180000 give progress 50 and the text "01:30|03:00".
            if(duration !=0 ){
                int seekpos = MusicControl.getInstance().getCurrentPosition() * 100 /duration;
                //更新播放状态
                holder.seekbar.setProgress(seekpos);
                int seconds = MusicControl.getInstance().getCurrentPosition()/1000;
                String curtime = String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60);

                seconds = duration/1000;
                String alltime = String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60);

                holder.musictime.setText(curtime + "|" + alltime);
            }

        }



    }




}
