// Stand-in for the Jivo chat SDK (com.chat.sdk, not served): loads the JivoSite chat widget page built from the config into the given WebView and reports loading to the listener.
package com.chat.sdk;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JivoSdk {
    static final String WIDGET_URL = "https://code.jivosite.com/widget/";

    private final WebView webView;
    private JivoListener listener;

    public JivoSdk(WebView webView) {
        this.webView = webView;
    }

    public void setListener(JivoListener listener) {
        this.listener = listener;
    }

    public void start(JivoConfig config) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) listener.onLoadingStarted();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) listener.onLoadingFinished();
            }
        });
        webView.loadDataWithBaseURL(WIDGET_URL, page(config), "text/html", "UTF-8", null);
    }

    static String page(JivoConfig c) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>"
                + ":root{--accent:" + css(c.accentColor) + ";--primary-dark:" + css(c.primaryDarkColor)
                + ";--icon:" + css(c.iconColor) + ";--icon-alpha:" + css(c.iconAlphaColor)
                + ";--secondary-icon:" + css(c.secondaryIconColor) + ";--secondary-icon-alpha:" + css(c.secondaryIconAlphaColor)
                + ";--light-text:" + css(c.lightTextColor) + ";--button-text:" + css(c.buttonTextColor) + "}"
                + "body{margin:0;background:" + css(c.backgroundColor) + ";color:" + css(c.mainTextColor) + "}"
                + "</style>"
                + "<script>var jivo_config={site_id:\"" + js(c.siteId) + "\",widget_id:\"" + js(c.widgetId)
                + "\",source:\"" + js(c.source) + "\",last_order:\"" + js(c.lastOrderText) + "\"};</script>"
                + "<script src=\"" + WIDGET_URL + TextUtils.htmlEncode(c.widgetId) + "\" async></script>"
                + "</head><body><p id=\"last_order\">" + TextUtils.htmlEncode(c.lastOrderText) + "</p></body></html>";
    }

    private static String css(String color) {
        return color.matches("#[0-9A-Fa-f]{3,8}") ? color : "inherit";
    }

    private static String js(String value) {
        StringBuilder out = new StringBuilder();
        for (char ch : value.toCharArray()) {
            if (ch == '"' || ch == '\\' || ch == '<' || ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
            else out.append(ch);
        }
        return out.toString();
    }
}
