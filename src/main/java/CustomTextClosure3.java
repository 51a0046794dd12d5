import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomTextClosure3 implements ActionListener {
    private final CustomText customText;

    CustomTextClosure3(CustomText customText) {
        this.customText = customText;
    }

    public void actionPerformed(ActionEvent e) {
        customText.RemoveButton_actionPerformed(e);
    }
}
