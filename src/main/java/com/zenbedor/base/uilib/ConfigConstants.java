/*
 * Builds Fresco configuration objects for InstrumentedDraweeView pictures. init stores a Resources
 * object that getGenericDraweeHierarchy prefers over the context's own. getImageRequest turns a
 * url and a view into a request sized to the view's layout, and getDraweeController wraps that
 * request in a controller wired to the view's listener.
 */
package com.zenbedor.base.uilib;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Fresco settings for the play page's background pictures.
 */
public class ConfigConstants {
	private static Resources s_res;

	public static void init(Resources res) {
		s_res = res;
	}

	public static ImagePipelineConfig getImagePipelineConfig(Context context) {
		// With downsampling enabled, the pipeline can decode an image at a smaller size when a
		// request asks for a resize.
		return ImagePipelineConfig.newBuilder(context).setDownsampleEnabled(true).build();
	}

	public static GenericDraweeHierarchy getGenericDraweeHierarchy(Context context) {
		// The hierarchy falls back to the context's resources until init has been called. Images
		// fade in over 300 ms.
		return new GenericDraweeHierarchyBuilder(s_res != null ? s_res : context.getResources())
				.setFadeDuration(300).build();
	}

	/** A request resized to the view's layout size when it has one. */
	public static ImageRequest getImageRequest(InstrumentedDraweeView view, String url) {
		ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Only fixed, positive layout sizes count here. MATCH_PARENT and WRAP_CONTENT are
		// negative, so such views get the image at full size.
		if (lp != null && lp.width > 0 && lp.height > 0)
			builder.setResizeOptions(new ResizeOptions(lp.width, lp.height));
		return builder.build();
	}

	/** Reuses the view's old controller where it can, and reports to its PerfListener. */
	public static DraweeController getDraweeController(ImageRequest request, InstrumentedDraweeView view) {
		return Fresco.newDraweeControllerBuilder().setImageRequest(request)
				.setOldController(view.getController()).setControllerListener(view.getListener()).build();
	}
}
