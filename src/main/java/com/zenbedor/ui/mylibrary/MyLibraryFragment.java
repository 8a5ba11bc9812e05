/*
 * Lists the tracks held by the list manager in a ListView, newest entry first, and starts playback
 * from the tapped row. onCreateView builds the adapter and fills it through reloaddata, then
 * registers a list observer and a music observer with the message manager, and onDestroy detaches
 * them. The list observer rebuilds the rows only when the updated list has id 1. The music
 * observer only redraws the rows, so the adapter can move its play marker. The settings button
 * opens the settings screen in the main fragment area.
 */
package com.zenbedor.ui.mylibrary;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenbedor.base.bean.MusicItem;
import com.zenbedor.base.uilib.FragmentControl;
import com.zenbedor.core.messagemgr.MessageID;
import com.zenbedor.core.messagemgr.MessageManager;
import com.zenbedor.core.modulemgr.ModMgr;
import com.zenbedor.core.observers.ext.ListObserver;
import com.zenbedor.core.observers.ext.MusicObserver;
import com.zenbedor.konfast.R;
import com.zenbedor.mod.list.MusicList;
import com.zenbedor.mod.music.MusicControl;
import com.zenbedor.ui.setting.SettingFragment;

import java.util.ArrayList;

public class MyLibraryFragment extends Fragment {

    public static final String Tag = "MyLibraryFragment";
    private StaggeredMyMusicAdapter adapter;
    View rootview;
    ListView m_ListView;
    /**
     * Reversed copy of the list manager's items; the adapter and the row click listener both index
     * it, so a tapped row position points at the same item in both.
     */
    ArrayList<MusicItem> likeidarr = new ArrayList<MusicItem>();
    MusicList curlist;

    View.OnClickListener onClick = new View.OnClickListener() {
        public void onClick(View v) {
            if (v.getId() == R.id.setbtn) {
                FragmentControl.getInstance().showMainFrag(new SettingFragment(), "SettingFragment");
            }
        }
    };

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Because likeidarr is in display order, the whole reversed list becomes the queue,
            // tagged "mymusic", and playback starts at the tapped row.
            MusicControl.getInstance().playList(likeidarr, position, "mymusic");
        }
    };

    MusicObserver ob = new MusicObserver() {

        @Override
        public void IMusicObserver_PlayPause(boolean bpause) {
            // Redraw only; getView compares each row with the playing music, so the play icon
            // follows the current track.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }

        @Override
        public void IMusicObserver_PlayStart() {
            if (adapter != null)
                adapter.notifyDataSetChanged();

        }
    };

    ListObserver listob = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(MusicList list) {
            // Updates to any list whose id is not 1 are ignored here.
            if (list.getListId() == 1)
                reloaddata();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.mylib_fragment, container, false);
        rootview = v;
        v.findViewById(R.id.setbtn).setOnClickListener(onClick);
        m_ListView = (ListView)v.findViewById(R.id.listview);
        adapter = new StaggeredMyMusicAdapter(getActivity());
        m_ListView.setAdapter(adapter);
        // reloaddata reads both adapter and rootview, so it has to run after both are assigned
        // above.
        reloaddata();
        m_ListView.setOnItemClickListener(listener);
        // Both observers stay registered until onDestroy detaches them with the same instances.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listob);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_MUSIC, ob);
        return v;
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listob);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_MUSIC, ob);
        super.onDestroy();
    }

    /**
     * Rebuilds likeidarr in reverse order and replaces the adapter contents with it; for example,
     * a list [A, B, C] is shown as C, B, A. The empty view is then shown or hidden from the new
     * size.
     */
    void reloaddata() {
        likeidarr.clear();
        MusicList musicList = ModMgr.getListMgr().getMusicList();
        // newest first
        for (int i=musicList.size()-1; i>=0; --i) {
            likeidarr.add(musicList.get(i));
        }
        adapter.addItemTop(likeidarr);
        adapter.notifyDataSetChanged();

        View emptyview = rootview.findViewById(R.id.emptyview);
        // INVISIBLE keeps the empty view's layout space while it is hidden.
        if (likeidarr.size() == 0)
            emptyview.setVisibility(View.VISIBLE);
        else
            emptyview.setVisibility(View.INVISIBLE);
    }
}
