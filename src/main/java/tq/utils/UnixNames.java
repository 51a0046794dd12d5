package tq.utils;

import java.io.File;

/*
File names in the form that URLs take them
*/
public class UnixNames {
	//The file: URL string of a local path
	public static String localString(String Path) {
		// A relative path resolves against the working directory, and an existing folder ends in
		// '/'.
		return new File(Path).toURI().toString();
	}
}
