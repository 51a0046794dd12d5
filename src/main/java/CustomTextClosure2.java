import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomTextClosure2 implements ActionListener {
    private final CustomText customText;

    CustomTextClosure2(CustomText customText) {
        this.customText = customText;
    }

    public void actionPerformed(ActionEvent e) {
        customText.ExitButton_actionPerformed(e);
    }
}
