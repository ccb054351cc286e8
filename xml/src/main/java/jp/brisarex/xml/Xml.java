package jp.brisarex.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMException;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Xml{

    private Element rootElement = null;
    private Element nowElement = null;

    private LinkedList lstNowNodeList = new LinkedList();

    private Document document = null;
    private Element createElement = null;

    private String path = "//";

    /**
     * Holds two kinds of entries: an Element mapped to its label string, and a label plus path
     * mapped to the saved Integer index of that sibling list.
     */
    HashMap mapNodePosition = new HashMap();
    int intNode = 0;

    /**
     * Moves the cursor by a slash-separated path. For example, "/a/b" splits to "", "a", "b": it
     * goes to the root, then to the first a, then to the first b under it. A name with no matching
     * child leaves the cursor and path as they were.
     */
    public void cn(String pathName){
        String[] strArry;

        if("//".equals(pathName)){
            /** ルートに移動 */
            moveRoot();
            return;
        }

        strArry = pathName.split("/");

        // Clearing this makes later createAttribute, createChildElement and setText act on the
        // current element again.
        createElement = null;
        /** パス解析 */
        for(int i = 0 ; i < strArry.length ;i++){

            if("..".equals(strArry[i])){
                /** 一つ上のノードへ移動 **/
                path = path.substring(0,path.lastIndexOf("/"));
                setParentNode();

            }else if("".equals(strArry[i])){
                /** ルートに移動 **/
                moveRoot();

            }else{
                String strTagName = strArry[i];

                /** 指定タグ名の最初の子ノードを取得 **/
                Node thisNode = getChild(strTagName);
                if(thisNode != null){
                    path += "/" + strTagName;
                    /** 指定の現ノードのタグリストを取得 */
                    lstNowNodeList = getChildList(strTagName);

                    /** ノードの先頭に移動する */
                    nowElement = (Element)thisNode;

                    // Restores the index saved for this parent and path, or 0 if none was saved or it
                    // is no longer in the list, and moves the cursor to that entry.
                    intNode = getPosition();
                    if(intNode > 0 && intNode < lstNowNodeList.size()){
                        nowElement = (Element)lstNowNodeList.get(intNode);
                    }else{
                        intNode = 0;
                    }
                }
            }
        }
        // Records the index for the final position, so a later visit to the same list returns it.
        setPosition();
    }

    /**
     * 子ノードを取得して返します。
     * @param strNode
     * @return
     */
    public Node getChild(String strNode){
       NodeList ChildNodes = nowElement.getChildNodes();
       Node targetNode = null;
       Node thisNode = null;

       for(int i= 0 ;i< ChildNodes.getLength();i++){
                  targetNode = ChildNodes.item(i);
                    switch(targetNode.getNodeType()){
                    case Node.ELEMENT_NODE :
                       if(strNode.equals(targetNode.getNodeName())){
                           if(thisNode == null){
                                   thisNode = targetNode;
                           }
                       }
                        break;
                   }
       }
       return thisNode;
    }

    public LinkedList getChildList(String strNode){
       return getChildList(strNode,nowElement);
    }

    public LinkedList getChildList(String strNode,Node ChildNode){
       NodeList ChildNodes = ChildNode.getChildNodes();
       LinkedList lstChildNode = new LinkedList();
       Node targetNode = null;
       for(int i=0;i< ChildNodes.getLength();i++){
                  targetNode = ChildNodes.item(i);
                    switch(targetNode.getNodeType()){
                    case Node.ELEMENT_NODE :
                       if(strNode.equals(targetNode.getNodeName())){

                           lstChildNode.add(targetNode);
                       }
                        break;
                   }
       }

       return lstChildNode;
    }

    public int getPosition(){
        int intRet = 0;
        Element ParentElement;
        String strParentElement = "";


        if("/".equals(path)){
            /** ルートは頭出 */
        }else if(nowElement instanceof Element){
            ParentElement = nowElement.getParentNode() instanceof Element ? (Element)nowElement.getParentNode() : null;
            if(ParentElement == null){
                /** 親がない場合は自身を使用 */
                ParentElement = nowElement;
            }
            if(mapNodePosition.get(ParentElement) != null){
                strParentElement = (String)mapNodePosition.get(ParentElement);

            }
        }

        try{
            // Under the root the key is just "/", because the label stays empty. If the parent has
            // no label yet, the key is the bare path.
            if(mapNodePosition.get(strParentElement + path) != null){
                intRet = ((Integer)mapNodePosition.get(strParentElement + path)).intValue();
            }else{
                intRet = 0;
            }
        }catch(Exception e){
            intRet = 0;
        }

        return intRet;
    }

    /** 頭出し位置を特定する **/
    public void setPosition(){
        Element ParentElement;
        String strParentElement = "";


        if("/".equals(path)){
            /** ルートは頭出 */
        }else if(nowElement instanceof Element){
            ParentElement = nowElement.getParentNode() instanceof Element ? (Element)nowElement.getParentNode() : null;
            if(ParentElement == null){
                /** 親がない場合は自身を使用 */
                ParentElement = nowElement;
            }

            // The label mixes toString and hashCode, so same-named lists under different parents
            // with the same path keep separate saved indexes.
            strParentElement = "ParentElement:" + ParentElement.toString() + ParentElement.hashCode();

            mapNodePosition.put(ParentElement,strParentElement);
        }
        mapNodePosition.put(strParentElement + path,new Integer(intNode));
    }

    public String path(){
        return path;
    }

    /** カレントの子のすべてのタグ名を返します
    *
    **/
    public LinkedList getChild(){
        NodeList ChildNodes = nowElement.getChildNodes();
        HashMap mapElement = new HashMap();
        LinkedList lstElement = new LinkedList();

        for(int i=0; i < ChildNodes.getLength();i++){
            Node targetNode = ChildNodes.item(i);
            switch(targetNode.getNodeType()){
            case Node.ELEMENT_NODE :
                if(mapElement.get(targetNode.getNodeName()) == null){
                    lstElement.add(targetNode.getNodeName());
                }
                mapElement.put(targetNode.getNodeName(),targetNode.getNodeName());
                break;
            }
        }
        return lstElement;
    }

    /**
    * 行削除
    * @param strNode
    * @throws DOMException
    */
    public void removeChildNode(String strNode) throws DOMException{
       // getElementsByTagName matches descendants at any depth, so each match is removed from its
       // own parent.
       NodeList ChildNodesList = nowElement.getElementsByTagName(strNode);
       if(ChildNodesList == null){
           return;
       }
       Node targetNode = ChildNodesList.item(0);

       if(targetNode != null){
           targetNode.getParentNode().removeChild(targetNode);
       }
       // The NodeList is live, so this length counts the matches left after the removal. The
       // method recurses until none remain, one call per removed element.
       int intMax = ChildNodesList.getLength();
       if(intMax > 0){
           removeChildNode(strNode);
       }
    }

    /**
    * 行削除
    * @param strNode
    * @param intCount
    * @throws DOMException
    */
    public void removeChildNode(String strNode,int intCount) throws DOMException{
       NodeList ChildNodesList = nowElement.getElementsByTagName(strNode);
        if(ChildNodesList == null){
            return;
        }
       // intCount indexes all matching descendants in document order. An index out of range gives
       // null, and nothing is removed.
       Node targetNode = ChildNodesList.item(intCount);
       if(targetNode != null){
           targetNode.getParentNode().removeChild(targetNode);
       }
    }

    /**
    * 指定タグ名の要素数を返します
    * @param strNode
    * @return
    */
    public int getChildNodeSize(String strNode){
       // Counts matching descendants at every depth, not only direct children.
       NodeList ChildNodesList = nowElement.getElementsByTagName(strNode);

       return ChildNodesList.getLength();
    }

    public void moveRoot(){
        /** 一番上で終了！ */
        nowElement = rootElement;
        path = "/";
        intNode = getPosition();
    }

    public void setNext(){
        /** ノード位置場加算 */
        if(intNode + 1 < size()){
            intNode += 1;
        }

        /** 位置をリストの範囲内に補正 **/
        if(lstNowNodeList.size() - 1 < intNode){
            intNode = lstNowNodeList.size() - 1;
        }

        // An empty list leaves -1, and the cursor does not move.
        if(intNode < 0) return;

        nowElement = (Element)lstNowNodeList.get(intNode);

        setPosition();
    }

    public void setPrev(){
        /** ノード位置減算 */
        if(intNode > 0){
            intNode -= 1;
        }
        // With an empty list, get(0) throws IndexOutOfBoundsException.
        nowElement = (Element)lstNowNodeList.get(intNode);
        setPosition();
    }

    /**
    * カレントのノードの値を取得します。
    * @return
    */
    public String getText(){
        String title = null;
        if(nowElement == null){
            return null;
        }
        if(nowElement.getFirstChild() == null){
            return null;
        }
        // Only the first child is read. If that child is an element, the DOM value is null. If a
        // comment splits the text, only the text before it is returned.
        title = nowElement.getFirstChild().getNodeValue();

        return title;
    }

	/**
	 * カレントノードのタグ名の値を取得します
	 * @param TagName
	 * @return
	 */
	public String getText(String TagName){
        // Reads from the current element, which is also the list entry at intNode below the root.
        // The tag is searched at any depth below it.
        Element element = nowElement;
        if(element == null){
            return null;
        }

        NodeList titleList = element.getElementsByTagName(TagName);
        if(titleList == null){
        	return null;
        }

        Element titleElement = (Element)titleList.item(0);
        if( titleElement == null){
    		return null;
    	}

        String strText = null;
        if(titleElement.hasChildNodes()){
        	strText = titleElement.getFirstChild().getNodeValue();
    	}
    	return strText;
	}

	/**
	 * 取得した要素群の指定インデックスの要素よりタグの値を取得します
	 * @param TagName
	 * @param i
	 * @return
	 */
	public String getText(String TagName,int i){
		// An index at or past the list size gives null. A negative index still reaches get and
		// throws.
		if(lstNowNodeList.size() < i + 1){
			return null;
		}

	    Element element = (Element)lstNowNodeList.get(i);
	    if(element == null){
	    	return null;
	    }

	    NodeList titleList = element.getElementsByTagName(TagName);
	    if(titleList == null){
	    	return null;
	    }

	    Element titleElement = (Element)titleList.item(0);
	    if( titleElement == null){
			return null;
		}

	    String title = null;
	    if(titleElement.hasChildNodes()){
	    	title = titleElement.getFirstChild().getNodeValue();
		}
		return title;
	}

    /**
	 * 取得した要素群の指定インデックスの要素より属性値を取得します
     * @param i
     * @param AttributeName
     * @return
     */
	public String getAttribute(int i,String AttributeName){
    	// No bounds check is made. An attribute that is absent comes back as an empty string from
    	// the DOM.
    	Element element = (Element)lstNowNodeList.get(i);

    	String strId = element.getAttribute(AttributeName);
    	return 	strId;
	}

	/**
	 * カレントにあるタグの属性値を返します
	 * @param strCoram
	 * @return
	 */
    public String getAttribute(String strCoram){
    	return nowElement.getAttribute(strCoram);
    }

    /**
     * 該当XMLファイルをロードします
     * @param strFileName
     * @throws Exception
     */
    public boolean load(String strFileName) throws Exception{
    	boolean blnRet = false;

		File fleXml = new File(strFileName);
	    // Returns false when the name is not a regular file. Parse errors propagate as exceptions.
	    if(!fleXml.isFile()){
	    	return blnRet;
	    }
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		/** 外部エンティティを読み込まない */
		dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// setFeature throws ParserConfigurationException if the parser does not support one of
		// these features.
		dbfactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

	    DocumentBuilder builder = dbfactory.newDocumentBuilder();
	    document = builder.parse(fleXml);

	    if(document == null){
	    	return blnRet;
	    }

	    Element myElement = document.getDocumentElement();

	    if(myElement == null){
	    	return blnRet;
	    }

	  	rootElement = myElement;
		nowElement = rootElement;
		createElement = null;
        path = "/";
        blnRet = true;

        return blnRet;
	}

	/**
	 * カレントの一つ上に移動します。（カレントノードのタグの値も変更します）
	 */
	public void setParentNode(){
		nowElement = (Element)nowElement.getParentNode();

		// The grandparent is the document when the new current element is the root.
		Node parentNode = nowElement.getParentNode();


		// Rebuilds the sibling list from the grandparent, so setNext and setPrev step among the
		// new current element's same-named siblings.
		lstNowNodeList = getChildList(nowElement.getNodeName(),parentNode);
        intNode = getPosition();
	}

	/**
	 * 取得したタグの数を返します。
	 * @return
	 */
	public int size(){
		return lstNowNodeList.size();
	}

	/**
	 * XMLを新規作成します。
	 * @param strRoot
	 * @return
	 */
	public boolean getNewXml(String strRoot){
        try {
        	/** ドキュメント生成　**/
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            DOMImplementation domImpl = builder.getDOMImplementation();
            document = domImpl.createDocument("", strRoot, null);

            rootElement = document.getDocumentElement();
	        /** ルート要素 */
	        nowElement = rootElement;


	        return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
	}

	/**
	 * The new node becomes the target of createChildElement, createAttribute and setText until the
	 * next cn.
	 */
	public void newNode(String strText){
		Element NodeElement = document.createElement(strText);

		createElement = NodeElement;
		nowElement.appendChild(NodeElement);

	}

	/**
	 * 新規というか、子のタグを生成します。
	 * @param strText
	 */
	public void createChildElement(String strText){
		// The element created here is not remembered, so successive calls add siblings under the
		// same parent.
		if(createElement != null){
			Element NodeText = document.createElement(strText);
			createElement.appendChild(NodeText);

		}else{
			Element NodeText = document.createElement(strText);
			nowElement.appendChild(NodeText);
		}
	}

	public void createAttribute(String strCoram,String strText){
		if(createElement != null){
			createElement.setAttribute(strCoram, strText);

		}else{
			nowElement.setAttribute(strCoram,strText);
		}
	}

	/**
	 * 該当属性を削除します
	 * @param strCoram
	 */
	public void removeAttribute(String strCoram){
        nowElement.removeAttribute(strCoram);
	}

	public void setText(String strText){
		if(createElement != null){

			// setTextContent replaces every existing child of the target.
			createElement.setTextContent(strText);

		}else{
			nowElement.setTextContent(strText);
		}
	}

    /**
     * 名前をつけて保存
     * @param strXmlFileName
     */
    public boolean save(String strXmlFileName){
        // Any failure is printed and reported as false. The transformer is created with default
        // output settings.
        try {
            //ファイルに出力
            TransformerFactory transFactory = TransformerFactory.newInstance();
            Transformer transformer = transFactory.newTransformer();
            DOMSource source = new DOMSource(document);

            File newXML = new File(strXmlFileName);
            try(FileOutputStream os = new FileOutputStream(newXML)){
                StreamResult result = new StreamResult(os);
                transformer.transform(source, result);
            }
	        return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
