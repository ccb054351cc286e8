package jp.brisarex;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Stand-in for the Brisarex framework (no registry serves it): the values of one unit. Setting a key
 * that the unit listens to calls its UnitInterfaceListener at once.
 */
public class UnitDetailBean {

	private HashMap hashValue = new HashMap();
	private HashSet setListener = new HashSet();
	private UnitBaseCtrl unit;

	UnitDetailBean(UnitBaseCtrl unit){
		this.unit = unit;
	}

	public void set(String strKey, Object objValue){
		hashValue.put(strKey, objValue);
		if(setListener.contains(strKey)) unit.UnitInterfaceListener(strKey);
	}

	public Object get(String strKey){
		return hashValue.get(strKey);
	}

	public void setString(String strKey, String strValue){
		set(strKey, strValue);
	}

	public String getString(String strKey){
		Object objValue = hashValue.get(strKey);
		return objValue == null ? null : String.valueOf(objValue);
	}

	public void setboolean(String strKey, boolean blnValue){
		set(strKey, Boolean.valueOf(blnValue));
	}

	/** A unit held here stays until the program ends, so the stand-in needs no daemon mark. */
	public void setDaemon(boolean blnDaemon){
	}

	public void addUnitListener(String strKey){
		setListener.add(strKey);
	}
}
