package com.zenbedor.base.uilib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows its lines one at a time, each sliding up in turn while the marquee runs. pause() and
 * resume() hold and continue a running marquee.
 */
public class MarqueeView extends ViewFlipper {
	private List<String> m_lines = new ArrayList<String>();
	private boolean bMarquee = false;

	public MarqueeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFlipInterval(3000);
		setInAnimation(slide(1, 0));
		setOutAnimation(slide(0, -1));
	}

	private static Animation slide(float fromY, float toY) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(500);
		return anim;
	}

	/** The same lines again keep the line shown. */
	public void setContent(List<String> lines) {
		if (m_lines.equals(lines))
			return;
		m_lines = new ArrayList<String>(lines);
		removeAllViews();
		for (String line : lines) {
			TextView tv = new TextView(getContext());
			tv.setText(line);
			tv.setTextColor(0xffa8a8b4);
			tv.setTextSize(12);
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			addView(tv);
		}
	}

	public void startMarquee() {
		bMarquee = true;
		resume();
	}

	public void stopMarquee() {
		bMarquee = false;
		stopFlipping();
	}

	public void pause() {
		stopFlipping();
	}

	public void resume() {
		// A single line has nothing to cycle to.
		if (bMarquee && getChildCount() > 1)
			startFlipping();
	}

	public boolean isMarquee() {
		return bMarquee;
	}
}
