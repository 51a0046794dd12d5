/*
 * Passes each action event it receives to GenerateCourseButton_actionPerformed on the CustomText
 * instance supplied when it was built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class GenerateCourseButtonListener implements ActionListener {
    private final CustomText customText;

    GenerateCourseButtonListener(CustomText customText) {
        this.customText = customText;
    }

    public void actionPerformed(ActionEvent e) {
        customText.GenerateCourseButton_actionPerformed(e);
    }
}
