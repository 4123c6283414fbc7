/*
 * Plays a live channel stream inside a fragment and shows that channel's program guide below it.
 * Tapping the play button fetches a server timestamp with Volley, hashes it together with a string
 * resource into a signed stream URL, reads the real stream address from that reply and hands it to
 * a MediaPlayer drawn on a SurfaceView. The player, controller, play button and dialog are static
 * fields, so every instance shares them, and each new view releases the previous player before
 * making its own. In parallel, an AsyncTask downloads the guide, works out which program is airing
 * now and marks it in the list. Orientation changes switch between a full-screen layout and a
 * portrait layout whose video height depends on the physical screen diagonal.
 */
package com.caltelix.tabs;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.InterstitialAd;
import com.caltelix.adapters.EPGCustomList;
import com.caltelix.himalayatv.EpgContent;
import com.caltelix.himalayatv.MainActivity;
import com.caltelix.himalayatv.R;
import com.caltelix.himalayatv.VideoControllerView;
import com.caltelix.utils.ChannelObj;
import com.caltelix.utils.DownloadUtil;
import com.caltelix.utils.FullScreenAd;
import com.caltelix.utils.SlidingTabLayout;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the MediaPlayerControl for the controller by delegating to the static player, and as the
 * SurfaceHolder callback that connects that player to the video surface.
 */
public class VideoPlayerFragment extends Fragment implements SurfaceHolder.Callback, VideoControllerView.MediaPlayerControl {

    private String TAG = "VideoPlayerFragment";
    SurfaceView videoSurface;
    private String mainStreamUrl;
    /**
     * Static, so the view created most recently replaces the reference held by any earlier
     * instance.
     */
    public static ImageButton playButton;
    public static VideoControllerView controller;
    SlidingTabLayout tabs;
    public static AlertDialog dialog = null;
    /**
     * Shared by all instances; the listeners and control methods always act on whichever player
     * this field holds at the moment they run.
     */
    public static MediaPlayer player;
    ProgressBar progressBar;
    FullScreenAd fsa;
    InterstitialAd interstitialAd;
    String interestitialAdKey;

    ImageView image;
    TextView serverErrorTextView;
    ListView listView;

    private FrameLayout videoContainer;
    /**
     * Index, in today's guide list, of the last program whose start time is at or before now. It
     * is only assigned inside EpgLoader, so it stays 0 for a new fragment until a program
     * qualifies.
     */
    int posValue;
    /**
     * Set by the two layout methods; toggleFullScreen reads it to choose which orientation to
     * request.
     */
    private boolean mFullScreen;
    /**
     * Prefixed to the server timestamp before hashing; it must be loaded before any play tap can
     * get a response.
     */
    private String secret_key;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        secret_key = getActivity().getString(R.string.secret);

        View rootView = inflater.inflate(R.layout.activity_video_player, container, false);
        Bundle basket = getArguments();

        // The keys read here are written only by newInstance; a fragment created any other way has
        // no arguments, and getArguments then returns null.
        ChannelObj ch_obj = basket.getParcelable("channelInfo");

        String epg_url = ch_obj.getEpg_url();
        interestitialAdKey = basket.getString("interestitialAdKey");

        fsa = new FullScreenAd(getActivity());
        interstitialAd = fsa.requestNewInterstitial(interestitialAdKey);

        // Looked up in the host activity's layout rather than rootView, because the tabs belong to
        // the activity.
        tabs = (SlidingTabLayout) getActivity().findViewById(R.id.tabs);

        videoContainer = (FrameLayout) rootView.findViewById(R.id.videoSurfaceContainer);
        playButton = (ImageButton) rootView.findViewById(R.id.playButton);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        videoSurface = (SurfaceView) rootView.findViewById(R.id.videoSurface);
        // This id comes from the design support library's resources, not the app's own R class.
        image = (ImageView) rootView.findViewById(android.support.design.R.id.image);
        serverErrorTextView = (TextView) rootView.findViewById(R.id.errorTv);

        SurfaceHolder videoHolder = videoSurface.getHolder();
        videoHolder.addCallback(this);
        // surfaceCreated calls setDisplay on this player. The surface is only created after the
        // view is attached, so the player already exists when that callback runs. The player of an
        // earlier view of this fragment is released first.
        if (player != null)
            player.release();
        player = new MediaPlayer();

        // The controller is linked to the player only in onPrepared, once media is ready.
        controller = new VideoControllerView(getActivity());
        playButton.setVisibility(View.VISIBLE);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap builds a new queue and starts a fresh timestamp, stream and play chain.
                RequestQueue queue = Volley.newRequestQueue(getActivity());
                JsonObjectRequest timeStampRequest = new JsonObjectRequest(Request.Method.GET, MainActivity.timeStampUrl, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {

                        try {
                            // A reply without "timestamp" throws JSONException, which lands in the
                            // catch below and shows the server-down dialog.
                            String timeStamp = jsonObject.getString("timestamp");
                            // md5 returns 32 lowercase hex characters computed over the secret
                            // string followed directly by the timestamp text.
                            String hash = md5(secret_key + timeStamp);

                            Log.d(TAG + " streamUrl", MainActivity.streamUrl);

                            // The same timestamp feeds the hash and the utc parameter, so both
                            // values in the URL come from one server reply.
                            String main_url = MainActivity.streamUrl + "?hash=" + hash + "&utc=" + timeStamp;
                            getUrl(main_url);

                        } catch (Exception e) {
                            e.printStackTrace();
                            // getResources throws once the fragment is detached, so a reply that
                            // arrives after the user has left shows nothing.
                            if (isAdded())
                                showAlertDialog(getResources().getString(R.string.server_down));
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                        if (isAdded())
                            showAlertDialog(getResources().getString(R.string.server_down));

                    }
                });

                queue.add(timeStampRequest);

                // Hidden before any reply arrives; only the Retry button and a tap on the error
                // text make it visible again.
                playButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                Log.d(TAG + " timeStampUrl", MainActivity.timeStampUrl);

                // Installed only after the first tap, so touching the surface before then does
                // nothing. Returning false leaves the event unconsumed.
                videoSurface.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (controller.isShowing()) {
                            controller.hide();
                        } else {
                            controller.show();
                        }
                        return false;
                    }
                });
            }
        });

        listView = (ListView) rootView.findViewById(R.id.epgListView);
        // The guide download starts with the view and does not wait for playback.
        new EpgLoader().execute(epg_url);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows before posValue have already aired, the posValue row is airing now, and
                // later rows are upcoming; with posValue 3, tapping row 1 shows the missed-program
                // toast.
                if (posValue > position) {
                    Toast.makeText(getActivity(), "You've missed the program", Toast.LENGTH_SHORT).show();
                } else if (posValue == position) {
                    Toast.makeText(getActivity(), "This is the current program, enjoy!!", Toast.LENGTH_SHORT).show();

                } else {
                    Toast.makeText(getActivity(), "Come Back Again", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Resetting returns the player to its idle state, the only state in which the next play
        // tap can set a new data source.
        serverErrorTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // Both branches show the button and reset; the isPlaying check only adds a log
                    // line.
                    if (player.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                        player.reset();
                        Log.d("MainActivity", "onPause");
                    } else {

                        playButton.setVisibility(View.VISIBLE);
                        player.reset();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                serverErrorTextView.setVisibility(View.GONE);

            }
        });

        return rootView;

    }

    /**
     * Expects a response shaped {"data":{"stream":"..."}}. A failure here shows the same dialog as
     * the timestamp request.
     */
    public void getUrl(String url) {

        RequestQueue queue = Volley.newRequestQueue(getActivity());
        JsonObjectRequest streamRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    // A missing "data" object or "stream" field throws and lands in the catch,
                    // which shows the same dialog.
                    JSONObject jData = jsonObject.getJSONObject("data");
                    mainStreamUrl = jData.getString("stream");

                    Log.d("after click", "first try");
                    // Volley delivers responses on the main thread, so playVideo and its view
                    // changes run there.
                    playVideo(mainStreamUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (isAdded())
                        showAlertDialog(getResources().getString(R.string.server_down));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                VolleyLog.d(TAG, "Error: " + volleyError.getMessage());
                if (isAdded())
                    showAlertDialog(getResources().getString(R.string.server_down));

            }
        });

        queue.add(streamRequest);

    }

    /**
     * The player must be idle, either new or reset, when this runs; otherwise setDataSource throws
     * IllegalStateException, which is caught below and only logged.
     */
    public void playVideo(String link) {


        try {
            Log.d("after click", "first try");
            Log.d(TAG, "tv url " + link);

            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Attaching the controller here means its position and duration calls only
                    // ever reach a prepared player.
                    controller.setMediaPlayer(VideoPlayerFragment.this);
                    // Found through the activity, although the container belongs to this
                    // fragment's own layout.
                    controller.setAnchorView((FrameLayout) getActivity().findViewById(R.id.videoSurfaceContainer));

                    progressBar.setVisibility(View.GONE);
                    player.start();
                }
            });

            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(getActivity(), Uri.parse(link));

            try {
                // Returns at once; onPrepared runs later and starts playback.
                player.prepareAsync();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // MediaPlayer reports events through the main looper after this method has returned,
            // so a listener set after prepareAsync still receives preparation errors.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d(TAG, "on error ");
                    // Returns the player to idle so a later play can set a source again. Returning
                    // false makes MediaPlayer also call an OnCompletionListener, if one is set.
                    player.reset();
                    progressBar.setVisibility(View.GONE);
                    serverErrorTextView.setVisibility(View.VISIBLE);
                    // Only changes stacking order; the button stays GONE until the error text is
                    // tapped.
                    playButton.bringToFront();
                    return false;
                }
            });

            Log.d("after click", "last try");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            progressBar.setVisibility(View.GONE);
            serverErrorTextView.setVisibility(View.VISIBLE);
            playButton.bringToFront();
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void fadeOutAndHideImage(final ImageView img) {
        // Fades from fully opaque to transparent over 1000 ms. Without fillAfter the view would
        // snap back to opaque when the animation ends, so it is hidden in onAnimationEnd.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(1000);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

                img.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        img.startAnimation(fadeOut);
    }


    private void fadeInAndShowImage(final ImageView img) {
        // Fades from transparent to opaque over 1000 ms; the view is set VISIBLE only in
        // onAnimationEnd.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(1000);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {

                img.setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {


            }
        });

        img.startAnimation(fadeIn);
    }


    /**
     * The bundle keys used here must match those that onCreateView reads.
     */
    public static VideoPlayerFragment newInstance(ChannelObj channelObj, String interestitialAdKey) {
        VideoPlayerFragment videoPlayerFragment = new VideoPlayerFragment();
        Bundle basket = new Bundle();
        basket.putParcelable("channelInfo", channelObj);
        basket.putString("interestitialAdKey", interestitialAdKey);
        videoPlayerFragment.setArguments(basket);
        return videoPlayerFragment;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        Log.d(TAG, "surface change");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

        Log.d(TAG, "surface created");
        // Runs every time the surface is created again, so the current player is reattached to the
        // new surface.
        player.setDisplay(surfaceHolder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

        Log.d(TAG, "surface destroyed");

    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * Always 0, so the controller shows no buffered range.
     */
    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * These delegate to the static player and are valid only in the states MediaPlayer allows; the
     * controller receives this object only after onPrepared.
     */
    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void seekTo(int pos) {
        player.seekTo(pos);
    }

    @Override
    public void start() {
        player.start();
    }


    @Override
    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * Requests the opposite orientation without changing mFullScreen. The layout methods update it
     * when onConfigurationChanged reports the new orientation.
     */
    @Override
    public void toggleFullScreen() {
        Log.d("on Toogle full screen", "" + isFullScreen());
        if (isFullScreen()) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        }

    }

    /**
     * Resetting here stops playback, so coming back needs a new play tap. The static dialog is
     * dismissed so it does not outlive this window.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            // Exceptions from dismiss or reset are only logged, so onPause always finishes.
            player.reset();

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onPause");

    }

    /**
     * release frees the player, and it cannot be used again afterwards. A new one is created only
     * in onCreateView. stop is only allowed while the player has media, so a player that onPause
     * has reset is released without it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the controller before the player it drives is released.
        controller.hide();
        if (player.isPlaying())
            player.stop();
        player.release();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.d(TAG, "on configuration changed " + newConfig.orientation);

        // Only landscape and portrait are handled; any other orientation value leaves the layout
        // as it is.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullscreenLayout();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setPortraitLayout();
        }
    }


    /**
     * Hides the action bar, tabs, status bar, bottom ad bar and guide list, then gives the video
     * container the full display size. The cast means the container's parent must be a
     * LinearLayout, or a ClassCastException follows.
     */
    private void setFullscreenLayout() {
        Log.d(TAG, "setFullScreenLayout");


        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
        tabs = (SlidingTabLayout) getActivity().findViewById(R.id.tabs);
        tabs.setVisibility(View.GONE);

//      hide status bar
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        LinearLayout mAdView = (LinearLayout) getActivity().findViewById(R.id.gad_bottom);
        // The bottom ad bar is found in the activity's layout, so this also depends on the host
        // activity's views.
        mAdView.setVisibility(View.GONE);

        listView.setVisibility(View.GONE);


        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();

        params.height = metrics.heightPixels;
        params.width = metrics.widthPixels;
        params.rightMargin = 0;
        params.bottomMargin = 0;
        params.setMargins(0, 0, 0, 0);
        videoContainer.setLayoutParams(params);

        mFullScreen = true;

    }


    /**
     * Undoes setFullscreenLayout and sizes the video by the screen's physical diagonal.
     */
    private void setPortraitLayout() {
        Log.d(TAG, "setPortraitLayout");

        ((AppCompatActivity) getActivity()).getSupportActionBar().show();


        tabs = (SlidingTabLayout) getActivity().findViewById(R.id.tabs);
        tabs.setVisibility(View.VISIBLE);


        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);


        LinearLayout mAdView = (LinearLayout) getActivity().findViewById(R.id.gad_bottom);
        mAdView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);


        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        float widthDpi = metrics.xdpi;
        float heightDpi = metrics.ydpi;



        // Dividing pixels by dots per inch gives physical size. A 1080x1920 screen at 420 dpi on
        // both axes measures about 2.57 by 4.57 inches, giving a diagonal near 5.24 inches.
        float widthInches = width / widthDpi;
        float heightInches = height / heightDpi;

        double diagonalInches = Math.sqrt(
                (widthInches * widthInches) + (heightInches * heightInches));


        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoContainer.getLayoutParams();

        // A diagonal of 10 inches or more gives 440 dp, from 7 to under 10 gives 540 dp, and below
        // 7 gives 240 dp.
        if (diagonalInches >= 10) {
            params.width = metrics.widthPixels;
            params.height = (int) (440 * metrics.density);
            params.setMargins(0, 0, 0, 0);
        } else if (diagonalInches >= 7) {

            params.width = metrics.widthPixels;
            params.height = (int) (540 * metrics.density);
            params.setMargins(0, 0, 0, 0);

        } else {
            params.width = metrics.widthPixels;
            // Density converts dp to pixels; at density 2.625, 240 dp becomes 630 px.
            params.height = (int) (240 * metrics.density);
            params.setMargins(0, 0, 0, 0);
        }

        videoContainer.setLayoutParams(params);

        mFullScreen = false;

    }

    /**
     * s.getBytes uses the platform default charset, which is UTF-8 on Android. An empty string
     * comes back only if MD5 is unavailable.
     */
    private static final String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not
                // "ffffffff".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                // Pads to two digits so each byte adds exactly two characters; 0x0A becomes "0a",
                // and 16 bytes give 32 characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The dialog cannot be cancelled, so only Retry closes it. Retry resets the player and shows
     * the play button, and the user starts the whole chain again. It is kept in the static field
     * so onPause can dismiss it.
     */
    public void showAlertDialog(String message) {

        Log.d("in alert dialog", "in alert dialog");
        progressBar.setVisibility(View.GONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setCancelable(false);
        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                try {
                    if (player.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                        player.reset();
                        Log.d("MainActivity", "onPause");
                    } else {

                        playButton.setVisibility(View.VISIBLE);
                        player.reset();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This dialog is the callback parameter, which shadows the static field of the
                // same name.
                dialog.dismiss();
            }
        });

        dialog = builder.create();

        // display dialog
        dialog.show();
    }


    /**
     * Background-thread counterpart of getUrl. It downloads the reply with DownloadUtil, reads
     * data.stream on the main thread and plays it; failures here are only logged, with no dialog.
     */
    public class gettingLink extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            DownloadUtil dUtil = new DownloadUtil(params[0], getActivity());
            return dUtil.downloadStringContent();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Only text that DownloadUtil.checkdownloadStringContent accepts is parsed.
            if (DownloadUtil.checkdownloadStringContent(getActivity(), s)) {

                try {
                    JSONObject jObj = new JSONObject(s);
                    JSONObject jData = jObj.getJSONObject("data");

                    mainStreamUrl = jData.getString("stream");

                    Log.d("after click", "first try");
                    Log.d(TAG, "tv url " + mainStreamUrl);
                    playVideo(mainStreamUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * AsyncTask counterpart of the play button's timestamp request. It builds the same hashed URL
     * and hands it to gettingLink.
     */
    public class getTimeStamp extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {

            Log.d(TAG + " " + "getTimeStamp", params[0]);
            DownloadUtil dUtil = new DownloadUtil(params[0], getActivity());
            String result = dUtil.downloadStringContent();
            Log.d(TAG + " " + "getTimeStamp1", result);

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            if (DownloadUtil.checkdownloadStringContent(getActivity(), s)) {
                try {

                    JSONObject jObj = new JSONObject(s);

                    String timeStamp = jObj.getString("timestamp");
                    String hash = md5(secret_key + timeStamp);
                    Log.d(TAG + " streamUrl", MainActivity.streamUrl);


                    String main_url = MainActivity.streamUrl + "?hash=" + hash + "&utc=" + timeStamp;

                    new gettingLink().execute(main_url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Downloads the guide JSON off the main thread, then on the main thread builds today's program
     * list and finds the program airing now.
     */
    public class EpgLoader extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {

            DownloadUtil dUtil = new DownloadUtil(strings[0], getActivity());
            return dUtil.downloadStringContent();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);


            if (DownloadUtil.checkdownloadStringContent(getActivity(), s)) {
                String details;
                JSONObject jPrograms;
                JSONArray jAry;

                ArrayList<EpgContent> epgObjList;
                try {
                    JSONObject jObj = new JSONObject(s);
                    JSONObject jData = jObj.getJSONObject("data");
                    details = jData.getString("details");
                    jPrograms = jData.getJSONObject("programs");
                    // Key i + 1 matches Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7.
                    String[] day = {"1", "2", "3", "4", "5", "6", "7"};

                    Calendar calendar = Calendar.getInstance();
                    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
                    String today = dayOfWeek + "";


                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                    String timeOfDay = sdf.format(calendar.getTime());

                    // "HH" is the hour of day from 0 to 23. Removing the colon gives a comparable
                    // number, so 14:05 becomes 1405.
                    int currentTime = Integer.parseInt(timeOfDay.replace(":", ""));

                    // Only keys from "1" up to the number of entries in programs are checked, and
                    // day allows at most seven, so programs should hold exactly the seven day
                    // keys. With fewer, say three, a Thursday (5) is never matched.
                    for (int i = 0; i < jPrograms.length(); i++) {

                        if (today.equals(day[i])) {
                            epgObjList = new ArrayList<EpgContent>();
                            jAry = jPrograms.getJSONArray(day[i]);
                            for (int j = 0; j < jAry.length(); j++) {
                                JSONObject jObj1 = jAry.getJSONObject(j);
                                String name = jObj1.getString("name");
                                String start = jObj1.getString("start");
                                // Each entry needs name, start and name_ne; a missing one throws
                                // JSONException, and the catch leaves the list without a new
                                // adapter.
                                String name_ne = jObj1.getString("name_ne");

                                EpgContent epgContent = new EpgContent();

                                epgContent.setProgramName(name);
                                epgContent.setProgramTime(start);

                                epgObjList.add(epgContent);

                                // Start times must be "HH:mm" so they parse like currentTime, for
                                // example "09:30" becomes 930.
                                int startTime = Integer.parseInt(epgContent.getProgramTime().replace(":", ""));

                                // remember the last program that has already started
                                if (startTime <= currentTime) {
                                    // Later entries overwrite earlier ones, so this finds the last
                                    // started program when entries are in time order. With starts
                                    // 06:00, 09:30, 13:00 and 18:00 at 14:05, the values 600, 930
                                    // and 1300 pass and 1800 does not, so posValue becomes 2.
                                    posValue = j;
                                }
                            }
                            // The adapter receives posValue to mark the current row, and
                            // setSelection scrolls the list to it.
                            listView.setAdapter(new EPGCustomList(getActivity(), epgObjList, posValue));
                            listView.setSelection(posValue);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }
    }

}
