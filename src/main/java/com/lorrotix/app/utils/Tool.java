/*
 * Static helpers shared by the screens. Settings live in one private preferences file. The stored
 * session id is sent as a cookie on every server post, so login must save it before other requests
 * can work. Server replies reach screens as Handler messages whose obj is the reply text, and
 * dialog buttons report back the same way through okWhat and cancelWhat. Network images go through
 * one lazily created DownloadImage, and local images are decoded with power-of-two sampling.
 */
package com.lorrotix.app.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorrotix.app.R;
import com.lorrotix.app.activity.BusinessPublicityDetailActivity;
import com.lorrotix.app.activity.FunctionIntroductionDetailActivity;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 工具类：本地存储、网络请求、对话框、图片、屏幕尺寸和状态文字
 */
public class Tool {

	private static final String TAG = "Tool";

	private static final String SHARED_NAME = "config";

	/** 所有界面共用一个图片加载器（它自带线程池） */
	private static DownloadImage downloadImage;

	// ---------------------------------------------------------------- 本地存储

	private static SharedPreferences getShared(Context context) {
		// MODE_PRIVATE limits the file to this app. Every getter and setter goes through this
		// single file name, so all keys share one namespace.
		return context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
	}

	public static void setStringShared(Context context, String key, String value) {
		// commit writes to disk on the calling thread before returning.
		getShared(context).edit().putString(key, value).commit();
	}

	/** 没有保存过时返回"" */
	public static String getStringShared(Context context, String key) {
		return getShared(context).getString(key, "");
	}

	public static String getStringShared(Context context, String key, String defValue) {
		return getShared(context).getString(key, defValue);
	}

	public static void setBooleanShared(Context context, String key, boolean value) {
		getShared(context).edit().putBoolean(key, value).commit();
	}

	/** 没有保存过时返回true（模块开关、显示设置默认打开） */
	public static boolean getBooleanShared(Context context, String key) {
		return getShared(context).getBoolean(key, true);
	}

	/** 登录时按权限编码保存了"1"才有权限，否则提示没有权限 */
	public static boolean hasPremission(Context context, String premission) {
		// Any stored value other than exactly "1", including none at all, denies access. It also
		// shows the toast, so call this only where that message should appear.
		if ("1".equals(getStringShared(context, premission))) {
			return true;
		}
		Toast.makeText(context, R.string.no_premission, Toast.LENGTH_SHORT).show();
		return false;
	}

	// ---------------------------------------------------------------- 网络

	public static boolean getNetworkState(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when there is no network, which counts as offline. A
		// network that exists but is still connecting also returns false.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isServiceRunning(Context context, String className) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = manager
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : services) {
			// Compares fully qualified class names, so pass something like
			// CheckConnectService.class.getName(), not the simple name.
			if (info.service.getClassName().equals(className)) {
				return true;
			}
		}
		return false;
	}

	/** 带会话Cookie提交，显示加载框；返回的内容以 what、obj=String 发给handler，失败时提示连接失败 */
	public static void getDataByUrl(String url, final Context context, AjaxParams params,
			final String tag, final Handler handler, final int what) {
		// The dialog is shown before the request and dismissed in both callbacks. On failure the
		// handler receives nothing, so a screen waiting for what must not depend on a message
		// arriving.
		final ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(context.getString(R.string.loading_data));
		dialog.show();
		post(url, context, params, tag, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MyLog.d(tag, "fail to connect to service " + strMsg);
				dialog.dismiss();
				Toast.makeText(context, R.string.connect_failed, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(Object t) {
				MyLog.d(tag, t.toString());
				dialog.dismiss();
				// t is the reply body, passed on as text for the screen to parse, for example with
				// getObjectFormString.
				handler.sendMessage(handler.obtainMessage(what, t.toString()));
			}
		});
	}

	/** 同 getDataByUrl，但不显示加载框；失败时提示连接失败并发给handler "error" */
	public static void getDataNoDialog(String url, final Context context, AjaxParams params,
			final String tag, final Handler handler, final int what) {
		post(url, context, params, tag, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MyLog.d(tag, "fail to connect to service " + strMsg);
				Toast.makeText(context, R.string.connect_failed, Toast.LENGTH_LONG).show();
				// Unlike getDataByUrl, the handler is told about the failure through obj "error",
				// so a waiting screen can stop.
				handler.sendMessage(handler.obtainMessage(what, "error"));
			}

			@Override
			public void onSuccess(Object t) {
				MyLog.d(tag, t.toString());
				handler.sendMessage(handler.obtainMessage(what, t.toString()));
			}
		});
	}

	private static void post(String url, Context context, AjaxParams params, String tag,
			AjaxCallBack<Object> callBack) {
		MyLog.d(tag, "post " + url);
		FinalHttp fh = new FinalHttp();
		// Each call builds a new client and reads the session id from preferences, so a session
		// saved at login applies from the next request on.
		fh.addHeader("Cookie", "JSESSIONID = " + getStringShared(context, Contant.JSESSIONID));
		fh.post(url, params, callBack);
	}

	/** 解析返回的json，解析不了时提示服务器未知错误并返回null */
	public static JSONObject getObjectFormString(String json, Context context) {
		try {
			// A reply that is not a JSON object, such as an HTML error page or a JSON array, lands
			// in the catch, so callers must check for null.
			return new JSONObject(json);
		} catch (JSONException e) {
			MyLog.e(TAG, "not json: " + json);
			Toast.makeText(context, R.string.service_unknown_error, Toast.LENGTH_LONG).show();
			return null;
		}
	}

	// ---------------------------------------------------------------- 对话框

	/** 确认对话框：确定发 okWhat，取消（或返回键）发 cancelWhat；handler 为 null 时只关闭 */
	public static void createDialog(String msg, Context context, Handler handler, int okWhat,
			int cancelWhat) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.notice).setMessage(msg);
		// true adds the cancel button. The back key sends cancelWhat anyway, through the cancel
		// listener.
		showDialog(builder, null, handler, okWhat, cancelWhat, true);
	}

	/** 只有一个确定按钮的对话框：确定发 okWhat，返回键发 cancelWhat */
	public static void createOneButtonDialog(String msg, Context context, Handler handler,
			int okWhat, int cancelWhat) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.notice).setMessage(msg);
		// With no cancel button, only the back key, through the cancel listener, sends cancelWhat.
		showDialog(builder, null, handler, okWhat, cancelWhat, false);
	}

	/** 输入密码的对话框，mode 1 表示上次输错了；确定时 obj 为输入的密码 */
	public static void createPassWordDialog(int mode, String title, String message, String hint,
			Context context, Handler handler, int okWhat, int cancelWhat) {
		EditText editText = createEditText(context, null, hint);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(mode == 1 ? "密码错误，" + message : message).setView(editText);
		showDialog(builder, editText, handler, okWhat, cancelWhat, true);
	}

	/** 输入框对话框，text 为初始内容（可为null）；确定时 obj 为输入的文字 */
	public static void createEditDialog(String title, String text, String hint, Context context,
			Handler handler, int okWhat, int cancelWhat) {
		EditText editText = createEditText(context, text, hint);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setView(editText);
		showDialog(builder, editText, handler, okWhat, cancelWhat, true);
	}

	/** 同 createEditDialog，另在输入框上方显示说明 notice */
	public static void createAllSeeEditDialog(String title, String text, String hint,
			String notice, Context context, Handler handler, int okWhat, int cancelWhat) {
		EditText editText = createEditText(context, text, hint);
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(notice).setView(editText);
		showDialog(builder, editText, handler, okWhat, cancelWhat, true);
	}

	private static EditText createEditText(Context context, String text, String hint) {
		EditText editText = new EditText(context);
		editText.setSingleLine(true);
		editText.setHint(hint);
		if (text != null) {
			editText.setText(text);
			// Putting the cursor after the preset text lets the user edit from the end without
			// tapping first.
			editText.setSelection(text.length());
		}
		return editText;
	}

	private static void showDialog(AlertDialog.Builder builder, final EditText editText,
			final Handler handler, final int okWhat, final int cancelWhat, boolean hasCancel) {
		builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is read at click time, so the message carries what was typed. Dialogs
				// without an input send null.
				send(handler, okWhat, editText == null ? null : editText.getText().toString());
			}
		});
		if (hasCancel) {
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					send(handler, cancelWhat, null);
				}
			});
		}
		// Fires on the back key or any other cancel, so cancelWhat can arrive even from the
		// one-button dialog.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				send(handler, cancelWhat, null);
			}
		});
		builder.show();
	}

	private static void send(Handler handler, int what, String obj) {
		// A null handler turns the dialog into a plain notice whose buttons only close it.
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	// ---------------------------------------------------------------- 图片

	private static synchronized DownloadImage getDownloadImage() {
		// The method is synchronized, so two first calls at once cannot create two loaders, and
		// every later call returns the same one.
		if (downloadImage == null) {
			downloadImage = new DownloadImage();
		}
		return downloadImage;
	}

	/** 加载网络图片到 imageView，先显示 defaultBitmap（可为null） */
	public static void getImageForMain(ImageView imageView, String url, int width, int height,
			Bitmap defaultBitmap, Context context) {
		if (defaultBitmap != null) {
			imageView.setImageBitmap(defaultBitmap);
		}
		getDownloadImage().addTask(url, imageView);
		getDownloadImage().doTask(width, height, context);
	}

	/** 同 getImageForMain，但 path 不以 http 开头时按本地文件按 width×height 解码显示 */
	public static void getImage(ImageView imageView, String path, int width, int height,
			Bitmap defaultBitmap, Context context) {
		// A null path throws here. Any path starting with "http", including https, counts as
		// remote.
		if (path.startsWith("http")) {
			getImageForMain(imageView, path, width, height, defaultBitmap, context);
		} else {
			imageView.setImageBitmap(getBitmapByWidth(path, width, height));
		}
	}

	/** 加载网络图片并按 width 等比缩放，再交给详情页的 setBitmap 显示 */
	public static void getImageForWith(ImageView imageView, String url, final int width,
			Bitmap defaultBitmap, final Activity activity) {
		if (defaultBitmap != null) {
			imageView.setImageBitmap(defaultBitmap);
		}
		getDownloadImage().addTask(url, imageView, new DownloadImage.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap == null) {
					return;
				}
				// The height keeps the aspect ratio. For example, a 400×300 image at width 200
				// becomes 200 × (300 × 200 / 400) = 200 × 150. The integer product is taken before
				// dividing, so rounding happens once.
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width,
						bitmap.getHeight() * width / bitmap.getWidth(), true);
				// Only these two detail screens receive the scaled image. The ImageView passed in
				// is not updated by this callback.
				if (activity instanceof BusinessPublicityDetailActivity) {
					((BusinessPublicityDetailActivity) activity).setBitmap(scaled);
				} else if (activity instanceof FunctionIntroductionDetailActivity) {
					((FunctionIntroductionDetailActivity) activity).setBitmap(scaled);
				}
			}

			@Override
			public void imageLoaded(Bitmap bitmap, DownloadImageMode imageMode) {
				// Both callback forms end in the url-based one, so the scaling logic lives in one
				// place.
				imageLoaded(bitmap, imageMode.getImageUrl());
			}
		});
		// Height is given as 0, and the callback above works out the height from the image itself.
		getDownloadImage().doTask(width, 0, activity);
	}

	/** 按 width×height 采样解码本地图片（不小于该尺寸），失败返回null */
	public static Bitmap getBitmapByWidth(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// sampleSize doubles while the next halving still covers both target sides. For example, a
		// 4000×3000 file for 1000×700 passes at 2000×1500 and at 1000×750, giving 4, then stops
		// because 500×375 is too small. An unreadable file leaves the sizes at -1, so the loop
		// never runs and the final decode returns null.
		while (options.outWidth / (sampleSize * 2) >= width
				&& options.outHeight / (sampleSize * 2) >= height) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 同上，返回 Drawable（缩略图用）；n 未使用 */
	public static Drawable getBitmapByWidth(String path, int width, int height, int n) {
		// Resources.getSystem() supplies display metrics for the drawable. A null bitmap gives an
		// empty drawable, not null.
		return new BitmapDrawable(Resources.getSystem(), getBitmapByWidth(path, width, height));
	}

	/** 把压缩后的图片以jpg写回 path，供上传 */
	public static void getImageFileToUpload2(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			// JPEG quality 80 out of 100. Writing to path replaces whatever file was there.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 当前时间，如 20140512093015，用作文件名 */
	public static String formatDay_now() {
		// A new formatter is built on each call because SimpleDateFormat is not thread-safe. Two
		// calls within the same second return the same name.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	// ---------------------------------------------------------------- 屏幕

	public static int getwindowWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getWidth();
	}

	public static int getwindowHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		return wm.getDefaultDisplay().getHeight();
	}

	public static float getWindowDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** 屏幕宽度（dp） */
	public static int getwindowWidthDip(Context context) {
		// Pixels divided by density, truncated. For example, 1080 px at density 3.0 gives 360 dp.
		return (int) (getwindowWidth(context) / getWindowDensity(context));
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 7 dp at density
		// 1.5 is 10.5, plus 0.5 gives 11 px.
		return (int) (dpValue * getWindowDensity(context) + 0.5f);
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the platform has no such dimen, and then 0 is returned.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	// ---------------------------------------------------------------- 状态文字

	/** 已开通号码的状态文字：4、6、7、8 取 business_number_status，其余同 getNumberStatus */
	public static String getBusinessNumberStatus(Context context, String status) {
		String[] names = context.getResources().getStringArray(R.array.business_number_status);
		// Codes 4, 6, 7 and 8 take entries 1 to 4 of the array, so it needs at least five entries.
		// Entry 0 is not read here. Every other code, including null, falls back to
		// getNumberStatus.
		if ("4".equals(status)) {
			return names[1];
		} else if ("6".equals(status)) {
			return names[2];
		} else if ("7".equals(status)) {
			return names[3];
		} else if ("8".equals(status)) {
			return names[4];
		}
		return context.getString(getNumberStatus(status));
	}

	/** 号码状态的文字资源id */
	public static int getNumberStatus(String status) {
		// A String switch needs a non-null value, so null is mapped to "" and lands in default.
		// Unlisted codes such as "1" or "12" give the unknown text.
		switch (status == null ? "" : status) {
		case "0": return R.string.number_status_0;
		case "4": return R.string.number_status_4;
		case "5": return R.string.number_status_5;
		case "6": return R.string.number_status_6;
		case "7": return R.string.number_status_7;
		case "8": return R.string.number_status_8;
		case "9": return R.string.number_status_9;
		case "10": return R.string.number_status_10;
		case "11": return R.string.number_status_11;
		case "13": return R.string.number_status_13;
		case "14": return R.string.number_status_14;
		case "15": return R.string.number_status_15;
		case "16": return R.string.number_status_16;
		case "17": return R.string.number_status_17;
		default: return R.string.status_unknown;
		}
	}

	/** 运营商确认状态的文字资源id */
	public static int getIspStatus(String ispConfirmFlag) {
		switch (ispConfirmFlag == null ? "" : ispConfirmFlag) {
		case "0": return R.string.isp_status_0;
		case "1": return R.string.isp_status_1;
		case "2": return R.string.isp_status_2;
		case "3": return R.string.isp_status_3;
		default: return R.string.status_unknown;
		}
	}

	/** 资料审核状态的文字资源id，""或"0"为未提交 */
	public static int getApproveStatus(String approveState) {
		switch (approveState == null ? "" : approveState) {
		// Unlike the other two mappings, null and "" here mean not submitted rather than unknown.
		case "":
		case "0": return R.string.approve_status_null;
		case "1": return R.string.approve_status_1;
		case "2": return R.string.approve_status_2;
		case "3": return R.string.approve_status_3;
		case "4": return R.string.approve_status_4;
		case "5": return R.string.approve_status_5;
		case "6": return R.string.approve_status_6;
		default: return R.string.status_unknown;
		}
	}
}
