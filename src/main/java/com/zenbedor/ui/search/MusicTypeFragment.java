/*
 * Shows one music category as its own screen: newInstance stores a key and title in the arguments,
 * and onCreate reads them back. onCreateView then sets the title, wires the return button and
 * hands the key to a MusicWaterfall that fills the inflated view. Resume and Pause report this
 * page's start and end to Umeng analytics under Tag.
 */
package com.zenbedor.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbedor.base.uilib.BaseSwipeFragment;
import com.zenbedor.konfast.R;
import com.umeng.analytics.MobclickAgent;

public class MusicTypeFragment extends BaseSwipeFragment {
    public static final String Tag = "MusicTypeFragment";
    View rootview;
    boolean bload = false;
    private MusicWaterfall mWaterfall;
    private String strKey = "";
    private String strTitle = "";

    /**
     * Arguments survive the system recreating the fragment, which plain fields would not. onCreate
     * reads them back under the same "key" and "title" names.
     */
    public static MusicTypeFragment newInstance(String strkey, String strTitle) {
        MusicTypeFragment fragment = new MusicTypeFragment();
        Bundle args = new Bundle();
        args.putString("key", strkey);
        args.putString("title", strTitle);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the key and title stay empty strings.
        if (getArguments() != null) {
            strKey = getArguments().getString("key");
            strTitle = getArguments().getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.sub_fragment, container, false);
        rootview = content;
        TextView tv = (TextView) rootview.findViewById(R.id.headtitle);
        tv.setText(strTitle);

        rootview.findViewById(R.id.returnbtn).setOnClickListener(clickListener);

        loadData();
        return content;
    }


    @Override
    public void loadData() {
        // bload makes the waterfall get built only once per fragment instance, even if
        // onCreateView runs again.
        if (bload == true) {
            return;
        }
        bload = true;

        mWaterfall = new MusicWaterfall(strKey);
        // The same key serves both as the request key given to the constructor and as the source
        // given to createView.
        mWaterfall.createView(rootview, strKey, getActivity());
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.returnbtn) {
                close();
            }
        }
    };

    @Override
    public void Resume() {
        super.Resume();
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
    }
}
