/*
 * Sends windowClosing and windowClosed events to the matching this_ handlers on the given
 * CustomText; WindowAdapter leaves every other window callback empty.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CustomTextWindowListener extends WindowAdapter {
    private final CustomText customText;

    CustomTextWindowListener(CustomText customText) {
        this.customText = customText;
    }

    public void windowClosed(WindowEvent e) {
        customText.this_windowClosed(e);
    }

    public void windowClosing(WindowEvent e) {
        customText.this_windowClosing(e);
    }
}
