/*
 * Robolectric tests of the chapter list and the two video players. chapters logs in roll 7, writes
 * the course and playback settings into ShrdPref, starts the chapter screen and waits for its
 * adapter. video then clicks a topic and follows the VideoActivity that click starts. The course
 * has four topics over two chapters, so status labels read (n/4), and the free-preview bound
 * PlayUpTo comes from the percentage and the minimum and maximum settings. paid makes the service
 * report the course as bought, which opens all four topics.
 */
package in.branoza.cka;

import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import in.branoza.cka.CommonFiles.ShrdPref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoTest extends AppTestBase {

    /** The chapters of course 20 as a logged-in package student with the service's settings. */
    ChapterAndTopicActivity chapters() throws Exception {
        login(7, "pw7");
        ShrdPref sp = new ShrdPref(context);
        sp.setInt(ShrdPref.CURRENT_COURSE_ID, 20);
        sp.setString(ShrdPref.COURSE_PACKAGE_TITLE, "Core Java");
        // Videos are played from this base. promo.mp4 plays in place of a topic past the free
        // preview, as the Classes case shows.
        sp.setString(ShrdPref.VIDEO_PLAY_FROM, "http://cloud.test/");
        sp.setString(ShrdPref.ODHAMAL_VIDEO_URL, "http://cloud.test/promo.mp4");
        // Two visits per video, a 50 percent preview, and between one and two free topics.
        sp.setInt(ShrdPref.VISIT_PER_VIDEO, 2);
        sp.setInt(ShrdPref.PREVIWE_VIDEO_PERCENTAGE, 50);
        sp.setInt(ShrdPref.MINIMUM_FREE_VIDEO, 1);
        sp.setInt(ShrdPref.MAXIMUM_FREE_VIDEO, 2);
        final ChapterAndTopicActivity chapters = start(ChapterAndTopicActivity.class);
        waitFor(() -> chapters.lstChapterAndTopic.getExpandableListAdapter() != null);
        return chapters;
    }

    VideoActivity video(int chapter, int topic) throws Exception {
        ChapterAndTopicActivity chapters = chapters();
        HomeTest.clickChild(chapters.lstChapterAndTopic, chapter, topic);
        return follow(chapters, VideoActivity.class);
    }

    void paid() throws Exception {
        serve("IsThisCoursePurchasedByThisStudentV2", "true");
    }

    static String playing(VideoActivity video) {
        return video.lblStatus.getText() + "" + video.tvVideoTitleText.getText() + " " + shadowOf(video.vvCourseVideo).getVideoURIString();
    }

    @Test
    public void chaptersListTheirTopicsOneOpenAtATimeAndATopicOpensItsVideo() throws Exception {
        ChapterAndTopicActivity chapters = chapters();
        ExpandableListView list = chapters.lstChapterAndTopic;
        // Chapter rows followed by their topics, with topics indented by two spaces.
        assertEquals(Arrays.asList("Basics", "  Setup", "  Hello", "Objects", "  Classes", "  Methods"), HomeTest.shown(list));
        list.expandGroup(0);
        // Expanding chapter 1 collapses chapter 0, so only one chapter is open at a time.
        list.expandGroup(1);
        assertFalse(list.isGroupExpanded(0));
        HomeTest.clickChild(list, 1, 1);
        assertStarted(chapters, VideoActivity.class);
        ShrdPref sp = new ShrdPref(chapters);
        // Methods, the second topic of chapter 1, has topic id 2011 and is 4th of 4. It has serial
        // 4, course-wide index 3 (two topics in chapter 0 plus index 1), chapter index 1 and a
        // total of 4.
        assertEquals(Arrays.asList(2011, 4, 3, 1, 4), Arrays.asList(sp.getInt(ShrdPref.CURRENT_TOPIC_ID), sp.getInt(ShrdPref.iTopicSNo),
                sp.getInt(ShrdPref.CURRENT_TOPIC_INDEX), sp.getInt(ShrdPref.CURRENT_CHAPTER_INDEX), sp.getInt(ShrdPref.TOTAL_VIDEO_INDEX)));
        assertEquals("Methods", sp.getString(ShrdPref.CURRENT_TOPIC_TITLE));
        assertNotNull(shadowOf(chapters).getOptionsMenu().findItem(R.id.action_user_rate));
        chapters.onBackPressed();
        assertStarted(chapters, HomeActivity.class);
    }

    @Test
    public void aFreeTopicPlaysItsVideoAndTracksTheVisitOnceUntilTheLimit() throws Exception {
        VideoActivity video = video(0, 0);
        // Setup is free, so it plays its own file, and the visit count under key 7/7000 becomes 1.
        assertEquals("(1/4) Setup http://cloud.test/setup.mp4", playing(video));
        // A configuration change keeps the same VideoView and does not add a visit.
        video.onConfigurationChanged(video.getResources().getConfiguration());
        assertSame(video.vvCourseVideo, video.findViewById(R.id.vvCourseVideo));
        assertEquals(Integer.valueOf(1), service.visits.get("7/7000"));
        // The service returns no video for Hello, hence the toast. Prev replays Setup without
        // counting another visit.
        video.btnNext.performClick();
        assertEquals("Detail Not Found", ShadowToast.getTextOfLatestToast());
        video.btnPrev.performClick();
        assertEquals("(1/4) Setup http://cloud.test/setup.mp4", playing(video));
        assertEquals(Integer.valueOf(1), service.visits.get("7/7000"));

        // Each fresh open of Setup counts again. The third open is past the limit of two, so it
        // plays the exceeded-limit file from the same base and the count stays at 2.
        video = follow(chapterClick(0, 0), VideoActivity.class);
        assertEquals(Integer.valueOf(2), service.visits.get("7/7000"));
        video = follow(chapterClick(0, 0), VideoActivity.class);
        assertEquals("(1/4) Setup http://cloud.test/Sorry-ExceedeNoOfTimes/Sorry-ExceedeNoOfTimes.mp4", playing(video));
        assertEquals(Integer.valueOf(2), service.visits.get("7/7000"));
    }

    /**
     * Opens a new chapter screen on the stored course, waits for its list and clicks a topic.
     */
    ChapterAndTopicActivity chapterClick(int chapter, int topic) throws Exception {
        final ChapterAndTopicActivity chapters = start(ChapterAndTopicActivity.class);
        waitFor(() -> chapters.lstChapterAndTopic.getExpandableListAdapter() != null);
        HomeTest.clickChild(chapters.lstChapterAndTopic, chapter, topic);
        return chapters;
    }

    @Test
    public void theFreePreviewIsPreviewPercentRaisedToTheMinimumAndCutToTheMaximum() throws Exception {
        // 50 percent of 4 topics is 2, which lies within the bounds 1 and 2, so PlayUpTo is 2 and
        // Classes, topic 3, plays the promo.
        VideoActivity video = video(1, 0);
        assertEquals(2, video.PlayUpTo);
        assertEquals("(3/4) Classes http://cloud.test/promo.mp4", playing(video));
        ShrdPref sp = new ShrdPref(context);
        // 10 percent of 4 is below 1 and is raised to the minimum of 3. Each new activity reads
        // the settings when it is created.
        sp.setInt(ShrdPref.PREVIWE_VIDEO_PERCENTAGE, 10);
        sp.setInt(ShrdPref.MINIMUM_FREE_VIDEO, 3);
        sp.setInt(ShrdPref.MAXIMUM_FREE_VIDEO, 4);
        assertEquals(3, Robolectric.buildActivity(VideoActivity.class).setup().get().PlayUpTo);
        // 100 percent of 4 is 4, cut down to the maximum of 1.
        sp.setInt(ShrdPref.PREVIWE_VIDEO_PERCENTAGE, 100);
        sp.setInt(ShrdPref.MAXIMUM_FREE_VIDEO, 1);
        assertEquals(1, Robolectric.buildActivity(VideoActivity.class).setup().get().PlayUpTo);
    }

    @Test
    public void nextAndPreviousMoveThroughTheCourseAndPastItsEndsReturnToTheChaptersFromAnyChapter() throws Exception {
        paid();
        VideoActivity video = video(0, 0);
        // With the course bought, all four topics play.
        assertEquals(4, video.PlayUpTo);
        video.btnNext.performClick();
        video.btnNext.performClick();
        assertEquals("(3/4) Classes http://cloud.test/classes.mp4", playing(video));
        video.btnNext.performClick();
        assertEquals("(4/4) Methods http://cloud.test/methods.mp4", playing(video));
        video.btnPrev.performClick();
        assertEquals("(3/4) Classes http://cloud.test/classes.mp4", playing(video));
        // From Classes, Next reaches Methods, and a second Next goes past the end, back to the
        // chapters, with the topic index left at 3.
        video.btnNext.performClick();
        video.btnNext.performClick();
        assertStarted(video, ChapterAndTopicActivity.class);
        assertEquals(3, new ShrdPref(context).getInt(ShrdPref.CURRENT_TOPIC_INDEX));

        video = follow(chapterClick(1, 0), VideoActivity.class);
        // From Classes in chapter 1, Prev crosses into chapter 0 to Hello and then Setup. One more
        // Prev leaves for the chapters with index 0.
        video.btnPrev.performClick();
        video.btnPrev.performClick();
        assertEquals("(1/4) Setup http://cloud.test/setup.mp4", playing(video));
        video.btnPrev.performClick();
        assertStarted(video, ChapterAndTopicActivity.class);
        assertEquals(0, new ShrdPref(context).getInt(ShrdPref.CURRENT_TOPIC_INDEX));
    }

    @Test
    public void theMenuButtonOpensHomeOrTheChaptersAndBackReturnsToTheChapters() throws Exception {
        VideoActivity video = video(0, 0);
        video.findViewById(R.id.btnMenu).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Dialog row 0 opens Home and row 1 opens the chapters.
        dialog.getListView().performItemClick(null, 0, 0);
        assertStarted(video, HomeActivity.class);
        video.findViewById(R.id.btnMenu).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertStarted(video, ChapterAndTopicActivity.class);
        // Back also goes to the chapters and finishes the player.
        video.onBackPressed();
        assertStarted(video, ChapterAndTopicActivity.class);
        assertTrue(video.isFinishing());
    }

    @Test
    public void bothPlayersTakeAReplyWithNoVideoAsNoDetailAndCloseTheirLoadingDialog() throws Exception {
        // A non-JSON reply makes VideoActivity toast Detail Not Found and dismiss its loading
        // dialog. A reply with an empty VideoPath list must also leave the notification player's
        // dialog closed.
        serve("GetVideoByTopicID_V2", "<html>");
        video(0, 0);
        assertEquals("Detail Not Found", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        serve("GetVideoByTopicID_V2", "{'VideoPath':[]}");
        start(VideoNotificationActivity.class);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theNotificationPlayerPlaysTheCurrentTopicMovesOnAndGoesHome() throws Exception {
        // Clicking Classes, chapter 1 topic 0, makes it the current topic that the notification
        // player reads.
        HomeTest.clickChild(chapters().lstChapterAndTopic, 1, 0);
        int before = service.calls.size();
        VideoNotificationActivity video = start(VideoNotificationActivity.class);
        // The call count is unchanged right after start, so the call runs off the main thread, and
        // only settle lets it finish.
        assertEquals("service called on the main thread", before, service.calls.size());
        settle();
        assertEquals("http://cloud.test/classes.mp4", shadowOf(video.vvCourseVideo).getVideoURIString());
        assertEquals("Classes", video.tvVideoTitleText.getText().toString());
        click(video.btnNext);
        assertEquals("http://cloud.test/methods.mp4", shadowOf(video.vvCourseVideo).getVideoURIString());
        click(video.btnPrev);
        assertEquals("http://cloud.test/classes.mp4", shadowOf(video.vvCourseVideo).getVideoURIString());
        // Three Prevs from Classes: Hello, then Setup, then past the start to the chapters.
        click(video.btnPrev);
        click(video.btnPrev);
        click(video.btnPrev);
        assertStarted(video, ChapterAndTopicActivity.class);
        // Back on this player goes to Home, whereas VideoActivity's back goes to the chapters.
        video.onBackPressed();
        assertStarted(video, HomeActivity.class);
    }
}
