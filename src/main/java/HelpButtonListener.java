/*
 * Passes each action event it receives to HelpButton_actionPerformed on the CustomText instance
 * supplied when it was built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpButtonListener implements ActionListener {
    private final CustomText customText;

    HelpButtonListener(CustomText customText) {
        this.customText = customText;
    }

    public void actionPerformed(ActionEvent e) {
        customText.HelpButton_actionPerformed(e);
    }
}
