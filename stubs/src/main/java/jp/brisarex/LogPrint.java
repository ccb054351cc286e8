package jp.brisarex;

/**
 * Stand-in for the Brisarex framework (no registry serves it): the log, written to standard error.
 */
public class LogPrint {

	public static void setLogPrint(Object objOut){
		setLogPrint("jp.brisarex", objOut, "D");
	}

	public static void setLogPrint(Object objOut, String strLevel){
		setLogPrint("jp.brisarex", objOut, strLevel);
	}

	public static void setLogPrint(Object objTarget, Object objOut, String strLevel){
		String strTarget = objTarget instanceof String ? (String)objTarget : objTarget.getClass().getName();
		System.err.println(new StringBuffer("[").append(strLevel).append("] ").append(strTarget).append(": ").append(objOut).toString());
	}
}
