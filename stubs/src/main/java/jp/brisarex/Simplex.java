package jp.brisarex;

import java.awt.EventQueue;

/**
 * Stand-in for the Brisarex framework (no registry serves it): the start. It takes in the unit of the
 * caller's package (jp.normevio gives the class jp.normevio.normevio under the path normevio) and
 * starts it.
 */
public class Simplex {

	public static void main(Simplex util){
		String strPackage = util.getClass().getPackage().getName();
		final String strPath = strPackage.substring(strPackage.lastIndexOf('.') + 1);
		try{
			final UnitBaseCtrl unit = (UnitBaseCtrl)Class.forName(strPackage + "." + strPath).getDeclaredConstructor().newInstance();
			UnitBaseCtrl.setUnit(strPath, unit);
			EventQueue.invokeLater(() -> unit.doAction());
		}catch(Exception e){
			LogPrint.setLogPrint("起動できません: " + e, "E");
		}
	}
}
