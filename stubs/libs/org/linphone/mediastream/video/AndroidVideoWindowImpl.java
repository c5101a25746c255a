// Stand-in for linphone's org.linphone.mediastream.video.AndroidVideoWindowImpl: pairs the remote-video
// and preview SurfaceViews for the SIP engine. init() watches both surfaces and tells the listener when
// each is ready (created/changed) or destroyed; release() stops watching. It renders nothing itself.
package org.linphone.mediastream.video;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class AndroidVideoWindowImpl {
	public interface VideoWindowListener {
		void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

		void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw);

		void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface);

		void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw);
	}

	private final SurfaceView renderingSurface;
	private final SurfaceView previewSurface;
	private VideoWindowListener listener;
	private SurfaceHolder.Callback renderingCallback;
	private SurfaceHolder.Callback previewCallback;

	public AndroidVideoWindowImpl(SurfaceView renderingSurface, SurfaceView previewSurface) {
		this.renderingSurface = renderingSurface;
		this.previewSurface = previewSurface;
	}

	public void setListener(VideoWindowListener listener) {
		this.listener = listener;
	}

	public void init() {
		if (renderingSurface != null && renderingCallback == null) {
			renderingCallback = new Watcher(renderingSurface, true);
			renderingSurface.getHolder().addCallback(renderingCallback);
		}
		if (previewSurface != null && previewCallback == null) {
			previewCallback = new Watcher(previewSurface, false);
			previewSurface.getHolder().addCallback(previewCallback);
		}
	}

	public void release() {
		if (renderingCallback != null) {
			renderingSurface.getHolder().removeCallback(renderingCallback);
			renderingCallback = null;
		}
		if (previewCallback != null) {
			previewSurface.getHolder().removeCallback(previewCallback);
			previewCallback = null;
		}
	}

	private class Watcher implements SurfaceHolder.Callback {
		private final SurfaceView surface;
		private final boolean rendering;

		Watcher(SurfaceView surface, boolean rendering) {
			this.surface = surface;
			this.rendering = rendering;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			if (listener == null) {
				return;
			}
			if (rendering) {
				listener.onVideoRenderingSurfaceReady(AndroidVideoWindowImpl.this, surface);
			} else {
				listener.onVideoPreviewSurfaceReady(AndroidVideoWindowImpl.this, surface);
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			if (listener == null) {
				return;
			}
			if (rendering) {
				listener.onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl.this);
			} else {
				listener.onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl.this);
			}
		}
	}
}
