import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CustomTextClosure6 extends WindowAdapter {
    private final CustomText customText;

    CustomTextClosure6(CustomText customText) {
        this.customText = customText;
    }

    public void windowClosed(WindowEvent e) {
        customText.this_windowClosed(e);
    }

    public void windowClosing(WindowEvent e) {
        customText.this_windowClosing(e);
    }
}
