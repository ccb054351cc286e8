package jp.brisarex;

import java.util.HashMap;

/**
 * Stand-in for the Brisarex framework (no registry serves it): after setReply(key, 'jp.&lt;unit&gt;',
 * targetKey), a value the framework gets under key is set on that unit's targetKey.
 */
public class Replier {

	private HashMap hashReply = new HashMap();

	public void setReply(String strKey, String strUnit, String strTargetKey){
		hashReply.put(strKey, new String[]{strUnit, strTargetKey});
	}

	void reply(String strKey, String strValue){
		String[] strReply = (String[])hashReply.get(strKey);
		UnitBaseCtrl unit = strReply == null ? null : UnitBaseCtrl.getUnit(strReply[0]);
		if(unit == null){
			LogPrint.setLogPrint(this, new StringBuffer(strKey).append(" = ").append(strValue).toString(), "D");
			return;
		}
		unit.getUnitDetail().setString(strReply[1], strValue);
	}
}
