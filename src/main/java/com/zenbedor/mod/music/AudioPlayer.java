/*
 * Plays a queue of music items through one lazily created MediaPlayer in a process-wide singleton,
 * and reports each change to music observers through MessageManager. Two lists share state:
 * originmusiclist keeps the queue in the order it was given, and musiclist is the order actually
 * played, a shuffled copy in random mode, with curIndex and curItem pointing into musiclist. play
 * resets the player and prepares the current item's proxied URL asynchronously. The MediaPlayer
 * callbacks then start playback, advance on completion, or retry and skip on errors. A radio
 * source forces list mode while it is loaded.
 */
package com.zenbedor.mod.music;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.config.ConfMgr;
import com.zenbedor.base.log.LogMgr;
import com.zenbedor.base.uilib.BaseToast;
import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.observers.IMusicObserver;
import com.zenbedor.konfast.App;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

/**
 * 歌曲播放器
 */
public class AudioPlayer  implements MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener,MediaPlayer.OnSeekCompleteListener , MediaPlayer.OnCompletionListener{
	private static AudioPlayer g_instance = null;
	public static final int PLAY_STATE_UNKNOWN = -1;            /* 未知状态 */
	public static final int PLAY_STATE_RELEASED = 0;            /* 释放 */
	public static final int PLAY_STATE_IDLE = 1;                /* 闲置或错误 */
	public static final int PLAY_STATE_STARTED = 2;             /* 播放中 */
	public static final int PLAY_STATE_PAUSED = 3;                /* 暂停中 */
	public static final int PLAY_STATE_STOPPED = 4;
	/**
	 * Only IDLE versus any other state matters to getDuration, getCurrentPosition and seek. From
	 * reset until onPrepared the state is IDLE, so those calls return 0 or do nothing.
	 */
	int mPlaystat = PLAY_STATE_UNKNOWN;
	public static int PLAYMODE_SINGLE = 1;		//单曲播放
	public static int PLAYMODE_CICLELIST = 2;	//列表播放
	public static int PLAYMODE_RAND = 3;		//随机播放
	
	
	ArrayList<MusicItem> musiclist = new ArrayList<MusicItem>();
	MediaPlayer player = null;
	AudioFocusManager audioFocusManager; //焦点
	/**
	 * 获取实例
	 */
	public static AudioPlayer getInstance()
	{
		if (g_instance == null)
		{
			g_instance = new AudioPlayer();
		}
		return g_instance;
	}
	/**
	 * True while a radio source is loaded; oldplayMode keeps the mode that was active before radio
	 * forced list mode.
	 */
	boolean bradio = false;
	/**
	 * 播放队列
	 * @param list
	 */
	int oldplayMode;
	String source ;
	public void playList(ArrayList<MusicItem> list, int index, String source)
	{
		// Checked in order: an index past the end is ignored, choosing the current item again from
		// a list of the same size is ignored, and the player's own lists are rejected because both
		// are cleared below before the copy would be taken.
		if (list.size() <= index) return;  //如果队列无效,则不处理
		if (list.get(index) == curItem && list.size()== musiclist.size())  return;  //如果就在当前播放的歌曲就不处理
		if (list == musiclist || list == originmusiclist) return;  //自己不能和自己比较
		 // The mode is saved only on the switch into radio. Example: in random mode a radio list
		 // sets oldplayMode to 3 and playMode to 2, and a later non-radio list sets playMode back
		 // to 3.
		 if ("radio".equals(source)) {
	            if (!this.bradio) {
	                this.bradio = true;
	                this.oldplayMode = this.playMode;
	                this.playMode = PLAYMODE_CICLELIST;
	            }
	        } else if (this.bradio) {
	            this.bradio = false;
	            this.playMode = this.oldplayMode;
	        }
	        this.source = source;  //资源
	        musiclist.clear();
	        originmusiclist.clear();
	        this.originmusiclist.addAll(list);
	        // The chosen item is looked up again in the shuffled copy, so curIndex points to the
	        // same song at its new place. Example: picking index 2 of [A,B,C] when the shuffle
	        // gives [C,A,B] sets curIndex to 0.
	        if (this.playMode == PLAYMODE_RAND) {
	        	MusicItem item = list.get(index);
	            ArrayList<MusicItem> randlist = getRandList(list);
	            index = randlist.indexOf(item);
	            this.musiclist.addAll(randlist);
	            this.curIndex = index;
	            this.curItem = item;
	        } else {
	            this.musiclist.addAll(list);
	            this.curIndex = index;
	            this.curItem = list.get(this.curIndex);
	        }
		saveCurMusicId();
		// Observers are told only after both lists and the cursor are set; this method does not
		// start playback itself.
		MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MUSIC, new MessageManager.Caller<IMusicObserver>()
		{
			public void call()
			{
				ob.IMusicObserver_PlayList();
			}
		});
		
	}
	public String getPlaySource(){
		return source;
	}
	/**
	 * Acts only in radio mode. It replaces both lists with the new batch and puts the current song
	 * in front, so index 0 stays the song now playing and the next track is the first of the
	 * batch.
	 */
	public void addradiolist(ArrayList<MusicItem> list) {
        if (isRadio()) {
        	musiclist.clear();
        	musiclist.addAll(list);
        	originmusiclist.clear();
            originmusiclist.addAll(list);
            musiclist.add(0,curItem);  //当前歌曲放到第一首
            originmusiclist.add(0,curItem);
            this.curIndex = 0;
        }
    }
	/**保存最后播放ID*/
	void saveCurMusicId(){
		// Stores the current item's id under appconfig/curmusicid, and writes nothing when there
		// is no current item.
		if (curItem != null)
			ConfMgr.setIntValue("appconfig", "curmusicid", curItem.id,false);
	}
	
	/**
	 * Shuffles a copy and leaves the caller's list untouched. Each position i is swapped with a
	 * random position anywhere in the list, and the swap is skipped when the draw equals i. An
	 * empty list runs the loop zero times, so nextInt is never called with 0.
	 */
	public  ArrayList<MusicItem> getRandList(ArrayList<MusicItem> list)
	{
		ArrayList<MusicItem> newarr = new ArrayList<MusicItem>();
		newarr.addAll(list);
		int len = list.size();
		int i = 0;
		int rand = 0;
		Random random =new Random(); 
		MusicItem temp;
		for(;i<newarr.size();i++)
		{
			rand = random.nextInt(len);
			if (i == rand) continue;
			temp = newarr.get(i);
			newarr.set(i, newarr.get(rand));
			newarr.set(rand, temp);
		}
		return newarr;
	}
	
	MusicItem curItem;
	public MusicItem getPlayMusic(){
		return curItem;
	}
	ArrayList<MusicItem> originmusiclist = new ArrayList<MusicItem>();
	/**
	 * Ids of songs started through play, each stored once, leaving out songs that are marked as
	 * liked.
	 */
	ArrayList<Integer> logplay = new ArrayList<Integer>();
	/**
	 * Returns the field itself, not a copy, so the caller sees later changes and can change the
	 * queue.
	 */
	public ArrayList<MusicItem> getPlayList(){
		return originmusiclist;
	}
	public ArrayList<MusicItem> getRealPlayList() {
        return this.musiclist;
    }
	public int getCurMusicIndex(){
		return curIndex;
		
	}
	int curIndex;
	/**创建播放器*/
	public void initplayer()
	{
		// The MediaPlayer and its listeners are set up only once. The focus manager is replaced on
		// every call, and play makes that call for each track.
		if (player == null)
		{
			player =  new MediaPlayer();
			player.setOnPreparedListener(this);
			player.setOnCompletionListener(this);
			player.setOnInfoListener(this);
			player.setOnErrorListener(this);
			player.setOnSeekCompleteListener(this);
			mPlaystat = PLAY_STATE_IDLE;
			nspeed = 1;
		}
		audioFocusManager = new AudioFocusManager(App.getInstance());
	}
	public void setVolume(float left, float right){
		if (player != null){
			player.setVolume(left, right);
		}
	}
	float
	nspeed ;
	public void setSpeed(float speed){
		if (player != null){
			 // Below Android M the player's speed is left unchanged and only nspeed records the
			 // value, so getSpeed can report a speed that is not in effect.
			 if (Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M) {
			        if(player.isPlaying())
			         player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
			        else{
			         // 设置播放参数会开始播放，未播放时需再暂停
			         player.setPlaybackParams(player.getPlaybackParams().setSpeed(speed));
			         player.pause();
			        }
			} 
			nspeed = speed;
			
		}
	}
	public float getSpeed(){
		return nspeed;
	}

	
	boolean playsuccess = false;
	/**
	 * 开始播放当前歌曲
	 */
	
	public void play() {
        if (this.curItem == null) {
        	return;
        }else{
        // Resets the retry flag and success flag that the error and completion handlers read for
        // this track.
        retrytime = 0;
        this.playsuccess = false;
        if (!MusicLikeMgr.getInst().isMusicLiked(this.curItem) && !logplay.contains(curItem.id)) {
            this.logplay.add(this.curItem.id);  //记录播放过的歌曲
        }
        upcurplaytime();
        TimeControl.getInstance().starttime();
        // Playback goes through the app proxy's URL for the item; the audio actually starts later
        // in onPrepared.
        String urlReal = App.getProxy().getProxyUrl(this.curItem.url);
        try {
	          initplayer();
	          if(player.isPlaying())
	           player.stop();
	           // reset puts the player back into its idle state so a new data source can be set;
	           // the state stays IDLE until onPrepared.
	           player.reset();
	           mPlaystat = PLAY_STATE_IDLE;
	           player.setDataSource(urlReal);
	           player.prepareAsync();
	           nspeed = 1;
	            if(audioFocusManager.requestAudioFocus()){
	            }else{
	            	LogMgr.e("","获取音频焦点失败");
	            }
	         } catch (Exception ex) {
	         }
        }
        // PlayStart is sent once preparation has been queued, and also when the setup above threw.
        // PlayRealStart follows from onPrepared when audio actually begins.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MUSIC, new MessageManager.Caller<IMusicObserver>() {
            public void call() {
                ob.IMusicObserver_PlayStart();
            }
        });
        
    }
	long mstarttime = 0;
	private long mCurPosition = -1;
	private void upcurplaytime() {
        long time = new Date().getTime();
        if (time > this.mstarttime) {
            if (this.mstarttime >= 0) {
                long len = time - this.mstarttime;
                if (len > 0) {
                }
            }
        }
        this.mstarttime = time;
    }
	/**
	 * Plays a bundled asset on a separate MediaPlayer that starts itself once prepared, leaving
	 * the main player, its state and the queue untouched.
	 */
	void playAdAudio()
	  {
		try{
		 MediaPlayer mediaPlayer = new MediaPlayer();
		 AssetManager am = App.getInstance().getAssets();
		 AssetFileDescriptor ad = am.openFd("dramaad.mp3");
		 mediaPlayer.setDataSource(ad.getFileDescriptor(), ad.getStartOffset(), ad.getLength());
		 ad.close();
		 mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		 mediaPlayer.setOnPreparedListener(    new MediaPlayer.OnPreparedListener()    {
		        @Override
		       public void onPrepared(MediaPlayer mp)    {
		            mp.start();
		        }
		    });
		 mediaPlayer.prepareAsync();
		}catch(Exception ex){
		
			}
	  }
	 public void Pause()
     {
		 // Acts only while playing. The saved position lets Resume seek back to the same point.
		 if (player != null && player.isPlaying()) {
			 TimeControl.getInstance().stoptime();
			 upcurplaytime();
			 this.mstarttime = 0;
			 mCurPosition = player.getCurrentPosition();
             player.pause();
             mPlaystat = PLAY_STATE_PAUSED;
             MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MUSIC, new MessageManager.Caller<IMusicObserver>() {
	             public void call() {
	                 ob.IMusicObserver_PlayPause(false);
	             }
	         });
         }
         
     }
	 public void removeMusicFromList(MusicItem music){
		 if (originmusiclist != null) {
			 originmusiclist.remove(music);
			 musiclist.remove(music);
		 }
		 
	 }
	 private int playMode = PLAYMODE_CICLELIST;
	 /**
	  * Setting the current mode again does nothing, so it never reshuffles. Otherwise musiclist is
	  * rebuilt from originmusiclist, as a fresh shuffle for random mode and in the given order for
	  * the other modes, and curIndex moves to the current song's new place so the next track
	  * follows the new order.
	  */
	 public void setPlayMode(int mode){
		 if (mode == playMode) return;
		 if (mode == PLAYMODE_RAND){
			 ArrayList<MusicItem> newarr = getRandList(originmusiclist);
			 musiclist.clear();
			 musiclist.addAll(newarr);
			 if (curItem != null) {
			      curIndex = newarr.indexOf(curItem);
			 }
			
		 }else{
			 musiclist.clear();
			 musiclist.addAll(originmusiclist);
			 if (curItem != null) {
	                this.curIndex = musiclist.indexOf(this.curItem);
	            }
		 }
		 playMode = mode;
	 }
	 public int getPlayMode(){
		 return playMode;
	 }
	 public void Resume()
     {	
		 // With a saved position it seeks there, starts at once and asks for focus again. With no
		 // saved position (-1) it restarts the current track through play.
		 if (player == null) return;
		 this.mstarttime = new Date().getTime();
         	if(!player.isPlaying()){
         	    if(mCurPosition!=-1){
         			 player.seekTo((int)mCurPosition);
         			 player.start();
         			 if(audioFocusManager!=null){
         				 audioFocusManager.requestAudioFocus();
         			 }
         			 mCurPosition = -1;
         		 }else{
         			 play();
         		 }
         		
         		 MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MUSIC, new MessageManager.Caller<IMusicObserver>() {
	                 public void call() {
	                     ob.IMusicObserver_PlayPause(true);
	                 }
	             });
         	 }
        
     }
	 /**
		 * 暂停与恢复控制
		 */
		public void PlayOrResume()
		{
            if (player == null) return;
			if (player.isPlaying())
			{
				Pause();
			}else{
				Resume();
			}
		}
		public boolean isPlaying()
		{
			if (player != null)	return player.isPlaying();
			return false;
		}
		public int getDuration()
		{
			// Returns 0 while idle, because the player has no duration before preparation
			// finishes.
			if (player != null && mPlaystat != PLAY_STATE_IDLE){
				return player.getDuration();
			}
			return 0;
		}
		public int getCurrentPosition()
		{
			if (player != null &&  mPlaystat != PLAY_STATE_IDLE){
				return player.getCurrentPosition();
			}
			return 0;
		}
		/**拖动*/
		public void seek(int position)
		{
			try {
                if ((player == null) || (mPlaystat == PLAY_STATE_IDLE)) {
                    return;
                }
                // While not playing, the target is also saved, so Resume starts from it and not
                // from the pause point. Example: pause at 30000 ms, seek(60000), then Resume
                // starts at 60000. An IllegalStateException from the player is ignored.
                player.seekTo(position);
                if (!player.isPlaying()) {
                    mCurPosition = position;
                }
            }
            catch (IllegalStateException e) {
            }
		}
		public void nextMusic()
		{
			// Does nothing with one song or none, and ignores play mode. The index wraps around:
			// with 3 songs, next from index 2 goes to 0.
			if (musiclist.size() <= 1) return;
			curIndex++;
			if (curIndex >= musiclist.size()) curIndex = 0;
			curItem = musiclist.get(curIndex);
            saveCurMusicId();
			play();
			MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MUSIC, new MessageManager.Caller<IMusicObserver>()
			{
				public void call()
				{
					ob.IMusicObserver_ChangeMusic();
				}
			});
		}
		public void preMusic()
		{
			if (musiclist.size() <= 1) return;
			// Wraps backwards: from index 0 in a 3-song list it goes to 2.
			curIndex--;
			if (curIndex < 0) curIndex = musiclist.size() - 1;
			curItem = musiclist.get(curIndex);
            saveCurMusicId();
            play();
			MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MUSIC, new MessageManager.Caller<IMusicObserver>()
			{
		        public void call()
		        {
		             ob.IMusicObserver_ChangeMusic();
		        }
			});
		}
		/**
		 * retrytime allows one reload of the same song per play call; errortime counts failing
		 * tracks in a row and is cleared only by a successful prepare.
		 */
		int retrytime = 0;
		int errortime = 0;
	 private void onPreparedFunc()
     {
		 player.start();
         errortime = 0;
         this.playsuccess = true;
         mPlaystat = PLAY_STATE_STARTED;
		 
		 MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MUSIC, new MessageManager.Caller<IMusicObserver>()
		 {
			 public void call()
			 {
				ob.IMusicObserver_PlayRealStart();
			 }
		});
     }
	  private void onCompletionFunc()
      {
		  // Advances only when the track really started, the queue is not empty and errortime is
		  // under 5. Single mode leaves curIndex alone and plays the same song again. PlayComplete
		  // is sent in every case.
		  if (musiclist.size() >0 && errortime < 5 && this.playsuccess)
			{
				if (playMode == PLAYMODE_CICLELIST || playMode == PLAYMODE_RAND  )
				{
					curIndex++;
					if (curIndex >= musiclist.size()) curIndex = 0;
					curItem = musiclist.get(curIndex);
		            saveCurMusicId();
				}
				play();
			}
		  MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MUSIC, new MessageManager.Caller<IMusicObserver>()
		   {
			 public void call()
			 {
				ob.IMusicObserver_PlayComplete();
			 }
	      });
           
      }
	  private void onErrorFunc()
      {   
    	  this.playsuccess = false;
    	  // The first error on a track reloads the same item once and returns. The next error
    	  // counts the track as failed and skips ahead while the count is under 5. Each failing
    	  // track costs one retry and one count, so after five failing tracks in a row skipping
    	  // stops and playback stays stopped.
    	  if (retrytime == 0 && curItem != null){
    		  MobclickAgent.onEvent(App.getInstance(),"playmusicretry");
        	  retrytime = 1;
        	  try {
                  player.stop();
                  player.reset();
                  mPlaystat = PLAY_STATE_IDLE;
                  player.setDataSource(curItem.url);
                  player.prepareAsync();
              } catch (Exception e) {
                  BaseToast.show( "播放错误1，请检查网络连接,也可以联系官方QQ：123456789" );
                  MobclickAgent.onEvent(App.getInstance(), "playmusicerror");
              }
    		  return;
          }
          this.errortime++;
          if (errortime < 5)
         {
            curIndex++;
            if (curIndex >= musiclist.size()) curIndex = 0;
            curItem = musiclist.get(curIndex);
            saveCurMusicId();
            play();
            BaseToast.show( "播放错误2，请检查网络连接,也可以联系官方QQ：123456789" );
            MobclickAgent.onEvent(App.getInstance(), "playmusicerror");
         }
         
      }
	 private void onSeekCompleteFunc()
     {
         MessageManager.getInstance().syncNotify(MessageID.OBSERVER_MUSIC, new MessageManager.Caller<IMusicObserver>()
         {
             public void call()
             {
                 ob.IMusicObserver_SeekComplete();
             }
         });
     }
 
	public void release()
	{
		// Frees the player; the next play call builds a new one through initplayer.
		player.release();
		player = null;
	}
	public boolean isRadio()
	{
		return bradio;
	}
	 public void stopRadio(){
	        // Leaves radio mode and drops the current song, then pauses; while curItem is null,
	        // play returns at once.
	        if (isRadio()) {
	            this.bradio = false;
	            this.curItem = null;
	            Pause();
	        }
	    }
	@Override
	public void onCompletion(MediaPlayer mp) {
		onCompletionFunc();
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		onErrorFunc();
		// Returning false means MediaPlayer also calls onCompletion after the error; playsuccess
		// is false by then, so that completion does not advance the queue.
		return false;
	}
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		
		// All info events are ignored, and returning false reports them as not handled.
		return false;
	}
	@Override
	public void onPrepared(MediaPlayer mp) {
		onPreparedFunc();
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		onSeekCompleteFunc();
	}

}
