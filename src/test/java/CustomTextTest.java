import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.help.JHelp;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/*
Runs the program as a user does, in the working directory (target/tq), which
each test fills afresh with a copy of the installation folder's files.
*/
public class CustomTextTest {
	static final String Header = "<?xml version=\"1.0\" ?>\n<tqcourses>\n<!-- a -->\n<!-- b -->\n<!-- c -->\n";
	static final Path Courses = Paths.get("resources/english/courses.xml");
	CustomText Dialog;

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
		WriteCourses();
		Start();
		JComboBox Title = (JComboBox)Get("CourseName");
		assertEquals(2, Title.getItemCount());
		assertEquals("First Custom", Title.getItemAt(0));
		assertEquals("Second Custom", Title.getItemAt(1));
		assertEquals("FC1", Text("CourseCode"));
		assertEquals("first", Text("CourseLocation"));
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
		JHelp Help = null;
		for (long End = System.currentTimeMillis() + 20000; Help == null && System.currentTimeMillis() < End; Thread.sleep(100)) {
			for (Window w : Window.getWindows()) {
				List<JHelp> Found = Find(w, JHelp.class);
				if (w.isShowing() && !Found.isEmpty() && Found.get(0).getModel().getCurrentID() != null) Help = Found.get(0);
			}
		}
		assertEquals("creating_custom_courses", Help.getModel().getCurrentID().id);
	}

	//Start the program as its main() does and find its dialog
	void Start() throws Exception {
		CustomText.main(new String[0]);
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) if (w instanceof CustomText && w.isShowing()) Dialog = (CustomText)w;
		});
	}

	Object Get(String Name) {
		try {
			Field f = CustomText.class.getDeclaredField(Name);
			f.setAccessible(true);
			return f.get(Dialog);
		}
		catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	String Text(String Name) {
		return ((JTextField)Get(Name)).getText();
	}

	AbstractButton Button(String Text) {
		for (AbstractButton b : Find(Dialog, AbstractButton.class)) if (Text.equals(b.getText())) return b;
		return null;
	}

	static <T> List<T> Find(Component c, Class<T> Type) {
		List<T> Found = new ArrayList<>();
		if (Type.isInstance(c)) Found.add(Type.cast(c));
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

	static void Copy(Path From, Path To) throws Exception {
		try (Stream<Path> All = Files.walk(From)) {
			for (Path p : (Iterable<Path>)All::iterator) Files.copy(p, To.resolve(From.relativize(p).toString()));
		}
	}

	static void Delete(Path Folder) throws Exception {
		if (!Files.exists(Folder)) return;
		try (Stream<Path> All = Files.walk(Folder)) {
			All.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
		}
	}
}
