/*
 * Plain data holder for one course category, its id and display name. The category list adapter
 * uses it as group header and map key, and lookups match by instance since equals and hashCode are
 * not overridden.
 */
package in.branoza.cka.ClassProperty;

public class cCourseCategory {
    String CourseCategory;
    int CourseCategoryId;

    public cCourseCategory() {
    }

    public cCourseCategory(int CategoryId, String CourseCategory) {
        this.CourseCategory = CourseCategory;
        this.CourseCategoryId = CategoryId;
    }

    public int getCourseCategoryId() {
        return CourseCategoryId;
    }

    public void setCourseCategoryId(int courseCategoryId) {
        CourseCategoryId = courseCategoryId;
    }

    public String getCourseCategory() {
        return CourseCategory;
    }

    public void setCourseCategory(String courseCategory) {
        CourseCategory = courseCategory;
    }
}
