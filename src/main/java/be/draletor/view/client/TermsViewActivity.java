/*
 * Shows the terms or the privacy policy in a WebView, picked by the "type" extra. loadUrl builds a
 * page name from a base URL plus the device language and probes it with a Volley GET. If the probe
 * succeeds the WebView opens that localized page; on any error it opens the base URL instead. The
 * request queue is created on first use and stopped in onDestroy.
 */
package be.draletor.view.client;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import be.draletor.R;
import be.draletor.TaxiSingleton;
import be.draletor.util.TaxiConstants;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Locale;

public class TermsViewActivity extends ClientActivity implements View.OnClickListener {

    @InjectView (R.id.toolbar)
    Toolbar mToolbar;
    @InjectView (R.id.toolbar_title)
    TextView mToolbarTitle;
    @InjectView(R.id.termsview_webview)
    WebView mWebView;

    private Context mContext;
    private RequestQueue mQueue;

    /**
     * Sent as the serializable "type" extra: TaxiProblemActivity sends PRIVACY and TermsActivity
     * sends TERMS.
     */
    public enum TermsType{
        TERMS,PRIVACY;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_termsview);
        ButterKnife.inject(this);
        TaxiSingleton.getInstance().trackScreen("terms-read");
        mContext=getApplicationContext();
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_TERMS_AND_CONDITIONS));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);



        Intent intent = getIntent();
        // With no extras nothing is loaded and the page stays blank; any type other than PRIVACY,
        // including a missing one, loads the terms.
        if(intent!=null && intent.getExtras()!=null){
            TermsType type = (TermsType) intent.getSerializableExtra("type");
            if(type == TermsType.PRIVACY){
                mToolbarTitle.setText(getString(R.string.activity_termsview_privacy_title));
                loadUrl(TaxiConstants.PRIVACY_URL);
            }
            else{
                mToolbarTitle.setText(TaxiSingleton.getInstance().getLocalizationManager().getString(R.string.KEY_TERMS_AND_CONDITIONS));
                loadUrl(TaxiConstants.TERMS_URL);
            }
        }
    }

    /**
     * Example: for base URL B and a device language of "nl", the probe requests B + "nl.html" and
     * the WebView shows that page if the request succeeds, otherwise B itself.
     */
    public void loadUrl(final String baseURL){

        //load the right one based on the locale in webview
        Locale current = mContext.getResources().getConfiguration().locale;

        // The queue is made on first use and kept for later calls; onDestroy stops it and sets it
        // back to null.
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(mContext);
        }
        RequestQueue queue = mQueue;
        final String url = baseURL+current.getLanguage()+ ".html";

// Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Volley's default delivery is already on the main thread, so
                        // runOnUiThread runs the load at once while keeping the WebView call on
                        // the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The probe's body is thrown away; the WebView fetches the same
                                // localized URL again itself.
                                mWebView.loadUrl(url);
                            }
                        });
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any failure, such as no page for this language, falls back to the bare
                        // base URL.
                        mWebView.loadUrl(baseURL);
                    }
                });
            }
        });
// Add the request to the RequestQueue.
        queue.add(stringRequest);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }


    @Override
    public void onDestroy(){
        if (mQueue != null) {
            // Stopping halts the queue's dispatch threads, and nulling it means a later loadUrl
            // would build a new queue.
            mQueue.stop();
            mQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.terms_button_accept:
                break;
            default:
                break;
        }
    }
}
