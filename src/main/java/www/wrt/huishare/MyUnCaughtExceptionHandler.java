/*
 * Keeps one shared handler that init installs as the process-wide default for uncaught exceptions,
 * remembering whichever handler was there before. When a thread dies, it appends a timestamp, the
 * thread name and the stack trace to crash.log in the files folder of the context given to init.
 * It then passes the same exception on to the earlier handler. init must run before any crash,
 * since writing the log needs the context.
 */
package www.wrt.huishare;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Crash handler: writes an uncaught exception with its time to crash.log in the app's files folder,
 * then hands it on to the handler that was installed before.
 */
public class MyUnCaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Created eagerly, so every getInstace call returns the same object.
	 */
	private static final MyUnCaughtExceptionHandler INSTANCE = new MyUnCaughtExceptionHandler();
	private Thread.UncaughtExceptionHandler previous;
	private Context context;

	private MyUnCaughtExceptionHandler() {
	}

	public static MyUnCaughtExceptionHandler getInstace() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// Without this check, a second init would store this handler as previous, and the hand-on
		// would then call itself forever.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// The true flag opens the file in append mode, so earlier crashes stay in the log.
			PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()) + " " + thread.getName());
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			// A failed write is only logged, so the exception still reaches the earlier handler.
			Log.e("MyUnCaughtExceptionHandler", "crash log not written", e);
		}
		if (previous != null) {
			// Handing on lets the earlier handler deal with the crash as it would have without
			// this one.
			previous.uncaughtException(thread, ex);
		}
	}
}
