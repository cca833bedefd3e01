/*
 * Plays a remote training video over the whole screen. A VideoView created in code is the entire
 * content, a MediaController supplies play, pause and seek controls, and playback is requested at
 * once and begins when the stream is ready.
 */
package in.branoza.cka;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * "Training Methods": plays the introduction video.
 */
public class IntroductionVideoActivity extends AppCompatActivity {
    private static final String VIDEO_URL = "http://app.portal.example/TrainingMethods.mp4";
    VideoView vvIntroduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Training Methods");
        vvIntroduction = new VideoView(this);
        setContentView(vvIntroduction);
        vvIntroduction.setMediaController(new MediaController(this));
        vvIntroduction.setVideoURI(Uri.parse(VIDEO_URL));
        vvIntroduction.start();
    }
}
