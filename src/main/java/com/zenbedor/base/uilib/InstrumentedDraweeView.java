package com.zenbedor.base.uilib;

import android.content.Context;
import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Drawee view that reports each image request of its controller to a PerfListener. Like any
 * SimpleDraweeView, constructing it before Fresco is initialized throws NullPointerException.
 */
public class InstrumentedDraweeView extends SimpleDraweeView {
	private ControllerListener<ImageInfo> m_listener;

	public InstrumentedDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
		super(context, hierarchy);
	}

	/** Reports the next controllers' requests (see ConfigConstants.getDraweeController). */
	public void initInstrumentation(String url, final PerfListener perf) {
		m_listener = new BaseControllerListener<ImageInfo>() {
			@Override
			public void onSubmit(String id, Object callerContext) {
				perf.reportSubmit();
			}

			@Override
			public void onFinalImageSet(String id, ImageInfo info, Animatable anim) {
				perf.reportSuccess();
			}

			@Override
			public void onFailure(String id, Throwable throwable) {
				perf.reportFailure();
			}
		};
	}

	ControllerListener<ImageInfo> getListener() {
		return m_listener;
	}
}
