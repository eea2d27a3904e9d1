package com.lorlenix.browser.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.URLUtil;

/**
 * State of the page shown in one WebView: url, original url, title, icon and security. The web
 * view, its WebViewClient and its WebChromeClient share one instance.
 */
public class PageState {

    public enum SecurityState {
        // The page's main resource does not use SSL.
        SECURITY_STATE_NOT_SECURE,
        // The page's main resource uses SSL and the certificate is good, and so do all of its
        // sub-resources.
        SECURITY_STATE_SECURE,
        // The page's main resource uses SSL and the certificate is good, but some sub-resources
        // do not use SSL or have a bad certificate.
        SECURITY_STATE_MIXED,
        // The page's main resource uses SSL but there is a problem with its certificate.
        SECURITY_STATE_BAD_CERTIFICATE
    }

    private Context mContext;
    private Boolean mIncognito;
    private String mUrl;
    private String mOriginalUrl;
    private String mTitle;
    private Bitmap mFavicon;
    private SecurityState mSecurityState;
    private SslError mSslCertificateError;

    public PageState(Context context, Boolean incognito, String url, Bitmap favicon) {
        mContext = context;
        setAttributes(incognito, url, favicon);
    }

    /**
     * Starts a new page: the url becomes url, original url and title, and the security state
     * follows the scheme (https is secure until a sub-resource or certificate says otherwise).
     * A null incognito flag keeps the current one.
     */
    public void setAttributes(Boolean incognito, String url, Bitmap favicon) {
        if (incognito != null) {
            mIncognito = incognito;
        }
        mUrl = url;
        mOriginalUrl = url;
        mTitle = url;
        mFavicon = favicon;
        mSecurityState = URLUtil.isHttpsUrl(url) ? SecurityState.SECURITY_STATE_SECURE
                : SecurityState.SECURITY_STATE_NOT_SECURE;
        mSslCertificateError = null;
    }

    public boolean isIncognito() {
        return mIncognito != null && mIncognito;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getOriginalUrl() {
        return mOriginalUrl;
    }

    public void setOriginalUrl(String originalUrl) {
        mOriginalUrl = originalUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public Bitmap getFavicon() {
        return mFavicon;
    }

    public void setFavicon(Bitmap favicon) {
        mFavicon = favicon;
    }

    public SecurityState getSecurityState() {
        return mSecurityState;
    }

    public void setSecurityState(SecurityState securityState) {
        mSecurityState = securityState;
    }

    public SslError getSslCertificateError() {
        return mSslCertificateError;
    }

    public void setSslCertificateError(SslError sslCertificateError) {
        mSslCertificateError = sslCertificateError;
    }
}
