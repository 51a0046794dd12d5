package tq.utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/*
The texts shown by the program. The keys are the English texts, so a key
that the resources file does not hold is shown as it is.
The resources file is in the java.util.Properties XML format.
*/
public class RES {
	public static String sResourceFileName;
	private static Properties Texts = new Properties();

	//Read the texts from the resources file
	public static void parse() {
		try (InputStream is = new FileInputStream(sResourceFileName)) {
			// Loading again adds to the texts already read; a later file replaces only the keys it
			// holds.
			Texts.loadFromXML(is);
		}
		catch(IOException e) {
			// A missing or unreadable file prints its trace, and s() then returns every key
			// unchanged.
			e.printStackTrace();
		}
	}

	//The text stored for a key, or the key itself
	public static String s(String Key) {
		return Texts.getProperty(Key, Key);
	}
}
