package jp.brisarex;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Stand-in for the Brisarex framework (no registry serves it): the base of every unit, the units the
 * framework holds, and the runner of script commands.
 * jp.&lt;unit&gt;.&lt;method&gt;(&lt;args&gt;); calls that method of the unit, or of its UnitDetailBean where the
 * unit has none; jp.&lt;unit&gt;; starts the unit. jp.brisarex.* are the framework's own commands and
 * jp.localunit.* is made on every unit held.
 */
public abstract class UnitBaseCtrl {

	private static Map hashUnit = Collections.synchronizedMap(new LinkedHashMap());
	private static HashMap hashFramework = new HashMap();
	static{
		hashFramework.put("brisarex", new Brisarex());
		hashFramework.put("brisarex.navigate", new Navigate());
		hashFramework.put("brisarex.jplink", new JpLink());
	}

	private UnitDetailBean myUdb = new UnitDetailBean(this);

	public UnitDetailBean getUnitDetail(){
		return myUdb;
	}

	public abstract void doAction();

	public abstract void UnitInterfaceListener(String strCngDataKey);

	/** Takes a unit in under its path; the unit's MyJpPath is set to that path. */
	public static void setUnit(String strPath, UnitBaseCtrl unit){
		hashUnit.put(strPath, unit);
		unit.getUnitDetail().setString("MyJpPath", strPath);
	}

	/** The unit held under a path, with or without the leading jp. */
	public static UnitBaseCtrl getUnit(String strPath){
		if(strPath.startsWith("jp.")) strPath = strPath.substring(3);
		return (UnitBaseCtrl)hashUnit.get(strPath);
	}

	static Vector getUnitPaths(){
		synchronized(hashUnit){
			return new Vector(hashUnit.keySet());
		}
	}

	/** Runs one script command. A command that cannot run is logged. */
	public static void JpCommandRunning(String strCommand){
		try{
			runCommand(strCommand.trim());
		}catch(InvocationTargetException e){
			LogPrint.setLogPrint("jp.brisarex", new StringBuffer(strCommand).append(" : ").append(e.getCause()).toString(), "E");
		}catch(Exception e){
			LogPrint.setLogPrint("jp.brisarex", new StringBuffer(strCommand).append(" : ").append(e).toString(), "E");
		}
	}

	private static void runCommand(String strCommand) throws Exception {
		if(strCommand.startsWith("jp.brisarex.jplink.sendUnit.")){
			((JpLink)hashFramework.get("brisarex.jplink")).sendUnit(strCommand.substring(28));
			return;
		}
		if(strCommand.endsWith(";")) strCommand = strCommand.substring(0, strCommand.length() - 1).trim();
		if(!strCommand.startsWith("jp.")) throw new IllegalArgumentException("not a jp command");
		String strBody = strCommand.substring(3);
		int intOpen = strBody.indexOf('(');
		if(intOpen < 0){
			getHeldUnit(strBody).doAction();
			return;
		}
		String strName = strBody.substring(0, intOpen).trim();
		int intDot = strName.lastIndexOf('.');
		String strPath = strName.substring(0, intDot);
		String strMethod = strName.substring(intDot + 1);
		Object[] args = parseArgs(strBody.substring(intOpen + 1, strBody.lastIndexOf(')')));
		if("localunit".equals(strPath)){
			Vector vecPath = getUnitPaths();
			for(int i = 0; i < vecPath.size(); i++){
				callUnit(getUnit((String)vecPath.get(i)), strMethod, args);
			}
		}else if(hashFramework.get(strPath) != null){
			invoke(hashFramework.get(strPath), strMethod, args);
		}else{
			callUnit(getHeldUnit(strPath), strMethod, args);
		}
	}

	private static UnitBaseCtrl getHeldUnit(String strPath){
		UnitBaseCtrl unit = getUnit(strPath);
		if(unit == null) throw new IllegalArgumentException("no unit " + strPath);
		return unit;
	}

	private static void callUnit(UnitBaseCtrl unit, String strMethod, Object[] args) throws Exception {
		if(!invoke(unit, strMethod, args) && !invoke(unit.getUnitDetail(), strMethod, args)){
			throw new NoSuchMethodException(strMethod);
		}
	}

	private static boolean invoke(Object objTarget, String strMethod, Object[] args) throws Exception {
		Method[] methods = objTarget.getClass().getMethods();
		for(int i = 0; i < methods.length; i++){
			if(methods[i].getName().equals(strMethod) && fits(methods[i].getParameterTypes(), args)){
				methods[i].invoke(objTarget, args);
				return true;
			}
		}
		return false;
	}

	private static boolean fits(Class[] types, Object[] args){
		if(types.length != args.length) return false;
		for(int i = 0; i < types.length; i++){
			if(types[i] == int.class){
				if(!(args[i] instanceof Integer)) return false;
			}else if(types[i] == boolean.class){
				if(!(args[i] instanceof Boolean)) return false;
			}else if(!types[i].isInstance(args[i])){
				return false;
			}
		}
		return true;
	}

	/**
	 * 'strings' with backslash escapes, whole numbers, true and false, separated by commas. A string ends
	 * at a ' followed, after spaces, by a comma or the end, so a ' inside the text (as typed) stays.
	 */
	static Object[] parseArgs(String strArgs){
		Vector vecArgs = new Vector();
		int i = 0;
		int intLength = strArgs.length();
		while(i < intLength){
			char c = strArgs.charAt(i);
			if(c == ' ' || c == ','){
				i++;
			}else if(c == '\''){
				StringBuffer sb = new StringBuffer();
				for(i++; i < intLength && !(strArgs.charAt(i) == '\'' && strArgs.substring(i + 1).matches("(?s) *(,.*)?")); i++){
					char d = strArgs.charAt(i);
					if(d == '\\' && i + 1 < intLength){
						d = strArgs.charAt(++i);
						if(d == 'u' && i + 4 < intLength){
							d = (char)Integer.parseInt(strArgs.substring(i + 1, i + 5), 16);
							i += 4;
						}
					}
					sb.append(d);
				}
				i++;
				vecArgs.add(sb.toString());
			}else{
				int intEnd = strArgs.indexOf(',', i);
				if(intEnd < 0) intEnd = intLength;
				String strWord = strArgs.substring(i, intEnd).trim();
				i = intEnd;
				if("true".equals(strWord) || "false".equals(strWord)){
					vecArgs.add(Boolean.valueOf(strWord));
				}else{
					vecArgs.add(Integer.valueOf(strWord));
				}
			}
		}
		return vecArgs.toArray();
	}
}
