package jp.normevio;

import java.awt.Frame;
import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jp.brisarex.LogPrint;
import jp.brisarex.UnitDetailBean;

/**
 * タケトンボ中枢。設定、タブ毎の部品、IRCへの送信と受信の解析を受け持つ。
 */
public class IrcCore {

	private static readprop prop = null;
	private static UnitDetailBean myUdb = null;
	private static HashMap hashString = new HashMap();

	private static String strJpIp = null;
	private static int intJpPort = 10412;
	private static String strFtpIp = null;
	private static int intFtpPort = 21;
	private static int intFtpDataPort = 20;
	private static String strRcvDir = null;
	private static boolean blnOsIsWindows = false;

	private static Image TakeLogoImage = null;
	private static Frame JDialogBaseFrame = null;
	private static JPopupMenu popup = null;
	private static JPopupMenu TabPopup = null;
	private static File DirPath = null;
	private static File NowFile = null;

	private static Socket socket = null;
	private static diap ViewDiap = null;

	// 現在のルーム(タブ)名
	private static String MYROOM = "system";

	// ルーム名 -> タブ毎の部品
	private static HashMap hashTextarea = new HashMap();
	private static HashMap hashNickListmodel = new HashMap();
	private static HashMap hashNickList = new HashMap();
	private static HashMap hashUsrPanel = new HashMap();
	private static HashMap hashCannelPanel = new HashMap();
	private static HashMap hashSaveLog = new HashMap();
	private static HashMap hashNickView = new HashMap();

	private Vector vecJpList = null;
	private HashMap hashName = new HashMap();

	public IrcCore(UnitDetailBean udb){
		myUdb = udb;
	}

	//========== 設定 ==========

	public static void setProperties(readprop newProp){
		prop = newProp;
	}

	public static String getValues(String strKey){
		if(prop == null) return null;
		return prop.getValues(strKey);
	}

	public static void setValues(String strKey, String strValue){
		prop.setValues(strKey, strValue);
	}

	/** normevio.propertiesに保存する。 */
	public static void setProperties(){
		try{
			prop.setProperties();
		}catch(IOException e){
			LogPrint.setLogPrint("normevio.propertiesを保存できません。", "E");
		}
	}

	public static void setPropertiesSave(){
		setProperties();
	}

	public static String getJpIp(){ return strJpIp; }
	public static void setJpIp(String strIp){ strJpIp = strIp; }
	public static int getJpPort(){ return intJpPort; }
	public static void setJpPort(int intPort){ intJpPort = intPort; }
	public static String getFtpIp(){ return strFtpIp; }
	public static void setFtpIp(String strIp){ strFtpIp = strIp; }
	public static int getFtpPort(){ return intFtpPort; }
	public static void setFtpPort(int intPort){ intFtpPort = intPort; }
	public static int getFtpDataPort(){ return intFtpDataPort; }
	public static void setFtpDataPort(int intPort){ intFtpDataPort = intPort; }
	public static void setRcvDir(String strDir){ strRcvDir = strDir; }
	public static void setOsIsWindows(boolean blnWindows){ blnOsIsWindows = blnWindows; }
	public static Image getTakeLogoImage(){ return TakeLogoImage; }
	public static void setTakeLogoImage(Image image){ TakeLogoImage = image; }
	public static Frame getJDialogBaseFrame(){ return JDialogBaseFrame; }
	public static void setJDialogBaseFrame(Frame frame){ JDialogBaseFrame = frame; }
	public static JPopupMenu getPopup(){ return popup; }
	public static void setPopup(JPopupMenu menu){ popup = menu; }
	public static JPopupMenu getTabPopup(){ return TabPopup; }
	public static void setTabPopup(JPopupMenu menu){ TabPopup = menu; }
	public static File getDirPath(){ return DirPath; }
	public static void setDirPath(File fleDir){ DirPath = fleDir; }
	public static File getNowFile(){ return NowFile; }
	public static void setNowFile(File fleNow){ NowFile = fleNow; }
	public static void setViewDiap(diap view){ ViewDiap = view; }

	//========== ユニット ==========

	public static String getMyJpPath(){
		return myUdb.getString("MyJpPath");
	}

	public static void setDaemon(boolean blnDaemon){
		if(myUdb != null) myUdb.setDaemon(blnDaemon);
	}

	/** LinkList.～, LinkAlive.～, ChannelLink.～ を持つ。nullで削除する。 */
	public static String getString(String strKey){
		return (String)hashString.get(strKey);
	}

	public static void setString(String strKey, String strValue){
		if(strValue == null){
			hashString.remove(strKey);
		}else{
			hashString.put(strKey, strValue);
		}
	}

	public Vector getVecJpList(){ return vecJpList; }
	public void setVecJpList(Vector vecList){ vecJpList = vecList; }
	public String getHashName(String strPath){ return (String)hashName.get(strPath); }
	public void setHashName(String strPath, String strName){ hashName.put(strPath, strName); }

	//========== タブ毎の部品 ==========

	public static String getMYROOM(){ return MYROOM; }
	public static void setMYROOM(String strRoom){ MYROOM = strRoom; }

	public static JTextArea getTextarea(){ return getTextarea(MYROOM); }
	public static JTextArea getTextarea(String strRoom){ return (JTextArea)hashTextarea.get(strRoom); }
	public static void setTextarea(JTextArea textarea){ hashTextarea.put(MYROOM, textarea); }
	public static DefaultListModel getNickListmodel(){ return getNickListmodel(MYROOM); }
	public static DefaultListModel getNickListmodel(String strRoom){ return (DefaultListModel)hashNickListmodel.get(strRoom); }
	public static void setNickListmodel(DefaultListModel model){ hashNickListmodel.put(MYROOM, model); }
	public static JList getNickList(){ return (JList)hashNickList.get(MYROOM); }
	public static void setNickList(JList list){ hashNickList.put(MYROOM, list); }
	public static JPanel getUsrPanel(){ return (JPanel)hashUsrPanel.get(MYROOM); }
	public static void setUsrPanel(JPanel panel){ hashUsrPanel.put(MYROOM, panel); }
	public static void setCannelPanel(JPanel panel){ hashCannelPanel.put(MYROOM, panel); }
	public static boolean getSaveLog(){ return Boolean.TRUE.equals(hashSaveLog.get(MYROOM)); }
	public static void setSaveLog(boolean blnSaveLog){ hashSaveLog.put(MYROOM, Boolean.valueOf(blnSaveLog)); }
	public static boolean getNickView(){ return Boolean.TRUE.equals(hashNickView.get(MYROOM)); }
	public static void setNickView(boolean blnNickView){ hashNickView.put(MYROOM, Boolean.valueOf(blnNickView)); }

	/** [未入室]タブをそのチャンネルにする。 */
	public static void changeJoinChannelName(String strChannel){
		HashMap[] maps = {hashTextarea, hashNickListmodel, hashNickList, hashUsrPanel, hashCannelPanel, hashSaveLog, hashNickView};
		for(int i = 0; i < maps.length; i++){
			maps[i].put(strChannel, maps[i].remove("未入室"));
		}
		for(int sindex = 0; sindex < diap.tb1.getTabCount(); sindex++){
			if("未入室".equals(diap.tb1.getTitleAt(sindex))) diap.tb1.setTitleAt(sindex, strChannel);
		}
		MYROOM = strChannel;
	}

	/** チャンネルのニックネーム一覧。 */
	public static LinkedList getNameList(String strChannel){
		LinkedList lstName = new LinkedList();
		DefaultListModel model = getNickListmodel(strChannel);
		for(int i = 0; model != null && i < model.size(); i++){
			lstName.add(model.get(i));
		}
		return lstName;
	}

	//========== 送信 ==========

	public static void setSocket(Socket sock){
		socket = sock;
	}

	/** 一行をJISでサーバへ送る。 */
	public static synchronized void Sender(String strLine){
		try{
			OutputStream out = socket.getOutputStream();
			out.write(new StringBuffer(strLine).append("\r\n").toString().getBytes("JIS"));
			out.flush();
		}catch(Exception e){
			LogPrint.setLogPrint("送信できません: " + e, "E");
		}
	}

	/** 発言を送り、サーバは送り返さないので受信と同じ形で自分のタブにも出す。 */
	public static void MessageSend(String strCommandLine, String strText, String strName){
		Sender(new StringBuffer(strCommandLine).append(":").append(strName).append(strText).toString());
		String[] strCommand = strCommandLine.trim().split(" +");
		showMessage(getValues("nickname"), getRoom(strCommand.length > 1 ? strCommand[1] : MYROOM), strName + strText);
	}

	/** 現在のタブに一行出す。 */
	public static void Display(String strText){
		if(getTextarea() == null){
			LogPrint.setLogPrint(strText, "D");
			return;
		}
		diap.OutPrintln(strText);
	}

	//========== 受信 ==========

	/**
	 * 受信した一行を解析する。
	 * @return 受信を終える(ERROR)ときtrue
	 */
	public boolean parseLine(final String strLine){
		if(strLine.startsWith("ERROR")){
			Display("[おしらせ]" + strLine);
			return true;
		}
		if(!SwingUtilities.isEventDispatchThread()){
			try{
				SwingUtilities.invokeAndWait(new Runnable(){
					public void run(){
						parseLine(strLine);
					}
				});
			}catch(Exception e){
				LogPrint.setLogPrint("受信処理エラー: " + e, "E");
			}
			return false;
		}

		// :prefix COMMAND params :trailing
		String strPrefix = "";
		String strRest = strLine;
		if(strRest.startsWith(":")){
			int intSpace = strRest.indexOf(' ');
			if(intSpace < 0) return false;
			strPrefix = strRest.substring(1, intSpace);
			strRest = strRest.substring(intSpace + 1);
		}
		String strTrail = null;
		int intTrail = strRest.indexOf(" :");
		if(intTrail >= 0){
			strTrail = strRest.substring(intTrail + 2);
			strRest = strRest.substring(0, intTrail);
		}else if(strRest.startsWith(":")){
			strTrail = strRest.substring(1);
			strRest = "";
		}
		Vector vecArg = new Vector();
		String[] strWords = strRest.trim().split(" +");
		for(int i = 0; i < strWords.length; i++){
			if(strWords[i].length() > 0) vecArg.add(strWords[i]);
		}
		if(strTrail != null) vecArg.add(strTrail);
		if(vecArg.size() == 0) return false;
		String strCommand = ((String)vecArg.remove(0)).toUpperCase();
		String strFrom = strPrefix.indexOf('!') >= 0 ? strPrefix.substring(0, strPrefix.indexOf('!')) : strPrefix;
		String strMyNick = getValues("nickname");
		String strArg0 = vecArg.size() > 0 ? (String)vecArg.get(0) : "";
		String strLast = vecArg.size() > 0 ? (String)vecArg.get(vecArg.size() - 1) : "";

		if("PING".equals(strCommand)){
			Sender("PONG :" + strLast);

		}else if("PRIVMSG".equals(strCommand) || "NOTICE".equals(strCommand)){
			if(strLast.startsWith("JpCommand:")){
				normevio.JpCommandRunning(strLast.substring(10));
			}else{
				showMessage(strFrom, getRoom(strArg0.equals(strMyNick) ? MYROOM : strArg0), strLast);
			}

		}else if("JOIN".equals(strCommand)){
			if(strFrom.equals(strMyNick)){
				ViewDiap.remove(strArg0);
			}else{
				ViewDiap.addElement(strFrom, strArg0);
			}
			notice(strArg0, strFrom + "さんが入室しました");

		}else if("PART".equals(strCommand)){
			removeNick(strFrom, strArg0);
			notice(strArg0, strFrom + "さんが退室しました");

		}else if("KICK".equals(strCommand)){
			String strKicked = vecArg.size() > 1 ? (String)vecArg.get(1) : "";
			removeNick(strKicked, strArg0);
			notice(strArg0, new StringBuffer(strKicked).append("さんが").append(strFrom).append("さんにキックされました").toString());

		}else if("QUIT".equals(strCommand)){
			Object[] strRooms = hashNickListmodel.keySet().toArray();
			for(int i = 0; i < strRooms.length; i++){
				if(removeNick(strFrom, (String)strRooms[i])) notice((String)strRooms[i], strFrom + "さんが終了しました");
			}

		}else if("NICK".equals(strCommand)){
			if(strFrom.equals(strMyNick)){
				setValues("nickname", strArg0);
				setPropertiesSave();
			}
			Object[] strRooms = hashNickListmodel.keySet().toArray();
			for(int i = 0; i < strRooms.length; i++){
				DefaultListModel model = getNickListmodel((String)strRooms[i]);
				for(int j = 0; model != null && j < model.size(); j++){
					String strNick = (String)model.get(j);
					if(bareNick(strNick).equals(strFrom)){
						model.set(j, strNick.substring(0, strNick.length() - strFrom.length()) + strArg0);
						notice((String)strRooms[i], new StringBuffer(strFrom).append("さんが").append(strArg0).append("さんに名前を変えました").toString());
					}
				}
			}

		}else if("353".equals(strCommand)){
			String strChannel = vecArg.size() > 2 ? (String)vecArg.get(2) : "";
			String[] strNames = strLast.trim().split(" +");
			LinkedList lstName = getNameList(strChannel);
			for(int i = 0; i < strNames.length; i++){
				if(strNames[i].length() > 0 && !lstName.contains(strNames[i])) ViewDiap.addElement(strNames[i], strChannel);
			}
			notice(strChannel, "入室者：" + strLast);

		}else if("332".equals(strCommand) || "TOPIC".equals(strCommand)){
			notice("332".equals(strCommand) && vecArg.size() > 1 ? (String)vecArg.get(1) : strArg0, "トピック：" + strLast);

		}else if("433".equals(strCommand)){
			DlgRename ircRename = new DlgRename(getJDialogBaseFrame(), vecArg.size() > 2 ? (String)vecArg.get(1) : strMyNick, true);
			ircRename.addWindowListener(ircRename);
			ircRename.setLocationRelativeTo(null);
			ircRename.setVisible(true);

		}else{
			if("001".equals(strCommand) && !strArg0.equals(strMyNick)) setValues("nickname", strArg0);
			if(getTextarea("system") != null) diap.OutPrintln(strRest + (strTrail == null ? "" : " " + strTrail), "system");
		}
		return false;
	}

	/** タブのないチャンネルはsystemへ。 */
	private static String getRoom(String strRoom){
		return getTextarea(strRoom) == null ? "system" : strRoom;
	}

	private static void notice(String strRoom, String strText){
		diap.OutPrintln("[おしらせ]" + strText, getRoom(strRoom));
	}

	/** ニックネーム表示とキャラクター名表示の設定に従って発言を出す。 */
	private static void showMessage(String strNick, String strRoom, String strText){
		StringBuffer sbLine = new StringBuffer();
		if(diap.isChkNickName()) sbLine.append("<").append(strNick).append("> ");
		int intName = strText.indexOf("：");
		if(!diap.getViewCharacterState() && intName >= 0) strText = strText.substring(intName + 1);
		diap.OutPrintln(sbLine.append(strText).toString(), strRoom);
	}

	private static String bareNick(String strNick){
		return strNick.replaceAll("^[@+]", "");
	}

	/** チャンネルの一覧からニックネームを除く。 */
	private boolean removeNick(String strNick, String strChannel){
		DefaultListModel model = getNickListmodel(strChannel);
		if(model == null) return false;
		Vector vecKeep = new Vector();
		for(int i = 0; i < model.size(); i++){
			if(!bareNick((String)model.get(i)).equals(strNick)) vecKeep.add(model.get(i));
		}
		if(vecKeep.size() == model.size()) return false;
		ViewDiap.remove(strChannel);
		for(int i = 0; i < vecKeep.size(); i++){
			ViewDiap.addElement((String)vecKeep.get(i), strChannel);
		}
		return true;
	}
}
