/*
 * Turns a Chinese weather description into an icon Bitmap decoded from the app's bundled assets
 * under weacherImg. Both public methods run the same steps: open the cloudy icon as a fallback,
 * walk an if-else chain of exact text matches that may open a second asset, close whichever stream
 * goes unused, then decode the chosen one and close it. The two methods carry identical tables, so
 * they return the same picture for the same text. Any failure is caught inside the method and
 * reported as a null result rather than thrown.
 */
package www.wrt.huishare.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/**
 * Holds only static helpers, and every call needs a Context to reach the AssetManager.
 */
public class WeatherImageUtil {
	/**
	 * Shared by both methods and by every call, so concurrent callers can overwrite each other's
	 * stream; streams are closed after decoding.
	 */
	private static InputStream inputStream;

	/**
	 * Returns the icon for the given text, or null if the weather is null, an asset fails to open,
	 * or the image cannot be decoded.
	 */
	public static Bitmap getWeatherMinImg(String weather, Context context) {

		Bitmap bm = null;
		try {
			// The AssetManager is reached through the Context's Resources; a null Context throws
			// here and is caught, giving null.
			AssetManager am = context.getResources().getAssets();
			// Opened first as the fallback so an unmatched description still yields an icon; a
			// matched branch opens a second stream and the fallback is closed after the chain.
			inputStream = am.open("weacherImg/duoyu.png");// 多云
			InputStream fallback = inputStream;
			// Each branch trims surrounding whitespace and then needs an exact match, so " 多云 "
			// matches, but text with extra words, or an empty string, falls through every branch
			// and keeps the fallback. A null weather throws at trim, and the catch turns that into
			// a null result.
			if (weather.trim().equals("晴")) {
				inputStream = am.open("weacherImg/qing.png");

			} else if (weather.trim().equals("多云")) {
				// This opens a second stream of the same cloudy file rather than reusing the
				// fallback, so the check after the chain sees two different references and closes
				// the first.
				inputStream = am.open("weacherImg/duoyu.png");

			} else if (weather.trim().equals("阴")) {
				inputStream = am.open("weacherImg/yintian.png");

			} else if (weather.trim().equals("阵雨")) {
				inputStream = am.open("weacherImg/zhenyu.png");

			} else if (weather.trim().equals("雷阵雨")) {
				inputStream = am.open("weacherImg/leizhenyu.png");

			} else if (weather.trim().equals("雷阵雨伴有冰雹")) {
				inputStream = am.open("weacherImg/leizhenyubanyoubinbao.png");

			} else if (weather.trim().equals("雨夹雪")) {
				inputStream = am.open("weacherImg/yujiaxue.png");

			} else if (weather.trim().equals("小雨")) {
				inputStream = am.open("weacherImg/xiaoyu.png");

			} else if (weather.trim().equals("中雨")) {
				inputStream = am.open("weacherImg/zhongyu.png");

			} else if (weather.trim().equals("大雨")) {
				inputStream = am.open("weacherImg/dayu.png");

			} else if (weather.trim().equals("暴雨")) {
				inputStream = am.open("weacherImg/baoyu.png");

			} else if (weather.trim().equals("大暴雨")) {
				inputStream = am.open("weacherImg/dabaoyu.png");

			} else if (weather.trim().equals("特大暴雨")) {
				inputStream = am.open("weacherImg/tedabaoyu.png");

			} else if (weather.trim().equals("阵雪")) {
				inputStream = am.open("weacherImg/zhenyu.png");

			} else if (weather.trim().equals("小雪")) {
				inputStream = am.open("weacherImg/xiaoxue.png");

			} else if (weather.trim().equals("中雪")) {
				inputStream = am.open("weacherImg/zhongxue.png");

			} else if (weather.trim().equals("大雪")) {
				inputStream = am.open("weacherImg/daxue.png");

			} else if (weather.trim().equals("暴雪")) {
				inputStream = am.open("weacherImg/baoxue.png");

			} else if (weather.trim().equals("雾")) {
				inputStream = am.open("weacherImg/wu.png");

			} else if (weather.trim().equals("冻雨")) {
				inputStream = am.open("weacherImg/dongyu.png");

			} else if (weather.trim().equals("沙尘暴")) {
				inputStream = am.open("weacherImg/shachenbao.png");

			} else if (weather.trim().equals("小雨转中雨")) {
				inputStream = am.open("weacherImg/zhongyu.png");

			} else if (weather.trim().equals("中雨转大雨")) {
				inputStream = am.open("weacherImg/dayu.png");

			} else if (weather.trim().equals("大雨转暴雨")) {
				// Like the snow chain, this rain text maps to its end state, baoyu.png.
				inputStream = am.open("weacherImg/baoyu.png");

			} else if (weather.trim().equals("暴雨转大暴雨")) {
				inputStream = am.open("weacherImg/baoyu.png");

			} else if (weather.trim().equals("大暴雨转特大暴雨")) {
				inputStream = am.open("weacherImg/dabaoyu.png");

			} else if (weather.trim().equals("小雪转中雪")) {
				inputStream = am.open("weacherImg/zhongxue.png");

			} else if (weather.trim().equals("中雪转大雪")) {
				inputStream = am.open("weacherImg/daxue.png");

			} else if (weather.trim().equals("大雪转暴雪")) {
				inputStream = am.open("weacherImg/baoxue.png");

			} else if (weather.trim().equals("浮尘")) {
				inputStream = am.open("weacherImg/fuchen.png");

			} else if (weather.trim().equals("扬沙")) {
				inputStream = am.open("weacherImg/yangsha.png");

			} else if (weather.trim().equals("强沙尘暴")) {
				inputStream = am.open("weacherImg/qiangshachenbao.png");

			} else if (weather.trim().equals("霾")) {
				inputStream = am.open("weacherImg/mai.png");

			}
			// Copied to a local so the close and decode below act on one stream reference, even if
			// another call reassigns the shared static field meanwhile.
			InputStream chosen = inputStream;
			// This is a reference comparison. When nothing matched, the field still points at the
			// fallback, so it is not closed before decoding. When a branch matched, the unused
			// fallback is closed here.
			if (chosen != fallback) {
				fallback.close();
			}
			// BitmapFactory.decodeStream returns null rather than throwing when the bytes are not
			// a decodable image, and that null becomes the result.
			bm = BitmapFactory.decodeStream(chosen);
			chosen.close();
		} catch (Exception e) {
			// Catches everything from the try, including an IOException from a missing asset and a
			// NullPointerException from null input. The stack trace is printed, and bm keeps
			// whatever it held, which is null unless decoding had already finished.
			e.printStackTrace();
		}

		return bm;
	}

	/**
	 * Same lookup as getWeatherMinImg, branch for branch, with the same fallback and close order;
	 * an edit to one table changes only that method's icons.
	 */
	public static Bitmap getWeatherMaxImg(String weather, Context context) {

		Bitmap bm = null;
		try {
			AssetManager am = context.getResources().getAssets();
			// The fallback is opened before matching, as in getWeatherMinImg, so unmatched text
			// still decodes the cloudy icon.
			inputStream = am.open("weacherImg/duoyu.png");// 多云
			InputStream fallback = inputStream;
			if (weather.trim().equals("晴")) {
				inputStream = am.open("weacherImg/qing.png");

			} else if (weather.trim().equals("多云")) {
				inputStream = am.open("weacherImg/duoyu.png");

			} else if (weather.trim().equals("阴")) {
				inputStream = am.open("weacherImg/yintian.png");

			} else if (weather.trim().equals("阵雨")) {
				inputStream = am.open("weacherImg/zhenyu.png");

			} else if (weather.trim().equals("雷阵雨")) {
				inputStream = am.open("weacherImg/leizhenyu.png");

			} else if (weather.trim().equals("雷阵雨伴有冰雹")) {
				inputStream = am.open("weacherImg/leizhenyubanyoubinbao.png");

			} else if (weather.trim().equals("雨夹雪")) {
				inputStream = am.open("weacherImg/yujiaxue.png");

			} else if (weather.trim().equals("小雨")) {
				inputStream = am.open("weacherImg/xiaoyu.png");

			} else if (weather.trim().equals("中雨")) {
				inputStream = am.open("weacherImg/zhongyu.png");

			} else if (weather.trim().equals("大雨")) {
				inputStream = am.open("weacherImg/dayu.png");

			} else if (weather.trim().equals("暴雨")) {
				inputStream = am.open("weacherImg/baoyu.png");

			} else if (weather.trim().equals("大暴雨")) {
				inputStream = am.open("weacherImg/dabaoyu.png");

			} else if (weather.trim().equals("特大暴雨")) {
				inputStream = am.open("weacherImg/tedabaoyu.png");

			} else if (weather.trim().equals("阵雪")) {
				inputStream = am.open("weacherImg/zhenyu.png");

			} else if (weather.trim().equals("小雪")) {
				inputStream = am.open("weacherImg/xiaoxue.png");

			} else if (weather.trim().equals("中雪")) {
				inputStream = am.open("weacherImg/zhongxue.png");

			} else if (weather.trim().equals("大雪")) {
				inputStream = am.open("weacherImg/daxue.png");

			} else if (weather.trim().equals("暴雪")) {
				inputStream = am.open("weacherImg/baoxue.png");

			} else if (weather.trim().equals("雾")) {
				inputStream = am.open("weacherImg/wu.png");

			} else if (weather.trim().equals("冻雨")) {
				inputStream = am.open("weacherImg/dongyu.png");

			} else if (weather.trim().equals("沙尘暴")) {
				inputStream = am.open("weacherImg/shachenbao.png");

			} else if (weather.trim().equals("小雨转中雨")) {
				inputStream = am.open("weacherImg/zhongyu.png");

			} else if (weather.trim().equals("中雨转大雨")) {
				inputStream = am.open("weacherImg/dayu.png");

			} else if (weather.trim().equals("大雨转暴雨")) {
				// Same as the min table: this rain text shows baoyu.png.
				inputStream = am.open("weacherImg/baoyu.png");

			} else if (weather.trim().equals("暴雨转大暴雨")) {
				inputStream = am.open("weacherImg/baoyu.png");

			} else if (weather.trim().equals("大暴雨转特大暴雨")) {
				inputStream = am.open("weacherImg/dabaoyu.png");

			} else if (weather.trim().equals("小雪转中雪")) {
				inputStream = am.open("weacherImg/zhongxue.png");

			} else if (weather.trim().equals("中雪转大雪")) {
				inputStream = am.open("weacherImg/daxue.png");

			} else if (weather.trim().equals("大雪转暴雪")) {
				inputStream = am.open("weacherImg/baoxue.png");

			} else if (weather.trim().equals("浮尘")) {
				inputStream = am.open("weacherImg/fuchen.png");

			} else if (weather.trim().equals("扬沙")) {
				inputStream = am.open("weacherImg/yangsha.png");

			} else if (weather.trim().equals("强沙尘暴")) {
				inputStream = am.open("weacherImg/qiangshachenbao.png");

			} else if (weather.trim().equals("霾")) {
				inputStream = am.open("weacherImg/mai.png");

			}
			// The local copy guards against the shared field changing, and the fallback is closed
			// only when a branch opened another stream.
			InputStream chosen = inputStream;
			if (chosen != fallback) {
				fallback.close();
			}
			bm = BitmapFactory.decodeStream(chosen);
			chosen.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Null here means no icon, so callers need to check before using the Bitmap.
		return bm;
	}

}
