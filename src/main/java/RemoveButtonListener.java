/*
 * Passes each action event it receives to RemoveButton_actionPerformed on the CustomText instance
 * supplied when it was built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveButtonListener implements ActionListener {
    private final CustomText customText;

    RemoveButtonListener(CustomText customText) {
        this.customText = customText;
    }

    public void actionPerformed(ActionEvent e) {
        customText.RemoveButton_actionPerformed(e);
    }
}
