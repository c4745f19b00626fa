/*
 * Hosts an HTML editor page from the app assets in a WebView and drives it by building JavaScript
 * calls on the page's RE object. Every editing method goes through runJavascript. Once the
 * volatile ready flag is true, the script runs at once; before that, each script gets its own
 * AsyncTask, which polls the flag every 100 ms in the background and then runs the script on the
 * UI thread. handleTextCallback and handleStateCallback take callback strings, strip their scheme
 * prefix, cache the html and report text or active decorations to the listeners. String arguments
 * are escaped before they are put between quotes.
 */
package com.ralvidor.apps.sitemanager.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.ralvidor.apps.sitemanager.model.LinkItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RichEditor extends WebView {
	/**
	 * The prefixes are removed from the callback strings before those strings reach the listeners.
	 */
	private static final String CALLBACK_SCHEME = "re-callback://";
	private static final String STATE_SCHEME = "re-state://";

	private static final String EDITOR_URL = "file:///android_asset/editor.html";

	private OnTextChangeListener textChangeListener;
	private OnDecorationChangeListener decorationChangeListener;
	OnInitialLoadListener initialLoadListener;

	private String html;

	public enum TextDecoration {
		BOLD, ITALIC, SUBSCRIPT, SUPERSCRIPT, STRIKETHROUGH, UNDERLINE, H1, H2, H3, H4, H5, H6
	}

	public interface OnTextChangeListener {
		void onTextChanged(String text);
	}

	public interface OnDecorationChangeListener {
		void onStateChanged(String text, List<TextDecoration> types);
	}

	public interface OnInitialLoadListener {
		void onLoaded(boolean isReady);
	}

	public RichEditor(Context context) {
		this(context, null);
	}

	public RichEditor(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.webViewStyle);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public RichEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		getSettings().setJavaScriptEnabled(true);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new EditorWebViewClient(this));
		loadUrl(EDITOR_URL);
	}

	/**
	 * Volatile because ScriptTask reads this flag from a background thread.
	 */
	volatile boolean ready = false;

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		textChangeListener = listener;
	}

	public void setOnDecorationChangeListener(OnDecorationChangeListener listener) {
		decorationChangeListener = listener;
	}

	public void setOnInitialLoadListener(OnInitialLoadListener listener) {
		initialLoadListener = listener;
	}

	final void handleTextCallback(String text) {
		// Removes the first occurrence of the prefix and caches the remainder as the current html
		// before notifying the listener.
		html = text.replaceFirst(CALLBACK_SCHEME, "");
		if (textChangeListener != null) {
			textChangeListener.onTextChanged(html);
		}
	}

	final void handleStateCallback(String text) {
		// Upper-casing with the English locale keeps the letter mapping the same on every device
		// locale, so the text matches the enum names.
		text = text.replaceFirst(STATE_SCHEME, "").toUpperCase(Locale.ENGLISH);
		List<TextDecoration> types = new ArrayList<>();

		// Go through the list of known decorations and dispatch them to the listener
		for (TextDecoration type : TextDecoration.values()) {
			if (TextUtils.indexOf(text, type.name()) != -1) {
				types.add(type);
			}
		}

		if (decorationChangeListener != null) {
			decorationChangeListener.onStateChanged(text, types);
		}
	}

	public void insertLinkItem(LinkItem linkItem) {
		runJavascript("javascript:RE.prepareInsert();");
		// The link and resource name are escaped and quoted; the resource type and id are appended
		// to the script without quotes.
		runJavascript("javascript:RE.insertLink('" + escapeJs(linkItem.link) + "'," + linkItem.linkResType + ",'" + escapeJs(linkItem.linkResName) + "'," + linkItem.linkResId + ")");
	}

	public void setEditorFontSize(int dp) {
		// Maps a dp size to HTML font size 1 to 7. For example, 18 gives 4. Any value not listed,
		// such as 14, keeps the default 2.
		int size = 2;
		switch (dp) {
		case 12:
			size = 1;
			break;
		case 16:
			size = 3;
			break;
		case 18:
			size = 4;
			break;
		case 24:
			size = 5;
			break;
		case 32:
			size = 6;
			break;
		case 48:
			size = 7;
			break;
		}
		runJavascript("javascript:RE.setSize(" + size + ")");
	}

	public void setHtml(String contents) {
		// A null argument is treated as empty content.
		if (contents == null) {
			contents = "";
		}
		try {
			// The content is URL-encoded rather than escaped, so quotes become %27 and spaces
			// become +, and neither can close the single-quoted literal.
			runJavascript("javascript:RE.setHtml('" + URLEncoder.encode(contents, "UTF-8") + "');");
		} catch (UnsupportedEncodingException e) {
			// No handling
		}
		// The cache is updated right away, even if the script is still waiting for the page to
		// become ready.
		html = contents;
	}

	/**
	 * Returns nothing; it only sends RE.getData() to the page.
	 */
	public void getHtml() {
		runJavascript("javascript:RE.getData()");
	}

	public void setEditorBackgroundColor(int color) {
		runJavascript("javascript:RE.setBg('" + toHexColor(color) + "');");
	}

	public void setEditorHeight(int px) {
		runJavascript("javascript:RE.setWrapHeight('" + px + "px');");
	}

	/**
	 * 添加输入框默认提示内容
	 * @param placeholder
	 */
	public void setPlaceholder(String placeholder) {
		runJavascript("javascript:RE.setPlaceholder('" + escapeJs(placeholder) + "');");
	}

	/**
	 * 向网页注入css样式
	 * @param cssUrl
	 */
	public void injectStylesheet(String cssUrl) {

		// A self-invoking function that appends a stylesheet link element to the page head, with
		// the escaped URL.
		String injectCSS = "(function() {"
				+ "    var head  = document.getElementsByTagName(\"head\")[0];"
				+ "    var link  = document.createElement(\"link\");" + "    link.rel  = \"stylesheet\";"
				+ "    link.type = \"text/css\";" + "    link.href = \"" + escapeJs(cssUrl) + "\";"
				+ "    link.media = \"all\";" + "    head.appendChild(link);"
				+ "}) ();";

		runJavascript("javascript:" + injectCSS);
	}

	public void undo() {
		runJavascript("javascript:RE.undo();");
	}

	public void redo() {
		runJavascript("javascript:RE.redo();");
	}

	public void setBold() {
		runJavascript("javascript:RE.setBold();");
	}

	public void setItalic() {
		runJavascript("javascript:RE.setItalic();");
	}

	public void setSubscript() {
		runJavascript("javascript:RE.setSubscript();");
	}

	public void setSuperscript() {
		runJavascript("javascript:RE.setSuperscript();");
	}

	public void setStrikeThrough() {
		runJavascript("javascript:RE.setStrikeThrough();");
	}

	public void setUnderline() {
		runJavascript("javascript:RE.setUnderline();");
	}

	public void setTextColor(String color) {
		runJavascript("javascript:RE.prepareInsert();");
		runJavascript("javascript:RE.setColor('" + escapeJs(color) + "');");
	}

	public void setTextBackgroundColor(String color) {
		runJavascript("javascript:RE.prepareInsert();");
		runJavascript("javascript:RE.setBg('" + escapeJs(color) + "');");
	}

	public void setTextColor(int color) {
		setTextColor(toHexColor(color));
	}

	public void setTextBackgroundColor(int color) {
		setTextBackgroundColor(toHexColor(color));
	}

	public void setHeading(int heading) {
		// The heading level is passed to the page as a quoted string.
		runJavascript("javascript:RE.setHeading('" + heading + "');");
	}

	public void setIndent() {
		runJavascript("javascript:RE.setIndent();");
	}

	public void setOutdent() {
		runJavascript("javascript:RE.setOutdent();");
	}

	public void setLineHeight(float lineHeight) {
		runJavascript("javascript:RE.setHeight('" + lineHeight + "');");
	}

	public void alignLeft() {
		runJavascript("javascript:RE.setAlign('left');");
	}

	public void alignCenter() {
		runJavascript("javascript:RE.setAlign('center');");
	}

	public void alignRight() {
		runJavascript("javascript:RE.setAlign('right');");
	}

	public void setBlockquote() {
		runJavascript("javascript:RE.setBlockquote();");
	}

	public void insertImage(String url, String alt) {
		runJavascript("javascript:RE.prepareInsert();");
		runJavascript("javascript:RE.insertImage('" + escapeJs(url) + "', '" + escapeJs(alt) + "');");
	}

	public void insertLink(String href, String title) {
		runJavascript("javascript:RE.prepareInsert();");
		runJavascript("javascript:RE.insertLink('" + escapeJs(href) + "', '" + escapeJs(title) + "');");
	}

	public void focusEditor() {
		requestFocus();
		runJavascript("javascript:RE.focus();");
	}

	public void blurEditor() {
		runJavascript("javascript:RE.blurFocus();");
	}

	/**
	 * Drops the alpha byte and zero-pads to six hex digits. For example, 0xFF0000FF becomes
	 * "#0000FF".
	 */
	private String toHexColor(int color) {
		return String.format("#%06X", (0xFFFFFF & color));
	}

	private static String escapeJs(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format(Locale.ENGLISH, "\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	private void runJavascript(String script) {
		if (ready) {
			evaluateScript(script);
		} else {
			// Each call made before the page is ready starts a separate task that waits on its
			// own.
			new ScriptTask(script).execute();
		}
	}

	private void evaluateScript(String script) {
		// From KitKat on, the script is evaluated with no result callback; older versions load it
		// as a URL, which works because every script starts with "javascript:".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) evaluateJavascript(script, null);
		else loadUrl(script);
	}

	// Waits in the background until the editor page is ready, then runs the script
	private class ScriptTask extends AsyncTask<Void, Void, Void> {
		private String script;

		public ScriptTask(String script) {
			this.script = script;
		}

		/**
		 * Blocks the background thread until ready turns true, so the task does not finish while
		 * the flag stays false.
		 */
		protected Void awaitReady(Void... none) {
			while (!ready) {
				waitMillis(100);
			}
			return null;
		}

		protected void evaluate(Void none) {
			evaluateScript(script);
		}

		@Override
		protected Void doInBackground(Void... none) {
			return awaitReady(none);
		}

		@Override
		protected void onPostExecute(Void none) {
			evaluate(none);
		}

		/**
		 * wait needs the task's own monitor, hence synchronized. An interrupt just ends this pause
		 * early and the loop checks the flag again.
		 */
		private synchronized void waitMillis(long milliseconds) {
			try {
				wait(milliseconds);
			} catch (InterruptedException e) {
				// ignore
			}
		}
	}
}
