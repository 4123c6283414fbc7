/*
 * Shows one news article full screen, with its title, body text and a remote image taken from the
 * launching Intent's extras. A smart banner ad is also added inside a bottom container. The ad
 * setup has its own try block, so an ad failure is only printed and the article is still filled
 * in.
 */
package com.caltelix.newsportal;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.caltelix.himalayatv.MainActivity;
import com.caltelix.himalayatv.R;

public class NewsDetailActivity extends Activity {

    //Ads
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.news_detail_fragment);

        try {
            //Ad view
            AdView adView = new AdView(this);
            adView.setAdUnitId(MainActivity.bannerAdKey);
            adView.setAdSize(AdSize.SMART_BANNER);
            // The ad view is built in code and added to the gad_bottom LinearLayout of the
            // inflated layout, so the layout has to contain that container.
            LinearLayout adLinLay = (LinearLayout) findViewById(R.id.gad_bottom);
            adLinLay.addView(adView);
            //Ad build
            adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView tv_title, tv_newsDetail;
        ImageView imageView;
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_newsDetail = (TextView) findViewById(R.id.tv_newsDetail);
        imageView = (ImageView) findViewById(R.id.imageView);

        // Expects extras under the keys title, content and img, which are the keys LoadNewsDetails
        // in NewsPortal fills before starting this activity.
        Bundle basket = getIntent().getExtras();
        tv_title.setText(basket.getString("title"));
        tv_newsDetail.setText(basket.getString("content"));

        // Shows himalaya_big until the image at the img URL has loaded; the last argument is one
        // day in milliseconds.
        UrlImageViewHelper.setUrlDrawable(imageView,basket.getString("img"),R.drawable.himalaya_big,
                DateUtils.DAY_IN_MILLIS);
    }
}
