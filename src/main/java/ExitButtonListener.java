/*
 * Passes each action event it receives to ExitButton_actionPerformed on the CustomText instance
 * supplied when it was built.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ExitButtonListener implements ActionListener {
    private final CustomText customText;

    ExitButtonListener(CustomText customText) {
        this.customText = customText;
    }

    public void actionPerformed(ActionEvent e) {
        customText.ExitButton_actionPerformed(e);
    }
}
