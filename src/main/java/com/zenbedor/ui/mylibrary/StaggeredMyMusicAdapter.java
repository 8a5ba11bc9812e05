/*
 * Adapter for the library rows, backed by its own LinkedList: addItemTop replaces the contents and
 * addItemLast appends to them. Each row shows a 1-based index, the title with description
 * fallback, the artist, the cover loaded through ImageWorker and the duration as mm:ss. The row
 * shows either its index or a play icon, depending on whether MusicControl's current music is this
 * exact object. Edit mode hides these for a checkbox backed by the m_sellistInfo selection. The
 * delete button stores its row's item and opens a confirmation dialog; confirming calls
 * MusicLikeMgr.removeLike.
 */
package com.zenbedor.ui.mylibrary;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.uilib.AlertDialog;
import com.zenbedor.base.uilib.ImageWorker;
import com.zenbedor.konfast.R;
import com.zenbedor.mod.music.MusicControl;
import com.zenbedor.mod.music.MusicLikeMgr;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StaggeredMyMusicAdapter extends BaseAdapter {
    private LinkedList<MusicItem> m_listInfo;
    ImageWorker m_imgWorker;
	boolean mbEdit;
	/**
	 * Selected items by reference; contains and remove use MusicItem's equals, and a mode change
	 * or selectall starts it afresh.
	 */
	ArrayList<MusicItem> m_sellistInfo = new ArrayList<MusicItem>();
    private static final int TYPE_DATA = 0;
    private static final int TYPE_AD_TT = 1;

    Activity mcontext;

    class ViewHolder {
        ImageView moreview;
        TextView nameview;
    	TextView durview;
        TextView indexview;
        TextView desview;
        ImageView coverview;
        ImageView playview;
    }

    public StaggeredMyMusicAdapter(Activity context) {
        mcontext = context;
        m_listInfo = new LinkedList<MusicItem>();

        m_imgWorker = new ImageWorker(context, 200, 200);
        m_imgWorker.setLoadingImage(R.drawable.listdefault);
    }

	/**
	 * Calling with the current mode returns early and keeps the selection; a real change clears
	 * the selection and redraws.
	 */
	public void setEditMode(boolean bEdit) {
		if (mbEdit == bEdit)
			return;
		m_sellistInfo.clear();
		mbEdit = bEdit;
		notifyDataSetChanged();
	}
	
	public void selectall(boolean bsel) {
		m_sellistInfo.clear();
		if (bsel) {
			// With true, every row currently in the adapter becomes selected; with false, the
			// selection stays empty.
			m_sellistInfo.addAll(m_listInfo);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Toggles: an unselected item is added, an already selected one is removed.
	 */
	public void selectItem(MusicItem item) {
		if (!m_sellistInfo.contains(item))
			m_sellistInfo.add(item);
		else
			m_sellistInfo.remove(item);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, so the caller sees later selection changes, and its changes
	 * show in the checkboxes on the next redraw.
	 */
	public ArrayList<MusicItem> getSelList() {
		return m_sellistInfo;
	}
	
	boolean bdowntype;
    public void setListTypeDown() {
    	bdowntype = true;
    }

    public int getCount() {
        return m_listInfo.size();
    }

    public Object getItem(int i) {
        return m_listInfo.get(i);
    }

    public long getItemId(int i) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Only freshly inflated rows get a ViewHolder; recycled rows reuse the one stored in their
        // tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.mylikemusic_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.indexview = (TextView)convertView.findViewById(R.id.index);
            viewHolder.nameview = (TextView)convertView.findViewById(R.id.name);
            viewHolder.coverview = (ImageView)convertView.findViewById(R.id.cover);
            viewHolder.playview = (ImageView)convertView.findViewById(R.id.play);
            viewHolder.desview = (TextView)convertView.findViewById(R.id.des);
            viewHolder.durview = (TextView)convertView.findViewById(R.id.durview);
            viewHolder.moreview = (ImageView)convertView.findViewById(R.id.delete);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        MusicItem musicInfo = m_listInfo.get(position);
        viewHolder.indexview.setText(""+(position+1));
        // The title goes into desview and the artist into nameview; an empty artist clears the
        // text so a recycled row shows no stale value.
        if (!TextUtils.isEmpty(musicInfo.name))
        	viewHolder.desview.setText(musicInfo.name);
        else
        	viewHolder.desview.setText(musicInfo.description);
        if (!TextUtils.isEmpty(musicInfo.artist))
            viewHolder.nameview.setText(musicInfo.artist);
        else
        	viewHolder.nameview.setText("");

        // Visibility is reset on every bind because a recycled row may still carry hidden views
        // from edit mode or from another row's playing state.
        viewHolder.playview.setVisibility(View.VISIBLE);
        viewHolder.indexview.setVisibility(View.VISIBLE);
        viewHolder.moreview.setVisibility(View.VISIBLE);

        m_imgWorker.loadImage("" , musicInfo.thumb, viewHolder.coverview);
        // Identity comparison: only the very object that MusicControl is playing gets the play
        // icon; an equal but separate MusicItem shows its index.
        if (MusicControl.getInstance().getPlayMusic() == musicInfo) {
           viewHolder.playview.setVisibility(View.VISIBLE);
           viewHolder.indexview.setVisibility(View.INVISIBLE);
        }
        else {
        	viewHolder.playview.setVisibility(View.INVISIBLE);
        	viewHolder.indexview.setVisibility(View.VISIBLE);
        }

        // The checkbox is looked up on each bind rather than held in the ViewHolder, and it stays
        // hidden unless edit mode is on.
        CheckBox cb = (CheckBox)convertView.findViewById(R.id.selicon);
        cb.setVisibility(View.INVISIBLE);
		if (mbEdit)
		{
			cb.setVisibility(View.VISIBLE);
            viewHolder.playview.setVisibility(View.INVISIBLE);
	        viewHolder.indexview.setVisibility(View.INVISIBLE);
	        viewHolder.moreview.setVisibility(View.INVISIBLE);
			if (m_sellistInfo.contains(musicInfo))
				cb.setChecked(true);
			else cb.setChecked(false);
		}

        // Treats duration as seconds: 245 gives "04:05", and 6000 gives "100:00". Zero or negative
        // hides the field.
        if (musicInfo.duration > 0) {
            viewHolder.durview.setVisibility(View.VISIBLE);
            String mins = String.format("%02d", musicInfo.duration / 60);
            String secs = String.format("%02d", musicInfo.duration % 60);
            viewHolder.durview.setText(mins + ":" + secs);
        }
        else
            viewHolder.durview.setVisibility(View.INVISIBLE);

        // The tag carries the row's item to the shared delete click handler.
        viewHolder.moreview.setTag(musicInfo);
        viewHolder.moreview.setOnClickListener(onclick);
        return convertView;

    }

    /**
     * Replaces the contents: clears the list, then appends every element of objs.
     */
    public void addItemTop(List<MusicItem> objs) {
        clearAll();
        addItemLast(objs);
    }

    public void clearAll() {
        m_listInfo.clear();
    }

    public void addItemLast(List<MusicItem> datas) {
        m_listInfo.addAll(datas);
    }
    
    /**
     * Written by the delete click and read by the dialog's confirm button; it always holds the
     * most recently tapped item.
     */
    MusicItem delMusicItem;
    View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.delete) {
				delMusicItem = (MusicItem)v.getTag();
				 // Confirmation dialog naming the item; the negative button has no listener, so it
				 // only closes the dialog.
				 new AlertDialog.Builder(v.getContext()).setTitle("删除歌曲").setMessage("确定要删除歌曲"+
				 delMusicItem.name+"吗?").setPositiveButton("确定", mLsn2).setNegativeButton("取消", null).show();
			}
		}
	};
	
	 DialogInterface.OnClickListener mLsn2 = new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	// Confirming only calls removeLike; this adapter's own rows are not changed here.
	        	if (delMusicItem != null)
	        		MusicLikeMgr.getInst().removeLike(delMusicItem);
	        }
	    };
	
}
