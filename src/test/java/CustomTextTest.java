/*
 * Drives the CustomText dialog on the Swing event thread and checks what it shows and the course
 * files it writes under resources/english. Install copies fresh folders before each test, Start
 * runs main and stores the showing dialog in Dialog, and Get, Text and Button then reach its
 * private fields and buttons, so they need Start first. Fill, Generate and Mistake type into the
 * dialog and press its buttons, and Showing polls for windows, such as message boxes, that appear
 * later.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import javax.help.HelpSet;
import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/*
Runs the program as a user does, in the working directory (target/tq), which
each test fills afresh with a copy of the installation folder's files.
*/
public class CustomTextTest {
	/**
	 * Five lines: the declaration, the root tag and three comments, so the first course line that
	 * WriteCourses adds is line index 5.
	 */
	static final String Header = "<?xml version=\"1.0\" ?>\n<tqcourses>\n<!-- a -->\n<!-- b -->\n<!-- c -->\n";
	static final Path Courses = Paths.get("resources/english/courses.xml");
	static final Path English = Paths.get("resources/english");
	/**
	 * Set by Start and read by Get and Button; a new test instance starts with it null.
	 */
	CustomText Dialog;

	/**
	 * Each folder is deleted before copying, because Files.copy fails on a target that exists; a
	 * folder missing under basedir is only deleted, and deleting "texts" drops the folders that
	 * Texts made in earlier runs.
	 */
	@Before
	public void Install() throws Exception {
		for (String Name : new String[] {"resources", "Custom Course Template", "texts"}) {
			Delete(Paths.get(Name));
			Path From = Paths.get(System.getProperty("basedir"), Name);
			if (Files.exists(From)) Copy(From, Paths.get(Name));
		}
	}

	//Hide the windows: disposing the dialog ends the program, as closing it does
	@After
	public void Close() throws Exception {
		SwingUtilities.invokeAndWait(() -> { for (Window w : Window.getWindows()) w.setVisible(false); });
	}

	@Test
	public void StartListsTheCustomCourses() throws Exception {
		// The list is written before Start, as the test expects the dialog to show it once
		// started.
		WriteCourses();
		Start();
		JComboBox Title = (JComboBox)Get("CourseName");
		// The file holds three courses but only the two with order 99 are expected in the list.
		assertEquals(2, Title.getItemCount());
		assertEquals("First Custom", Title.getItemAt(0));
		assertEquals("Second Custom", Title.getItemAt(1));
		assertEquals("FC1", Text("CourseCode"));
		assertEquals("first", Text("CourseLocation"));
		//Without its helpset the dialog still sets up and lists the courses
		Close();
		// The code sources of CustomText and of the JavaHelp classes, loaded under the platform
		// loader so that the classes come afresh from these URLs and not from the test's own
		// loader.
		URL[] Classes = {CustomText.class.getProtectionDomain().getCodeSource().getLocation(), HelpSet.class.getProtectionDomain().getCodeSource().getLocation()};
		ClassLoader NoHelp = new URLClassLoader(Classes, ClassLoader.getPlatformClassLoader()) {
			// Every resource whose name starts with TQAdminHelp is reported missing, so the
			// helpset cannot be found.
			public URL getResource(String Name) { return Name.startsWith("TQAdminHelp") ? null : super.getResource(Name); }
		};
		// This CustomText is a different class from the one the test imports, so its window is
		// found by component type and not cast.
		Class.forName("CustomText", true, NoHelp).getMethod("main", String[].class).invoke(null, (Object)new String[0]);
		assertEquals("First Custom", ((JComboBox)Showing(JComboBox.class).get(0)).getItemAt(0));
	}

	@Test
	public void ChoosingATitleFillsItsCodeAndLocation() throws Exception {
		WriteCourses();
		Start();
		SwingUtilities.invokeAndWait(() -> ((JComboBox)Get("CourseName")).setSelectedIndex(1));
		assertEquals("SC2", Text("CourseCode"));
		assertEquals("second", Text("CourseLocation"));
	}

	@Test
	public void HelpOpensTheTopic() throws Exception {
		Start();
		SwingUtilities.invokeAndWait(() -> Button("Help").doClick());
		JHelp Help = (JHelp)Showing(JHelp.class).get(0);
		assertEquals("creating_custom_courses", Help.getModel().getCurrentID().id);
	}

	@Test
	public void GenerateCourseWritesTheCourse() throws Exception {
		Start();
		// Only names starting with Speed or Accuracy make lessons: "Speed-Home & Keys-01.txt"
		// gives lesson "Home & Keys" in folder 01 with shortname 1 and file lesson01.xml, and
		// notes.txt is skipped.
		Generate("My & <Course>", "MYC", "mycourse", Texts("Speed-Home & Keys-01.txt", "first & <line>\nsecond line\n",
				"Accuracy-Top Row-02.txt", "one\r\ntwo\r\n", "notes.txt", "not a lesson\n"));
		// The title is escaped for XML, and the new course line follows the five header lines.
		assertEquals("  <course location=\"mycourse\" shortname=\"MYC\" order=\"99\">My &amp; &lt;Course&gt;</course>", Files.readAllLines(Courses).get(5));
		Path Course = English.resolve("mycourse");
		assertArrayEquals(new String[] {"01", "02", "lessons.xml", "shared", "tables"}, Sorted(Course));
		assertTrue(Files.exists(Course.resolve("shared/.gitkeep")) && Files.exists(Course.resolve("tables/.gitkeep")));
		String Lessons = Read(Course.resolve("lessons.xml"));
		assertTrue(Lessons, Lessons.contains("  <lesson name=\"Home &amp; Keys\" shortname=\"1\" location=\"01\"/>\n  <lesson name=\"Top Row\" shortname=\"2\" location=\"02\"/>"));
		assertTrue(Read(Course.resolve("01/lesson.xml")).contains("displayname=\"Home &amp; Keys\" lesson=\"lesson01\""));
		assertArrayEquals(new String[] {"lesson.xml", "lesson01.xml"}, Sorted(Course.resolve("01")));
		String Speed = Read(Course.resolve("01/lesson01.xml"));
		// Each input line becomes one escaped texttest, written with CRLF line ends.
		assertTrue(Speed, Speed.contains("speedtest=\"true\"") && Speed.contains("    <texttest>first &amp; &lt;line&gt;</texttest>\r\n    <texttest>second line</texttest>\r\n  </lesson>"));
		String Accuracy = Read(Course.resolve("02/lesson02.xml"));
		// The CRLF input "one\r\ntwo\r\n" still gives two texttests, with no stray carriage
		// return.
		assertTrue(Accuracy, Accuracy.contains("\t  speedtest=\"false\"") && Accuracy.contains("<texttest>one</texttest>\r\n    <texttest>two</texttest>"));
		// parse throws on malformed XML, so every written file must be well formed.
		for (Path Xml : new Path[] {Courses, Course.resolve("lessons.xml"), Course.resolve("01/lesson.xml"), Course.resolve("01/lesson01.xml"), Course.resolve("02/lesson02.xml")})
			DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(Xml.toFile());
		assertTrue(((JTextPane)Get("ResultPane")).getText().contains("Course generation completed."));
	}

	@Test
	public void GeneratingAgainReplacesTheOldCourse() throws Exception {
		Start();
		Generate("My Course", "MYC", "mycourse", Texts("Speed-Home Keys-01.txt", "a\n", "Speed-Top Row-02.txt", "b\n"));
		// The same title and location again, now with only lesson 03.
		Generate("My Course", "MYC", "mycourse", Texts("Speed-Bottom Row-03.txt", "c\n"));
		assertEquals(1, Files.readAllLines(Courses).stream().filter(l -> l.contains(">My Course<")).count());
		// Folders 01 and 02 of the first run are gone, not merged with 03.
		assertArrayEquals(new String[] {"03", "lessons.xml", "shared", "tables"}, Sorted(English.resolve("mycourse")));
	}

	@Test
	public void RemoveCourseRemovesTheListedCourse() throws Exception {
		Start();
		Generate("My & <Course>", "MYC", "mycourse", Texts("Speed-Home Keys-01.txt", "a\n"));
		Close();
		// A fresh start makes the dialog read the generated course back from courses.xml.
		Start();
		// The escaped title is shown unescaped.
		assertEquals("My & <Course>", ((JComboBox)Get("CourseName")).getSelectedItem());
		//The folder that the course's line names goes, not the one typed in Location
		Files.writeString(Files.createDirectories(English.resolve("other")).resolve("keep.txt"), "kept\n");
		SwingUtilities.invokeAndWait(() -> ((JTextField)Get("CourseLocation")).setText("other"));
		SwingUtilities.invokeAndWait(() -> Button("Remove Course").doClick());
		assertFalse(Read(Courses).contains("MYC"));
		assertFalse(Files.exists(English.resolve("mycourse")));
		assertTrue(Files.exists(English.resolve("other/keep.txt")));
	}

	@Test
	public void MistakesShowTheirMessageAndChangeNothing() throws Exception {
		// Kept to show that no mistake below changes courses.xml.
		String Before = Read(Courses);
		File Good = Texts("Speed-Home Keys-01.txt", "a\n");
		Start();
		assertEquals("The Course Code should contain a 3 letter alphanumeric string", Mistake("Generate Course", "My Course", "ab1", "mycourse", Good));
		assertEquals("The Course Location must be alphanumeric", Mistake("Generate Course", "My Course", "MYC", "my-course", Good));
		assertEquals("The course title must be filled in.", Mistake("Generate Course", "", "MYC", "mycourse", Good));
		assertEquals("The course title must be filled in.", Mistake("Remove Course", "", "MYC", "mycourse", Good));
		Delete(Good.toPath());
		File NoLesson = Texts("notes.txt", "not a lesson\n");
		// A folder with only notes.txt holds no lesson files.
		assertEquals("The selected folder does not contain any files whose names start with 'Speed' or 'Accuracy'.", Mistake("Generate Course", "My Course", "MYC", "mycourse", NoLesson));
		assertEquals(Before, Read(Courses));
		assertFalse(Files.exists(English.resolve("mycourse")));
	}

	//Start the program as its main() does and find its dialog
	void Start() throws Exception {
		// Runs on this thread; the invokeAndWait after it runs once the events main queued have
		// run, and picks the last showing CustomText, because Close hid the ones from earlier
		// tests.
		CustomText.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) if (w instanceof CustomText && w.isShowing()) Dialog = (CustomText)w;
		});
	}

	//Fill in the dialog as a user does: the title first, since choosing it clears the code and location
	void Fill(String Title, String Code, String Location, File Folder) throws Exception {
		// The dialog takes the text folder from its file chooser's current directory.
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox)Get("CourseName")).setSelectedItem(Title);
			((JTextField)Get("CourseCode")).setText(Code);
			((JTextField)Get("CourseLocation")).setText(Location);
			((JFileChooser)Get("TextLocation")).setCurrentDirectory(Folder);
		});
	}

	void Generate(String Title, String Code, String Location, File Folder) throws Exception {
		Fill(Title, Code, Location, Folder);
		// invokeAndWait returns once the click's handlers have run on the event thread; the tests
		// read the files right after, relying on that.
		SwingUtilities.invokeAndWait(() -> Button("Generate Course").doClick());
	}

	//Press a button that should show a message; read the message and close it
	String Mistake(String ButtonText, String Title, String Code, String Location, File Folder) throws Exception {
		Fill(Title, Code, Location, Folder);
		// invokeLater, because the modal message box would block an invokeAndWait until it closed.
		SwingUtilities.invokeLater(() -> Button(ButtonText).doClick());
		List<Object> Found = Showing(JOptionPane.class);
		// Found holds the option pane and its window; disposing the window ends the modal wait and
		// lets the click finish.
		SwingUtilities.invokeAndWait(() -> ((Window)Found.get(1)).dispose());
		// An empty task waits for the rest of the click to run before the next Fill.
		SwingUtilities.invokeAndWait(() -> {});
		return (String)((JOptionPane)Found.get(0)).getMessage();
	}

	//Wait for a showing window that holds a component of this type: the component and its window
	static List<Object> Showing(Class<?> Type) throws Exception {
		// Polls every 50 ms for up to 20 seconds.
		for (long End = System.currentTimeMillis() + 20000; System.currentTimeMillis() < End; Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				List<?> Found = Find(w, Type);
				// Hidden windows of earlier tests stay in getWindows, so only showing ones count.
				if (w.isShowing() && !Found.isEmpty()) return List.of(Found.get(0), w);
			}
		}
		throw new AssertionError("no window shows a " + Type.getSimpleName());
	}

	Object Get(String Name) {
		try {
			// getDeclaredField finds only fields declared in CustomText itself, private ones
			// included.
			Field f = CustomText.class.getDeclaredField(Name);
			f.setAccessible(true);
			return f.get(Dialog);
		}
		catch (ReflectiveOperationException e) {
			// Unchecked, so the lambdas passed to invokeAndWait need not handle it.
			throw new RuntimeException(e);
		}
	}

	String Text(String Name) {
		return ((JTextField)Get(Name)).getText();
	}

	AbstractButton Button(String Text) {
		// Matches the exact button text; returns null when none matches, so the caller's doClick
		// throws.
		for (AbstractButton b : Find(Dialog, AbstractButton.class)) if (Text.equals(b.getText())) return b;
		return null;
	}

	static <T> List<T> Find(Component c, Class<T> Type) {
		List<T> Found = new ArrayList<>();
		if (Type.isInstance(c)) Found.add(Type.cast(c));
		// Depth first with the parent before its children, so index 0 is the outermost match.
		if (c instanceof Container) for (Component Child : ((Container)c).getComponents()) Found.addAll(Find(Child, Type));
		return Found;
	}

	//A course list with one built-in course and two custom ones
	static void WriteCourses() throws Exception {
		Files.writeString(Courses, Header
				+ "  <course location=\"ltt\" shortname=\"LTT\" order=\"1\">Typequick - Learn to Type Course</course>\n"
				+ "  <course location=\"first\" shortname=\"FC1\" order=\"99\">First Custom</course>\n"
				+ "  <course location=\"second\" shortname=\"SC2\" order=\"99\">Second Custom</course>\n"
				+ "</tqcourses>\n");
	}

	//A folder of text files: name, contents, name, contents...
	static File Texts(String... NamesAndTexts) throws Exception {
		// nanoTime names each call's folder afresh under "texts", which Install clears.
		Path Folder = Files.createDirectories(Paths.get("texts", String.valueOf(System.nanoTime())));
		// Arguments come in name and contents pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < NamesAndTexts.length; i += 2) Files.writeString(Folder.resolve(NamesAndTexts[i]), NamesAndTexts[i + 1]);
		return Folder.toFile().getAbsoluteFile();
	}

	static String Read(Path p) throws Exception {
		return Files.readString(p);
	}

	static String[] Sorted(Path Folder) {
		// list gives null for a missing folder, and sort then throws.
		String[] Names = Folder.toFile().list();
		Arrays.sort(Names);
		return Names;
	}

	static void Copy(Path From, Path To) throws Exception {
		try (Stream<Path> All = Files.walk(From)) {
			// walk yields a folder before its contents, and copying a folder makes an empty one,
			// so each file's parent exists before the file is copied.
			for (Path p : (Iterable<Path>)All::iterator) Files.copy(p, To.resolve(From.relativize(p).toString()));
		}
	}

	static void Delete(Path Folder) throws Exception {
		if (!Files.exists(Folder)) return;
		try (Stream<Path> All = Files.walk(Folder)) {
			// Reverse order deletes children before their folders; a failed delete is ignored.
			All.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
	}
}
