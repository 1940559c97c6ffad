// Stand-in for the Jivo chat SDK's config (com.chat.sdk, not served): the chat's ids, source, colours (hex strings) and last-order text.
package com.chat.sdk;

public class JivoConfig {
    String lastOrderText = "";
    String accentColor = "";
    String backgroundColor = "";
    String primaryDarkColor = "";
    String iconColor = "";
    String iconAlphaColor = "";
    String mainTextColor = "";
    String lightTextColor = "";
    String secondaryIconColor = "";
    String buttonTextColor = "";
    String secondaryIconAlphaColor = "";
    String siteId = "";
    String widgetId = "";
    String source = "";

    public void setLastOrderText(String lastOrderText) {
        this.lastOrderText = lastOrderText;
    }

    public void setAccentColor(String accentColor) {
        this.accentColor = accentColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setPrimaryDarkColor(String primaryDarkColor) {
        this.primaryDarkColor = primaryDarkColor;
    }

    public void setIconColor(String iconColor) {
        this.iconColor = iconColor;
    }

    public void setIconAlphaColor(String iconAlphaColor) {
        this.iconAlphaColor = iconAlphaColor;
    }

    public void setMainTextColor(String mainTextColor) {
        this.mainTextColor = mainTextColor;
    }

    public void setLightTextColor(String lightTextColor) {
        this.lightTextColor = lightTextColor;
    }

    public void setSecondaryIconColor(String secondaryIconColor) {
        this.secondaryIconColor = secondaryIconColor;
    }

    public void setButtonTextColor(String buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
    }

    public void setSecondaryIconAlphaColor(String secondaryIconAlphaColor) {
        this.secondaryIconAlphaColor = secondaryIconAlphaColor;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public void setWidgetId(String widgetId) {
        this.widgetId = widgetId;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
