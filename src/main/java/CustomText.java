import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import tq.utils.RES;

/**
 * Dialog that builds a custom course from a folder of Speed and Accuracy text files and lists it
 * in courses.xml, or removes a course already listed.
 */
public class CustomText extends JDialog { 
    //Variables for processing courses
	public File SelectedFolder;
	public String ResultDetails = "";
	public String ResultTail;
	public File[] SelectedFiles;
	public File CourseFolder;
	public File CourseFile;
	public String FoundLine;
	public int ComboCount = 0;
	/**
	 * True while the constructor fills the combo, so the events from addItem and setSelectedIndex
	 * do not overwrite the fields. It is cleared once loading is done.
	 */
	public boolean IsComboUpdating = true;
	/**
	 * Parallel arrays indexed by combo position, holding up to 50 courses. ComboCount is the
	 * number filled.
	 */
	public String [] Locations = new String[50];
	public String [] ShortNames = new String[50];
	public String [] Titles = new String[50];
	public File[] NewFiles;
	private static HelpSet mainHS = null;
	private static HelpBroker mainHB = null;
	private String helpsetName = "TQAdminHelp";  // name of helpset file w/o suffix
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JPanel jPanel1 = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JButton GenerateCourseButton = new JButton();
    private JPanel jPanel3 = new JPanel();
    private JPanel jPanel4 = new JPanel();
    private GridBagLayout gridBagLayout2 = new GridBagLayout();
    private JFileChooser TextLocation = new JFileChooser();
    private Border border1;
    private Border border2;
    private Border border3;
    private GridBagLayout gridBagLayout3 = new GridBagLayout();
    private GridBagLayout gridBagLayout4 = new GridBagLayout();
    private JButton ExitButton = new JButton();
    private JPanel jPanel5 = new JPanel();
    private JScrollPane jScrollPane1 = new JScrollPane();
    private Border border4;
    private JTextPane ResultPane = new JTextPane();
    private GridBagLayout gridBagLayout5 = new GridBagLayout();
    private GridBagLayout gridBagLayout6 = new GridBagLayout();
    private JButton RemoveButton = new JButton();
    private JLabel jLabel1 = new JLabel();
    private JTextField CourseCode = new JTextField();
    private JLabel jLabel2 = new JLabel();
	private JButton HelpButton = new JButton();
	private JLabel jLabel3 = new JLabel();
	private JTextField CourseLocation = new JTextField();
	private JComboBox CourseName = new JComboBox();
	
    //Construct the frame and initialize the file chooser
    public CustomText() throws HeadlessException {
		try {
			TextLocation.setControlButtonsAreShown(false);
			// HTML content lets ResultDetails carry <br> lines. Every update sets the whole text
			// again, with ResultTail closing the markup.
			ResultPane.setContentType("text/html");
			// initialize the help
			if (mainHB == null) {
				try {
					// 1. Look for the helpset file and point the HelpSet to it
					ClassLoader cl = CustomText.class.getClassLoader();
					URL url = HelpSet.findHelpSet(cl, helpsetName);

					// 2. Create the helpset
					mainHS = new HelpSet(cl,url);
				}
				catch (Exception | ExceptionInInitializerError ee) {
				}
				// Help stays unavailable (mainHB null) when the helpset cannot be found or loaded.
				// The broker is static, so it is built once per run.
				if (mainHS != null) mainHB = mainHS.createHelpBroker();
			}
            jbInit();
			// Set up the list of courses currently available
			File ResFolder = new File("./resources");
			File[] FolderList = ResFolder.listFiles();
			CourseFile = null;
			for (int i = 0; i < FolderList.length; i++) {
				// Folders whose names start with images are skipped, and the first other folder
				// that has a courses.xml is used. If none has one, CourseFile names a missing file
				// and FindLine returns 0, so the list stays empty.
				if (FolderList[i].isDirectory() && (!FolderList[i].getName().startsWith("images"))) {
					CourseFolder = FolderList[i];
					CourseFile = new File(FolderList[i].getAbsolutePath() + "/courses.xml");
					if (CourseFile.isFile()) break;
				}
			}
			int LineNumber = 1;
			// Only lines containing "99" are read as courses; UpdateCourseList writes custom
			// courses with order="99", so this lists the courses this tool made. Each call resumes
			// after the line it last returned, and 0 ends the loop. Starting at 1 skips the first
			// line of the file.
			while ((LineNumber = FindLine(CourseFile, LineNumber, "99", null)) > 0) {
				// The offsets skip the attribute name plus its =" pair: "location" is 8 characters
				// plus 2 gives 10, and "shortname" is 9 plus 2 gives 11. For location="ltt" the
				// start lands on the first l, and the value runs to the next quote.
				int location = FoundLine.indexOf("location") + 10;
				int shortname = FoundLine.indexOf("shortname") + 11;
				int title = FoundLine.indexOf(">") + 1;
				Locations[ComboCount] = FoundLine.substring(location, FoundLine.indexOf("\"", location + 1));
				ShortNames[ComboCount] = FoundLine.substring(shortname, FoundLine.indexOf("\"", shortname + 1));
				// Titles were stored through XmlText, so PlainText turns them back for display.
				// DeleteOldCourse escapes them again before searching.
				Titles[ComboCount] = PlainText(FoundLine.substring(title, FoundLine.indexOf("<", title + 1)));
				CourseName.addItem(Titles[ComboCount]);
				ComboCount++;
			}
			if (ComboCount > 0) {
				CourseName.setSelectedIndex(0);
				CourseCode.setText(ShortNames[0]);
				CourseLocation.setText(Locations[0]);
			}
			IsComboUpdating = false;
						
		}
		catch(Exception e) {
            e.printStackTrace();
        }
    }
/*
Style the frame like Windows
*/
    public static void main(String[] args) throws HeadlessException {
        try {
            // Set before any component is created so they all pick up the system look.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch(Exception e) {
        }
        //Locate the resources directory
		RES.sResourceFileName = "./resources/resources.xml";
		RES.parse();
		CustomText customText1 = new CustomText();
        customText1.pack();
        customText1.show();
    }
/*
Sort the same way this application will want it
*/
	public class CompareRows implements Comparator {
	  public int compare(Object first, Object second) {
		String aas = ((File)first).getName();
		String bbs = ((File)second).getName();
	  	
	  	// Only names beginning with Speed- or Accuracy- count as lessons. They sort before all
	  	// other files, and other files compare equal among themselves. Arrays.sort on objects is
	  	// stable, so those keep their listing order.
	  	boolean aaIsLesson = aas.indexOf("Speed-") == 0 || aas.indexOf("Accuracy-") == 0;
	  	boolean bbIsLesson = bbs.indexOf("Speed-") == 0 || bbs.indexOf("Accuracy-") == 0;
		if (aaIsLesson && !bbIsLesson) return -1;
		if (!aaIsLesson && bbIsLesson) return 1;
		if ((!aaIsLesson) && (!bbIsLesson)) return 0;
		
		//Compare on lesson number the two speed/accuracy lessons
		int aai = aas.indexOf(".");
		// The lesson number is the two characters before the first dot, compared as text, so it
		// must be zero padded. "Speed-Keys-07.txt" gives "07", which sorts before the "12" from
		// "Accuracy-Drill-12.txt".
		String aan = aas.substring(aai - 2, aai);
		int bbi = bbs.indexOf(".");
		String bbn = bbs.substring(bbi - 2, bbi);
		return aan.compareTo(bbn);
	  }
	};	
/*
Order the lesson files, so that they end up in numerical order
*/
	public void OrderLessonFiles( ) {
		// NewFiles must be set before this call. An empty array needs no sort.
		if (NewFiles.length <= 0) return;
		
		CompareRows comp = new CompareRows();
		Arrays.sort(NewFiles, comp);
	}
   //Component initialization
    private void jbInit() throws Exception  {
        border1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),RES.s("Course Information"));
        border2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),RES.s("Course Text Folder Location"));
        border3 = BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151));
        border4 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(165, 163, 151)),RES.s("Results from Course Generation"));
        // The window listener exits on closing instead of any default action.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        this.setResizable(false);
        this.setTitle(RES.s("Custom Text Course Generator"));
        this.getContentPane().setLayout(gridBagLayout1);
        GenerateCourseButton.setText(RES.s("Generate Course"));
        GenerateCourseButton.addActionListener(new GenerateCourseButtonListener(this));
        jPanel1.setLayout(gridBagLayout2);
        jPanel4.setBorder(border1);
        jPanel4.setLayout(gridBagLayout4);
        jPanel3.setBorder(border2);
        jPanel3.setLayout(gridBagLayout3);
        jPanel2.setBorder(border3);
        jPanel2.setLayout(gridBagLayout6);
        ExitButton.setText(RES.s("Exit"));
        ExitButton.addActionListener(new ExitButtonListener(this));
        jPanel5.setBorder(border4);
        jPanel5.setMinimumSize(new Dimension(46, 300));
        jPanel5.setLayout(gridBagLayout5);
        jScrollPane1.setMinimumSize(new Dimension(24, 300));
        ResultPane.setMinimumSize(new Dimension(6, 300));
        RemoveButton.setText(RES.s("Remove Course"));
        RemoveButton.addActionListener(new RemoveButtonListener(this));
        jLabel1.setText(RES.s("Title"));
        jLabel2.setText(RES.s("3 Letter Code"));
        CourseCode.setMinimumSize(new Dimension(40, 21));
        CourseCode.setPreferredSize(new Dimension(40, 21));
        HelpButton.setText(RES.s("Help"));
        HelpButton.addActionListener(new HelpButtonListener(this));
        jLabel3.setText(RES.s("Location"));
        CourseLocation.setMinimumSize(new Dimension(60, 21));
        CourseLocation.setPreferredSize(new Dimension(60, 21));
        CourseName.setEditable(true);
        CourseName.addActionListener(new CourseNameListener(this));
        this.getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));
        jPanel1.add(jPanel4, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
        jPanel4.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel4.add(CourseName, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 15), 0, 0));
        jPanel4.add(jLabel2, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel4.add(CourseCode, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 15), 0, 0));
        jPanel4.add(jLabel3, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        jPanel4.add(CourseLocation, new GridBagConstraints(5, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 15), 0, 0));
        jPanel1.add(jPanel3, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        jPanel3.add(TextLocation, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jPanel1.add(jPanel5, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jPanel5.add(jScrollPane1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
            ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
        jScrollPane1.getViewport().add(ResultPane, null);
        this.getContentPane().add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        jPanel2.add(ExitButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 5, 15), 0, 0));
        jPanel2.add(GenerateCourseButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 5, 15), 0, 0));
        jPanel2.add(RemoveButton, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 15), 0, 0));
        jPanel2.add(HelpButton, new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 15, 5, 5), 0, 0));
        this.addWindowListener(new CustomTextWindowListener(this));

    }
    //Close the dialog
    void ExitButton_actionPerformed(ActionEvent e) {
		dispose();
		System.exit(0);
    }


    //Take care of generating the course
    void GenerateCourseButton_actionPerformed(ActionEvent e) {
    //Check that the information provided looks like something user wants
    	if (CourseCode.getText() == null) {
			JOptionPane.showMessageDialog(this, RES.s("The Course Code should contain a 3 letter alphanumeric string"));
			return;
		}
		// Length is counted in characters. The byte check below then rejects any non-ASCII
		// character, whose bytes fall outside these ranges.
		if (CourseCode.getText().length() != 3) {
			JOptionPane.showMessageDialog(this, RES.s("The Course Code should contain a 3 letter alphanumeric string"));
			return;
		}
		//Check that the course code is alphanumeric
		byte[] cc = CourseCode.getText().getBytes();
		boolean isOK = true;
		if (cc.length > 0) {
			for (int i = 0; i < cc.length; i++) {
				// Only ASCII digits (48-57) and upper-case letters (65-90) pass, so a lower-case
				// code is refused here even though it is upper-cased when stored.
				if ((cc[i] < 48 || cc[i] > 57) && (cc[i] < 65 || cc[i] > 90)) isOK = false;
			}
		}
		else isOK = false;
		if (isOK == false) {
			JOptionPane.showMessageDialog(this, RES.s("The Course Code should contain a 3 letter alphanumeric string"));
			return;
		}
		//Check that the course location is alphanumeric
		cc = CourseLocation.getText().getBytes();
		isOK = true;
		if (cc.length > 0) {
			for (int i = 0; i < cc.length; i++) {
				// The location also allows space (32) and lower-case letters (97-122). It becomes
				// a folder name under the course folder.
				if (cc[i] != 32 && (cc[i] < 48 || cc[i] > 57) && (cc[i] < 65 || cc[i] > 90) && (cc[i] < 97 || cc[i] > 122)) isOK = false;
			}
		}
		else isOK = false;
		if (isOK == false) {
			JOptionPane.showMessageDialog(this, RES.s("The Course Location must be alphanumeric"));
			return;
		}
		//Make sure there is a course title
		if (CourseName.getSelectedItem() != null) {
			if (((String)CourseName.getSelectedItem()).compareTo("") != 0) {
			}
			else {
				JOptionPane.showMessageDialog(this, RES.s("The course title must be filled in."));
				return;
			}
		}
		else {
			JOptionPane.showMessageDialog(this, RES.s("The course title must be filled in."));
			return;
		}		

	//Check whether we have an appropriate folder
		SelectedFolder = TextLocation.getCurrentDirectory();
		if (SelectedFolder != null) {
			File[] FileList = SelectedFolder.listFiles();
			//Check that the folder contains files
			if (FileList.length > 0) {
				//Double check whether at least one file exists with one of the required names
				boolean HasGoodFile = false;
				for (int i = 0; i < FileList.length; i++) {
					if (FileList[i].getName().startsWith("Speed") || FileList[i].getName().startsWith("Accuracy")) {
						HasGoodFile = true;
						break;
					}
				}
				if (HasGoodFile) {
				//A folder has been selected, so go and do what we need to do
					ResultDetails = "<html><body><p>";
					ResultTail = "</p></body></html>";
					ResultPane.setText(ResultDetails + ResultTail);
					// Order matters here. GetEnvironmentInfo needs SelectedFolder, and the old
					// entry and folder must be gone before GenerateCourse, because CopyFolder
					// copies nothing into a folder that already exists.
					GetEnvironmentInfo( );
					DeleteOldCourse( );
					GenerateCourse( );
					ResultDetails += RES.s("Course generation completed.") + "<br>";
					ResultDetails += RES.s("The new course can be accessed") + "<br>";
					ResultDetails += RES.s("from the 'Choose Course' button.") + "<br>";
					ResultDetails += RES.s("in the Typequick client program.") + "<br>";
					ResultPane.setText(ResultDetails + ResultTail);
				}
				else JOptionPane.showMessageDialog(this, RES.s("The selected folder does not contain any files whose names start with 'Speed' or 'Accuracy'."));
			}
			else JOptionPane.showMessageDialog(this, RES.s("The selected folder does not contain any files."));
		}
		else {
			JOptionPane.showMessageDialog(this, RES.s("A folder must be selected."));
		}
    }
    //Gather details about the environment in which the course generation will be performed
	void GetEnvironmentInfo( ) {
		int NumFiles = 0;
		File[] FileList = SelectedFolder.listFiles();
		for (int i = 0; i < FileList.length; i++) {
			if (FileList[i].getName().startsWith("Speed") || FileList[i].getName().startsWith("Accuracy")) NumFiles++;
		}
		// Matching files are counted first so the array is exactly their number.
		SelectedFiles = new File[NumFiles];
		NumFiles = 0;
		for (int i = 0; i < FileList.length; i++) {
			if (FileList[i].getName().startsWith("Speed") || FileList[i].getName().startsWith("Accuracy")) SelectedFiles[NumFiles++] = FileList[i];
		}
	}
	//Delete old course if one exists that uses the same name
	void DeleteOldCourse( ) {
		//make change to courses.xml file to remove course if it exists
		//find folder that contains courses.xml
		ResultDetails += RES.s("Checking for old version of the course") + "<br>";
		ResultPane.setText(ResultDetails + ResultTail);
		File ResFolder = new File("./resources");
		File[] FolderList = ResFolder.listFiles();
		for (int i = 0; i < FolderList.length; i++) {
			if (FolderList[i].isDirectory() && (!FolderList[i].getName().startsWith("images"))) {
				File CourseFile = new File(FolderList[i].getAbsolutePath() + "/courses.xml");
				int LineNumber;
				if (CourseFile.isFile()) {
					// Starting at 0 scans from the first line. The title is escaped and the code
					// upper-cased, matching how UpdateCourseList wrote the entry.
					if ((LineNumber = FindLine(CourseFile, 0, XmlText((String)CourseName.getSelectedItem()), CourseCode.getText().toUpperCase())) > 0) {
						//Delete the line
						ResultDetails += RES.s("Old version found, deleting...") + "<br>";
						ResultPane.setText(ResultDetails + ResultTail);
						DeleteLine(CourseFile, LineNumber);
						//remove the entire course folder that the line names, as long as all files are deleted
						int location = FoundLine.indexOf("location") + 10;
						// FoundLine still holds the line FindLine matched, as DeleteLine does not
						// change it. The folder named in its location attribute is removed along
						// with the entry.
						DeleteFolder(new File(FolderList[i].getAbsolutePath() + "/" + FoundLine.substring(location, FoundLine.indexOf("\"", location + 1))));
						ResultDetails += RES.s("Finished deleting old course") + "<br>";
						ResultPane.setText(ResultDetails + ResultTail);
						// Only the first resources folder holding a matching entry is cleaned.
						break;
					}
				}
			}
		}
		ResultDetails += RES.s("Deletion completed.") + "<br>";
		ResultPane.setText(ResultDetails + ResultTail);
	}
	//Find a line in a file that contains the text selected by the user
	int FindLine(File Name, int StartingLine, String Text, String Text2) {
		int LineNumber = 0;
		boolean found = false;
		try {
			FileReader fr = new FileReader(Name);
			BufferedReader bi = new BufferedReader(fr);
			String s;
			while (bi.ready()) {
				// FoundLine holds the last line read. It is the matching line only when a positive
				// number is returned.
				FoundLine = s = bi.readLine();
				LineNumber++;
				// Lines are counted from 1. Lines up to and including StartingLine are read but
				// skipped, so passing the last match continues after it.
				if (StartingLine > 0 && LineNumber <= StartingLine) continue;
				// A match must begin after the first character of the line, so text at column 0 is
				// never found.
				if (s.indexOf(Text) > 0) {
					//Only the first line containing Text is checked for Text2
					if (Text2 != null) {
						if (s.indexOf(Text2) > 0) {
							found = true;
						}
					}
					else {
						found = true;
					}
					break;
				}
			}
			bi.close();
			fr.close();
		}
		catch(FileNotFoundException e) {
		}
		catch(IOException e) {
		}
		// 0 means no match, a missing file or a read error, since real line numbers start at 1.
		return found ? LineNumber : 0;
	}
	void DeleteLine(File Name, int LineNumber) {
		try {
			FileReader fr = new FileReader(Name);
			BufferedReader br = new BufferedReader(fr);
			//Get temporary file area for this
			File tempfile = new File("tempxx.txt");
			//Delete it if it already exists
			tempfile.delete();
			// tempxx.txt in the working directory is shared by DeleteLine, InsertLine and
			// UpdateLessonText. Each one finishes with it before another starts.
			tempfile.createNewFile();
			//Now create output writer for updating
			FileWriter fw = new FileWriter(tempfile);
			BufferedWriter bw = new BufferedWriter(fw);
			int InputLineNumber = 0;
			//while more input
			while (br.ready()) {
				String s = br.readLine();
				InputLineNumber++;
				if (InputLineNumber != LineNumber) {
					bw.write(s);
					bw.newLine();
				}
			}
			//Close files
			bw.close();
			br.close();
			//Delete the old file and rename the new one
			Name.delete();
			// The original is deleted before the rename, since renameTo is not guaranteed to
			// replace an existing file.
			tempfile.renameTo(Name);
		}
		catch(FileNotFoundException e) {
		}
		catch(IOException e) {
		}
	}
	
	void DeleteFolder(File Name) {
		if (Name.exists() == false) return;
		if (Name.isDirectory() == false) return;
		
		File[] FileList = Name.listFiles();
		if (FileList.length > 0) {
			for (int i = 0; i < FileList.length; i++) {
				// Contents are deleted first because File.delete removes a directory only when it
				// is empty.
				if (FileList[i].isFile()) FileList[i].delete();
				else DeleteFolder(FileList[i]);
			}
		}
		Name.delete();
	}
	void InsertLine(File Name, int LineNumber, String Text) {
		if (Name == null) return;
		try {
			//Get input file
			InputStream is = new FileInputStream(Name);
			Reader r = new InputStreamReader(is, "UTF-8");
			//Get output temporary file
			File tempfile = new File("tempxx.txt");
			//Delete any old version of the file
			tempfile.delete();
			OutputStream os = new FileOutputStream("tempxx.txt");
			Writer w = new OutputStreamWriter(os, "UTF-8");
			char[] NewLine = new char[2];
			NewLine[0] = 0x000D;
			NewLine[1] = 0x000A;
			int InputLineNumber = 0;
			char[] cbuf = new char[1];
			//while more input
			while (r.ready()) {
				String s = "";
				//Get the currently selected line
				while (r.ready()) {
					r.read(cbuf);
					// Leading CR and LF are skipped, so a CRLF pair ends one line and blank lines
					// are dropped. Line numbers here count only non-blank lines, and lines are
					// written back with CRLF.
					if (s.length() == 0) {
						//Skip additional line ends
						if (cbuf[0] == 0X000D || cbuf[0] == 0X000A) continue;
					}
					else
						if (cbuf[0] == 0X000D || cbuf[0] == 0X000A) break;
					s += cbuf[0];
				}
				InputLineNumber++;
				// Text goes in before the existing line LineNumber, moving that line down. If the
				// file has fewer lines, Text is never written.
				if (InputLineNumber == LineNumber) {
					w.write(Text);
					w.write(NewLine);
				}
				w.write(s);
				w.write(NewLine);
			}
			//Close files
			w.close();
			r.close();
			//Delete the old file and rename the new one
			Name.delete();
			tempfile.renameTo(Name);
		}
		catch(FileNotFoundException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
		catch(IOException e) {
			JOptionPane.showMessageDialog(this, e.getMessage());
		}
	}
	//Add the new course to courses.xml
	void UpdateCourseList( ) {
		ResultDetails += RES.s("Add") + "'" + XmlText((String)CourseName.getSelectedItem()) + "' " + RES.s("to course list") + "<br>";
		ResultPane.setText(ResultDetails + ResultTail);
		//find folder that contains courses.xml
		File ResFolder = new File("./resources");
		File[] FolderList = ResFolder.listFiles();
		CourseFile = null;
		for (int i = 0; i < FolderList.length; i++) {
			if (FolderList[i].isDirectory() && (!FolderList[i].getName().startsWith("images"))) {
				CourseFolder = FolderList[i];
				CourseFile = new File(FolderList[i].getAbsolutePath() + "/courses.xml");
				if (CourseFile.isFile()) break;
			}
		}
		//Add the course name - lines 1 to 5 contain header information
		//  <course location="ltt" shortname="LTT" order="1">Typequick - Learn to Type Course</course>
		InsertLine(CourseFile, 6, "  <course location=\"" + CourseLocation.getText() + "\" shortname=\"" + CourseCode.getText().toUpperCase() + "\" order=\"99\">" + XmlText((String)CourseName.getSelectedItem()) + "</course>");
		ResultDetails += RES.s("File courses.xml updated in ") + CourseFolder.getAbsolutePath() + "<br>";
		ResultPane.setText(ResultDetails + ResultTail);
	}
	//Create the lessons
	void CreateLessons( ) {
		try {
			ResultDetails += RES.s("Starting lesson creation") + "<br>";
			ResultPane.setText(ResultDetails + ResultTail);
			//Create lessons.xml file with header information
			//Get list of the files in alphabetical order - these will be in the same order as they are given the names of
			NewFiles = SelectedFolder.listFiles();
			OrderLessonFiles( );
			// The course folder exists by now because the shared and tables copies created it.
			File LessonFile = new File(CourseFolder + "/" + CourseLocation.getText() + "/lessons.xml");
			LessonFile.createNewFile();
			//Now get output writer
			FileWriter fw = new FileWriter(LessonFile);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write("<?xml version=\"1.0\" ?>"); bw.newLine();
			bw.write("<tqlessons xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""); bw.newLine();
			bw.write("          xsi:schemaLocation=\"http://www.courseware.example/tqlessons ../schema/tqlessons.xsd\""); bw.newLine();
			bw.write("           xmlns=\"http://www.courseware.example/tqlessons\""); bw.newLine();
			bw.write("           key_layout=\"keyboards\" key_default=\"" + RES.s("engkbd") + ".xml\" language=\"" + RES.s("english") + "\""); bw.newLine();
			bw.write("           helpfile=\"LTTHelp\""); bw.newLine();
			bw.write("           coursetype=\"revision\""); bw.newLine();
			bw.write("           audience=\"all adult child\""); bw.newLine();
			bw.write("           optionclass=\"tq.stdpref.DefaultPreferences\""); bw.newLine();
			bw.write("           optionmethod=\"showKBDPreferences\""); bw.newLine();
			bw.write("           optiontitle=\"Custom Course Options\" showpartslist=\"false\">"); bw.newLine();
			//For each lesson file found in the selected folder, make a lesson
			for (int i = 0; i < NewFiles.length; i++) {
				if (NewFiles[i].getName().startsWith("Speed") || NewFiles[i].getName().startsWith("Accuracy")) {
					//get the lessonname and number from the file name
					//file name will start with either 'Speed' or 'Accuracy'
					String s = NewFiles[i].getName();
					boolean IsSpeed = s.startsWith("Speed");
					int FirstMinus = s.indexOf("-");
					// A name without two hyphens stops lesson creation at that file. Lessons
					// already made stay on disk.
					if (FirstMinus <= 0) {
						ResultDetails += RES.s("Badly formed file name '") + s + "'<br>";
						ResultPane.setText(ResultDetails + ResultTail);
						return;
					}
					int SecondMinus = s.indexOf("-", FirstMinus + 1);
					if (SecondMinus <= 0) {
						ResultDetails += RES.s("Badly formed file name '") + s + "'<br>";
						ResultPane.setText(ResultDetails + ResultTail);
						return;
					}
					String LessonName = s.substring(FirstMinus + 1, SecondMinus);
					// The name sits between the first two hyphens and the number is the two
					// characters after the second. "Speed-Home Row-03.txt" gives name "Home Row"
					// and number "03", which names the lesson folder and lessonNN.xml. The lesson
					// ID i + 1 is the position in the sorted list; CompareRows puts lesson files
					// first, so they get 1, 2, 3 in number order.
					String LessonNumber = s.substring(SecondMinus + 1, SecondMinus + 3);
					//Now create the lesson
					MakeLesson(i + 1, NewFiles[i], LessonName, LessonNumber, IsSpeed);
					//Now write out the lesson info for lessons.xml
					//<lesson name="Lesson 1" shortname="1" location="01"/>
					bw.write("  <lesson name=\"" + XmlText(LessonName) + "\" shortname=\"" + Integer.toString(i + 1) + "\" location=\"" + LessonNumber + "\"/>"); bw.newLine();
				}
			}
			//Close tqlessons
			bw.write("</tqlessons>"); bw.newLine();
			bw.close();
		}
		catch (IOException e) {
		}
	}
	//Create lesson text after replacing each new line with an xml <texttest>...</texttest>
	void UpdateLessonText(File LessonFile, File RawText, boolean IsSpeed) {
		try {
			InputStream is = new FileInputStream(LessonFile);
			Reader r = new InputStreamReader(is, "UTF-8");
			File tempfile = new File("tempxx.txt");
			tempfile.delete();
			OutputStream os = new FileOutputStream("tempxx.txt");
			Writer w = new OutputStreamWriter(os, "UTF-8");
			//Make the line ends end with a Windows style new line
			char[] NewLine = new char[2]; NewLine[0] = 0x000D; NewLine[1] = 0x000A;
			char[] cbuf = new char[1];
			while (r.ready()) {
				String s = "";
				while (r.ready()) {
					r.read(cbuf);
					if (s.length() == 0) {
						//Skip additional line ends
						if (cbuf[0] == 0X000D || cbuf[0] == 0X000A) continue;
					}
					else
						if (cbuf[0] == 0X000D || cbuf[0] == 0X000A) break;
					s = s + cbuf[0];
				}
				// For accuracy lessons, any template line naming speedtest after its first
				// character is replaced whole, turning the speed test off.
				if (s.indexOf("speedtest") > 0 && (!IsSpeed)) {
					w.write("\t  speedtest=\"false\""); w.write(NewLine);
					continue;
				}
				// The first template line containing "zzz" marks where the lesson text goes. That
				// line and everything after it are dropped and replaced by the texttest lines and
				// the closing tags written below.
				if (s.indexOf("zzz") >= 0) break;
				w.write(s); w.write(NewLine);
			}
			r.close();
			//Now read the raw text in
			is = new FileInputStream(RawText);
			r = new InputStreamReader(is, "UTF-8");
			while (r.ready()) {
				String s = "";
				//Get the currently selected line
				while (r.ready()) {
					r.read(cbuf);
					if (s.length() == 0) {
						//Skip additional line ends
						if (cbuf[0] == 0X000D || cbuf[0] == 0X000A) continue;
					}
					else
						if (cbuf[0] == 0X000D || cbuf[0] == 0X000A) break;
					s = s + cbuf[0];
				}
				if ((s.length() > 0)) {
					// Each non-blank raw line becomes one texttest element, escaped so that &, <,
					// > and quotes survive in XML.
					w.write("    <texttest>" + XmlText(s) + "</texttest>");
					w.write(NewLine);
				}
			}
			w.write("  </lesson>"); w.write(NewLine);
			w.write("</tqscript>"); w.write(NewLine);
			w.close();
			r.close();
			LessonFile.delete();
			tempfile.renameTo(LessonFile);
		}
		catch(FileNotFoundException e) {
		}
		catch(IOException e) {
		}
	}
	//Generate the lesson folder and lessonxx.xml file
	void MakeLesson(int LessonID, File RawText, String LessonName, String LessonNumber, boolean IsSpeed) {
		try {
			ResultDetails += RES.s("Creating lesson ") + LessonNumber + "<br>";
			ResultPane.setText(ResultDetails + ResultTail);
			//Lessons folder name will be the lesson number of the form xx
			File NewLessonFolder = new File(CourseFolder + "/" + CourseLocation.getText() + "/" + LessonNumber);
			// Template folder 01 is copied for every lesson under the lesson number. Its
			// lesson1a.xml is renamed below to lessonNN.xml, and that renamed file is the one
			// UpdateLessonText edits.
			CopyFolder(new File("./Custom Course Template/01"), NewLessonFolder);
			File LessonXML = new File(NewLessonFolder.getAbsolutePath() + "/lesson.xml");
			File LessonFile = new File(NewLessonFolder.getAbsolutePath() + "/lesson1a.xml");
			File NewLessonFile = new File(NewLessonFolder.getAbsolutePath() + "/lesson" + LessonNumber + ".xml");
			//Rename the lesson file
			LessonFile.renameTo(NewLessonFile);
			//Create lesson.xml file with header information
			LessonXML.createNewFile();
			//Now get output writer
			FileWriter fw = new FileWriter(LessonXML);
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write("<?xml version=\"1.0\" ?>"); bw.newLine();
			bw.write("<tqlesson xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""); bw.newLine();
			bw.write("          xsi:schemaLocation=\"http://www.courseware.example/tqlesson ../../schema/tqlesson.xsd\""); bw.newLine();
			bw.write("          xmlns=\"http://www.courseware.example/tqlesson\">"); bw.newLine();
			//Part attribute values are ID, part shortname, part description and the new lesson file
			bw.write("  <part partid=\"" + Integer.toString(LessonID) + "\" shortname=\"" + Integer.toString(LessonID) + "a\" displayname=\"" + XmlText(LessonName) + "\"" + " lesson=\"lesson" + LessonNumber + "\" report=\"reporta\"/>"); bw.newLine();
			bw.write("</tqlesson>"); bw.newLine();
			bw.close();
			//Now copy the raw text into the new lesson file, making speed and challenge
			//as required
			UpdateLessonText(NewLessonFile, RawText, IsSpeed);
		}
		catch (IOException e) {
		}
	}
	//Copy the contents of one file to another
	void CopyFile(File from, File to)
	{
		try {
			FileInputStream fi = new FileInputStream(from);
			FileOutputStream fo = new FileOutputStream(to);
			//Process each buffer one at a time
			byte[] buffer = new byte[4096];
			int bytes_read;
			// Bytes are copied unchanged in 4096-byte blocks until read returns -1.
			while ((bytes_read = fi.read(buffer)) != -1)
			{
				fo.write(buffer, 0, bytes_read);
			}
			fi.close();
			fo.close();
		}
		catch(FileNotFoundException e) {
		}
		catch(IOException e) {
		}
	}
	//Copy one folder to another
	void CopyFolder(File FolderIn, File FolderOut)
	{
		// Copying only happens when mkdirs creates the target, so an existing folder is left as it
		// is and nothing is copied into it. A second lesson file with the same number finds its
		// folder already there and gets no fresh template copy.
		if (FolderOut.mkdirs()) {
			File[] FileList = FolderIn.listFiles();
			for (int i = 0; i < FileList.length; i++) {
				if (FileList[i].isFile()) CopyFile(FileList[i], new File(FolderOut.getAbsolutePath() + "/" + FileList[i].getName()));
				else
					if (FileList[i].isDirectory()) CopyFolder(FileList[i],new File(FolderOut.getAbsolutePath() + "/" + FileList[i].getName()));
			}
		}
	}
	//Main work process, generate the course
	void GenerateCourse( ) {
		//Provide information to user
		ResultDetails += RES.s("Starting generation of the course") + "<br>";
		// UpdateCourseList, next, sets CourseFolder, which every later step builds paths on, so it
		// must run first.
		ResultPane.setText(ResultDetails + ResultTail);
		//Update courses.xml in resources folder for the selected resources
		UpdateCourseList( );
		//Copy the 'shared' folder to the course folder
		ResultDetails += RES.s("Copying shared folder") + "<br>";
		ResultPane.setText(ResultDetails + ResultTail);
		// mkdirs also creates the course location folder, so this first copy creates it.
		CopyFolder(new File("./Custom Course Template/shared"), new File(CourseFolder + "/" + CourseLocation.getText() + "/shared"));
		//Copy the 'tables' folder to the course folder
		ResultDetails += RES.s("Copying tables folder") + "<br>";
		ResultPane.setText(ResultDetails + ResultTail);
		CopyFolder(new File("./Custom Course Template/tables"), new File(CourseFolder + "/" + CourseLocation.getText() + "/tables"));
		//Create lessons.xml and the appropriate files
		CreateLessons( );
	}

    void RemoveButton_actionPerformed(ActionEvent e) {
		if (CourseName.getSelectedItem() != null) {
			if (((String)CourseName.getSelectedItem()).compareTo("") != 0) {
			//A course title has been given, so go and do what we need to do
				ResultDetails = "<html><body><p>";
				ResultTail = "</p></body></html>";
				ResultPane.setText(ResultDetails + ResultTail);
				DeleteOldCourse( );
			}
			else {
				JOptionPane.showMessageDialog(this, RES.s("The course title must be filled in."));
			}
		}
		else {
			JOptionPane.showMessageDialog(this, RES.s("The course title must be filled in."));
		}		
    }

    void HelpButton_actionPerformed(ActionEvent e) {
		DoHelp dh = new DoHelp( this, "creating_custom_courses");
		dh.start();		
    }

    void CourseName_actionPerformed(ActionEvent e) {
		if (IsComboUpdating) return;
		int i = CourseName.getSelectedIndex();
		// An editable combo gives -1 when the typed title is not in the list, so code and location
		// are cleared for a new course.
		if (i == -1) {
			CourseCode.setText("");
			CourseLocation.setText("");
		}
		else {
			// Entries beyond ComboCount have no stored code or location.
			if (i < ComboCount) {
				CourseCode.setText(ShortNames[i]);
				CourseLocation.setText(Locations[i]);
			}
		}
    }

    void this_windowClosed(WindowEvent e) {
		System.exit(0);
    }

    void this_windowClosing(WindowEvent e) {
		System.exit(0);
    }

	//Text in the form that XML and the results pane take it
	static String XmlText(String Text) {
		// & is replaced first so the & of the later entities is not escaped twice.
		return Text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	//Text back from the form that XML takes it
	static String PlainText(String Text) {
		// &amp; is undone last, so "&amp;lt;" becomes "&lt;" and not "<".
		return Text.replace("&quot;", "\"").replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&");
	}

}
