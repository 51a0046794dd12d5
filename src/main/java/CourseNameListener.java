/*
 * Passes each action event it receives to CourseName_actionPerformed on the CustomText instance
 * supplied when it was built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CourseNameListener implements ActionListener {
    private final CustomText customText;

    CourseNameListener(CustomText customText) {
        this.customText = customText;
    }

    public void actionPerformed(ActionEvent e) {
        customText.CourseName_actionPerformed(e);
    }
}
