/*
 * Static helpers for common Android view tasks: setting error hints, text, visibility and
 * selection, measuring views and list or grid heights, scaling text size, and configuring WebViews
 * and cookies. Nearly every method that takes a view tolerates a null one, doing nothing or
 * returning a default. The URL overload of setWebView calls synCookies, then the client overload,
 * then loadUrl, so cookie acceptance is switched on before the page request starts.
 */
package cn.jalvonex.basiclibrary.helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/** 
 *  android控件辅助类
 */
public class ViewHelper {
	
	/**
	 * 设置edit的错误提示
	 * @param editText
	 * @param errorMsg
	 */
	public static void setEditError(EditText editText, String errorMsg) {
		// Does nothing for a null view or for a null or empty message.
		if (!TextUtils.isEmpty(errorMsg) && editText != null) {
			// The message is concatenated into the markup before fromHtml, so any tags inside it
			// are parsed as markup too.
			Spanned errorSpanned = Html.fromHtml("<font color=#ff0000>"
					+ errorMsg + "</font>");
			editText.setError(errorSpanned);
			editText.requestFocus();
		}
	}

	public static void setEditError(EditText editText, int errorStr) {
		if( null!=editText ){
			// Resolves the string resource and reuses the String overload, so an empty resource
			// string also results in no change.
			setEditError(editText, editText.getContext().getString(errorStr));
		}
	}

	/**
	 * 设置view是否被选中
	 * @param view
	 * @param isSelected
	 */
	public static void setSelected(View view, boolean isSelected) {
		if (view != null) {
			view.setSelected(isSelected);
		}
	}

	public static void setText(TextView textView,CharSequence text){
		// Delegates with an empty default, so null or empty text clears the view rather than
		// passing null.
		setText(textView, text, "");
	}
	public static void setText(TextView textView,int text){
		if(null!=textView){
			textView.setText(text);
		}
	}
	public static void setText(TextView textView,CharSequence text,String defaultString) {
		if( null!=textView ){
			// A null or empty default is normalised to "", so the view never receives null.
			if(TextUtils.isEmpty(defaultString)){
				defaultString = "";
			}
			if(TextUtils.isEmpty(text)){
				text = defaultString;
			}
			textView.setText(text);
		}
	}
	/**
	 * 设置TexttView带下划线
	 * @param textView
	 */
	public static void addTextUDline(TextView textView) {
		if( null!=textView ){
			TextPaint paint=textView.getPaint(); 
			// OR-ing keeps the paint's existing flags, such as anti-aliasing, while adding the
			// underline.
			paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
		}
	}

	public static boolean hasText(TextView textView) {
		if (textView != null) {
			// Trimmed first, so whitespace-only text counts as no text.
			String text = textView.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				return true;
			}
		}
		return false;
	}

	public static String getText(TextView text) {
		return getText(text, "");
	}

	/**
	 * Returns trimmed text, or defaultStr (which may itself be null) for a null view or blank
	 * text.
	 */
	public static String getText(TextView view, String defaultStr) {
		if (view != null) {
			String text = view.getText().toString().trim();
			if (!TextUtils.isEmpty(text)) {
				return text;
			} else {
				return defaultStr;
			}
		}
		return defaultStr;
	}

	public static void setVisibility(View view,boolean isVisibility){
		if( null!=view ){
			// false uses INVISIBLE, which keeps the layout space, unlike gone(), which uses GONE.
			view.setVisibility(isVisibility?View.VISIBLE:View.INVISIBLE);
		}
	}
	/**
	 * 判断view是否可见
	 * @param view
	 * @return view可见返回true，不可见返回false
	 */
	public static boolean isVisible(View view){
		// Only the view's own flag is checked; INVISIBLE and GONE both count as not visible.
		if(null==view||View.VISIBLE!=view.getVisibility()){
			return false;
		}
		return true;
	}
	/**
	 * 显示view
	 * @param view
	 */
	public static void visible(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏view
	 * @param view
	 */
	public static void gone(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
	
	/**
     * 尺寸矫正
     * @param v 需要矫正的控件
     */
	public static void measureView(View v) {
		if(v!=null){
	        // UNSPECIFIED specs let the view report its preferred size, which getMeasuredWidth and
	        // getMeasuredHeight then return.
	        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	        v.measure(w, h);
		}
    }
	/**
	 * 重新设置字号倍数大小
	 * @param screenWidth 屏幕宽   px
	 * @param screenHeight 屏幕高  px 
	 * @param textSize 字号  px 
	 * @return  返回重新计算后的字号倍数大小
	 */

	public static int resizeTextSize(int screenWidth,int screenHeight,int textSize){
	   
	    // Scales against a 480 × 800 baseline and uses the smaller ratio so text fits both ways.
	    // Example: 720 × 1280 gives 1.5 and 1.6, so rate 1.5 turns size 20 into 30.
	    float wrate = screenWidth/480f;
	    float hrate = screenHeight/800f;
	    float rate = 1;
	    try{
	    	rate  = Math.min(wrate, hrate);
	    }catch (Exception e) {
	    }
	    return Math.round(textSize*rate); 
	
	}
    
	/**
	 * 测量ListView尺寸
	 * @param listView ListView
	 */
	public static void remeasureListView(ListView listView) {
		if (listView == null || listView.getAdapter() == null) {
			Logdog.e("remeasureListView", "ListView or Adapter is null");
			return;
		}
		ListAdapter listAdapter = listView.getAdapter();
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// Each row is created with a null convertView, so every item is built fresh just for
			// measuring.
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes specs equal to size 0 with UNSPECIFIED mode, so each row
			// reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1; e.g. 3 rows of 50 px with a 2 px
		// divider give 150 + 4 = 154.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	/**
	 * 测量GridView尺寸
	 * @param gridView GridView
	 */
	public static void remeasureGridView(GridView gridView) {
		if (gridView == null || gridView.getAdapter() == null) {
			Logdog.e("remeasureGridView", "GridView or Adapter is null");
			return;
		}
		ListAdapter listAdapter = gridView.getAdapter();
		int totalHeight = 0;
		int count = listAdapter.getCount();
		int gridColCount = gridView.getNumColumns();
		int gridRowCount = 1;
		// Rows are the ceiling of items over columns; e.g. 7 items in 3 columns give 2 + 1 = 3
		// rows.
		if (0 == count % gridColCount) {
			gridRowCount = count / gridColCount;
		} else {
			gridRowCount = count / gridColCount + 1;
		}
		for (int i = 0; i < count; i++) {
			View gridItem = listAdapter.getView(i, null, gridView);
			gridItem.measure(0, 0);
			totalHeight = gridItem.getMeasuredHeight() * gridRowCount;
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		int vPadding = 100;// 含非内容区域(padding、margin等)
		// Adds the fixed allowance plus one fading-edge length per row to the content height.
		params.height = totalHeight + vPadding + gridView.getVerticalFadingEdgeLength() * gridRowCount;
		gridView.setLayoutParams(params);
	}
	
	/**
	 * 设置WebView
	 * @param webView WebView
	 * @param content 内容
	 */
	@SuppressLint("NewApi")
	public static void setWebView(WebView webView, String content) {
		if (webView == null) {
			return;
		}
		WebSettings webSettings = webView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// JavaScript is enabled for any content this view later loads.
		webSettings.setJavaScriptEnabled(true);

		// 支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(true);
		// SINGLE_COLUMN lays content out in one column sized to the view width; with overview mode
		// the page starts zoomed out to fit.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// 自适应屏幕
		
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		
		if (!TextUtils.isEmpty(content)) {
			
		}
	}
	
	public static void setWebView(Context ctx,WebView webView, String url , WebViewClient client){
		
		// Cookie acceptance is configured before loadUrl so the first request can already store
		// cookies.
		synCookies(ctx, url);
		setWebView(webView,client);
		if(null!=webView){
			webView.loadUrl(url);
		}
	 
	}

	public static void setWebView(WebView webView, WebViewClient client) {
		if (webView == null) {
			return;
		}
		// Forces the view visible on every call, whatever its earlier state.
		webView.setVisibility(View.VISIBLE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		if (client != null) {
			webView.setWebViewClient(client);
		}
	}
	
	public static void synCookies(Context context, String url) {

		// createInstance must run before CookieSyncManager.getInstance, which otherwise throws
		// IllegalStateException.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		// Enables cookie acceptance for all WebViews of the app, since CookieManager is a single
		// shared instance.
		cookieManager.setAcceptCookie(true);
		CookieSyncManager.getInstance().sync();
	}
}
