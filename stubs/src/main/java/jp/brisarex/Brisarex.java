package jp.brisarex;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Stand-in for the Brisarex framework (no registry serves it): the framework's own commands,
 * jp.brisarex.*.
 */
public class Brisarex extends Replier {

	/** JarSet lists the units (held ones and those in the jars of a folder); SystemExit ends the program. */
	public void setString(String strKey, String strValue){
		if("JarSet".equals(strKey)){
			setJarSet(strValue);
		}else if("SystemExit".equals(strKey)){
			System.exit(0);
		}else{
			reply(strKey, strValue);
		}
	}

	private void setJarSet(String strDir){
		File[] files = new File(strDir).listFiles();
		for(int i = 0; files != null && i < files.length; i++){
			String strName = files[i].getName();
			if(strName.endsWith(".jar") && UnitBaseCtrl.getUnit(strName.substring(0, strName.length() - 4)) == null){
				try{
					UnitBaseCtrl unit = loadUnit(files[i]);
					if(unit != null) UnitBaseCtrl.setUnit(strName.substring(0, strName.length() - 4), unit);
				}catch(Exception e){
					LogPrint.setLogPrint(this, strName + " : " + e, "E");
				}
			}
		}
		Vector vecPath = UnitBaseCtrl.getUnitPaths();
		StringBuffer sbList = new StringBuffer();
		StringBuffer sbNameList = new StringBuffer();
		for(int i = 0; i < vecPath.size(); i++){
			String strPath = (String)vecPath.get(i);
			if(i > 0){
				sbList.append(",");
				sbNameList.append(",");
			}
			sbList.append(strPath);
			sbNameList.append(strPath).append(":").append(UnitBaseCtrl.getUnit(strPath).getUnitDetail().getString("UnitName"));
		}
		reply("JarUnitList", sbList.toString());
		reply("JarUnitNameList", sbNameList.toString());
	}

	/** The first unit class in a jar, made. */
	private UnitBaseCtrl loadUnit(File fleJar) throws Exception {
		ClassLoader loader = new URLClassLoader(new URL[]{fleJar.toURI().toURL()}, UnitBaseCtrl.class.getClassLoader());
		try(JarFile jar = new JarFile(fleJar)){
			for(Enumeration e = jar.entries(); e.hasMoreElements();){
				String strEntry = ((JarEntry)e.nextElement()).getName();
				if(!strEntry.endsWith(".class") || strEntry.indexOf('$') >= 0) continue;
				Class clsUnit = loader.loadClass(strEntry.substring(0, strEntry.length() - 6).replace('/', '.'));
				if(UnitBaseCtrl.class.isAssignableFrom(clsUnit) && !java.lang.reflect.Modifier.isAbstract(clsUnit.getModifiers())){
					return (UnitBaseCtrl)clsUnit.getDeclaredConstructor().newInstance();
				}
			}
		}
		return null;
	}

	public void mkdir(String strDir){
		new File(strDir).mkdirs();
	}

	public void cp(String strFrom, String strTo) throws IOException {
		Files.copy(new File(strFrom).toPath(), new File(strTo).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public void setCopyObject(String strFrom, String strKey, String strTo, String strToKey){
		UnitBaseCtrl.getUnit(strTo).getUnitDetail().set(strToKey, UnitBaseCtrl.getUnit(strFrom).getUnitDetail().get(strKey));
	}

	public void viewVersion(String strUnit){
		UnitDetailBean udb = UnitBaseCtrl.getUnit(strUnit).getUnitDetail();
		Navigate.showMessage("ヴァージョン", new StringBuffer(String.valueOf(udb.getString("UnitName"))).append(" ").append(udb.getString("version")).
				append("\n").append(udb.getString("creator")).append("\nsince ").append(udb.getString("since")).toString());
	}
}
