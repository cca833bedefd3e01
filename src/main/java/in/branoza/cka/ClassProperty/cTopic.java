/*
 * Plain data holder for one topic: the chapter it belongs to, its id and its title. The chapter
 * list adapter shows these as children under each chapter, with the topic id written into a
 * separate text view.
 */
package in.branoza.cka.ClassProperty;

public class cTopic {
    int ChapterId;
    int TopicId;
    String TopicTitle;

    public cTopic() {
    }

    public cTopic(int ChapterId, int TopicId, String TopicTitle) {
        this.ChapterId = ChapterId;
        this.TopicId = TopicId;
        this.TopicTitle = TopicTitle;
    }

    public int getChapterId() {
        return ChapterId;
    }

    public void setChapterId(int chapterId) {
        ChapterId = chapterId;
    }

    public int getTopicId() {
        return TopicId;
    }

    public void setTopicId(int topicId) {
        TopicId = topicId;
    }

    public String getTopicTitle() {
        return TopicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        TopicTitle = topicTitle;
    }
}
