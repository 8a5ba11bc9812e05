/*
 * Binds MusicItem entries into full-page views with a background image, uploader, name, like
 * count, progress bar and time text. The list lives here and is exposed through getVecMusic, which
 * the fragment reads and compares. addItemTop and addItemLast change the list without notifying,
 * so callers must call notifyDataSetChanged. Shared click and seek listeners act on the global
 * MusicControl and MusicLikeMgr, not on the bound item. Progress fields are filled from the player
 * at bind time and then kept current by the fragment.
 */
package com.zenbedor.ui.mainplay;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.uilib.ConfigConstants;
import com.zenbedor.base.uilib.ImageWorker;
import com.zenbedor.base.uilib.InstrumentedDraweeView;
import com.zenbedor.base.uilib.PerfListener;
import com.zenbedor.konfast.App;
import com.zenbedor.konfast.R;
import com.zenbedor.mod.music.MusicControl;
import com.zenbedor.mod.music.MusicLikeMgr;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayAdapter  extends  RecyclerView.Adapter<MusicPlayAdapter.ViewHolder> {

    Activity mContext;
    ImageWorker  m_imgWorker;
    /**
     * The same instance is returned by getVecMusic, so callers see it and can change it directly.
     */
    private ArrayList<MusicItem>  vecMusic = new ArrayList<MusicItem>();

    public MusicPlayAdapter(Activity mActivity){
        mContext = mActivity;
        m_imgWorker = new ImageWorker(mContext, 0,0);
    }

    boolean binit = false;

    private final PerfListener mPerfListener = new PerfListener();
    int mwidth = 0;
    int mheight = 0;

    /**
     * Stores the page size and redraws every item; while either value is 0, renderItem neither
     * sizes background images nor sets their controller.
     */
    public  void  setSize(int w, int h){
        mwidth = w;
        mheight = h;
        notifyDataSetChanged();
    }

    public   ArrayList<MusicItem>   getVecMusic(){
        return vecMusic;
    }

    @Override
    public MusicPlayAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.musicplayitem, parent, false);
        ViewHolder   holder =  new MusicPlayAdapter.ViewHolder(view);

       // One click listener serves every holder and tells the views apart by id.
       holder.clickview.setOnClickListener(onclick);
       holder.likebtn.setOnClickListener(onclick);

        holder.seekbar.setOnSeekBarChangeListener(onseekchange);
        // The tag lets the shared seek listener find this holder's time text.
        holder.seekbar.setTag(holder);

        //设置播放条样式
        holder.seekbar.getThumb().getAlpha();
        // The thumb stays hidden until a touch: onStartTrackingTouch shows it and
        // onStopTrackingTouch hides it again.
        holder.seekbar.getThumb().setAlpha(0);

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Positions past the end of the list are skipped, and the view keeps whatever it showed
        // before.
        if(position >= vecMusic.size()){
            return;
        }

        MusicItem item = vecMusic.get(position);
        renderItem(item, holder, position);
        if(position ==0 && !binit){
             binit = true;
        }


    }

    void renderItem(MusicItem item, ViewHolder holder, int position){

        holder.musicItem = item;
        // The root tag lets the fragment's snap helper map a snapped view back to its holder.
        holder.rootview.setTag(holder);

        m_imgWorker.loadImage("", item.upic, holder.userpic);

        ImageView  likebtnview = (ImageView)holder.likebtn.findViewById(R.id.likestatus);

        TextView  likeview = (TextView) holder.likebtn.findViewById(R.id.likenum);
        // Shows the count when prefer is above 0, otherwise the label. If the item is liked,
        // prefer + 1 is shown instead: prefer 4 gives "5", and prefer 0 gives "1" in place of the
        // label.
        if ( item.prefer > 0){
            likeview.setText(""+ item.prefer);
        } else {
            likeview.setText("喜欢");
        }

        if(MusicLikeMgr.getInst().isMusicLiked(item)) {
            likebtnview.setImageResource(R.drawable.fav_mark_sel);
            likeview.setText(""+ (item.prefer + 1));
        } else {
            likebtnview.setImageResource(R.drawable.fav_white);

        }



        // The thumbnail is loaded into bkview only when thumb is non-empty.
        if(!TextUtils.isEmpty(item.thumb)) {
            m_imgWorker.loadImage("", item.thumb, holder.bkview);
        }

        holder.username.setText(item.uname);
        holder.musicdes.setText(item.description);

        // The title is the name plus "_" and the artist when an artist is present; name "Song"
        // with artist "Band" gives "Song_Band".
        StringBuilder  sbd = new StringBuilder();
        sbd.append(item.name);
        if (!TextUtils.isEmpty(item.artist)){
            sbd.append("_").append(item.artist);
        }

        holder.musicname.setText(sbd.toString());


        //背景图片
        String thumb = item.thumb == null ? "" : item.thumb;
        // Drops any query part, so "cover.jpg?w=200" becomes "cover.jpg"; a null thumb is treated
        // as empty.
        int idx = thumb.lastIndexOf("?");

        String url = idx >= 0 ? thumb.substring(0, idx) : thumb;
        holder.bkpic.initInstrumentation(url, mPerfListener);

        // The image is sized and gets its controller only after setSize has supplied nonzero
        // dimensions.
        if(mwidth !=0 && mheight != 0 ){
            ViewGroup.LayoutParams  param  = holder.bkpic.getLayoutParams();
            param.height = mheight;
            param.width = mwidth;
            holder.bkpic.setLayoutParams(param);
            DraweeController controller = ConfigConstants.getDraweeController(ConfigConstants.getImageRequest(holder.bkpic, url),holder.bkpic);
            holder.bkpic.setController(controller);
            holder.bkpic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }


        // The time text comes from the global player whichever item is bound, and it is left
        // unchanged while the duration is 0.
        int duration = MusicControl.getInstance().getDuration();

        int seekpos = 0;
        if(duration !=0 ){
            seekpos  = MusicControl.getInstance().getCurrentPosition() * 100 /duration;
            int seconds = MusicControl.getInstance().getCurrentPosition()/1000;
            String curtime = String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60);
            seconds = duration/1000;
            String alltime = String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60);
            holder.musictime.setText(curtime + "|" + alltime);
        }


        // Progress starts at 0 and the play button is hidden; the fragment's timer later fills in
        // the page at its current position.
        holder.seekbar.setProgress(0);


        holder.playbtn.setVisibility(View.INVISIBLE);
    }


    @Override
    public int getItemCount() {
        return vecMusic.size();
    }

    /**
     * Looks up the child views once; the background drawee is created in code and added into
     * image_content, and musicItem holds the last bound item.
     */
    public class  ViewHolder  extends  RecyclerView.ViewHolder{

        View rootview;
        ImageView userpic;
        View  likebtn;
        ImageView bkview;
         TextView musicdes;
         TextView username;
         TextView musicname;
         TextView musictime;
        View clickview;
        View playbtn;
         InstrumentedDraweeView  bkpic;
         SeekBar  seekbar;

         View  musicinfo;
         MusicItem musicItem;


         public ViewHolder(View iview) {
            super(iview);
            rootview = iview;
            userpic = (ImageView)   rootview.findViewById(R.id.userface);
             likebtn = rootview.findViewById(R.id.likebtn);
            bkview =  (ImageView) rootview.findViewById(R.id.bkview);
             musicdes = (TextView) rootview.findViewById(R.id.musicdes);
             username = (TextView) rootview.findViewById(R.id.username);
             musicname = (TextView) rootview.findViewById(R.id.musicname);
             musictime = (TextView) rootview.findViewById(R.id.musictime);

             clickview = rootview.findViewById(R.id.clickpanel);
             playbtn = rootview.findViewById(R.id.playbtn);
             seekbar = (SeekBar) rootview.findViewById(R.id.playseek);
             musicinfo = rootview.findViewById(R.id.musicinfo);

            //创建图片view
            RelativeLayout iparent = (RelativeLayout)  rootview.findViewById(R.id.image_content);
            bkpic  = createView();
            iparent.addView(bkpic);
        }

        /**
         * If construction throws NullPointerException, Fresco is initialised with the app's
         * pipeline config and construction is tried once more; a second failure propagates.
         */
        InstrumentedDraweeView    createView(){
            GenericDraweeHierarchy hierarchy = ConfigConstants.getGenericDraweeHierarchy(rootview.getContext());

            InstrumentedDraweeView  addView =null;

            try{
                addView = new InstrumentedDraweeView(rootview.getContext(), hierarchy);
            }
            catch(NullPointerException e) {
                Fresco.initialize(
                        App.getInstance(),
                        ConfigConstants.getImagePipelineConfig(App.getInstance()));
            }

            if( addView ==null )
                addView = new InstrumentedDraweeView(rootview.getContext(), hierarchy);

            return addView;

        }


    }




    SeekBar.OnSeekBarChangeListener onseekchange = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int seekpos, boolean fromUser) {
            //拖动播放进度时
            if(fromUser) {
                //更新显示的时间
                int duration = MusicControl.getInstance().getDuration();
                if (duration != 0) {
                    int seconds = duration * seekpos / 100 / 1000;
                    String curtime = String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60);
                    seconds = duration / 1000;
                    String alltime = String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60);

                    MusicPlayAdapter.ViewHolder holder = (MusicPlayAdapter.ViewHolder) seekBar.getTag();
                    holder.musictime.setText(curtime + "|" + alltime);
                }
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
              seekBar.getThumb().setAlpha(100);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

               if(seekBar != null){
                    seekBar.getThumb().setAlpha(0);
                    // On release the target is duration × progress / 100, e.g. 200000 × 25 / 100 =
                    // 50000, which is passed to seek.
                    int pos = MusicControl.getInstance().getDuration() * seekBar.getProgress()/100;
                    MusicControl.getInstance().seek(pos);
            }

        }

    } ;


    /**
     * The click panel toggles play or resume; the like button toggles the like on the player's
     * current track, not on the item bound to this view.
     */
    View.OnClickListener  onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //播放按钮被点击
            if(v.getId() == R.id.clickpanel){
                MusicControl.getInstance().PlayOrResume();
            } else if(v.getId() == R.id.likebtn) {
                //喜欢
                MusicItem item = MusicControl.getInstance().getPlayMusic();
                if(MusicLikeMgr.getInst().isMusicLiked(item)){
                    MusicLikeMgr.getInst().removeLike(item);
                } else {
                    MusicLikeMgr.getInst().addMusicLiked(item);
                }
            }
        }
    };

    /**
     * Appends without notifying the RecyclerView.
     */
    public void addItemLast(List<MusicItem> items){
        vecMusic.addAll(items);
    }


    /**
     * Replaces the whole list by clearing it and then appending; nothing is inserted ahead of the
     * existing items.
     */
    public void addItemTop(List<MusicItem> items){
        clearAll();
        addItemLast(items);
    }


    public void clearAll(){
        vecMusic.clear();
    }




}
