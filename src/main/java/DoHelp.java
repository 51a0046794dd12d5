/*
 * Shows the JavaHelp viewer at a given topic ID, on its own thread, with the given window as
 * activation window. run loads the help set named by helpsetName through CustomText's class
 * loader, builds a broker on it, displays the topic, then tries to set the help window's icon.
 */
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.net.URL;

import javax.help.BadIDException;
import javax.help.DefaultHelpBroker;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JFrame;

import tq.utils.UnixNames;

public class DoHelp extends Thread {
    static final String helpsetName = "TQAdminHelp";
    static final String helpsetLabel = "Typequick - Help";
    HelpBroker mainHB;
    HelpSet mainHS;
    String ID;
    Window Parent;

    public DoHelp(Window fp_Parent, String fp_ID) {
        Parent = fp_Parent;
        ID = fp_ID;
    }

    public void run() {
        try {
            ClassLoader cl = CustomText.class.getClassLoader();
            // Find the HelpSet file and create the HelpSet object:
            URL url = HelpSet.findHelpSet(cl, helpsetName);
            mainHS = new HelpSet(cl, url);
        } catch (Exception | ExceptionInInitializerError ee) {
            // ignored; mainHS stays unset
        }
        DefaultHelpBroker hb = new DefaultHelpBroker(mainHS);
        try {
            // An ID not in the help set throws BadIDException, which ends run quietly without
            // setting the icon.
            hb.setActivationWindow(Parent);
      		hb.setCurrentID(ID);
      		hb.setDisplayed(true);
      		hb.setCurrentID(ID);
          Window w = hb.getWindowPresentation().getHelpWindow();

          URL urlIconName = null;
          Image imageIcon = null;
          // The JFrame cast and image loading have their own try, so a failure there only skips
          // the icon and leaves the help window showing.
          try {
            urlIconName = new URL(UnixNames.localString("./resources/images/help32.gif"));
            imageIcon = Toolkit.getDefaultToolkit().createImage(urlIconName);
            if (imageIcon != null) ((JFrame)w).setIconImage(imageIcon);
          } catch (Exception ex) {
            // continue regardless
          }
        } catch(BadIDException e2) {}
    }
}
