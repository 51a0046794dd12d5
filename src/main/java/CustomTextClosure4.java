import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomTextClosure4 implements ActionListener {
    private final CustomText customText;

    CustomTextClosure4(CustomText customText) {
        this.customText = customText;
    }

    public void actionPerformed(ActionEvent e) {
        customText.HelpButton_actionPerformed(e);
    }
}
