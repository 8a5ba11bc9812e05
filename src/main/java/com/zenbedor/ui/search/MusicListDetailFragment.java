/*
 * Detail screen for one music list. newInstance packs the list and a source string into the
 * fragment arguments, and onCreate reads them back. onCreateView wires the back and play-all
 * panels and shows the server list id in the header only for admin type 4. It then calls loadData,
 * which hands the root view to a MusicListDetailWaterfall that fetches and draws the tracks.
 * Resume and Pause report page start and end to the analytics agent, and onDestroy releases the
 * waterfall.
 */
package com.zenbedor.ui.search;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbedor.base.uilib.BaseSwipeFragment;
import com.zenbedor.core.modulemgr.ModMgr;
import com.zenbedor.konfast.R;
import com.zenbedor.mod.list.MusicList;
import com.zenbedor.mod.music.MusicControl;
import com.umeng.analytics.MobclickAgent;

public class MusicListDetailFragment extends BaseSwipeFragment {

    public static final String Tag = "MusicListDetailFragment";
    private static final String PARAM1 = "param1";
    private static final String PARAM2 = "param2";

    private MusicListDetailWaterfall mWaterfall;

    boolean binitvisible;
    MusicList musiclist;
    View rootview;
    String strSource;
    /**
     * Guards loadData so the waterfall is created only once for this fragment instance, even if
     * loadData is called again.
     */
    boolean bload = false;

    /**
     * Passed to the waterfall, which uses it as the playList key when a single row is tapped.
     */
    private String strKey = "";

    View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()==R.id.returnbtn) {
                close();
            }
            else if (v.getId()== R.id.todopanel) {
                // Plays the whole list from index 0 under the key "list_" plus the server id. The
                // waterfall parses the server reply into this same MusicList object, so after a
                // response getMusicArr holds the fetched tracks.
                MusicControl.getInstance().playList(musiclist.getMusicArr(), 0, "list_"+musiclist.serverlistid);
            }
        }
    };

    public MusicListDetailFragment() {
        // Required empty public constructor
    }

    /**
     * The MusicList travels as a Serializable argument, so the fragment works on a copy restored
     * from the Bundle.
     */
    public static MusicListDetailFragment newInstance(MusicList musiclist, String strSource) {
        MusicListDetailFragment fragment = new MusicListDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM1, musiclist);
        args.putString(PARAM2, strSource);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            musiclist = (MusicList)getArguments().getSerializable(PARAM1);
            strSource = getArguments().getString(PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.musiclistdetail_fragment, container, false);
        rootview = v;
        rootview.findViewById(R.id.returnbtn).setOnClickListener(onclick);

        // The header shows the numeric server list id only when the admin type is 4.
        boolean bshowview = (ModMgr.getUserMgr().getAdminType() == 4);
        if (bshowview) {
            TextView idview = (TextView)rootview.findViewById(R.id.headtitle);
            idview.setText(musiclist.serverlistid+"");
            idview.setOnClickListener(onclick);
        }

        rootview.findViewById(R.id.userpanel).setOnClickListener(onclick);
        rootview.findViewById(R.id.todopanel).setOnClickListener(onclick);

        setSheetStatus();
        // Needs rootview and musiclist set; if no list came in the arguments, createView asserts
        // and returns without building the list.
        loadData();
        return v;
    }

    void setSheetStatus() {
    }

    @Override
    public void loadData() {
        if (!bload) {
            bload = true;
            mWaterfall = new MusicListDetailWaterfall(strKey);
            mWaterfall.createView(rootview, strSource, getActivity(), musiclist);
        }
    }

    @Override
    public void Resume() {
        super.Resume();
        // Page start here and page end in Pause use the same Tag, so the analytics agent can pair
        // them.
        MobclickAgent.onPageStart(Tag);
    }

    @Override
    public void Pause() {
        super.Pause();
        MobclickAgent.onPageEnd(Tag);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The waterfall is null if the view was never created; destroy detaches its music observer
        // and drops the dispatcher's delegate.
        if (mWaterfall != null) {
            mWaterfall.destroy();
            mWaterfall = null;
        }
    }

    DialogInterface.OnClickListener mLsn2 = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
        }
    };

}
