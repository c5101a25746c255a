/*
 * Shows a dimmed, translucent dialog that records microphone audio to a file while a background
 * thread draws a live amplitude waveform over a scrolling seconds scale. start stores the output
 * file and then shows the dialog. Showing it creates the surface, and the surface callback builds
 * and starts a MediaRecorder and a drawing thread. stop dismisses the dialog, which destroys the
 * surface; that callback interrupts and joins the thread before it stops and releases the
 * recorder. The view's recorder field is shared with the thread, which reads its peak amplitude on
 * every frame.
 */
package com.valdadex.plugin.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.media.MediaRecorder;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.valdadex.plugin.utils.Tracker;

import java.io.File;
import java.util.ArrayList;

/**
 * audio recorder dialog
 *
 */
public class AudioRecorder {

	private Context context;
	private Dialog dialog;
	private DisplayMetrics displayMetrics;
	/**
	 * surfaceCreated reads this when the surface appears, so start must assign it before the
	 * dialog is shown.
	 */
	private File outputFile;

	public AudioRecorder(Context context) {
		// initial fields
		this.context = context;
		this.displayMetrics = context.getResources().getDisplayMetrics();
		this.dialog = new Dialog(context);
		// set dialog content view
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				this.displayMetrics.widthPixels / 2,
				this.displayMetrics.widthPixels / 2);
		// The content is a square whose side is half the screen width; a 1080 px wide screen gives
		// 540 × 540.
		this.dialog.setContentView(new WaveformView(this.context), layoutParams);
		// set dialog window
		Window window = this.dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.dimAmount = 0.5f;
		lp.width = this.displayMetrics.widthPixels / 2;
		window.setAttributes(lp);
		// A null background removes the dialog's default frame, so only the rounded translucent
		// rectangle drawn by the thread is visible.
		window.setBackgroundDrawable(null);
	}

	public void start(File outputFile) {
		this.outputFile = outputFile;
		// Showing the dialog triggers surfaceCreated, which starts recording into outputFile.
		this.dialog.show();
	}

	public void stop() {
		// Dismissing removes the surface, and surfaceDestroyed then stops the drawing thread and
		// the recorder.
		this.dialog.dismiss();
	}

	// -----------------------------------------------------------------------------------------------------------------------
	// WaveformView
	// -----------------------------------------------------------------------------------------------------------------------

	final class WaveformView extends SurfaceView implements
			SurfaceHolder.Callback {

		private AudioRecorder owner;

		/**
		 * Created in surfaceCreated and polled by the drawing thread on every frame for its
		 * amplitude.
		 */
		private MediaRecorder recorder;
		private WaveformThread waveformThread;

		public WaveformView(Context context) {
			super(context);
			this.owner = AudioRecorder.this;

			SurfaceHolder holder = this.getHolder();
			holder.addCallback(this);
			// The translucent format lets the semi-transparent background blend with the dimmed
			// screen behind it.
			holder.setFormat(PixelFormat.TRANSLUCENT);
			// A Thread can be started only once, so surfaceCreated replaces this with a fresh
			// thread each time the dialog is shown.
			this.waveformThread = new WaveformThread(holder);
		}

		@Override
		public final void surfaceCreated(SurfaceHolder holder) {
			Tracker.debug("surfaceCreated");
			// start record
			try {
				this.recorder = new MediaRecorder();
				this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				this.recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
				this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
				this.recorder.setOutputFile(owner.outputFile.getPath());
				this.recorder.prepare();
				this.recorder.start();
				// start waveform thread
				this.waveformThread = new WaveformThread(holder);
				this.waveformThread.start();
			} catch (Exception e) {
				Tracker.debug("Recorder prepare failed!", e);
				// If any setup step fails, the dialog is dismissed so the waveform does not run
				// without a recorder.
				owner.stop();
			}
		}

		@Override
		public final void surfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {

		}

		@Override
		public final void surfaceDestroyed(SurfaceHolder holder) {
			Tracker.debug("surfaceDestroyed");
			// stop waveform thread
			this.waveformThread.interrupt();
			try {
				this.waveformThread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag of the calling thread, which join cleared when it
				// threw.
				Thread.currentThread().interrupt();
			}
			// stop record
			try {
				// MediaRecorder.stop throws a RuntimeException when nothing valid was recorded,
				// for example when stop comes right after start. It is caught so that release
				// still runs.
				this.recorder.stop();
			} catch (RuntimeException e) {
				Tracker.debug("Recorder stop failed!", e);
			}
			this.recorder.release();
		}

		// -----------------------------------------------------------------------------------------------------------------------
		// Waveform thread
		// -----------------------------------------------------------------------------------------------------------------------

		final class WaveformThread extends Thread {

			private WaveformView view;

			private SurfaceHolder holder;

			public WaveformThread(SurfaceHolder holder) {
				super();
				this.view = WaveformView.this;
				this.holder = holder;
			}

			@Override
			public final void run() {
							
				try {
					
					// The size is read only once, so a later change to the view's size does not
					// affect the drawing.
					int width = this.view.getWidth();
					int height = this.view.getHeight();
					
					// wave line draw parameters
					float lb = width * 0.07f;
					float rb = width * 0.93f;
					float ub = height * 0.13f;
					float db = height * 0.73f;
					// Pixels per millisecond, chosen so 5000 ms spans the 86% track; a 540 px
					// width gives 464.4 / 5000 ≈ 0.093 px/ms.
					float step = width * 0.86f / 5000.0f;

					// background
					RectF backgroundRect = new RectF(0, 0, width, height);
					// Integer division, so a 540 px width gives a corner radius of 27.
					float rx = width / 20;
					float ry = height / 20;
					
					// seek circle params
					float circleRaius = height * 0.01f;
					float circleUpY = height * 0.12f;
					float circleDownY = height * 0.74f;
					
					// wave x axis
					float waveXAxis = height * 0.43f;
					
					// time scale
					float dx = height * 0.07f;
					float dy = height * 0.11f;
					
					// colors
					int colorBackground = Color.argb((int) (200.0f), 0x33, 0x33,
							0x33);
					int colorA = Color.argb(255, 103, 103, 103);
					int colorB = Color.argb(255, 255, 104, 35);
					int colorC = Color.argb(255, 255, 255, 255);
					int colorD = Color.argb(255, 56, 216, 216);
					
					// text parameters
					float ts1 = height * 0.08f;
					float ts2 = height * 0.06f;
					String typeTitle = "正在录音...";
					String typeDesc = "松开即可发送, 上滑取消发送";
							
					// painters
					Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
					Paint p0 = new Paint(Paint.ANTI_ALIAS_FLAG);
					
					// wave values
					ArrayList<Float> waves = new ArrayList<Float>();
					ArrayList<Long> times = new ArrayList<Long>();
					
					// record start time
					long startTime = System.currentTimeMillis();
					
					// draw loop
					while (!this.isInterrupted()) {
						Canvas canvas = this.holder.lockCanvas();
						try {
							// draw background
							p1.setColor(colorBackground);
							canvas.drawRoundRect(backgroundRect, rx, ry, p1);
							// draw lines
							p1.setColor(colorA);
							// Three guide lines at 13%, 43% and 73% of the height: the top and
							// bottom lines bound the wave, and the middle one is its axis.
							for (int i = 0; i < 3; i++) {
								canvas.drawLine(lb, height * (0.13f + i * 0.30f), rb,
										height * (0.13f + i * 0.30f), p1);
							}
							// draw text tips
							p0.setTextAlign(Paint.Align.CENTER);
							p0.setColor(colorB);
							p0.setTextSize(ts1);
							// Subtracting half of ascent + descent centres the text vertically on
							// the 83% line.
							canvas.drawText(typeTitle, width * 0.5f, height * 0.83f
									- (p0.ascent() + p0.descent()) / 2, p0);
							p0.setColor(colorC);
							p0.setTextSize(ts2);
							canvas.drawText(typeDesc, width * 0.5f, height * 0.93f
									- (p0.ascent() + p0.descent()) / 2, p0);
							// draw wave
							canvas.saveLayerAlpha(0, 0, width, height, 0xff,
									Canvas.ALL_SAVE_FLAG);
							canvas.clipRect(lb, 0, rb, height);
							// wave line
							float lv = 0.6f * height * this.view.recorder.getMaxAmplitude() / (float) 0x8000;
							Tracker.debug("wave = " + lv);
							long nowTime = System.currentTimeMillis();
							waves.add(lv);
							times.add(nowTime);
							long duration = nowTime - startTime;
							// draw time scale
							int scale;
							float dltx;
							p1.setColor(colorA);
							p0.setColor(colorC);
							p0.setTextAlign(Paint.Align.LEFT);
							p0.setTextSize(width * 0.05f);
							// Ticks sit 0.172 of the width apart, which is 1000 ms at this step.
							// After 4 s they shift left by the fraction of the current second, and
							// the labels advance. At 6250 ms the ticks shift by 250 × step and
							// read 2 to 7.
							for(int i = 0; i < 6; i ++){
								if(duration > 4000){
									dltx = (0.07f + 0.172f * i) * width - (duration % 1000) * step;
									scale = (int) (i + duration / 1000 - 4);
								} else {
									dltx = (0.07f + 0.172f * i) * width;
									scale = i;
								}
								canvas.drawLine(dltx, dx, dltx, ub, p1);
								// A shorter half-second tick sits 0.086 of the width to the right
								// of each second tick.
								canvas.drawLine(dltx + width * 0.086f, dy, dltx + width * 0.086f, ub, p1);
								canvas.drawText(String.valueOf(scale), dltx + width * 0.02f, 0.1f * height, p0);
							}
							// recording seek
							p1.setColor(colorB);
							float sx;
							// The seek line moves right during the first 4 s and then stays at the
							// 4000 ms mark while the scale scrolls beneath it.
							if(duration > 4000){
								sx = lb + step * 4000;
							} else {
								sx = lb + step * duration;
							}
							canvas.drawCircle(sx, circleUpY, circleRaius, p1);
							canvas.drawCircle(sx, circleDownY, circleRaius, p1);
							canvas.drawLine(sx, ub, sx, db, p1);
							// wave values
							p1.setColor(colorD);
							float x0 = sx;
							float x1;
							float y;
							float sPerPix;
							float leftTime;
							// Walks the samples from newest to oldest, placing each segment
							// leftwards from the seek line with a width equal to the time between
							// samples times step. A segment that would start left of lb is
							// skipped. The oldest sample serves only as a starting point.
							for(int i = waves.size() - 1; i > 0; i --){
								x1 = (times.get(i) - times.get(i - 1)) * step;
								y = waves.get(i) - waves.get(i - 1);
								x0 -= x1;
								if(x0 >= lb){
									// The half-height changes linearly across the segment, and
									// each bar is symmetric about waveXAxis. With a previous value
									// of 100, a current value of 140 and a 4 px segment, the
									// half-heights are 50, 55, 60 and 65.
									sPerPix = y / x1 / 2;
									for(int j = 0; j < x1; j ++){
										leftTime = waves.get(i - 1) / 2 + sPerPix * j;
										canvas.drawLine(x0 + j, waveXAxis - leftTime, x0 + j, waveXAxis + leftTime, p1);
									}
								}
							}
							
							canvas.restore();
						} catch (Exception e) {
							Tracker.debug(e.getMessage());
						} finally {
							// The canvas is posted in finally, even when drawing throws, so the
							// surface is not left locked.
							this.holder.unlockCanvasAndPost(canvas);
						}
					}

				} catch (Exception e) {
					Tracker.debug(e.getMessage());
				}
			}
		}
	}
}
