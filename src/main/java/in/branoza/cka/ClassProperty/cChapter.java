/*
 * Plain data holder for one chapter: the id of the course it belongs to, its own id and its title.
 * It defines no equals or hashCode, so as a map key it matches only the very same instance.
 */
package in.branoza.cka.ClassProperty;

public class cChapter {
    int CourseId;
    int ChapterId;
    String ChapterTitle;

    public cChapter() {
    }

    public cChapter(int CourseId, int ChapterId, String ChapterTitle) {
        this.CourseId = CourseId;
        this.ChapterId = ChapterId;
        this.ChapterTitle = ChapterTitle;
    }

    public int getCourseId() {
        return CourseId;
    }

    public void setCourseId(int courseId) {
        CourseId = courseId;
    }

    public int getChapterId() {
        return ChapterId;
    }

    public void setChapterId(int chapterId) {
        ChapterId = chapterId;
    }

    public String getChapterTitle() {
        return ChapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        ChapterTitle = chapterTitle;
    }
}
