package jp.brisarex.xml;

import java.util.HashMap;
import java.util.LinkedList;

import jp.brisarex.LogPrint;
import jp.brisarex.UnitBaseCtrl;
import jp.brisarex.UnitDetailBean;

import org.w3c.dom.DOMException;

/**
 * Keeps named Xml cursors, stores each in the unit detail under "xml_" plus its name, and pushes
 * results to the script side when MyJpPath is set.
 */
public class XmlUnit extends UnitBaseCtrl {
	
	private Xml xml = null;
	HashMap mapXml = new HashMap();
	
	/**
	 * This field is static, so every instance shares it and each call that reassigns it overwrites
	 * it.
	 */
	private static UnitDetailBean myUdb = null;
	private String SetName = "";
	
	public XmlUnit(){
		myUdb = getUnitDetail();
		myUdb.setString("UnitName","XML汎用");
		myUdb.setString("version","1.1.0");
		
		// These listener names match the key prefixes sent by the getters below.
		myUdb.addUnitListener("Text");
		myUdb.addUnitListener("Size");
		myUdb.addUnitListener("Path");
		myUdb.addUnitListener("Attribute");
		myUdb.addUnitListener("Child");
		
		myUdb.addUnitListener("ChildNodeSize");		
			
		myUdb.setDaemon(true);
		
		// Selects the set named by the empty string, starting it with an empty Xml that has no
		// document.
		chengeXml();
	}
    @Override
    public void doAction() {
	}

    @Override
    public void UnitInterfaceListener(String strCngDataKey){}
    
    public void chengeXml(){
    	chengeXml("");
    }
    
    /**
     * A name seen before reuses the Xml stored in the unit detail when that entry is still an Xml.
     * An unknown name gets a fresh Xml with no document loaded.
     */
    public void chengeXml(String strSetName){
        myUdb = getUnitDetail();
		
    	if(mapXml.get(strSetName) != null){
			if(myUdb.get("xml_" + strSetName) instanceof Xml){
		        xml = (Xml)myUdb.get("xml_" + strSetName);    
			}
    	}else{
			xml = new Xml();
			myUdb.set("xml_" + strSetName, xml);    		    		
    	}
		
    	mapXml.put(strSetName, xml);
    	
    	SetName = strSetName;
    }
    
    /**
     * The set is keyed by the root tag name, and SetName is not changed.
     */
    public void newXml(String strRoot){
        myUdb = getUnitDetail();

        xml = new Xml();
    	xml.getNewXml(strRoot);
    	myUdb.set("xml_" + strRoot, xml);
    	mapXml.put(strRoot, xml);    		    		
    }
    
	public void load(String strLoadName) throws Exception{
		load(strLoadName, SetName);
	}
    
	public void load(String strLoadName,String strRoot) throws Exception{
    	Xml newXml = new Xml();
        myUdb = getUnitDetail();
    	
        // If the file is not a regular file, the current set stays as it was. Parse errors
        // propagate to the caller.
        boolean blnRet = newXml.load(strLoadName);
        
        if(blnRet == true){
        	myUdb.set("xml_" + strRoot, newXml);
        	mapXml.put(strRoot, newXml);    		    		
            xml = newXml;
        }
	}
	
    public void cn(String strnodeName){
    	xml.cn(strnodeName);
    }
    
    /**
     * カレントのノードの値を取得します。
     * @return
     */
    public String getText() {
    	
    	String strText = xml.getText();
    	
    	if(getUnitDetail().getString("MyJpPath") != null){
    		// Sends setString('Text_<set>','<path>:<text>'). With set "", path "/a" and text x,
    		// that is setString('Text_','/a:x').
    		JpCommandRunning("jp." + getUnitDetail().getString("MyJpPath") + ".setString('Text_" + escapeScript(SetName) + "','" + escapeScript(mypath()) + ":" + escapeScript(strText) + "');");
    	}
    	
    	return strText;
    }
    
	public String getText(String TagName){
		String strText = xml.getText(TagName);
		
    	if(getUnitDetail().getString("MyJpPath") != null){
    		JpCommandRunning("jp." + getUnitDetail().getString("MyJpPath") + ".setString('Text_" + escapeScript(SetName) + "','" + escapeScript(TagName) + ":" + escapeScript(strText) + "');");
    	}
    	
		return strText;		
	}
    
    public void setNext(){
    	xml.setNext();
    }
    public void setPrev(){
    	xml.setPrev();
    }
   
    public LinkedList getChild(){
    	LinkedList lstChild = xml.getChild();
    	for(int i = 0; i < lstChild.size() ; i++){
    		
	    	if(getUnitDetail().getString("MyJpPath") != null){
	    		JpCommandRunning("jp." + getUnitDetail().getString("MyJpPath") + ".setString('Child_" + escapeScript(SetName) + "','" + escapeScript(mypath()) + ":" + escapeScript(lstChild.get(i)) + "');");
	    	}
    		
    	}
    	
    	return lstChild;
    }
    
    public int size(){
    	int intSize = xml.size(); 
    	
    	if(getUnitDetail().getString("MyJpPath") != null){
    		// The size is an int, so it needs no escaping.
    		JpCommandRunning("jp." + getUnitDetail().getString("MyJpPath") + ".setString('Size_" + escapeScript(SetName) + "','" + escapeScript(mypath()) + ":" + intSize + "');");
    	}
    	
    	return intSize;
    }
    
    private String mypath(){
    	String strPath = xml.path();
    	return strPath;
    }

    private static String escapeScript(Object value){
    	String s = String.valueOf(value);
    	StringBuilder sb = new StringBuilder(s.length());
    	for(int i = 0; i < s.length(); i++){
    		char c = s.charAt(i);
    		if(c == '\\' || c == '\'' || c == '"'){
    			sb.append('\\').append(c);
    		}else if(c < 0x20 || c == 0x2028 || c == 0x2029){
    			sb.append(String.format("\\u%04x", (int)c));
    		}else{
    			sb.append(c);
    		}
    	}
    	return sb.toString();
    }
    
    public String path(){
    	String strPath = xml.path();
    	
    	if(getUnitDetail().getString("MyJpPath") != null){
    		JpCommandRunning("jp." + getUnitDetail().getString("MyJpPath") + ".setString('Path_" + escapeScript(SetName) + "',':" + escapeScript(strPath) + "');");
    	}
    	
    	return strPath;
    }

    public void save(String strFilename){
        xml.save(strFilename);
    }
    
    public void newNode(String strNodeName){
    	xml.newNode(strNodeName);
    }
    
    public void removeChildNode(String strNode)throws DOMException{
       	xml.removeChildNode(strNode);
       	LogPrint.setLogPrint("項目" + strNode + "を一列削除しました。","D");
    }
    
    public void removeChildNode(String strNode,int intCount)throws DOMException{
      	xml.removeChildNode(strNode,intCount);
    	LogPrint.setLogPrint("項目" + strNode + "(" + intCount + ")を一列削除しました。","D");
    }

    public int getChildNodeSize(String strNode){
    	int intSize = xml.getChildNodeSize(strNode); 
    	
    	if(getUnitDetail().getString("MyJpPath") != null){
    		// The value has the form <path>&<tag>:<count>, which the script side must split on &
    		// and the colon.
    		JpCommandRunning("jp." + getUnitDetail().getString("MyJpPath") + ".setString('ChildNodeSize_" + escapeScript(SetName) + "','" + escapeScript(mypath()) + "&" + escapeScript(strNode) + ":" + intSize + "');");
    	}
    	
       	return intSize;
    }

    public void setAttribute(String strAttributeName,String strAttributeValue){
    	xml.createAttribute(strAttributeName, strAttributeValue);
    }

    public String getAttribute(String strCoram) {
    	String strAttribute = xml.getAttribute(strCoram);
    	
    	if(getUnitDetail().getString("MyJpPath") != null){
    		JpCommandRunning("jp." + getUnitDetail().getString("MyJpPath") + ".setString('Attribute_" + escapeScript(SetName) + "','" + escapeScript(mypath()) + "&" + escapeScript(strCoram) + ":" + escapeScript(strAttribute) + "');");
    	}
    	
    	return strAttribute;
    }
    
    public void setText(String strText){
    	xml.setText(strText);    	
    }

    public void removeAttribute(String strCoram) {
    	xml.removeAttribute(strCoram);	
	}

}
