/*
 * Plain data holder for one video row: the owning topic id, the video id and the stored path
 * string. These match the VideoId, VideoPath and CourseTopicId columns that DBHelper reads from
 * the Video table.
 */
package in.branoza.cka.ClassProperty;

public class cVideo {
    int TopicId;
    int VideoId;
    String VideoPath;

    public cVideo() {
    }

    public cVideo(int TopicId, int VideoId, String VideoPath) {
        this.TopicId = TopicId;
        this.VideoId = VideoId;
        this.VideoPath = VideoPath;
    }

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int topicId) {
        TopicId = topicId;
    }

    public int getVideoId() {
        return VideoId;
    }

    public void setVideoId(int videoId) {
        VideoId = videoId;
    }

    public String getVideoPath() {
        return VideoPath;
    }

    public void setVideoPath(String videoPath) {
        VideoPath = videoPath;
    }
}
