/*
 * Plain data holder for one course: its id, its title and the id of its category; with no equals
 * or hashCode override it compares by identity.
 */
package in.branoza.cka.ClassProperty;

public class cCourse {
    int CourseId;
    String CourseTitle;
    int CourseCategoryId;

    public cCourse() {
    }

    /**
     * Arguments come as category id, course id, title, which is not the field order; the category
     * adapter's filter copies courses in this order.
     */
    public cCourse(int CategoryId, int CourseId, String CourseTitle) {
        this.CourseId = CourseId;
        this.CourseTitle = CourseTitle;
        this.CourseCategoryId = CategoryId;
    }

    public int getCourseCategoryId() {
        return CourseCategoryId;
    }

    public void setCourseCategoryId(int courseCategoryId) {
        CourseCategoryId = courseCategoryId;
    }

    public int getCourseId() {
        return CourseId;
    }

    public void setCourseId(int courseId) {
        CourseId = courseId;
    }

    public String getCourseTitle() {
        return CourseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        CourseTitle = courseTitle;
    }
}
