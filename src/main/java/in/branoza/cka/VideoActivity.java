/*
 * Plays one course topic's video and steps through the course with next and previous. onCreate
 * works out how many topics may play their real video (PlayUpTo), sets up the navigation menus,
 * then calls playVideo. playVideo reads the current topic from ShrdPref, asks the SOAP service for
 * its video, a visit count and visit tracking, and hands the URL to the VideoView. onPrepared
 * starts playback and sizes the view, and the next and previous listeners move the topic and
 * chapter indices held in ShrdPref before calling playVideo again. Those listeners read
 * ChapterAndTopicActivity's static topic and chapter lists and DBData.listTopic, which
 * populateChapter rebuilds.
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class VideoActivity extends AppCompatActivity implements Runnable{

    /**
     * NAMESPACE, REQURL and SOAP_ACTION go together to CRUDProcess.GetScalar on every server call;
     * each action string is SOAP_ACTION followed by the method name, as in SOAP_ACTION +
     * "TrackVideoVisit".
     */
    private static final String NAMESPACE = "http://api.example/WS/";
    private static final String REQURL = "https://api.example/WS/CKAAppService.svc";
    final String SOAP_ACTION = "http://api.example/WS/ICKAAppService/";
    ActionBar actionBar;
    Spinner spOption;
    ProgressDialog pDialog;

    SessionManagement session;
    String lStudentId="";

    /**
     * startTime is taken when playVideo hands the URI to the VideoView and endTime in onPrepared,
     * so processTime is the load time that gets logged.
     */
    long startTime = 0;
    long endTime = 0;
    long processTime = 0;

    /**
     * Playback position in milliseconds, saved by onPause and sought back to by onResume.
     */
    int iStartPosition;

    /**
     * Highest topic serial number (ShrdPref.iTopicSNo) that plays its real video; set once in
     * onCreate and checked by every playVideo call, including those made from next and previous.
     */
    int PlayUpTo=0;
    Boolean isPaused = false;
    int check = 0;

    ShrdPref sp;
    /**
     * Rows parsed from the GetVideoByTopicID_V2 reply; playVideo resets it on each call, so a
     * failed lookup leaves it empty.
     */
    ArrayList<HashMap<String, String>> list;
    final CRUDProcess objCRUD = new CRUDProcess();
    /**
     * Reply string shared by every SOAP call in this class; each call overwrites it, so a reply
     * must be used before the next call.
     */
    private String jsonString;

    /**
     * Time of the last TrackVideoVisit reply that was neither "0" nor empty, null before that; it
     * lives only in this instance, so a fresh VideoActivity tracks its first video at once.
     */
    Date LastUpdatedTime;
    boolean proceedToUpdate;

    MediaController mc;
    TextView lblStatus;
    RelativeLayout rlVideoTitle, rlNoMoreVideo;
    TextView tvVideoTitleText;
    Button btnPrev,btnNext;
    VideoView vvCourseVideo;
    /**
     * URL handed to the VideoView; playVideo picks it from one of three sources: the locked-topic
     * URL, the over-limit clip or the topic's own video.
     */
    String Video_Full_Path = "";

    float AnimationScale;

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
        // Playback stops before leaving so the player is released; CLEAR_TOP reuses an existing
        // ChapterAndTopicActivity in the task, dropping what sits above it, and
        // super.onBackPressed then finishes this activity.
        vvCourseVideo.stopPlayback();
        Intent i = new Intent(this, ChapterAndTopicActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        sp = new ShrdPref(this);

        // permitAll lifts StrictMode limits on this thread, which lets the blocking SOAP calls in
        // onCreate and playVideo run on the main thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // When offline, CheckInternetActivity is started but onCreate carries on; the same check
        // at its end decides whether playVideo runs.
        if (!isConnected(getApplicationContext())) {
            startActivity(new Intent(getApplicationContext(), CheckInternetActivity.class));
        }

        session = new SessionManagement(getApplicationContext());
        HashMap<String, String> user = session.getUserDetails();
        // UserId must parse as an integer for the Integer.valueOf calls below and in playVideo;
        // with no stored user the id is "0", which counts as a guest.
        if(user.size() > 0){
            lStudentId = user.get("UserId");
        }else {
            lStudentId = "0";
        }

        pDialog = new ProgressDialog(this);
        pDialog.setTitle("Play Course Video");
        pDialog.setMessage("Loading...");
        // The dialog stays up through the server calls and is dismissed when the video is prepared
        // or when playVideo stops early.
        pDialog.show();
        pDialog.setCanceledOnTouchOutside(false);

        PlayUpTo = 0;

        boolean IsPurchased = false;
        // Only a logged-in student is looked up; a guest is never treated as having bought the
        // course.
        if (Integer.valueOf(lStudentId) > 0) {
            IsPurchased = IsThisCoursePurchasedByThisStudent();
        }
        else {
            PlayUpTo = 0;
            IsPurchased = false;
        }

        if (IsPurchased) {
            // A buyer may play every topic up to TOTAL_VIDEO_INDEX, the same total shown in the
            // "(n/total)" label.
            PlayUpTo = sp.getInt(ShrdPref.TOTAL_VIDEO_INDEX);
        }
        else {
            // Free preview limit, bounded by the minimum and maximum free video counts
            int iPreviewPercentage = sp.getInt(ShrdPref.PREVIWE_VIDEO_PERCENTAGE);
            // PlayUpTo is 0 at this point, so it starts as the percentage share of lstTopic with
            // integer division, is raised to the minimum and cut to the maximum, each only when
            // the course has more topics than that bound. Example: 20 percent of 12 topics gives
            // 2, a minimum of 3 raises it to 3, a maximum of 5 leaves it, so topics 1 to 3 play.
            int iMinFreeVideo = sp.getInt(ShrdPref.MINIMUM_FREE_VIDEO);
            int iMaxFreeVideo = sp.getInt(ShrdPref.MAXIMUM_FREE_VIDEO);

            if (PlayUpTo <= 0) {
                PlayUpTo = ((iPreviewPercentage * ChapterAndTopicActivity.lstTopic.size()) / 100);
            }
            if (PlayUpTo < iMinFreeVideo && ChapterAndTopicActivity.lstTopic.size() > iMinFreeVideo) {
                PlayUpTo = iMinFreeVideo;
            }
            if (PlayUpTo > iMaxFreeVideo && ChapterAndTopicActivity.lstTopic.size() > iMaxFreeVideo) {
                PlayUpTo = iMaxFreeVideo;
            }
        }

        btnPrev = (Button) findViewById(R.id.btnPrev);
        btnNext = (Button) findViewById(R.id.btnNext);
        rlVideoTitle = (RelativeLayout) findViewById(R.id.rlVideoTitle);
        rlNoMoreVideo = (RelativeLayout) findViewById(R.id.rlNoMoreVideo);
        spOption = (Spinner) findViewById(R.id.spOption);
        lblStatus = (TextView) findViewById(R.id.lblStatus);
        tvVideoTitleText = (TextView)findViewById(R.id.tvVideoTitleText);
        vvCourseVideo = (VideoView) findViewById(R.id.vvCourseVideo);
        // The false argument leaves out the controller's fast-forward and rewind buttons.
        mc = new MediaController(this, false);

        String[] arrOption1 = getResources().getStringArray(R.array.navigation_option_1);
        spOption.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, arrOption1));

        // Position 0 has no branch in the listener below, so selecting it causes no navigation.
        spOption.setSelection(0, true);

        spOption.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // Position 1 opens HomeActivity and positions 2 and 3 open
                // ChapterAndTopicActivity; any other position does nothing.
                if (pos==1)
                {
                    Intent a = new Intent(getApplicationContext(), HomeActivity.class);
                    startActivity(a);
                }
                else if (pos ==2 || pos ==3)
                {
                    Intent a = new Intent(getApplicationContext(), ChapterAndTopicActivity.class);
                    startActivity(a);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        final ImageButton btnMenu = (ImageButton) findViewById(R.id.btnMenu);

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With IS_COURSE false, item 0 of navigation_option_1 opens home and items 1 and 2
                // the chapter list; otherwise items 0 and 1 of navigation_option_2 open the
                // chapter list, and any other item does nothing.
                if (!sp.getBoolean(ShrdPref.IS_COURSE))
                {
                    String[] arrOption1 = getResources().getStringArray(R.array.navigation_option_1);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(VideoActivity.this,
                            R.style.MenuChangeAlert);
                    dialog.setTitle("Pick a Option");
                    dialog.setItems(arrOption1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == 0){
                                Intent a = new Intent(getApplicationContext(), HomeActivity.class);
                                startActivity(a);
                            } else if(which == 1 || which ==2){
                                Intent a = new Intent(getApplicationContext(), ChapterAndTopicActivity.class);
                                startActivity(a);
                            }
                        }
                    });
                    dialog.show();
                }
                else
                {
                    String[] arrOption2 = getResources().getStringArray(R.array.navigation_option_2);

                    AlertDialog.Builder dialog = new AlertDialog.Builder(VideoActivity.this);
                    dialog.setTitle("Pick a Option");
                    dialog.setItems(arrOption2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == 0 || which ==1){
                                Intent a = new Intent(getApplicationContext(), ChapterAndTopicActivity.class);
                                startActivity(a);
                            }
                        }
                    });

                    dialog.show();
                }
            }
        });

        if (isConnected(getApplicationContext())) {
            playVideo();
        }
        else {
            startActivity(new Intent(getApplicationContext(), CheckInternetActivity.class));
        }
    }


    /**
     * True only when there is an active network that is connected or connecting and, in addition,
     * the mobile or the Wi-Fi network is in that state; any other transport on its own gives
     * false.
     */
    public boolean isConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            NetworkInfo networkInfoWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo networkInfoMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (networkInfoMobile != null && networkInfoMobile.isConnectedOrConnecting())
            {
                return true;
            }
            else if (networkInfoWifi != null && networkInfoWifi.isConnectedOrConnecting())
            {
                return true;
            }

            return false;
        }
        else {
            return false;
        }
    }



    /**
     * Loads and starts the topic named by CURRENT_TOPIC_ID, iTopicSNo and CURRENT_TOPIC_TITLE in
     * ShrdPref, so callers must store those first. It returns early, with the dialog dismissed and
     * nothing new playing, when the server has no video for the topic.
     */
    private void playVideo(){

        Log.d("Video","Topic Id : "+ String.valueOf(sp.getInt(ShrdPref.CURRENT_TOPIC_ID)));
        Log.d("Video","Topic SNo : "+ String.valueOf(sp.getInt(ShrdPref.iTopicSNo)));

        list = new ArrayList<>();

        // Example: serial 3 of a 12-video total gives the label "(3/12) ".
        String TopicSNo = "(" + sp.getInt(ShrdPref.iTopicSNo) +"/" + sp.getInt(ShrdPref.TOTAL_VIDEO_INDEX) + ") ";
        sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, sp.getString(ShrdPref.CURRENT_TOPIC_TITLE));

        tvVideoTitleText.setText(sp.getString(ShrdPref.CURRENT_TOPIC_TITLE));
        lblStatus.setText(TopicSNo);

        HashMap<String, String> user = session.getUserDetails();
        if(user.size() > 0){
            lStudentId = user.get("UserId");
        }else {
            lStudentId = "0";
        }

        // A topic past PlayUpTo plays the URL stored under ODHAMAL_VIDEO_URL without any server
        // call, so no visit count is read and no visit is tracked.
        if (sp.getInt(ShrdPref.iTopicSNo) > PlayUpTo)
        {
            Video_Full_Path = sp.getString(ShrdPref.ODHAMAL_VIDEO_URL);
        }
        else {

            try {

                ArrayList<clsParameters> lstParams = new ArrayList<>();
                clsParameters objParams = new clsParameters();
                objParams.ParameterName = "TopicId";
                objParams.ParameterValue = String.valueOf(sp.getInt(ShrdPref.CURRENT_TOPIC_ID));
                lstParams.add(objParams);

                // The service replies "0" or an empty string when it has nothing; both end
                // playVideo here.
                jsonString = objCRUD.GetScalar(NAMESPACE, "GetVideoByTopicID_V2", REQURL, SOAP_ACTION + "GetVideoByTopicID_V2", lstParams);

                if (jsonString.equals("0") || jsonString.equals("")) {
                    Toast.makeText(getApplicationContext(), "Detail Not Found", Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                    return;
                } else {
                    list = JSONVideo.newInstance().GetJSONOrderList(jsonString,
                            "VideoPath");
                }
            } catch (Exception e) {
                e.printStackTrace();
                pDialog.dismiss();
            }
            // A failed lookup or a reply with no video is the same as no detail
            if (list.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Detail Not Found", Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
                return;
            }

            // Only the first row is used; its id goes to CURRENT_VIDEO_ID, which the visit count
            // and tracking calls below read.
            sp.setInt(ShrdPref.CURRENT_VIDEO_ID, Integer.parseInt(list.get(0).get(DBData.VIDEO_COLUMN_VIDEO_ID)));

            // The count stays 0 for a guest or when the call fails, so for them the limit below
            // trips only when VISIT_PER_VIDEO is 0 or less.
            int iNoofVisitCount = 0;
            if (Integer.valueOf(lStudentId) > 0) {

                try {
                    ArrayList<clsParameters> lstParams = new ArrayList<>();
                    clsParameters objParams = new clsParameters();
                    objParams.ParameterName = "StudentId";
                    objParams.ParameterValue = lStudentId;
                    lstParams.add(objParams);

                    objParams = new clsParameters();
                    objParams.ParameterName = "VideoId";
                    objParams.ParameterValue = String.valueOf(sp.getInt(ShrdPref.CURRENT_VIDEO_ID));
                    lstParams.add(objParams);

                    jsonString = objCRUD.GetScalar(NAMESPACE, "GetVideoVisitCount", REQURL, SOAP_ACTION + "GetVideoVisitCount", lstParams);

                    if (!jsonString.equals("")) {
                        iNoofVisitCount = Integer.parseInt(jsonString);
                    } else {
                        iNoofVisitCount = 0;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    pDialog.dismiss();
                }
            }

            // Once the count reaches VISIT_PER_VIDEO, a fixed clip under the VIDEO_PLAY_FROM
            // prefix plays and no visit is tracked; DBData.VIDEO_PREFIX is overwritten as well,
            // and other code using DBData sees it.
            if (iNoofVisitCount >= sp.getInt(ShrdPref.VISIT_PER_VIDEO)) {
                DBData.VIDEO_PREFIX = sp.getString(ShrdPref.VIDEO_PLAY_FROM);
                Video_Full_Path = DBData.VIDEO_PREFIX + "Sorry-ExceedeNoOfTimes/Sorry-ExceedeNoOfTimes.mp4";
            } else {

                Video_Full_Path = list.get(0).get(DBData.VIDEO_COLUMN_PATH);

                int iStudentId = Integer.valueOf(lStudentId);

                // Only logged-in students get their visits tracked.
                if (lStudentId != "0" && iStudentId > 0) {

                    try {
                        proceedToUpdate = false;
                        // The first tracked video in this instance goes straight to the server;
                        // later ones only after enough time since LastUpdatedTime.
                        if (LastUpdatedTime != null) {

                            Date ct = Calendar.getInstance().getTime();

                            long different = ct.getTime() - LastUpdatedTime.getTime();

                            long secondsInMilli = 1000;
                            long minutesInMilli = secondsInMilli * 60;
                            long hoursInMilli = minutesInMilli * 60;
                            long daysInMilli = hoursInMilli * 24;

                            // The gap is reduced modulo one day before being split into hours and
                            // minutes. Example: 1 h 5 min gives hours 1 and proceeds, 20 min gives
                            // 0 h 20 min and does not, and 24 h 10 min reduces to 10 min and does
                            // not.
                            different = different % daysInMilli;

                            int elapsedHours = (int) (different / hoursInMilli);
                            int elapsedMinutes = (int) ((different - hoursInMilli * elapsedHours) / minutesInMilli);

                            // Negating covers a negative gap, as when the device clock has moved
                            // back.
                            if (elapsedHours < 0) {
                                elapsedHours = 0 - elapsedHours;
                            }

                            if (elapsedHours == 0 && elapsedMinutes < 0) {
                                elapsedMinutes = 0 - elapsedMinutes;
                            }

                            // Track the visit again only after at least 30 minutes
                            if (elapsedHours == 0 && elapsedMinutes >= 30) {
                                proceedToUpdate = true;
                            } else if (elapsedHours > 0) {
                                proceedToUpdate = true;
                            } else {
                                proceedToUpdate = false;
                            }

                        } else {
                            proceedToUpdate = true;
                        }

                        if (proceedToUpdate) {
                            ArrayList<clsParameters> lstParams = new ArrayList<>();
                            clsParameters objParams = new clsParameters();
                            objParams.ParameterName = "StudentId";
                            objParams.ParameterValue = lStudentId;
                            lstParams.add(objParams);

                            objParams = new clsParameters();
                            objParams.ParameterName = "CourseTopicId";
                            objParams.ParameterValue = String.valueOf(sp.getInt(ShrdPref.CURRENT_TOPIC_ID));
                            lstParams.add(objParams);

                            objParams = new clsParameters();
                            objParams.ParameterName = "VideoId";
                            objParams.ParameterValue = String.valueOf(sp.getInt(ShrdPref.CURRENT_VIDEO_ID));
                            lstParams.add(objParams);

                            jsonString = objCRUD.GetScalar(NAMESPACE, "TrackVideoVisit", REQURL, SOAP_ACTION + "TrackVideoVisit", lstParams);
                            // LastUpdatedTime moves only on a reply that is neither "0" nor empty,
                            // so a rejected tracking call is tried again on the next video.
                            if (!jsonString.equals("0") && !jsonString.equals("")) {
                                LastUpdatedTime = Calendar.getInstance().getTime();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pDialog.dismiss();
                    }
                }
            }
        }

        Log.d("Video","Video Id : "+ String.valueOf(sp.getInt(ShrdPref.CURRENT_VIDEO_ID)));
        Log.d("Video","Video Path : "+ DBData.VIDEO_PATH);
        Log.d("Video", "Video Url : " + Video_Full_Path);

        Uri uri = Uri.parse(Video_Full_Path);

        // The clock for the logged load time starts just before the URI is set.
        startTime = System.currentTimeMillis();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // The params object gets the full display size in place; onPrepared later replaces the
        // size with one that keeps the video's aspect ratio.
        RelativeLayout.LayoutParams videoParams = (RelativeLayout.LayoutParams) vvCourseVideo.getLayoutParams();
        videoParams.width = dm.widthPixels;
        videoParams.height =  dm.heightPixels;
        videoParams.leftMargin = 0;
        videoParams.topMargin = 0;
        vvCourseVideo.setMediaController(mc);
        vvCourseVideo.setVideoURI(uri);
        vvCourseVideo.requestFocus();
        vvCourseVideo.setOnPreparedListener(vvPrepared);
        vvCourseVideo.setOnTouchListener(vvTouch);
        mc.setAnchorView(vvCourseVideo);
        // setPrevNextListeners takes the next listener first, then the previous one; the on-screen
        // buttons share these same listeners.
        mc.setPrevNextListeners(mcNext, mcPrevious);
        btnPrev.setOnClickListener(mcPrevious);
        btnNext.setOnClickListener(mcNext);
    }

    MediaPlayer.OnPreparedListener vvPrepared = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            try {
                // The dialog from onCreate ends here, once the player can start.
                pDialog.dismiss();
                vvCourseVideo.start();
                endTime = System.currentTimeMillis();
                processTime = endTime - startTime;

                Log.d("Video",String.valueOf(startTime));
                Log.d("Video",String.valueOf(endTime));
                Log.d("Video",String.valueOf(processTime));

                // Example: processTime 2345 ms is logged as "00:00:02:345".
                int hours = (int) TimeUnit.MILLISECONDS.toHours(processTime) % 24;
                int minutes = (int) TimeUnit.MILLISECONDS.toMinutes(processTime) % 60;
                int seconds = (int) TimeUnit.MILLISECONDS.toSeconds(processTime) % 60;
                int millis = (int) TimeUnit.MILLISECONDS.toMillis(processTime) % 1000;

                Log.d("Video",String.format("%02d:%02d:%02d:%03d", hours, minutes, seconds, millis));

                // Fade the title in, then out after a delay
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlVideoTitle, View.ALPHA, 0F, 1F);
                // The fade-in runs at once and the fade-out starts after 3000 ms, so the title
                // shows for about three seconds.
                objectAnimator.start();

                objectAnimator = ObjectAnimator.ofFloat(rlVideoTitle, View.ALPHA, 1F, 0F);
                objectAnimator.setStartDelay(3000);
                objectAnimator.start();

                displayCurrentTime() ;

                // The controller's framework views are found by name; getIdentifier returns 0 for
                // an unknown name, so the > 0 checks skip buttons that are absent.
                int MediaControllerProgress_id = getResources().getIdentifier("mediacontroller_progress", "id", "android");
                SeekBar sb = (SeekBar)mc.findViewById(MediaControllerProgress_id);

                int previd = getResources().getIdentifier("prev", "id", "android");

                if(previd > 0){
                    ImageButton prev = (ImageButton) mc.findViewById(previd);
                    prev.setVisibility(View.GONE);
                }

                int nextid = getResources().getIdentifier("next", "id", "android");

                if(nextid > 0){
                    ImageButton next = (ImageButton) mc.findViewById(nextid);
                    next.setVisibility(View.GONE);
                }

                // A video wider than the screen fills its width, otherwise its height. Example: a
                // 1280x720 video (1.78) on a 1080x1920 screen (0.56) gets 1080 by 607 pixels.
                float videoProportion = (float) mp.getVideoWidth() / (float) mp.getVideoHeight();

                int sw = getWindowManager().getDefaultDisplay().getWidth();
                int sh = getWindowManager().getDefaultDisplay().getHeight();

                float screenProportion = (float) sw / (float) sh;

                ViewGroup.LayoutParams lp = vvCourseVideo.getLayoutParams();

                if (videoProportion > screenProportion) {
                    lp.width = sw;
                    lp.height = (int) ((float) sw / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * (float) sh);
                    lp.height = sh;
                }

                vvCourseVideo.setLayoutParams(lp);

            }
            catch (Exception e)
            {
                // Any exception from the steps above is only logged; playback has already been
                // started.
                Log.d("Video",e.toString());
            }
        }
    };

    View.OnTouchListener vvTouch = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Each touch fades the title in after 100 ms and out after 3000 ms; returning false
            // leaves the touch to the VideoView as well.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rlVideoTitle, View.ALPHA, 0F, 1F);
            objectAnimator.setStartDelay(100);
            objectAnimator.start();

            objectAnimator = ObjectAnimator.ofFloat(rlVideoTitle, View.ALPHA, 1F, 0F);
            objectAnimator.setStartDelay(3000);
            objectAnimator.start();
            return false;
        }
    };

    View.OnClickListener mcNext = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The index into lstTopic and the serial number both advance before the bounds check;
            // playVideo then compares the new serial with PlayUpTo.
            int position = sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) + 1;
            sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, position);

            int iTopicSNO = sp.getInt(ShrdPref.iTopicSNo) + 1;
            sp.setInt(ShrdPref.iTopicSNo, iTopicSNO);

            Log.d("MC","Next (Topic Index): "+sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX));

            if (sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) >= ChapterAndTopicActivity.lstTopic.size()) {
                // lstTopic holds the whole course, so past its last topic every chapter is done
                int iChapterSNo = ChapterAndTopicActivity.lstChapter.size();
                // Setting the index to lstChapter.size() makes the check below hold, so the
                // end-of-course path runs.
                sp.setInt(ShrdPref.CURRENT_CHAPTER_INDEX, iChapterSNo);

                Log.d("MC","Next (Chapter Index) : "+sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX));

                if (sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX) >= ChapterAndTopicActivity.lstChapter.size()) {
                    Log.d("Video","Complete All Video");
                    // Both indices step back by one so they point at the last chapter and topic
                    // again before the chapter list opens.
                    int iChapterIndex = sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX) - 1;
                    sp.setInt(ShrdPref.CURRENT_CHAPTER_INDEX, iChapterIndex);

                    int iTopicIndex = sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) - 1;
                    sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, iTopicIndex);

                    vvCourseVideo.stopPlayback();
                    VideoActivity.this.startActivity(new Intent(VideoActivity.this, ChapterAndTopicActivity.class));
                } else {

                    cChapter objChapter = ChapterAndTopicActivity.lstChapter.get(sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX));
                    sp.setInt(ShrdPref.CURRENT_CHAPTER_ID, objChapter.getChapterId());

                    populateChapter(sp.getInt(ShrdPref.CURRENT_CHAPTER_ID));

                    // populateChapter fills DBData.listTopic with the new chapter's topics
                    sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, 0);
                    // Takes the first topic of the chapter that populateChapter just loaded; that
                    // chapter must have at least one topic.
                    HashMap<String, String> objTopic = DBData.listTopic.get(sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX));
                    sp.setInt(ShrdPref.CURRENT_TOPIC_ID, Integer.parseInt(objTopic.get(DBData.TOPIC_COLUMN_TOPIC_ID)));
                    sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, objTopic.get(DBData.TOPIC_COLUMN_TOPIC_TITLE));

                    playVideo();
                }
            } else {
                // Within the course, the topic comes straight from lstTopic and playVideo reloads
                // this same activity's view for it.
                cTopic objTopic = ChapterAndTopicActivity.lstTopic.get(sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX));
                sp.setInt(ShrdPref.CURRENT_TOPIC_ID, objTopic.getTopicId());
                sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, objTopic.getTopicTitle());

                playVideo();
            }
        }
    };

    View.OnClickListener mcPrevious = new View.OnClickListener() {
        @Override
        public void onClick(View v) {


            // Mirrors next: the index and the serial number both step back by one before the
            // bounds check.
            int position = sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) - 1;
            sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, position);

            int iTopicSNO = sp.getInt(ShrdPref.iTopicSNo) - 1;
            sp.setInt(ShrdPref.iTopicSNo, iTopicSNO);

            Log.d("MC","Previous (Topic Index) : "+ String.valueOf(sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX)));

            if (sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) < 0) {
                // lstTopic holds the whole course, so before its first topic there is no chapter left
                int iChapterSNo = -1;
                // -1 makes the check below hold, so the start-of-course path runs.
                sp.setInt(ShrdPref.CURRENT_CHAPTER_INDEX, iChapterSNo);

                Log.d("MC","Previous (Chapter Index) : "+ String.valueOf(sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX)));

                if (sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX) < 0) {
                    Log.d("Video","Complete All Video");
                    // Both indices are raised back by one, so they point at the first chapter and
                    // topic again before the chapter list opens.
                    int iChapterIndex = sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX) + 1;
                    sp.setInt(ShrdPref.CURRENT_CHAPTER_INDEX, iChapterIndex);

                    int iTopicIndex = sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX) + 1;
                    sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, iTopicIndex);

                    vvCourseVideo.stopPlayback();
                    VideoActivity.this.startActivity(new Intent(VideoActivity.this, ChapterAndTopicActivity.class));
                } else {

                    cChapter objChapter = ChapterAndTopicActivity.lstChapter.get(sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX));
                    sp.setInt(ShrdPref.CURRENT_CHAPTER_ID, objChapter.getChapterId());

                    populateChapter(sp.getInt(ShrdPref.CURRENT_CHAPTER_ID));

                    // populateChapter fills DBData.listTopic with the new chapter's topics
                    sp.setInt(ShrdPref.CURRENT_TOPIC_INDEX, DBData.listTopic.size() -1);
                    // Takes the last topic of the chapter that populateChapter just loaded; that
                    // chapter must have at least one topic.
                    HashMap<String, String> objTopic = DBData.listTopic.get(sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX));
                    sp.setInt(ShrdPref.CURRENT_TOPIC_ID, Integer.parseInt(objTopic.get(DBData.TOPIC_COLUMN_TOPIC_ID)));
                    sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, objTopic.get(DBData.TOPIC_COLUMN_TOPIC_TITLE));

                    playVideo();
                }
            } else {
                cTopic objTopic = ChapterAndTopicActivity.lstTopic.get(sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX));
                sp.setInt(ShrdPref.CURRENT_TOPIC_ID, objTopic.getTopicId());
                sp.setString(ShrdPref.CURRENT_TOPIC_TITLE, objTopic.getTopicTitle());

                playVideo();
            }
        }
    };

    SeekBar.OnSeekBarChangeListener mVideoSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress is read as a percentage of the duration; example: 50 on a 200000 ms video
            // seeks to 100000 ms.
            int currentDuration = (progress * vvCourseVideo.getDuration()) / 100;
            vvCourseVideo.seekTo(currentDuration);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };


    private void displayCurrentTime() {
        if (vvCourseVideo == null) {
            return;
        }
        // Called from onPrepared, where the VideoView already knows the length; before preparation
        // VideoView reports -1.
        int duration = vvCourseVideo.getDuration();
        String strDuration = formatTime(duration);
    }

    private String formatTime(int time) {
        // Example: 3725000 ms gives "1:02:05"; 125000 ms, under an hour, gives "--:02:05".
        int seconds = (time / 1000) % 60;
        int minutes = (time / (1000 * 60)) % 60;
        int hours = time / (1000 * 60 * 60);

        return ((hours == 0) ? "--:" : hours + ":") + String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("Video", "Pause");
        // The position is saved before pausing so onResume can seek back to it; on the first
        // resume after onCreate it is 0, so play starts from the beginning.
        iStartPosition = vvCourseVideo.getCurrentPosition();
        vvCourseVideo.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("Video", "Resume");
        vvCourseVideo.seekTo(iStartPosition);
        vvCourseVideo.start();
    }

    private void populateChapter(int chapterId) {
        // A fresh list is set first, so a failed call leaves DBData.listTopic empty rather than
        // holding the old chapter's topics.
        DBData.listTopic = new ArrayList<>();

        try {
            ArrayList<clsParameters> lstParams = new ArrayList<>();
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            clsParameters objParams = new clsParameters();
            objParams.ParameterName = "CourseId";
            objParams.ParameterValue = String.valueOf(sp.getInt(ShrdPref.CURRENT_COURSE_ID));
            lstParams.add(objParams);

            // Fetches every topic of the current course and keeps those of chapterId in the
            // reply's order, numbered from 1; example: if the chapter's topics are the 4th and 7th
            // rows, they become serials 1 and 2.
            jsonString = objCRUD.GetScalar(NAMESPACE, "GetCourseTopic", REQURL, SOAP_ACTION + "GetCourseTopic", lstParams);

            if (!jsonString.equals("0") && !jsonString.equals("")) {
                list = JSONTopic.newInstance().GetJSONOrderList(jsonString,
                        "CourseTopic");

                if (list.size() > 0) {
                    String TopicSNo = "";
                    int i = 0;
                    int iTopicSNo = 1;
                    for (i = 0; i < list.size(); i++) {
                        if (chapterId == Integer.parseInt(list.get(i).get(DBData.CHAPTER_COLUMN_CHAPTER_ID))) {
                            TopicSNo = String.valueOf(iTopicSNo);
                            int iTopicId = Integer.parseInt(list.get(i).get(DBData.TOPIC_COLUMN_TOPIC_ID));
                            String topicTitle = list.get(i).get(DBData.TOPIC_COLUMN_TOPIC_TITLE);
                            String topicId = String.valueOf(iTopicId);

                            HashMap<String, String> map = new HashMap<>();

                            // Populating the topic data into HashMap
                            map.put(DBData.TOPIC_SNO, TopicSNo);
                            map.put(DBData.TOPIC_COLUMN_TOPIC_ID, topicId);
                            map.put(DBData.TOPIC_COLUMN_TOPIC_TITLE, topicTitle);
                            DBData.listTopic.add(map);
                            iTopicSNo = iTopicSNo + 1;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Polls the position until it reaches the duration read at start, or returns on any
        // exception.
        int totalDuration = vvCourseVideo.getDuration();
        int currentDuration = 0;

        while (vvCourseVideo != null && currentDuration < totalDuration) {
            try {
                Thread.sleep(0);
                currentDuration = vvCourseVideo.getCurrentPosition();
            } catch (Exception e) {
                return;
            }
        }
    }

    /**
     * Asks the service whether the student bought CURRENT_COURSE_ID; Boolean.parseBoolean gives
     * true only for "true" in any case, so any other reply, an empty one or a failed call gives
     * false.
     */
    public boolean IsThisCoursePurchasedByThisStudent() {
        boolean IsPurchased = false;

        try {

            ArrayList<clsParameters> lstParams = new ArrayList<>();
            clsParameters objParams = new clsParameters();
            objParams.ParameterName = "StudentId";
            objParams.ParameterValue = lStudentId;
            lstParams.add(objParams);

            objParams = new clsParameters();
            objParams.ParameterName = "CourseId";
            objParams.ParameterValue = String.valueOf(sp.getInt(ShrdPref.CURRENT_COURSE_ID));
            lstParams.add(objParams);

            jsonString = objCRUD.GetScalar(NAMESPACE, "IsThisCoursePurchasedByThisStudentV2", REQURL, SOAP_ACTION + "IsThisCoursePurchasedByThisStudentV2", lstParams);

            if (!jsonString.equals("")) {
                IsPurchased = Boolean.parseBoolean(jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pDialog.dismiss();
        }

        return IsPurchased;
    }

}
