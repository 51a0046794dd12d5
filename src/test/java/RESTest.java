/*
 * Writes a small Properties XML file, loads it through RES and checks that a stored key gives its
 * text and an unknown key comes back unchanged.
 */
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

import tq.utils.RES;

public class RESTest {
	@Test
	public void TextsComeFromTheResourcesFileOrAreTheKey() throws Exception {
		Files.writeString(Paths.get("texts-test.xml"), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\">\n"
				+ "<properties><entry key=\"Greeting\">Bonjour</entry></properties>\n");
		// Relative to the working directory, where the file was just written.
		RES.sResourceFileName = "texts-test.xml";
		RES.parse();
		assertEquals("Bonjour", RES.s("Greeting"));
		assertEquals("Not stored", RES.s("Not stored"));
	}
}
