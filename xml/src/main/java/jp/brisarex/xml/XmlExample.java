package jp.brisarex.xml;

import jp.brisarex.UnitBaseCtrl;

/**
 * Example of the XML unit: it does the host's part, taking XmlUnit in under the path xml and listening
 * to the values that it pushes back, and runs the jobs as script commands on the file named on the
 * command line.
 * Usage: XmlExample &lt;file.xml&gt; &lt;tag&gt; &lt;attribute&gt; &lt;child tag&gt; [&lt;new file&gt;] — tag names a repeated
 * element under the root, attribute one of its attributes and child tag an element inside it.
 */
public class XmlExample {

	private static final String[] PUSHED = {"Text_", "Size_", "Path_", "Attribute_", "Child_", "ChildNodeSize_"};

	public static void main(String[] args){
		XmlUnit unit = new XmlUnit(){
			public void UnitInterfaceListener(String strKey){
				System.out.println("    " + strKey + " = " + getUnitDetail().getString(strKey));
			}
		};
		for(int i = 0; i < PUSHED.length; i++){
			unit.getUnitDetail().addUnitListener(PUSHED[i]);
			unit.getUnitDetail().addUnitListener(PUSHED[i] + "example");
		}
		UnitBaseCtrl.setUnit("xml", unit);
		String strTag = args[1];
		String strSave = args.length > 4 ? args[4] : "example.xml";
		String[] commands = {
			"load('" + args[0] + "')", "path()", "getChild()", "cn('/" + strTag + "')", "size()", "getText('" + args[3] + "')",
			"getAttribute('" + args[2] + "')", "setNext()", "path()", "getText('" + args[3] + "')", "setPrev()", "getText('" + args[3] + "')",
			"cn('" + args[3] + "')", "getText()", "cn('..')", "path()", "cn('//')", "path()",
			"newXml('example')", "chengeXml('example')", "newNode('item')", "setAttribute('id','1')", "setText('新しい項目')",
			"save('" + strSave + "')", "chengeXml('')", "getChildNodeSize('" + strTag + "')", "removeChildNode('" + strTag + "',0)",
			"getChildNodeSize('" + strTag + "')", "cn('/" + strTag + "')", "removeAttribute('" + args[2] + "')", "getAttribute('" + args[2] + "')",
			"cn('//')", "removeChildNode('" + strTag + "')", "getChildNodeSize('" + strTag + "')",
			"chengeXml('example')", "getChild()", "cn('/item')", "getText()", "getAttribute('id')"};
		for(int i = 0; i < commands.length; i++){
			System.out.println("jp.xml." + commands[i] + ";");
			UnitBaseCtrl.JpCommandRunning("jp.xml." + commands[i] + ";");
		}
		System.out.println("saved " + strSave + ":");
		try{
			System.out.println(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(strSave)), "UTF-8"));
		}catch(Exception e){
			System.out.println(e);
		}
	}
}
