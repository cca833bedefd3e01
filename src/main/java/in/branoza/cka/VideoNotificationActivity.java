/*
 * Plays one course topic's video full screen and steps through the course's topics with previous
 * and next buttons. The current course, chapter index, topic index, topic id and title live in
 * ShrdPref, and the topic and chapter lists are static lists held by ChapterAndTopicActivity and
 * DBData. Each step first writes the new position into ShrdPref and then calls playVideo, which
 * reads the topic id back from there. playVideo fetches the topic's video record over SOAP on a
 * background task, and its callback sets the URI and installs vvPrepared, which starts playback,
 * fits the view to the video's aspect ratio and hides the controller's own prev and next buttons.
 * Stepping past either end of the topic list sends the user back to ChapterAndTopicActivity, and
 * onPause and onResume carry the playback position across a pause.
 */
package in.branoza.cka;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import in.branoza.cka.ClassProperty.cChapter;
import in.branoza.cka.ClassProperty.cTopic;
import in.branoza.cka.ClassProperty.clsParameters;
import in.branoza.cka.CommonFiles.CRUDProcess;
import in.branoza.cka.CommonFiles.DBData;
import in.branoza.cka.CommonFiles.SessionManagement;
import in.branoza.cka.CommonFiles.ShrdPref;
import in.branoza.cka.JSONFiles.JSONTopic;
import in.branoza.cka.JSONFiles.JSONVideo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Implements Runnable for run() at the end, which polls the playback position until it reaches the
 * duration.
 */
public class VideoNotificationActivity extends AppCompatActivity implements Runnable {

    /**
     * Endpoint, namespace and action prefix are shared by both SOAP calls; each call appends its
     * method name to SOAP_ACTION to form the action.
     */
    private static final String REQURL = "https://lms.example/WS/AppService.svc";
    private static final String NAMESPACE = "http://lms.example/WS/";
    final String SOAP_ACTION = "http://lms.example/WS/IAppService/";

    float AnimationScale;
    Boolean isPaused = false;
    ProgressDialog pDialog;
    ShrdPref sp;
    SessionManagement session;
    VideoView vvCourseVideo;
    Date LastUpdatedTime;
    long startTime = 0, endTime = 0, processTime = 0;
    ActionBar actionBar;
    MediaController mc;
    TextView tvVideoTitleText, lblStatus;
    int PlayUpTo = 0;
    Button btnPrev, btnNext;

    /**
     * Rows parsed from the video lookup. Each playVideo call resets this to an empty list, so a
     * lookup that fails leaves nothing to play.
     */
    ArrayList<HashMap<String, String>> list;
    /**
     * Playback position in milliseconds, saved by onPause and restored by onResume; it is 0 until
     * the first pause.
     */
    int iStartPosition;
    boolean proceedToUpdate;
    int check = 0;
    String Video_Full_Path = "";
    RelativeLayout rlVideoTitle, rlNoMoreVideo;
    /**
     * One helper serves both the background video lookup in playVideo and the synchronous topic
     * fetch in populateChapter.
     */
    final CRUDProcess objCRUD = new CRUDProcess();
    /**
     * Last raw response text, written both by playVideo's callback and by populateChapter.
     */
    private String jsonString;
    Spinner spOption;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The shown layout stays: the fields hold its views, and the video plays on in it.
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // The player is stopped before navigating away, so no playback continues behind the home
        // screen.
        vvCourseVideo.stopPlayback();

        Intent intent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP brings back a HomeActivity already in the task and finishes the activities
        // above it instead of stacking a new one; super.onBackPressed then finishes this activity
        // as usual.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videonotification);

        sp = new ShrdPref(VideoNotificationActivity.this);
        // Allow network calls on the main thread (populateChapter's)
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // This first check only opens CheckInternetActivity; setup still continues below, and the
        // second check before playVideo decides whether a video is fetched at all.
        if (!isConnected(getApplicationContext()))
            startActivity(new Intent(getApplicationContext(), CheckInternetActivity.class));

        pDialog = new ProgressDialog(this);
        pDialog.setTitle("Play Course Video");
        pDialog.setMessage("Loading...");
        // The dialog stays up until the lookup fails or vvPrepared dismisses it once the video is
        // ready.
        pDialog.show();//load
        pDialog.setCanceledOnTouchOutside(false); //Keep the dialog open on outside touches

        PlayUpTo = 10;

        btnPrev = (Button) findViewById(R.id.btnPrev);
        btnNext = (Button) findViewById(R.id.btnNext);
        rlVideoTitle = (RelativeLayout) findViewById(R.id.rlVideoTitle);
        rlNoMoreVideo = (RelativeLayout) findViewById(R.id.rlNoMoreVideo);

        spOption = (Spinner) findViewById(R.id.spOption);
        lblStatus = (TextView) findViewById(R.id.lblStatus);
        tvVideoTitleText = (TextView) findViewById(R.id.tvVideoTitleText);
        vvCourseVideo = (VideoView) findViewById(R.id.vvCourseVideo);
        // Passing false makes the controller leave out its fast-forward and rewind buttons.
        mc = new MediaController(this, false);

        //Spinner List view
        String navigationOption[] = getResources().getStringArray(R.array.navigation_option_1);
        //Creating the ArrayAdapter instance having the Option list
        ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(getApplicationContext(), R.layout.spinner_item, navigationOption);
        spOption.setAdapter(spinnerArrayAdapter);
        spOption.setSelection(0, true);
        spOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 does nothing, so the first entry keeps the user here; 1 goes home,
                // and 2 or 3 open the chapter and topic list.
                if (position == 1) {
                    Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(intent);
                } else if (position == 2 || position == 3) {
                    Intent intent = new Intent(getApplicationContext(), ChapterAndTopicActivity.class);
                    startActivity(intent);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //AppCompat Menu
        ImageButton btnMenu = (ImageButton) findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu depends on the IS_COURSE flag. When it is false, item 0 goes home and
                // items 1 and 2 open the chapter list. When it is true, items 0 and 1 of
                // navigation_option_2 open the chapter list and any other item does nothing.
                if (!sp.getBoolean(ShrdPref.IS_COURSE)) {
                    final String[] Menu = getResources().getStringArray(R.array.navigation_option_1);
                    //Dialog Creation
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoNotificationActivity.this, R.style.MenuChangeAlert);
                    builder.setTitle("Pick a Option");
                    builder.setItems(Menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(intent);
                            } else if (which == 1 || which == 2) {
                                Intent intent = new Intent(getApplicationContext(), ChapterAndTopicActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    builder.show();
                } else {
                    final String[] Menu = getResources().getStringArray(R.array.navigation_option_2);
                    //Dialog Creation
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideoNotificationActivity.this);
                    builder.setTitle("Pick a Option");
                    builder.setItems(Menu, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0 || which == 1) {
                                Intent intent = new Intent(getApplicationContext(), ChapterAndTopicActivity.class);
                                startActivity(intent);
                            }

                        }
                    });
                    builder.show();
                }
            }

        });

        // Playback is only requested while a network is up; otherwise the connectivity screen is
        // opened and the loading dialog stays shown.
        if (isConnected(getApplicationContext()))
            playVideo();
        else {
            startActivity(new Intent(getApplicationContext(), CheckInternetActivity.class));
        }
    }

    /**
     * Returns true only when an active network exists and is connected or connecting, and the wifi
     * or mobile network in particular is connected or connecting. An active network of another
     * type, with neither of those up, gives false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (null != activeNetwork)
            if (activeNetwork.isConnectedOrConnecting()) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                return (mobileInfo != null && mobileInfo.isConnectedOrConnecting()) || (wifiInfo != null && wifiInfo.isConnectedOrConnecting());
            }
        return false;
    }

    //Loads the current topic's video and starts preparing playback
    private void playVideo() {

        // A fresh empty list means that a lookup failing before parsing reaches the empty-list
        // check below and returns without touching the player.
        list = new ArrayList<HashMap<String, String>>();

        sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, sp.getString(ShrdPref.CURRENT_TOPIC_TITLE));

        tvVideoTitleText.setText(sp.getString(ShrdPref.CURRENT_TOPIC_TITLE));

        final ArrayList<clsParameters> listPara = new ArrayList<clsParameters>();
        clsParameters objPara = new clsParameters();

        objPara.ParameterName = "TopicId";
        // The topic id is read from ShrdPref, so callers must store CURRENT_TOPIC_ID before
        // calling; mcNext and mcPrevious do this before each call.
        objPara.ParameterValue = String.valueOf(sp.getInt(ShrdPref.CURRENT_TOPIC_ID));

        listPara.add(objPara);
        // The video lookup runs off the main thread; what follows it, on the main thread
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs on the AsyncTask worker thread, so waiting on the network does not block
                // the UI; the returned string is handed to onPostExecute on the main thread.
                return objCRUD.GetScalar(NAMESPACE, "GetVideoByTopicID_V2", REQURL, SOAP_ACTION + "GetVideoByTopicID_V2", listPara);
            }

            @Override
            protected void onPostExecute(String result) {
                try {
                    // A null result makes equals throw. The catch then dismisses the dialog, and
                    // the still-empty list ends the callback at the check below.
                    jsonString = result;
                    if (jsonString.equals("0") || jsonString.equals("")) {
                        Toast.makeText(getApplicationContext(), "Detail Not Found", Toast.LENGTH_SHORT).show();
                        pDialog.dismiss();
                        return;
                    }

                    // Parses the response into rows that are read below by DBData column names.
                    list = JSONVideo.newInstance().GetJSONOrderList(jsonString, "VideoPath");


                } catch (Exception e) { // Catch the download exception
                    e.printStackTrace();
                    pDialog.dismiss();
                }

                // Also reached after a caught exception; without this guard, list.get(0) below
                // would throw.
                if (list == null || list.isEmpty()) {
                    pDialog.dismiss();
                    return;
                }

                // Only the first row is played. Its id is stored as the current video id, and its
                // path becomes the URI.
                sp.setInt(ShrdPref.CURRENT_VIDEO_ID, Integer.parseInt(list.get(0).get(DBData.VIDEO_COLUMN_VIDEO_ID)));

                Video_Full_Path = list.get(0).get(DBData.VIDEO_COLUMN_PATH);

                //Android Uri Web URL Reference
                Uri video = Uri.parse(Video_Full_Path);

                //Fill the whole screen, ignoring the aspect ratio
                DisplayMetrics displaymetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                // The existing params object is changed in place to the display's full pixel size.
                // vvPrepared later replaces the width and height with an aspect-fit size.
                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) vvCourseVideo.getLayoutParams();
                rlParams.width = displaymetrics.widthPixels;
                rlParams.height = displaymetrics.heightPixels;
                rlParams.leftMargin = 0;
                rlParams.topMargin = 0;

                vvCourseVideo.setMediaController(mc);
                vvCourseVideo.setVideoURI(video);
                vvCourseVideo.requestFocus();
                vvCourseVideo.setOnPreparedListener(vvPrepared);
                vvCourseVideo.setOnTouchListener(vvTouch);
                mc.setAnchorView(vvCourseVideo);
                // The controller's own prev and next take mcNext and then mcPrevious, but
                // vvPrepared hides those buttons. This leaves btnPrev and btnNext as the visible
                // controls for the same handlers.
                mc.setPrevNextListeners(mcNext, mcPrevious);
                btnPrev.setOnClickListener(mcPrevious);
                btnNext.setOnClickListener(mcNext);
            }
        }.execute();
    }

    private void displayCurrentTime() {
        if (vvCourseVideo == null) {
            return;
        }
        formatTime(vvCourseVideo.getDuration());
    }

    //Video Time Format
    private String formatTime(int millis) {
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        return (hours == 0 ? "--:" : hours + ":") + String.format("%02d:%02d", minutes % 60, seconds % 60);
    }

    /**
     * Runs on the main thread once the source is ready. Everything sits in one try block, so a
     * failure after start() leaves the video playing with whatever layout had been set up to that
     * point.
     */
    MediaPlayer.OnPreparedListener vvPrepared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                pDialog.dismiss();
                vvCourseVideo.start(); //start video

                endTime = System.currentTimeMillis();
                processTime = endTime - startTime;

                Log.d("Video", String.valueOf(startTime));
                Log.d("Video", String.valueOf(endTime));
                Log.d("Video", String.valueOf(processTime));

                // Each unit is reduced modulo the next larger one, and whole days are dropped. For
                // example, 3723456 ms logs 01:02:03:456.
                int hours = (int) TimeUnit.MILLISECONDS.toHours(processTime) % 24;
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(processTime) % 60;
                int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(processTime) % 60;
                int millis = (int) TimeUnit.MILLISECONDS.toMillis(processTime) % 1000;
                Log.d("Video", String.format("%02d:%02d:%02d:%03d", hours, minutes, seconds, millis));

                // Two animators act on the same alpha: the first fades the title bar in at once,
                // and the second fades it out after 3 seconds.
                ObjectAnimator lblAnimator = ObjectAnimator.ofFloat(rlVideoTitle, View.ALPHA, 0f, 1f);
                lblAnimator.start();
                lblAnimator = ObjectAnimator.ofFloat(rlVideoTitle, View.ALPHA, 1f, 0f);
                lblAnimator.setStartDelay(3000);
                lblAnimator.start();

                displayCurrentTime();

                //MediaController
                int idProgress = getResources().getIdentifier("mediacontroller_progress", "id", "android");
                SeekBar seeker = (SeekBar) mc.findViewById(idProgress);

                int idPrevious = getResources().getIdentifier("prev", "id", "android");
                if (idPrevious > 0) {
                    ImageButton prevBtn = (ImageButton) mc.findViewById(idPrevious);
                    prevBtn.setVisibility(View.GONE);
                }
                int idNext = getResources().getIdentifier("next", "id", "android");
                if (idNext > 0) {
                    ImageButton nextBtn = (ImageButton) mc.findViewById(idNext);
                    nextBtn.setVisibility(View.GONE);
                }

                // The view is fitted to whichever side limits it. For example, a 1920x1080 video
                // (1.78) on a 1080x1920 screen (0.56) is wider in proportion, so it gets width
                // 1080 and height 1080/1.78, about 607.
                final float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();
                int x = getWindowManager().getDefaultDisplay().getWidth();
                int y = getWindowManager().getDefaultDisplay().getHeight();
                final float screenProportion = (float) x / (float) y;

                ViewGroup.LayoutParams lp = vvCourseVideo.getLayoutParams();
                if (videoProportion > screenProportion) {
                    lp.width = x;
                    lp.height = (int) ((float) x / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) y);
                    lp.height = y;
                }
                vvCourseVideo.setLayoutParams(lp);

            } catch (Exception e) {
                Log.d("Video", e.toString());
            }
        }
    };

    //VideoTouch
    View.OnTouchListener vvTouch = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ObjectAnimator lblAnimator = ObjectAnimator.ofFloat(rlVideoTitle, View.ALPHA, 0f, 1f);
            lblAnimator.setStartDelay(100);
            lblAnimator.start();
            lblAnimator = ObjectAnimator.ofFloat(rlVideoTitle, View.ALPHA, 1f, 0f);
            lblAnimator.setStartDelay(3000);
            lblAnimator.start();

            // Returning false leaves the touch unconsumed, so the VideoView still receives it and
            // can show or hide the media controller.
            return false;
        }
    };

    //MediaController OnClick Next
    View.OnClickListener mcNext = new View.OnClickListener() {
        // Increments the topic index and serial number in ShrdPref first, then picks a case by
        // comparing the new index with lstTopic.size().
        public void onClick(View v) {
            int topicIndex = sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) + 1;
            sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, topicIndex);

            int i = sp.getInt(ShrdPref.iTopicSNo) + 1;
            sp.setInt(ShrdPref.iTopicSNo, i);

            Log.d("MC", "Next (Topic Index): " + sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) + "");
            if (sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) >= ChapterAndTopicActivity.lstTopic.size()) {
                //lstTopic holds the whole course: past its last topic every chapter is done
                int chapterIndex = ChapterAndTopicActivity.lstChapter.size();
                sp.setInt(ShrdPref.CURRENT_CHAPTER_INDEX, chapterIndex);

                Log.d("MC", "Next (Chapter Index) : " + sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX));
                // With a course of 5 topics in 3 chapters, next from index 4 gives 5, which is at
                // least 5. The chapter index becomes 3, which is at least 3, so both indices are
                // rolled back to chapter 2 and topic 4, playback stops, and the chapter list
                // opens.
                if (sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX) >= ChapterAndTopicActivity.lstChapter.size()) {
                    //Complete All Chapter and Topic
                    Log.d("Video", "Complete All Video");

                    //Update Counter Back to Previous Position
                    int c = sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX) - 1;
                    sp.setInt(ShrdPref.CURRENT_CHAPTER_INDEX, c);
                    int t = sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) - 1;
                    sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, t);

                    vvCourseVideo.stopPlayback();

                    startActivity(new Intent(VideoNotificationActivity.this, ChapterAndTopicActivity.class));

                } else {
                    cChapter Chapter = ChapterAndTopicActivity.lstChapter.get(sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX));
                    sp.setInt(ShrdPref.CURRENT_CHAPTER_ID, Chapter.getChapterId());

                    populateChapter(sp.getInt(ShrdPref.CURRENT_CHAPTER_ID));

                    //populateChapter fills DBData.listTopic with the new chapter's topics
                    sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, 0);
                    HashMap<String, String> topic = DBData.listTopic.get(sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX));

                    sp.setInt(ShrdPref.CURRENT_TOPIC_ID, Integer.parseInt(topic.get(DBData.TOPIC_COLUMN_TOPIC_ID)));
                    sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, topic.get(DBData.TOPIC_COLUMN_TOPIC_TITLE));

                    playVideo();
                }
            } else {  //Update Position Next Topic VideoView
                // Inside the range, the topic at the new index supplies the id and title that
                // playVideo then reads back from ShrdPref.
                cTopic topic = ChapterAndTopicActivity.lstTopic.get(sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX));

                sp.setInt(ShrdPref.CURRENT_TOPIC_ID, topic.getTopicId());
                sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, topic.getTopicTitle());

                playVideo();
            }
        }
    };

    //MediaController OnClick Previous
    View.OnClickListener mcPrevious = new View.OnClickListener() {
        // Mirrors mcNext: decrements the topic index and serial number, then checks whether the
        // new index fell below 0.
        public void onClick(View v) {

            int topicIndex = sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) - 1;
            sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, topicIndex);

            int i = sp.getInt(ShrdPref.iTopicSNo) - 1;
            sp.setInt(ShrdPref.iTopicSNo, i);
            Log.d("MC", "Previous (Topic Index) : " + String.valueOf(sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX)));
            if (sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) < 0) {

                //lstTopic holds the whole course: before its first topic no chapter is left
                int chapterIndex = -1;
                sp.setInt(ShrdPref.CURRENT_CHAPTER_INDEX, chapterIndex);
                Log.d("MC", "Previous (Chapter Index) : " + String.valueOf(sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX)));

                // Previous from index 0 gives -1, and the chapter index is set to -1. Both are
                // then raised by one, to chapter 0 and topic 0, before playback stops and the
                // chapter list opens.
                if (sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX) < 0) {
                    //Complete All Chapter and Topic
                    Log.d("Video", "Complete All Video");

                    //Update Counter Back to Previous Position
                    int c = sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX) + 1;
                    sp.setInt(ShrdPref.CURRENT_CHAPTER_INDEX, c);
                    int t = sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) + 1;
                    sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, t);

                    vvCourseVideo.stopPlayback();

                    startActivity(new Intent(VideoNotificationActivity.this, ChapterAndTopicActivity.class));
                } else {
                    cChapter Chapter = ChapterAndTopicActivity.lstChapter.get(sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX));
                    sp.setInt(ShrdPref.CURRENT_CHAPTER_ID, Chapter.getChapterId());

                    populateChapter(sp.getInt(ShrdPref.CURRENT_CHAPTER_ID));

                    //populateChapter fills DBData.listTopic with the new chapter's topics
                    sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, DBData.listTopic.size() - 1);
                    HashMap<String, String> topic = DBData.listTopic.get(sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX));

                    sp.setInt(ShrdPref.CURRENT_TOPIC_ID, Integer.parseInt(topic.get(DBData.TOPIC_COLUMN_TOPIC_ID)));
                    sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, topic.get(DBData.TOPIC_COLUMN_TOPIC_TITLE));

                    playVideo();
                }
            } else {  //Update Position Previous Topic VideoView
                // Inside the range, the topic at the lower index supplies the id and title that
                // playVideo reads back.
                cTopic topic = ChapterAndTopicActivity.lstTopic.get(sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX));

                sp.setInt(ShrdPref.CURRENT_TOPIC_ID, topic.getTopicId());
                sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, topic.getTopicTitle());

                playVideo();
            }

        }
    };

    SeekBar.OnSeekBarChangeListener mVideoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
        }

        public void onStopTrackingTouch(SeekBar bar) {
        }

        public void onProgressChanged(SeekBar bar, int progress,
                                      boolean fromuser) {
            int newposition = (vvCourseVideo.getDuration() * progress) / 100;
            newposition = progress;
            vvCourseVideo.seekTo(newposition);
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Video", "Pause");
        // The position is read before pausing, so the saved value is where playback stood when the
        // activity lost focus.
        iStartPosition = vvCourseVideo.getCurrentPosition(); //Stores Position to VideoPlay
        vvCourseVideo.pause();//Pause the video
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Video", "Resume");
        // Seeks to the saved position and restarts playback. This also runs on the first resume
        // after onCreate, when the position is 0 and the video may not be set yet.
        vvCourseVideo.seekTo(iStartPosition);//Now seek to the new position
        vvCourseVideo.start();
    }

    /**
     * Fetches every topic of the current course synchronously on the caller's thread. From mcNext
     * and mcPrevious this is the main thread, which the StrictMode policy in onCreate permits.
     * DBData.listTopic is replaced before the fetch, so an empty response or a failure leaves it
     * empty or partly filled.
     */
    private void populateChapter(int pChapterID) {
        DBData.listTopic = new ArrayList<HashMap<String, String>>();
        try {
            ArrayList<clsParameters> listPara = new ArrayList<clsParameters>();
            clsParameters objPara = new clsParameters();

            objPara.ParameterName = "CourseId";
            objPara.ParameterValue = String.valueOf(sp.getInt(ShrdPref.CURRENT_COURSE_ID));

            listPara.add(objPara);
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetCourseTopic", REQURL, SOAP_ACTION + "GetCourseTopic", listPara);
            // A "0" or empty response returns with DBData.listTopic left empty.
            if (jsonString.equals("0") || jsonString.equals(""))
                return;

            ArrayList<HashMap<String, String>> topicList = JSONTopic.newInstance().GetJSONOrderList(jsonString, "CourseTopic");

            if (topicList.size() > 0) {
                int i = 0;
                int x = 1;

                for (i = 0; i <= topicList.size() - 1; i++) {

                    // Only topics of the given chapter are kept, numbered from 1 in response
                    // order. For example, chapter ids 3, 5 and 3 with pChapterID 3 give two
                    // entries with serial numbers "1" and "2".
                    if (pChapterID == Integer.parseInt(topicList.get(i).get(DBData.CHAPTER_COLUMN_CHAPTER_ID))) {

                        String sTopicSNo = String.valueOf(x);
                        int tid = Integer.parseInt(topicList.get(i).get(DBData.TOPIC_COLUMN_TOPIC_ID));
                        String tTitle = topicList.get(i).get(DBData.TOPIC_COLUMN_TOPIC_TITLE);
                        String sTopicId = String.valueOf(tid);

                        HashMap<String, String> map = new HashMap<String, String>();
                        // Adding each parsing items into HashList
                        map.put(DBData.TOPIC_SNO, sTopicSNo);
                        map.put(DBData.TOPIC_COLUMN_TOPIC_ID, sTopicId);
                        map.put(DBData.TOPIC_COLUMN_TOPIC_TITLE, tTitle);
                        DBData.listTopic.add(map);
                        x++;
                    }
                }
            }
        } catch (Exception e) {
            // A parse failure partway through keeps the entries already added to listTopic.
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        int current = 0;
        // The duration is read once; getDuration returns -1 when nothing is prepared, so the loop
        // then ends at once.
        int duration = vvCourseVideo.getDuration();
        // Polls the current position until it reaches the duration or the view is null; any
        // exception while polling breaks the loop.
        while (vvCourseVideo != null && current < duration) {
            try {
                Thread.sleep(0);
                current = vvCourseVideo.getCurrentPosition();
            } catch (Exception e) {
                break;
            }
        }
    }
}
