/*
 * Shows web content in one of two layouts picked from the launching intent's extras: a payment
 * page, the terms or privacy page, another URL through the Google Docs viewer, or, with no extras,
 * the bundled About.html asset. onCreate must call initFrailView or initNormalView before touching
 * webView, since those methods are what bind the field to a WebView. In payment mode,
 * onPageFinished and onReceivedError watch the loaded URLs and close the screen with RESULT_OK or
 * RESULT_CANCELED. A touch on the frail WebView queues a delayed message. The client cancels that
 * message if a link navigation starts first.
 */
package com.milatro.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milatro.utils.AppConstants;
import com.milatro.R;
import com.elvalia.AndroidLog;

import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @Information All about show contents inside web view .
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewAcivity extends Activity implements View.OnTouchListener, Handler.Callback
{
    private final String TAG = WebViewAcivity.class.getSimpleName();

    /**
     * Root containers of the two layouts; each init method shows one and hides the other.
     */
    private View rlFrailView, llNormalView;
    private ImageView imgSetting, imgHome, imgBell, imgTitleBorder, imgClose;
    private TextView txtScreenName, txtHeaderNormal;
    /**
     * Bound by whichever init method ran last, so every later call in this class acts on that
     * WebView.
     */
    private WebView webView;
    private Bundle data;
    private ProgressDialog progressBar;
    /**
     * Message codes for handler: CLICK_ON_WEBVIEW is posted late by onTouch, and CLICK_ON_URL
     * removes it if still pending.
     */
    private static final int CLICK_ON_WEBVIEW = 1;
    private static final int CLICK_ON_URL = 2;
    /**
     * Built with this activity as callback, so both message codes end up in handleMessage on the
     * thread that created the activity.
     */
    private final Handler handler = new Handler(this);
    private RelativeLayout layout_header;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web_view_screen);

        // With no extras at all, the else branch below loads the About asset instead.
        data = getIntent().getExtras();
        rlFrailView = findViewById(R.id.rlFrailView);
        llNormalView = findViewById(R.id.llNormalView);
        if (data != null)
        {
            if (data.containsKey("tabID"))
            {
                // Payment mode: full-screen WebView, header hidden, back disabled, and the result
                // decided in webViewClient.onPageFinished.
                if (data.getString("tabID").equalsIgnoreCase("tab_payment"))
                {
                    isForPayment = true;
                    initFrailView();
                    // Match-parent params with zero margins and no BELOW rule, so the page fills
                    // the screen while the header is gone.
                    RelativeLayout.LayoutParams p =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                    p.setMargins(0, 0, 0, 0);
                    webView.setPadding(0, 0, 0, 0);
                    webView.setLayoutParams(p);

                    layout_header = (RelativeLayout) findViewById(R.id.laoutHeader);
                    layout_header.setVisibility(View.GONE);

                    // Stays up until onPageFinished dismisses it.
                    progressBar = ProgressDialog.show(this, getString(R.string.app_name), "Loding....");
                    webView.setWebViewClient(new webViewClient());
                    webView.loadUrl(data.getString("URL"));
                    // Only payment mode gets the touch listener, so the delayed "WebView clicked"
                    // toast happens nowhere else.
                    webView.setOnTouchListener(this);
                } else
                    isForPayment = false;
            } else if (data.containsKey("URL"))
            {
                isForPayment = false;
                // Terms and privacy URLs use the normal layout with a titled header and are loaded
                // directly.
                if (data.getString("URL").equals(AppConstants.URL_TERMS))
                {
                    initNormalView(R.string.text_backlot_auctions_terms_conditions);
                    webView.loadUrl(data.getString("URL"));
                } else
                    if (data.getString("URL").equals(AppConstants.URL_PRIVACY))
                    {
                        initNormalView(R.string.text_backlot_auctions_privacy_policy);
                        webView.loadUrl(data.getString("URL"));
                    } else
                    {
                        // Any other URL is assumed to be a document. It is wrapped as the url
                        // parameter of the Google Docs embedded viewer and placed below the
                        // header. The stock WebViewClient keeps navigation inside the WebView.
                        initFrailView();
                        RelativeLayout.LayoutParams p =
                                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        p.setMargins(0, 0, 0, 0);
                        p.addRule(RelativeLayout.BELOW, R.id.laoutHeader);
                        webView.setLayoutParams(p);
                        webView.setContentDescription("application/pdf");
                        webView.loadUrl("http://docs.google.com/gview?embedded=true&url=" + data.getString("URL"));
                        webView.setWebViewClient(new WebViewClient());
                    }
            }

        } else
        {
            isForPayment = false;
            initFrailView();
            try
            {
                // Reads the asset in 1024-char chunks until read returns -1. The reader uses the
                // platform default charset.
                InputStream is = getAssets().open("About.html");
                InputStreamReader isr = new InputStreamReader(is);// Inputstream to Reader
                StringBuffer sb = new StringBuffer();
                char[] buffer = new char[1024];
                int read;
                while ((read = isr.read(buffer)) > 0)
                {
                    sb.append(buffer, 0, read);
                }
                isr.close();
                is.close();
                sb.trimToSize();

                webView.getSettings().setLoadWithOverviewMode(false);
                webView.getSettings().setUseWideViewPort(false);
                webView.getSettings().setSupportZoom(false);
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                webView.getSettings().setBuiltInZoomControls(false);
                // The HTML comes in as a string, so the empty base URL gives the page no origin
                // from which to resolve relative links.
                webView.loadDataWithBaseURL("", sb.toString(), "text/html", "UTF-8", null);

                webView.setWebViewClient(new webViewClient());
            } catch (Exception e)
            {
                // Any read failure is only logged; the WebView stays empty and the screen still
                // opens.
                AndroidLog.e(TAG, "Exception =>" + e.getMessage());
            }

        }

    }

    /**
     * Set on every branch of onCreate; read only by onBackPressed.
     */
    private boolean isForPayment = false;

    @Override
    public void onBackPressed()
    {
        // In payment mode back does nothing. The screen then closes through the finish calls in
        // webViewClient.
        if (!isForPayment)
            super.onBackPressed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // The 500 ms delay gives shouldOverrideUrlLoading time to cancel the toast if this touch
        // turns out to tap a link.
        if (v.getId() == R.id.webViewFrail && event.getAction() == MotionEvent.ACTION_DOWN)
        {
            handler.sendEmptyMessageDelayed(CLICK_ON_WEBVIEW, 500);
        }
        // Returning false leaves the event to the WebView, so scrolling and link taps still work.
        return false;
    }

    /**
     * Returns false for unknown codes so the Handler can treat them as unhandled.
     */
    public boolean handleMessage(Message msg)
    {
        if (msg.what == CLICK_ON_URL)
            handler.removeMessages(CLICK_ON_WEBVIEW);
        else
            if (msg.what == CLICK_ON_WEBVIEW)
                Toast.makeText(this, "WebView clicked", Toast.LENGTH_SHORT).show();
            else
                return false;
        return true;
    }

    /**
     * Reuses the header of the frail layout: the home icon becomes a back arrow that finishes the
     * activity, and the other header items are hidden.
     */
    private void initFrailView()
    {
        rlFrailView.setVisibility(View.VISIBLE);
        llNormalView.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webViewFrail);

        imgTitleBorder = (ImageView) findViewById(R.id.imgTitleBorder);
        imgSetting = (ImageView) findViewById(R.id.imgSetting);
        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgBell = (ImageView) findViewById(R.id.imgBell);
        txtScreenName = (TextView) findViewById(R.id.txtScreenName);
        imgHome.setImageResource(R.drawable.ic_header_back);
        imgSetting.setVisibility(View.INVISIBLE);
        imgBell.setVisibility(View.INVISIBLE);
        imgTitleBorder.setVisibility(View.GONE);
        txtScreenName.setVisibility(View.GONE);

        // Wide viewport with overview mode fits desktop-width pages to the screen. JavaScript and
        // pinch zoom are enabled for every caller of this method.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        /* clear cache */
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Cache, history and form data are wiped each time, so no earlier session's pages or
        // inputs carry over.
        webView.clearCache(true);
        webView.clearSslPreferences();
        webView.clearHistory();
        webView.clearFormData();
        imgHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * text is a string resource id used as the header title; the close icon finishes the activity.
     */
    private void initNormalView(int text)
    {
        llNormalView.setVisibility(View.VISIBLE);
        rlFrailView.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webViewNormal);

        imgClose = (ImageView) findViewById(R.id.imgClose);
        txtHeaderNormal = (TextView) findViewById(R.id.txtHeaderNormal);
        txtHeaderNormal.setText(getString(text));
        // Only zoom is changed here; the other WebSettings keep their defaults.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        imgClose.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();

            }
        });
    }

    /**
     * Used in payment mode and for the About page; in payment mode it turns URL patterns into
     * activity results.
     */
    class webViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            AndroidLog.e(TAG, "url Clicked ==> " + url);
            // Cancels the pending CLICK_ON_WEBVIEW from onTouch, so tapping a link shows no toast.
            handler.sendEmptyMessage(CLICK_ON_URL);
            // false lets the WebView load the URL itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            AndroidLog.e(TAG, "On Page Finished ==> ");
            // Checked in order: a URL holding "APPROVED" returns it as the "Result" extra with
            // RESULT_OK. "DECLINED" is checked only after that.
            if (url.contains("APPROVED"))
            {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Result", url);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            } else
                if (url.contains("DECLINED"))
                {
                    Toast.makeText(WebViewAcivity.this, "Oh no! your payment is fail. Please try again.", Toast.LENGTH_LONG).show();
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("Result", url);
                    setResult(Activity.RESULT_CANCELED, returnIntent);
                    finish();
                } else
                    if (url.equalsIgnoreCase(AppConstants.MAIN_BASE))
                    {
                        webView.getSettings().setLoadWithOverviewMode(true);
                        webView.getSettings().setUseWideViewPort(true);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setSupportZoom(true);
                        webView.getSettings().setBuiltInZoomControls(true);
                    }

            // The dialog is dismissed here as well when the screen is closing after an APPROVED
            // or DECLINED result.
            if (progressBar != null && progressBar.isShowing())
            {
                progressBar.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // A load error on a URL containing "DECLINED" ends the screen with RESULT_CANCELED.
            // The result carries the error description, not the URL. Other errors are ignored.
            if (failingUrl.contains("DECLINED"))
            {
                Toast.makeText(WebViewAcivity.this, "Oh no! your payment is fail. Please try again.", Toast.LENGTH_LONG).show();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("Result", description);
                setResult(Activity.RESULT_CANCELED, returnIntent);
                finish();
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            final String packageName = WebViewAcivity.this.getPackageName();
            final PackageManager pm = WebViewAcivity.this.getPackageManager();
            ApplicationInfo appInfo;
            try
            {
                appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
                {
                    // debug = true
                    handler.proceed();
                } else
                {
                    // debug = false
                    handler.cancel();
                    super.onReceivedSslError(view, handler, error);
                }
            } catch (PackageManager.NameNotFoundException e)
            {
                // debug = false
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }
        }

    }
}
