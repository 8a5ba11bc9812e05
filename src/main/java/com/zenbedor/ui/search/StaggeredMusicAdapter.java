/*
 * Backs a list whose first row, when any music lists are held, is a strip of up to four music-list
 * tiles, and whose other rows each show one MusicItem shifted down by one. getCount, getItem,
 * getItemViewType and getView all apply that offset, based on whether m_musiclistarr is non-empty.
 * The row of the currently playing song shows a like toggle and a scrolling panel of hot comments.
 * When that song has no comments yet, getView calls fetchhotcomment, whose network callback stores
 * them on the item and calls notifyDataSetChanged so the row is bound again with them.
 */
package com.zenbedor.ui.search;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.base.bean.CommentInfo;
import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.uilib.BaseToast;
import com.zenbedor.base.uilib.FragmentMgr;
import com.zenbedor.base.uilib.ImageWorker;
import com.zenbedor.base.uilib.MarqueeView;
import com.zenbedor.base.uilib.ScreenUtility;
import com.zenbedor.base.utils.DeviceInfo;
import com.zenbedor.core.modulemgr.ModMgr;
import com.zenbedor.konfast.R;
import com.zenbedor.mod.list.MusicList;
import com.zenbedor.mod.music.MusicControl;
import com.zenbedor.mod.music.MusicLikeMgr;
import com.zenbedor.mod.net.base.CommentResponse;
import com.zenbedor.mod.net.request.GaoINet;
import com.zenbedor.mod.net.request.RequestDispatcher;
import com.zenbedor.mod.net.request.RequestUtils;
import com.zenbedor.mod.net.request.RequestorFactory;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StaggeredMusicAdapter extends BaseAdapter {

	
	ImageWorker m_imgWorker;
	/**
	 * Song rows in display order; list position p maps to index p - 1 while the header row exists,
	 * otherwise to p.
	 */
	private LinkedList<MusicItem> m_listInfo;
	Activity mcontext;
	public boolean bwangyiad = false;
	public boolean bdeleteshow;
	private static final int TYPE_DATA = 0;
	private static final int TYPE_AD = 1;
	private static final int TYPE_AD_BD = 2;
	private static final int TYPE_AD_GDT = 2;
	private static final int TYPE_AD_JH = 2;
	private static final int TYPE_AD_TT = 1;
	/**
	 * getItemViewType returns only TYPE_DATA or TYPE_MUSICLIST, and both must stay below
	 * getViewTypeCount for ListView view recycling.
	 */
	private static final int TYPE_MUSICLIST = 2;
	static final double COMIC_WH_RADIO = 1;
	static final int COMIC_INTER = 10;
	private MusicList musiclist;
	/**
	 * The exact instance whose hot comments were last requested; fetchhotcomment compares
	 * references against it and so does its response callback.
	 */
	MusicItem requestmusicitem;
	/**
	 * Holds only the latest comment request; each new fetch replaces it.
	 */
	RequestDispatcher m_commentdispatcher;
	/**
	 * Must be set by the owner for tile taps to open a detail page; while null, taps on tiles do
	 * nothing.
	 */
	public FragmentMgr fragmentMgr;
	/**
	 * Its non-emptiness alone decides whether the header row exists; only its first four entries
	 * are displayed.
	 */
	private LinkedList<MusicList> m_musiclistarr;
	class ParaHolder {
		MusicItem music;
		ViewGroup parentview;
	}
	public StaggeredMusicAdapter(Activity context) {
		mcontext = context;
		m_listInfo = new LinkedList<MusicItem>();
		m_musiclistarr = new LinkedList<MusicList>();
		{
			m_imgWorker = new ImageWorker(mcontext, 200, 200);
			m_imgWorker.setLoadingImage(R.drawable.listdefault);
		}	
	}

	ImageWorker getImageWorker() {
		return m_imgWorker;
	}
	
	public void setDeleteEnable(){
		bdeleteshow = true;
	}
	/**
	 * Counts songs only, unlike getCount, which adds one for the header row.
	 */
	public int getMusicCount(){
		if(m_listInfo != null){
			return m_listInfo.size();
		}
		return 0;
	}
	public void setFromMusicList(MusicList list){
		musiclist = list;
	}
	
	/**
	 * Cached child views of a song row, stored as the row's tag so recycled rows skip
	 * findViewById.
	 */
	class ViewHolder {
		TextView indexView;
		ImageView playView;
		TextView desView;
		TextView userName;
		TextView durView;
		TextView rankView;
		TextView downView;
		TextView storeView;
		TextView ringView;
		TextView relateView;
		TextView coinView;
		ImageView delView;
		TextView likeView;
		View commentView;
	}
	public int getViewTypeCount() {
		return 3;
	}

	public int getItemViewType(int position) {
		
		
		// The header exists only at position 0 and only while music lists are held.
		if(m_musiclistarr.size() > 0 && position == 0){
			return TYPE_MUSICLIST;
		}
		return TYPE_DATA;
	}

	
	/**
	 * Tiles per header row, used to size each cover.
	 */
	private int NumInRow = 4;
	
	/**
	 * Shared by like buttons and header tiles; it dispatches on view id and reads the MusicItem or
	 * MusicList that the bind methods put in the view tag.
	 */
	View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.likeview){
				MusicItem music = (MusicItem) v.getTag();
				if(MusicLikeMgr.getInst().isMusicLiked(music)){
					MusicLikeMgr.getInst().removeLike(music);	
				}else{
					MusicLikeMgr.getInst().addMusicLiked(music);
					BaseToast.show("喜欢歌曲可以在“我的-喜欢”中找到");
				}
				
				// Redraws the rows so the like label and icon reflect the new state.
				StaggeredMusicAdapter.this.notifyDataSetChanged();
				
			}else if(v.getId() == R.id.list1 || v.getId() == R.id.list2 || v.getId() == R.id.list3 || v.getId() == R.id.list4){
				// Only tiles backed by a list get a tag; tiles without one are GONE and cannot be
				// tapped.
				MusicList item = (MusicList) v.getTag();
				if(fragmentMgr != null){
					fragmentMgr.showFragment(MusicListDetailFragment.newInstance(item,"main"), "MusicListDetailFragment");
				}
			}
		}
	};
	
	/**
	 * Reuses convertView as is, because the header has its own view type, and rebinds all four
	 * tiles on every call.
	 */
	View getMusicListView(int position,View convertView, ViewGroup parent){
		View rtview = convertView;

		if(rtview == null){
			
			rtview = LayoutInflater.from(parent.getContext()).inflate(R.layout.topmusiclistview, null);
			
			
		}
		int[] vlistid = new int[]{R.id.list1,R.id.list2,R.id.list3,R.id.list4};
		int[] imageid = new int[]{R.id.image1,R.id.image2,R.id.image3,R.id.image4};
		int[] nameid = new int[]{R.id.name1,R.id.name2,R.id.name3,R.id.name4};
		int[] rankid = new int[]{R.id.rank1,R.id.rank2,R.id.rank3,R.id.rank4};
		for(int i = 0 ; i < 4 ; i++){
			View childview = rtview.findViewById(vlistid[i]);
			childview.setOnClickListener(onclick);
			TextView title = (TextView) childview.findViewById(nameid[i]);
			TextView rank = (TextView) childview.findViewById(rankid[i]);
			// Screen width minus five 10dp gaps, split four ways; for example, WIDTH 1080 with
			// dip2px(10) = 30 gives (1080 - 150) / 4 = 232 px square covers.
			int width  = (DeviceInfo.WIDTH - (NumInRow + 1) * ScreenUtility.dip2px(10)) / NumInRow;
			ImageView imageview = (ImageView) childview.findViewById(imageid[i]);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(width,width);
			param.addRule(RelativeLayout.CENTER_HORIZONTAL);
			imageview.setLayoutParams(param);
			// With fewer than four lists, the remaining tiles are hidden.
			if(m_musiclistarr.size() > i){
				MusicList list = m_musiclistarr.get(i);
				childview.setTag(list);
				childview.setVisibility(View.VISIBLE);
				title.setText(list.title);
				// Counts of 100 or less are hidden; above 10000 integer division is used, so 25800
				// shows "2w" while 5000 shows "5000".
				if(list.totalplay > 100){
					String txt = "";
					if(list.totalplay > 10000){
						txt = list.totalplay/10000 + "w";
					}else{
						txt = ""+list.totalplay;
					}
					rank.setText(txt);
					rank.setVisibility(View.VISIBLE);
				}else{
					rank.setVisibility(View.GONE);
				}
				if(!TextUtils.isEmpty(list.cover)){
					m_imgWorker.loadImage("", list.cover, imageview);
				}
			}else{
				childview.setVisibility(View.GONE);
			}

		}
		
		return rtview;
	}
	

	/**
	 * Delegates the header row, then binds a song row, resetting every view property that the
	 * playing branch changes because rows are recycled.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
	      // 当前条目类型
	      int type = getItemViewType(position);
	      if (type == TYPE_MUSICLIST) {
	          return getMusicListView(position, convertView, parent);
	      }
	      View rtview = convertView;
	      // Drops the header offset; list position 3 then reads m_listInfo index 2.
	      if(m_musiclistarr.size() > 0){
				position -- ;
		   }
		  MusicItem music = m_listInfo.get(position);
		  if(rtview == null){
			    rtview = LayoutInflater.from(parent.getContext()).inflate(R.layout.musiclist_item, null);
				ViewHolder holder = new ViewHolder();
				holder.indexView = (TextView) rtview.findViewById(R.id.index);
				holder.desView = (TextView) rtview.findViewById(R.id.desview);
				holder.userName = (TextView) rtview.findViewById(R.id.username);
				holder.durView = (TextView) rtview.findViewById(R.id.dur);
				holder.rankView = (TextView) rtview.findViewById(R.id.rank);
				holder.playView = (ImageView) rtview.findViewById(R.id.play);
				holder.likeView = (TextView) rtview.findViewById(R.id.likeview);
				
				holder.likeView.setOnClickListener(onclick);
				holder.commentView = rtview.findViewById(R.id.commentpanel);
				holder.commentView.setOnClickListener(onclick);
				
				rtview.setTag(holder);
				
		  }
		  ViewHolder holder = (ViewHolder) rtview.getTag();
		  // A 1-based number within the songs, excluding the header.
		  holder.indexView.setText(""+(position+1));
		  holder.userName.setText(music.uname);
		  StringBuilder namebuild = new StringBuilder();
		  // When getAdminType returns 2, the song id is prefixed to the name with no separator.
		  if(ModMgr.getUserMgr().getAdminType() == 2){
			  namebuild.append(music.id);
		  }
		  
		  namebuild.append(music.name).append("-").append(music.description);
		  holder.desView.setText(namebuild.toString());
		  if(music.duration > 0){
			  holder.durView.setVisibility(View.VISIBLE);
			  StringBuilder time = new StringBuilder();
			  time.append("时长:");
			  // Uses mm:ss below 3600 and h:mm:ss otherwise; 185 gives "时长:03:05" and 3725 gives
			  // "时长:1:02:05".
			  if(music.duration < 3600){
				  time.append(String.format("%02d",music.duration/60)).append(":").
				  append(String.format("%02d", music.duration%60));
			  }else{
				  time.append(String.format("%d",music.duration/3600)).append(":")
				  .append(String.format("%02d", (music.duration%3600/60))).append(":")
				  .append(String.format("%02d", music.duration%3600%60));
			  }
			  holder.durView.setText(time.toString());
		  }else{
			  // INVISIBLE rather than GONE, so the row keeps its layout space.
			  holder.durView.setVisibility(View.INVISIBLE);
		  }
		 
		  
		  // Re-tagged on every bind, since a recycled row may show a different song.
		  holder.likeView.setTag(music);
		  
		  
		  MusicItem playing = MusicControl.getInstance().getPlayMusic();
		  View temppanel = rtview.findViewById(R.id.playpanel);
		  // Matches the playing song by id, not by instance.
		  if(playing != null && playing.id == music.id){
			  holder.indexView.setVisibility(View.INVISIBLE);
			  holder.playView.setVisibility(View.VISIBLE);
			  holder.desView.setTextColor(0xffff0000);
			  holder.playView.setImageResource(R.drawable.listplay);
			  temppanel.setVisibility(View.VISIBLE);
			  
			  if(MusicLikeMgr.getInst().isMusicLiked(music)){
				  holder.likeView.setText("已喜欢");
				  Drawable icon = mcontext.getResources().getDrawable(R.drawable.fav_mark_sel );
				  // setCompoundDrawables draws using the drawable's bounds, so they must be set
				  // first.
				  icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				  holder.likeView.setCompoundDrawables(icon, null, null, null);
			  }else{
				  holder.likeView.setText("喜欢");
				  Drawable icon = mcontext.getResources().getDrawable(R.drawable.fav_mark );
				  icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
				  holder.likeView.setCompoundDrawables(icon, null, null, null);
			  }
			  
			  // With comments present, the panel shows them; otherwise it stays hidden and a fetch
			  // is started.
			  if(music.arrcomment != null && music.arrcomment.size() > 0){
				  holder.commentView.setVisibility(View.VISIBLE);
				  MarqueeView marqueeView = (MarqueeView) holder.commentView.findViewById(R.id.commentscroll);
				  List<String> arr = new ArrayList<String>();
				  for(CommentInfo info : music.arrcomment){
					  arr.add(info.content);
				  }
				  marqueeView.setContent(arr);
				  // Starts only once, so rebinding does not restart the scroll; it then pauses or
				  // resumes to follow playback.
				  if(!marqueeView.isMarquee()){
					  marqueeView.startMarquee();
				  }
				  if(MusicControl.getInstance().isPlaying()){
					  marqueeView.resume();
				  }else{
					  marqueeView.pause();
				  }
			  }else{
				  holder.commentView.setVisibility(View.GONE);
				  fetchhotcomment(music);
			  }
			  
		  }else{
			  // Undoes the playing-row state on recycled views, including stopping a marquee left
			  // running from when this row showed the playing song.
			  holder.desView.setTextColor(0xffffffff);
			  holder.indexView.setVisibility(View.VISIBLE);
			  holder.playView.setVisibility(View.INVISIBLE);
			  temppanel.setVisibility(View.GONE);
			  holder.commentView.setVisibility(View.GONE);
			  MarqueeView marqueeView = (MarqueeView) holder.commentView.findViewById(R.id.commentscroll);
			  if(marqueeView.isMarquee()){
				  marqueeView.stopMarquee();
			  }
		  }
		  
		  // The prefer value is shown after a leading space.
		  holder.rankView.setText(" "+music.prefer);
		  
	  return rtview;
	}


	/**
	 * Skips the request when the same instance was already requested, even if that request
	 * returned nothing; a different instance with the same id triggers a new request, keyed "hot_"
	 * plus the id.
	 */
	public void fetchhotcomment(MusicItem music){
		if(music != requestmusicitem && music != null){
			requestmusicitem = music;
			final MusicItem requested = music;
			m_commentdispatcher = RequestorFactory.createRequest(
					RequestorFactory.RequestType.MUSIC_COMMENT,
					"hot_" + music.id, new GaoINet.Delegate() {

						@Override
						public void onGaoNetResponseComplete(
								String originalString) {
							// An answer for an item no longer requested is dropped.
							if (m_commentdispatcher != null && requested == requestmusicitem) {
								if (!TextUtils.isEmpty(originalString)) {
									CommentResponse response = RequestUtils
											.parseCommentJson(originalString);
									// An empty list leaves arrcomment untouched, so the panel
									// stays hidden, and later binds do not re-request because
									// requestmusicitem still matches.
									if(response.commentList.isEmpty()){
										return;
									}else{
										// Replaces any earlier comments on the item with this
										// response's list.
										requestmusicitem.arrcomment = new ArrayList<CommentInfo>();
										requestmusicitem.arrcomment.addAll(response.commentList);
										m_commentdispatcher.setTotalPage(response.iTotalPage);
										MusicItem music = MusicControl.getInstance().getPlayMusic();
										// Redraws only while the requested song is still the one
										// playing.
										if(requestmusicitem != null && music != null && requestmusicitem.id == music.id){
											notifyDataSetChanged();
										}
									}	
								}
							}
						}
					});
			m_commentdispatcher.refresh(true);
		}
		
	}
	/**
	 * One extra position for the header row while music lists exist.
	 */
	public int getCount() {
		if(m_musiclistarr.size() > 0){
			return m_listInfo.size() + 1;
		}
		return m_listInfo.size();
	}


	/**
	 * The header position yields null; song positions are shifted as in getView.
	 */
	public Object getItem(int position) {
		if(m_musiclistarr.size() > 0){
			if(position == 0){
				return null;
			}
			return m_listInfo.get(position - 1);
		}
		return m_listInfo.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}
	
	
	/**
	 * Appends without notifying; the caller must call notifyDataSetChanged.
	 */
	public void addItemLast(List<MusicItem> datas) {
		m_listInfo.addAll(datas);
	}
	
	/**
	 * Returns a new list in display order, so changing it leaves the adapter's list as it was.
	 */
	public ArrayList<MusicItem> getMusicArr() {
		ArrayList<MusicItem> arr = new ArrayList<MusicItem>();
		for (MusicItem item : m_listInfo) {
			arr.add(item);
		}
		return arr;
	}
	
	/**
	 * Replaces the songs and, through clearAll, also drops the music lists, so addMusiclist has to
	 * come after it.
	 */
	public void addItemTop(List<MusicItem> datas) {
		clearAll();
		addItemLast(datas);
	}

	/**
	 * Replaces any previous lists; as with the other setters, no redraw is triggered here.
	 */
	public void addMusiclist(List<MusicList> datas){
		m_musiclistarr.clear();
		m_musiclistarr.addAll(datas);
	}
	
	/**
	 * Empties both lists, which also removes the header row.
	 */
	public void clearAll() {
		m_listInfo.clear();
		m_musiclistarr.clear();
	}


}
