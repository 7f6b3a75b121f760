/*
 * Reads the running JVM's java.version property once, at class load, and the static block sets at
 * most one of four static flags, which the getters then return.
 */
package cn.jalrivia.core;

@SuppressWarnings("unused")
public class JavaVersion {

	public static final String javaVersion = System.getProperty("java.version");

	public static boolean isJava8 = false;
	public static boolean isJava11 = false;
	public static boolean isJava17 = false;
	public static boolean isJava21 = false;

	static {

		// Java 8 reports strings such as 1.8.0_x, hence the substring test here; any other
		// release, such as 9 or 22, leaves every flag false.
		if (javaVersion.contains("1.8.")) {
			isJava8 = true;
		} else if (javaVersion.startsWith("11.") || javaVersion.equals("11")) {
			isJava11 = true;
		} else if (javaVersion.startsWith("17.") || javaVersion.equals("17")) {
			isJava17 = true;
		} else if (javaVersion.startsWith("21.") || javaVersion.equals("21")) {
			isJava21 = true;
		}
	}

	public static String getJavaVersion() {
		return javaVersion;
	}

	public static boolean isJava11() {
		return isJava11;
	}

	public static boolean isJava17() {
		return isJava17;
	}

	public static boolean isJava21() {
		return isJava21;
	}

	public static boolean isJava8() {
		return isJava8;
	}
}
