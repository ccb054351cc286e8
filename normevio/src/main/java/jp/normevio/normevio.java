/*
 * Runs as a daemon unit inside its container, joining an IRC chat window with a JpLink side
 * channel for plugin commands. On first doAction it loads properties, registers reply routes and
 * listener keys, fills IrcCore settings with defaults and saves them back, builds the view and
 * shows a login dialog. The login result comes back as the NetConnection key in
 * UnitInterfaceListener, which opens the socket and sets normevioMainStart, whose branch calls
 * ViewNormevio to start NetMgr and log in. Most state is static and shared by the static helpers.
 * setSendUnit routes "target.command" strings over a live JpLink or as an IRC PRIVMSG, and the two
 * setJpLink overloads plus JpLinkResult set up and track those links.
 */
package jp.normevio;

import java.awt.Frame;
import java.awt.Image;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.DefaultListModel;

import jp.brisarex.LogPrint;
import jp.brisarex.UnitDetailBean;
import jp.brisarex.socket.JpSocket;
import jp.brisarex.unitcontainer.UnitContainer;

/**
 * 
 * Description:タケトンボメインクラス。<br>
 * @see UnitContainer
 * 
 */
public class normevio extends UnitContainer {

	private static final long serialVersionUID = -3207607514347962774L;

	/**
	 * Assigned by openConnection, and the same object is returned and kept in socIrc.
	 */
	protected JpSocket socket;

	public OutputStream serverOutput;

	public BufferedInputStream serverInput;

	/**
	 * タケトンボの実行用ソケット
	 */
	private static JpSocket socIrc;

	/**
	 * タケトンボ中枢。Viewと通信やIRCとの通信・解析やファイル転送をその子供に任せる。
	 */
	private static IrcCore Irc = null;

	/**
	 * Created in doAction; ViewNormevio, setJoinChannel and the NetConnection error path call it,
	 * so doAction must run first.
	 */
	private static diap ViewCon = null;
	
	/**
	 * Holds "hostname address", built in doAction from InetAddress.toString().
	 */
	private static String myMachine = null;

	// サーバログイン画面

	/**
	 * 実行前に初期サーバログイン画面を表示させる。
	 */
	private static ServLogin2 ObjServLogin = null;



	/**
	 * Nicks given a LinkList entry by either setJpLink overload. Nothing here removes them, and
	 * the JpLinkResult branch scans them to report each link's outcome.
	 */
	private static LinkedList lstJpLinkUserNick = new LinkedList();

/**
 * タケトンボコントローラ。
 */
public normevio(){

	
	//ユニットの基本設定。
	UnitDetailBean myUdb = getUnitDetail();

	myUdb.setString("UnitName", "たけとんぼ");
	myUdb.setString("version", "2.5.6");
	myUdb.setString("creator", "山田　花子&佐藤　次郎&鈴木　三郎");
	myUdb.setString("since","2003.9.21");

	// doBootDaemon sets the daemon flag again before it calls doAction.
	myUdb.setDaemon(true);

}

	/**
	 * Static copy of the unit detail so the static println methods can read SendName; while it is
	 * null, println sends nothing.
	 */
	private static UnitDetailBean thisUdb = null;
	
	/**
	 * Stops a second doAction from running setup twice; only close() resets it.
	 */
	private static boolean blnBoot = false;
	
	public void doAction(){
	
	//ユニットの基本設定。
	UnitDetailBean myUdb = getUnitDetail();
	// Set here so that static println works once setup has started.
	thisUdb = getUnitDetail();

		//起動・停止フラグをチェックする・
		if(blnBoot) return ;
		// Set before any setup work so a re-entrant call returns at once. If setup throws, the
		// catch below ends the process, so the flag is never left set on a half-built unit.
		blnBoot = true;



		//normevio.propertiesファイルの読み込み
		readprop prop = null;
		// If the named property file cannot be loaded, the no-argument readprop is used instead,
		// so the lookups below still have an object to read.
		try{
			prop = new readprop("normevio");
		}catch(Exception Err){
			prop = new readprop();
		}


		try{

			//-----------------------------------------
			// 情報交換コントローラのインスタンス化

			socIrc = null;


			// The instance is built first; the static IrcCore setters below fill in its settings.
			Irc = new IrcCore(myUdb);



			String strPlugIn = "plugin";
			
			// These three scripts set up replies to jp.normevio under the JarUnitList,
			// JarUnitNameList and JpLinkResult keys. The same keys are registered as listeners
			// below and handled in UnitInterfaceListener.
			JpCommandRunning("jp.brisarex.setReply('JarUnitList','jp.normevio','JarUnitList');");
			JpCommandRunning("jp.brisarex.setReply('JarUnitNameList','jp.normevio','JarUnitNameList');");
			JpCommandRunning("jp.brisarex.jplink.setReply('JpLinkResult','jp.normevio','JpLinkResult');");

			
			// Creates the plugin directory; the same name is set as JarSet once the login dialog
			// is shown.
			JpCommandRunning(new StringBuffer("jp.brisarex.mkdir('").append(strPlugIn).append("');").toString());
			
			//========================================
			// リスナーの設定と共通コントローラのセット
			//========================================


			myUdb.addUnitListener("sendAll");
			// Each key registered here can call UnitInterfaceListener, which acts only on those
			// that have a branch there.
			myUdb.addUnitListener("sendUnit");
			myUdb.addUnitListener("println");
			myUdb.addUnitListener("notice");
			myUdb.addUnitListener("normevioMainStart");
			myUdb.addUnitListener("NetConnection");
			myUdb.addUnitListener("NickList");
			myUdb.addUnitListener("CaracterName");
			myUdb.addUnitListener("JarUnitList");
			myUdb.addUnitListener("JarUnitNameList");

			myUdb.addUnitListener("PRIVMSG");

			myUdb.addUnitListener("JpLinkResult");
			myUdb.addUnitListener("IRCMSG");
			myUdb.addUnitListener("NormevioIsLocalUnit");

			
			// Must come before any getValues call below, which reads from these properties.
			IrcCore.setProperties(prop);			


			// A missing nickname becomes "" and is written back with setValues further down.
			String nick = IrcCore.getValues("nickname");
			if (nick==null)nick="";

			InetAddress url = InetAddress.getLocalHost(); 
			String myMachine1 = url.toString();
			int h1 = myMachine1.indexOf("/");
			String myMachineIp = myMachine1.substring(h1 + 1);
			
			String strOs = System.getProperty("os.name");

			myMachine = new StringBuffer(myMachine1.substring(0,h1)).append(" ").append(myMachine1.substring(h1+1)).toString();
			String host = IrcCore.getValues("server");
			if (host==null)host="";
			String strPort = IrcCore.getValues("port");
			// A port that is absent or stored as the text "null" defaults to 6667. A non-numeric
			// value makes parseInt throw, which the outer catch turns into an exit.
			if (strPort == null | "null".equals(strPort)) strPort = "6667";
			int port = Integer.parseInt(strPort);
			String strFtpPort = IrcCore.getValues("FtpPort");
			// The FTP control and data ports default to 21 and 20.
			if (strFtpPort == null ) strFtpPort = "21";
			int iFtpPort = Integer.parseInt(strFtpPort);

			String strFtpDataPort = IrcCore.getValues("FtpDataPort");
			if (strFtpDataPort == null ) strFtpDataPort = "20";
			int iFtpDataPort = Integer.parseInt(strFtpDataPort);

			String strFtpIp = IrcCore.getValues("FtpIp");
			// A missing or empty FTP address falls back to the local address parsed above.
			if (strFtpIp == null ) strFtpIp =  myMachineIp;
			else if ("".equals(strFtpIp)) strFtpIp =  myMachineIp;

			String strJpIp = IrcCore.getValues("JpIp");
			// The JpLink address defaults to the local host address, and the port defaults to
			// 10412 in the lines below.
			if (strJpIp == null ) strJpIp =  InetAddress.getLocalHost().getHostAddress();

			IrcCore.setJpIp(strJpIp);
			
			// Resolved values are written back so the next properties save keeps the defaults
			// chosen here.
			IrcCore.setValues("JpIp", IrcCore.getJpIp());
			
			String strJpPort = IrcCore.getValues("JpPort");
			if (strJpPort == null | "null".equals(strJpPort) ) strJpPort =  "10412";
			int intJpPort = Integer.parseInt(strJpPort);
			IrcCore.setJpPort(intJpPort);
			IrcCore.setValues("JpPort", String.valueOf(IrcCore.getJpPort()));

			IrcCore.setFtpPort(iFtpPort);
			
			IrcCore.setFtpDataPort(iFtpDataPort);

			IrcCore.setFtpIp(strFtpIp);
			
			// Files received over FTP go to this directory.
			IrcCore.setRcvDir("ReceivedFile");


			IrcCore.setValues("FtpPort", String.valueOf(IrcCore.getFtpPort()));
			IrcCore.setValues("FtpDataPort", String.valueOf(IrcCore.getFtpDataPort()));
			IrcCore.setValues("FtpIp", IrcCore.getFtpIp());


			IrcCore.setValues("nickname",nick);
			IrcCore.setValues("server",host);
			IrcCore.setValues("port",String.valueOf(port));

			// The view is built from this unit; its image loader supplies the window icon shared
			// through IrcCore.
			ViewCon = new diap(this);

			//ウィンドウアイコンの設定
			Image TakeLogoImage = ViewCon.getImage("topicon.png");
			IrcCore.setTakeLogoImage(TakeLogoImage);
			
			/**
			 * ダイアログで使用する親フレーム。
			 */
			//JDialogの第一引数に渡すフレームが居るのでこんなフレームを作る必要がある
			Frame frame = new Frame("Frame");
			frame.setIconImage( TakeLogoImage );
			IrcCore.setJDialogBaseFrame(frame);
			
			
			// Windows is detected by a substring of os.name, for example "Windows 10".
			if(strOs.indexOf("Windows") != -1 ) IrcCore.setOsIsWindows(true);



			//ログオン画面を表示させる。
			ObjServLogin = new ServLogin2();
			// A null argument centres the dialog on the screen.
			ObjServLogin.setLocationRelativeTo(null);

			// Setup continues from here only through the NetConnection key, which the login dialog
			// is expected to set.
			ObjServLogin.setVisible(true);


		setLogPrint(this,"normevio doAction end");

			
			
			// Sets JarSet to the plugin directory created above.
			JpCommandRunning(new StringBuffer("jp.brisarex.setString('JarSet','").append(strPlugIn).append("');").toString());
			//-----------------------------------------
			//Anonymousな受信設定。
			JpCommandRunning("jp.brisarex.jplink.setAnonymous(true);");
			

		}catch(Exception e){

			// Any failure during setup, including bad port numbers or an unknown local host,
			// prints the trace and ends the JVM with status 1.
			e.printStackTrace();
			System.exit(1);

		}


	}

	public void doQuit(){

	}

	/**
	 * デーモン状態でスタートさせる処理
	 */
	public void doBootDaemon(){

		// Returns early if already started; doAction checks the same flag again.
		if(blnBoot){ 	//起動・停止フラグをチェックする・
			return ;
		}

		//自分のユニット情報を受け取る。
		UnitDetailBean myUdb = getUnitDetail();

		myUdb.setDaemon(true);
		doAction();
	}



	public static void setTopic(String strTopic){

		// Nothing is sent while the current room is "system".
		if(!"system".equals(IrcCore.getMYROOM())){
			setTopic(strTopic,IrcCore.getMYROOM());
		}

	}

	public static void setTopic(String strTopic,String strChannel){

		if(!"system".equals(strChannel)){
			// Sends, for example, "TOPIC #room :hello" for channel "#room" and topic "hello".
			IrcCore.Sender(new StringBuffer("TOPIC ").append(strChannel).append(" :").append(strTopic).toString());
		}

	}


	//タケトンボ自身がクライアントになってIRCに接続する。

	/**
	 * ポップアップウィンドウをViewに渡して参照へまわす<br>
	 * タケトンボを起動用メソッド<br>
	 * ポップアップウィンドウをViewに送る。<br><br>
	 */
	private void ViewNormevio(){
		
		// The order matters: the socket must reach IrcCore before NetMgr starts and before the
		// first Sender call. socIrc is set by the NetConnection branch before that branch triggers
		// this method.
		ViewCon.setIrcCore(Irc);


		//そしてメインのWindowか。
		//たけとんぼ。
		ViewCon.main("たけとんぼ");
		
		IrcCore.setSocket(socIrc);
		
		NetMgr netmgr = new NetMgr(socIrc,Irc);
		netmgr.start();

		//ウィンドウ制御をさせる。
		IrcCore.setViewDiap(ViewCon);

		//サーバ接続
		//ビジュアルバージョンは問答無用！
		IrcCore.Sender(new StringBuffer("PASS ").append(IrcCore.getValues("password")).toString());

		// NICK and USER go in one Sender call split by CRLF. Nickname "me" gives "NICK me \r\nUSER
		// me * * me ".
		IrcCore.Sender(new StringBuffer("NICK ").append(IrcCore.getValues("nickname")).
		append(" \r\n").
		append("USER ").append(
				IrcCore.getValues("nickname")).append(" * * ").append(
						IrcCore.getValues("nickname")).append(" ").toString());
		
		//たけとんぼが起動されたことを告げる。
		JpCommandRunning("jp.localunit.setString('NormevioIsLocalUnit','Normevio');");



	}

	/**
	 * 現在のチャンネル内のユーザーにJpLinkをかける。
	 */
	public static void setJpLink(){

		// Links every user of the current room.
		setJpLink(IrcCore.getMYROOM());

	}


	//このタケトンボ内のユーザーＡがユーザーＢにJpLinkするときに使うメソッド。
	//タケトンボ内のチャンネル名を渡す、チャンネル内のユーザーすべてにJpLinkをかける。
	//ユーザＡがほぼ無意識でこれを呼び出すことを前提にしているので、引数も動作も簡単な仕様に。
	//引き数については見るとおりチャンネル名のみ。
	//動作については、このユーザーAとチャンネル内の各ユーザーＸとの間に、JpLinkの道を開く。
	//動作的には、requestJpLinkの任意のJar窓口を追加して、そこを「通過する」ようにするもの。
	//

	/**
	 * 
	 * @param strChannel
	 */
	public static void setJpLink(String strChannel){

			//渡される環境のうち、自分の環境をブラウズするための変数
			String strNickname = IrcCore.getValues("nickname");
			// The local address, port and nickname are sent to each peer so it can open a gate
			// back to this side.
			String strJpIp = IrcCore.getJpIp();
			int intJpPort = IrcCore.getJpPort();

			SecureRandom random = new SecureRandom();

			String strPass = "";

			// The pass starts with the JpLink port in hex (10412 gives "28ac"). Eight hex digits
			// follow, each 1 to f, because 15*(r-0.0001) truncates to 0..14 and then gains 1. A
			// last random number is appended in hex. One pass is shared by every peer in this
			// call.
			strPass = strPass + Integer.toHexString(IrcCore.getJpPort());

			int intCount = 8;
			int intHexa = 15;

			for(int intRoop=0;intRoop < intCount;intRoop++){

				int intPass =  (int) (intHexa * (random.nextDouble() - 0.0001)) + 1;
				strPass = strPass + Integer.toHexString(intPass);
			}

			strPass = strPass + Integer.toHexString((int) (9999999 * (random.nextDouble() - 0.0001)) + 1);


			// Marks the channel as linked before the loop, so setSendUnit uses its per-nick route
			// for this channel from now on.
			IrcCore.setString(new StringBuffer("ChannelLink.").append(strChannel).toString(), "true");
			LinkedList lstNameList = IrcCore.getNameList(strChannel);

			for(int ic=0;ic < lstNameList.size();ic++){

				String strNick = (String) lstNameList.get(ic);
				// Removes "@" operator marks so the nick matches the plain nickname.
				strNick = strNick.replaceAll("@","");
				//自分は除く、いかにも能率悪いがまあいいやｗ
				if(!strNickname.equals(strNick)){

					// A nick that already has a LinkList entry is skipped, so each peer gets at
					// most one access unit.
					if(IrcCore.getString(new StringBuffer("LinkList.").append(strNick).toString()) == null ){
						
						// Nickname "me" and peer "you" give the access unit "IrcmeToIrcyou".
						String strAccessUnit = new StringBuffer("Irc").append(strNickname).append("ToIrc").append(strNick).toString();
						IrcCore.setString(new StringBuffer("LinkList.").append(strNick).toString(), strAccessUnit);
						
						lstJpLinkUserNick.add(strNick);
						
						
						
						LogPrint.setLogPrint("jp.normevio","*********  JpLink *********** ","D");
						LogPrint.setLogPrint("jp.normevio",new StringBuffer("strNickname = ").append(strNickname).toString(),"D");
						LogPrint.setLogPrint("jp.normevio",new StringBuffer("strChannel = ").append(strChannel).toString(),"D");
						LogPrint.setLogPrint("jp.normevio",new StringBuffer("strJpIp = ").append(strJpIp).toString(),"D");
						LogPrint.setLogPrint("jp.normevio",new StringBuffer("intJpPort = ").append(intJpPort).toString(),"D");
						LogPrint.setLogPrint("jp.normevio",new StringBuffer("strAccessUnit = ").append(strAccessUnit).toString(),"D");
						
						
						// Registers the access unit and its pass locally before the peer is told
						// about them.
						JpCommandRunning(new StringBuffer("jp.brisarex.jplink.setNewAccessUnit('").append(strAccessUnit).
										//jp.commonの処理
										append("','").append(strPass).append("');").toString());

						// Builds "you.normevio.setJpLink('me','#room','ip',port,'unit','pass');".
						// setSendUnit takes "you" as the target, and since LinkAlive for the new
						// unit is not yet "true" it normally goes out as a PRIVMSG carrying
						// "jp.normevio.setJpLink(...)".
						String strSendWard = new StringBuffer(strNick).append(".normevio.setJpLink('").append(strNickname).
										//jp.taketomboの処理
										append("','").append(strChannel).append("','").append(strJpIp).append("',").append(intJpPort).
										append(",'").append(strAccessUnit).append("','").append(strPass).append("');").toString();

						
						setSendUnit(strSendWard);
						

						
						IrcCore.Display(new StringBuffer("[おしらせ]").append(strNick).append("さんへのプラグイン情報経路を変更します。").toString());
				}



			}
		}


	}


	public static void setJpLink(String strNickname,String strChannel,String strJpIp, int intJpPort,String strAccessUnit,String strPass){

			// Receiving side: only the first request from a nick is accepted. Later ones are
			// ignored until a failed JpLinkResult clears that nick's LinkList entry.
			if(IrcCore.getString(new StringBuffer("LinkList.").append(strNickname).toString()) == null ){
				IrcCore.setString(new StringBuffer("ChannelLink.").append(strChannel).toString(), "true");
				IrcCore.setString(new StringBuffer("LinkList.").append(strNickname).toString(), strAccessUnit);
				lstJpLinkUserNick.add(strNickname);

						
						LogPrint.setLogPrint("jp.normevio","*********  Go JpLink *********** ","D");
						LogPrint.setLogPrint("jp.normevio",new StringBuffer("strNickname = ").append(strNickname).toString(),"D");
						LogPrint.setLogPrint("jp.normevio",new StringBuffer("strChannel = ").append(strChannel).toString(),"D");
						LogPrint.setLogPrint("jp.normevio",new StringBuffer("strJpIp = ").append(strJpIp).toString(),"D");
						LogPrint.setLogPrint("jp.normevio",new StringBuffer("intJpPort = ").append(intJpPort).toString(),"D");
						LogPrint.setLogPrint("jp.normevio",new StringBuffer("strAccessUnit = ").append(strAccessUnit).toString(),"D");



							IrcCore.Display(new StringBuffer("[おしらせ]").append(strNickname).append("さんへのプラグイン情報経路を変更します。").toString());

							// Opens a gate to the requester's address and port with the access
							// unit name and pass it sent, so both ends share the same unit and
							// pass.
							JpCommandRunning(new StringBuffer("jp.brisarex.jplink.setGateOpen('").append(strJpIp).append("', ").
												
												append(intJpPort).append(" ,'").append(strAccessUnit).append("','").
												append(strPass).append("');").toString());	

			}
	}

	/**
	 * Hides the window and resets blnBoot so doAction can run again. A failed socket close is only
	 * logged, and SystemExit is reported to the container last.
	 */
	public static void close(){

		//とりあえず見えなくする
		diap.setTakeFrame(false);

		//フレームサイズ変更フラグをリセットｗ
		diap.setFrameSize();
		
		//ここで「起動済フラグをリセット」。
		blnBoot = false;
		
		//ＩＲＣのソケットを閉じる
		try{
			if(socIrc != null) socIrc.close();
		}catch(IOException e){
			LogPrint.setLogPrint("ERR:"+e.getClass(),"D");
		}
		
		//デーモンスレッドに戻す。（スレッドが停止するとは思うけどｗ）
		IrcCore.setDaemon(false);
		
		//自分を除いた(他に動いているプラグインがあるなら)ボーとクラスセットに報告する。
		JpCommandRunning("jp.brisarex.setString('SystemExit','normevio');");

	}

	/**
	 * ボーとクラス用の表示フラグを送信
	 */
	public static void setVisible(boolean blnVisible){

		// Shows or hides the main frame.
		diap.setTakeFrame(blnVisible);

	}


	public static void setRunIrcCommand(String IrcWord){

			// The text is passed to IrcCore.Sender unchanged, so it must already be a full IRC
			// command.
			IrcCore.Sender(IrcWord);

	}


	//JPinCMD用のチャンネル追加
	/**
	 * きょうチャンネルへの入室<br>
	 * きょうチャンネルへの入室。<br><br>
	 *
	 */
	public static void setJoinChannel(String strJoinChannel){

		//チャンネル名がなくてもJPinCmdなら何とか成る！
		int intSelect = diap.tb1.getSelectedIndex();
		// If the selected tab is still the "未入室" placeholder, that tab takes the channel name.
		// Otherwise a new tab is made and MYROOM moves to the new channel.
		String strTabName = diap.tb1.getTitleAt(intSelect);

		if("未入室".equals(strTabName)){

			IrcCore.changeJoinChannelName(strJoinChannel);

		//其れ(未入室)以外のタブが選ばれていたら新しいタブを作る
		}else{

			IrcCore.setMYROOM(strJoinChannel);
			ViewCon.setTableTab(strJoinChannel,"");

		}


		// The join is sent whichever tab path was taken.
		IrcCore.Sender(new StringBuffer("join ").append(strJoinChannel).toString());

		// The saved list puts the joined channel first and keeps the others in order without
		// repeating it. A stored "#b,#a,#c" with "#a" joined becomes "#a,#b,#c", and the
		// properties are then saved.
		String strSaveCannel = strJoinChannel;
		String strChannel = IrcCore.getValues("CannelName");
		if(strChannel != null & !"".equals(strChannel)){
			String[] jpinArgs = strChannel.split(",");
			for(int i = 0;i < jpinArgs.length; i ++){
				//入室したチャンネル以外を後ろに付ける。
				if(!strJoinChannel.equals(jpinArgs[i]))strSaveCannel = strSaveCannel + "," + jpinArgs[i];

			}

		}
		IrcCore.setValues("CannelName",strSaveCannel);
		IrcCore.setPropertiesSave();
		//チャンネル名リストに追加する。済
	}

	//JPpartCmd用チャンネルの退室
	/**
	 * メニューからのきょうチャンネル退室<br>
	 * メニューからのきょうチャンネル退室。<br><br>
	 *
	 */
	public static void setPartChannel(String strPartChannel){

		// Sends the part with a fixed farewell message, then removes the channel's tab.
		IrcCore.Sender(new StringBuffer("part ").append(strPartChannel).append(" お疲れ様でした。").toString());

		diap.setTableRemove(strPartChannel);

	}




	/**
	 * 共通コントローラとの連絡を受け取るメソッド。
	 * 各々IRCからとか、FTP系のメソッドとかにリレーする。
	 *
	 */
	public void UnitInterfaceListener(String strKeyWord){
		
		//自分の基本情報を取ってくる
		UnitDetailBean myUdb = getUnitDetail();
		
		// Keys with no stored value are ignored, because every branch reads its input from myUdb
		// under the same key.
		if(myUdb.getString(strKeyWord) == null) return ;


		if("sendAll".equals(strKeyWord)){
			//自分のＩＲＣ部屋へ新しい命令を送り込む
			
			String strIrcRoom = IrcCore.getMYROOM();
			
			//移送と返信の切り離し実施
			boolean blnSend = setSendUnit(new StringBuffer(strIrcRoom).append(".").append(myUdb.getString("sendAll")).toString());
			JpCommandRunning(new StringBuffer("jp.normevio.setboolean('sendAll.SendResult',").append(blnSend).append(");").toString());
			
		}else if("NormevioIsLocalUnit".equals(strKeyWord)){
			
			//たけとんぼが起動されたことを告げる。
			diap.setPlugInEnabled(true);
			
			
		}else if("sendUnit".equals(strKeyWord)){

			//送り先フラグメント済。

			String strSndCommand = myUdb.getString("sendUnit");

			setSendUnit(strSndCommand);
		}else if("JpLinkResult".equals(strKeyWord)){
			
			String strSndCommand = myUdb.getString("JpLinkResult");
			
				// The value has the form "unit:result". "IrcmeToIrcyou:true" stores
				// LinkAlive.IrcmeToIrcyou = "true", which opens the direct route in setSendUnit. A
				// value with no colon is ignored.
				String[] strResult = strSndCommand.split("[:]");
				
				if(strResult.length > 1){
					
					String strJpLinkName = strResult[0];
					boolean blnResult = false;
					if("true".equals(strResult[1])) blnResult = true;
					
					LogPrint.setLogPrint(new StringBuffer("strJpLinkName =　").append(strJpLinkName).toString(),"D");
					LogPrint.setLogPrint(new StringBuffer("blnResult =　").append(blnResult).toString(),"D");
					
					IrcCore.setString(new StringBuffer("LinkAlive.").append(strJpLinkName).toString(), new StringBuffer().append(blnResult).toString());
					
					//接続結果を教える。
					if(blnResult){
						
						for(int intNick=0;intNick < lstJpLinkUserNick.size();intNick++){
							
							String strNick = (String) lstJpLinkUserNick.get(intNick);
							if(IrcCore.getString(new StringBuffer("LinkList.").append(strNick).toString()) != null &
									strJpLinkName.equals(IrcCore.getString(new StringBuffer("LinkList.").append(strNick).toString()))){
								
								IrcCore.Display(new StringBuffer("[おしらせ]").append(strNick).append("の情報経路の変更に成功しました。").toString());
								
							}
						}

						
					}else{
						
						for(int intNick=0;intNick < lstJpLinkUserNick.size();intNick++){
							
							String strNick = (String) lstJpLinkUserNick.get(intNick);
							if(IrcCore.getString(new StringBuffer("LinkList.").append(strNick).toString()) != null &
									strJpLinkName.equals(IrcCore.getString(new StringBuffer("LinkList.").append(strNick).toString()))){
								
								IrcCore.Display(new StringBuffer("[おしらせ]").append(strNick).append("の情報経路の変更に失敗しました。").toString());
								// On failure, the nick's LinkList entry is cleared so a later
								// setJpLink can create a new link to it.
								IrcCore.setString(new StringBuffer("LinkList.").append(strNick).toString(), null);
							}
						}

						
					}
					
				}	
			
			
		}else if("CaracterName".equals(strKeyWord)){


			//ニックネームを設定する。送りだしのメニューもあと追い動作する。
			String strCaracterName = myUdb.getString("CaracterName");

			// The comma-separated names refill the name menu and are saved to the properties.
			Vector vecNickNameList = diap.getVecFromCsv(strCaracterName);

			diap.setNewNameList(vecNickNameList);
			
			IrcCore.setValues("CaracterName",strCaracterName);
			
			IrcCore.setPropertiesSave();

		}else if("NickList".equals(strKeyWord)){

			//CommandLine or JPinCMDが要求してきたチャンネル名のニックネームリストを返す。
			String strChannelName = myUdb.getString("NickList");


			// Replies with a comma list of the nicks, each without a leading "@". A model of
			// ["@op","user"] gives "op,user", and an unknown channel gives "".
			String strRet = "";

			if(strChannelName != null){

				//システムチャットを除外しないで、全力動作。
				DefaultListModel tmpNickList = IrcCore.getNickListmodel(strChannelName);
				if(tmpNickList != null){
					
					//カンマ区切りに入れ替える。順番に。
					int intNickList = tmpNickList.size();

					for(int intCount = 0;intCount < intNickList;intCount ++){

						String strTargetUser = (String) tmpNickList.get(intCount);
						int intAt = strTargetUser.indexOf("@");

						//「＠」で始まっているなら削る。
						if(intAt == 0) strTargetUser = strTargetUser.substring(1,strTargetUser.length());
						
						if(intCount != 0) strRet = strRet + ",";
						strRet = strRet + strTargetUser;

					}
				}
			}
			
			myUdb.setString("NickList.ReplyValue",strRet);


		}else if("println".equals(strKeyWord)){

			//自分のＩＲＣ部屋へ新しい命令を送り込む
			String strSendText = myUdb.getString("println");

			println(strSendText);

		}else if("notice".equals(strKeyWord)){
			//自分のＩＲＣ部屋へ新しい命令を送り込む
			String strIrcRoom = IrcCore.getMYROOM();

			// A sender name, when present, is prefixed with a full-width colon; without one the
			// text goes alone.
			String strSendName = myUdb.getString("SendName");
			if(strSendName == null){
				strSendName = "";
			}else{
				strSendName = strSendName + "：";
			}

			String strSendText = myUdb.getString("notice");

			// Text that contains both "[Dice]" and "=" gets "*" appended. dicePrintln sends its
			// own result without this step, so only text sent through here is marked.
			if((strSendText.indexOf("[Dice]")!= -1) && (strSendText.indexOf("=")!= -1)) strSendText=strSendText + "*";

			String strCommandLine = new StringBuffer("NOTICE ").append(strIrcRoom).append(" ").toString();
			// The text and the name are converted to full width before the NOTICE goes out.
			IrcCore.MessageSend(strCommandLine,diap.harfToFull(strSendText) ,diap.harfToFull(strSendName));

		}else if("normevioMainStart".equals(strKeyWord)){

			//taketombo本体を起ち上げる
			ViewNormevio();

		}else if("NetConnection".equals(strKeyWord)){


			try{

				//ログオン画面から引き継いだデータをIrcCoreに供給する。

				String strConnServ = myUdb.getString("NetConnection");

				// Non-numeric port values throw here and land in the catch, like socket failures.
				int intPort = Integer.valueOf(IrcCore.getValues("port")).intValue();

				//表示されているログイン画面の文字列を元にソケットを作成。
				socIrc = openConnection(strConnServ,intPort);

				//ログオン画面のクローズ。
				ObjServLogin.dispose();
				
				
				// Reorders the saved server list the same way setJoinChannel does for channels:
				// connected server first, no duplicate.
				String strSaveCannel = strConnServ;
				
				String strChannel = IrcCore.getValues("server");
				
				if(strChannel != null & !"".equals(strChannel)){
					String[] jpinArgs = strChannel.split(",");
					for(int i = 0;i < jpinArgs.length; i ++){
						//接続したサーバ以外を後ろに付ける。
						if(!strConnServ.equals(jpinArgs[i]))strSaveCannel = strSaveCannel + "," + jpinArgs[i];
		
					}
		
				}
				IrcCore.setValues("server",strSaveCannel);
				
				//プロパティファイルのもう一段階深いところにサーバに応じた形で設定を保存。
				IrcCore.setValues(new StringBuffer("port.").append(strConnServ).toString(),IrcCore.getValues("port"));
				IrcCore.setValues(new StringBuffer("nickname.").append(strConnServ).toString(),IrcCore.getValues("nickname"));
				
				//プロパティファイルに上記内容で保存。
				IrcCore.setProperties();
				
				//IRC通信の本体を起ち上げる。
				JpCommandRunning("jp.normevio.setString('normevioMainStart','Run');");


			}catch(Exception e){
				ViewCon.setShowWarningMessageDialog("サーバに対して接続が行なえませんでした。サーバ名とポート名を確認してください。");
				socIrc = null;
				ObjServLogin.setVisible(true);

			}


		}else if("JarUnitList".equals(strKeyWord)){

			// Comma list of plugin units; "normevio" itself is dropped before the list goes to
			// IrcCore.
			String strJarUnitList = myUdb.getString(strKeyWord.trim());

			//カンマ区切りで帰ってくる。
			String[] strSuper = strJarUnitList.split("[,]");

			Vector vecPlugInName = new Vector();
			
			if(strSuper.length >= 1){
			
	            for(int intCount=0;intCount < strSuper.length;intCount ++){
	                
	                String strPlugName = strSuper[intCount];
	                
	                if(!"normevio".equals(strPlugName))  vecPlugInName.add(strPlugName);
	                
	            }
			}
			
            Irc.setVecJpList(vecPlugInName);
			

						
		}else if("JarUnitNameList".equals(strKeyWord)){
			
			String JarUnitNameList = myUdb.getString(strKeyWord.trim());
			
			//カンマ区切りで帰ってくる。
			String[] strSuper = JarUnitNameList.split("[,]");
			
			if(strSuper.length >= 1){
			
	            for(int intCount=0;intCount < strSuper.length;intCount ++){
	                
	                String strPlugName = strSuper[intCount];
	                
	                // Each entry is "unit:name", for example "dice:Dice"; entries without a colon
	                // are skipped. The plugin menu is rebuilt afterwards.
	                String[] strUnitName = strPlugName.split("[:]");
	                
	                if(strUnitName.length > 1){
	                    Irc.setHashName(strUnitName[0],strUnitName[1]);
	                }
	                
	                
	            }
			}
			
			diap.setNewPlugin();

		}

	}

	/**
	 * 自分の名前で送信する
	 * @param strSendText 送信内容
	 */
	public static void println(String strSendText){

		// Uses SendName plus a full-width colon as the prefix, or "" when none is set.
		if(thisUdb != null){
		
			String strSendName = thisUdb.getString("SendName");
			
			if(strSendName == null){
				strSendName = "";
			}else{
				strSendName = new StringBuffer(strSendName).append("：").toString();
			}
			
			println(strSendText,strSendName);
		}


	}

	/**
	 * 名前を付けて送信する
	 * @param strSendText 送信内容
	 * @param strSendName 送信者名
	 */
	public static void println(String strSendText,String strSendName){

		String strIrcRoom = IrcCore.getMYROOM();
		// Sends to the current room.
		println(strSendText,strSendName,strIrcRoom);

	}

	/**
	 * チャンネル名、送信者名、送信内容を指定して送信。
	 * @param strSendText 送信内容
	 * @param strSendName 送信者名
	 * @param strIrcRoom IRCチャンネル名
	 */
	public static void println(String strSendText ,String strSendName,String strIrcRoom){


		if(thisUdb != null){
		
			// Same dice marker rule as the notice branch.
			if((strSendText.indexOf("[Dice]")!= -1) && (strSendText.indexOf("=")!= -1)) strSendText=strSendText + "*";

			String strCommandLine = new StringBuffer("PRIVMSG ").append(strIrcRoom).append(" ").toString();
			IrcCore.MessageSend(strCommandLine,diap.harfToFull(strSendText) ,diap.harfToFull(strSendName));
			
			// Echoes the line to the PRIVMSG key as "[room]name text". The name and text are
			// escaped because they sit inside a single-quoted script argument.
			JpCommandRunning(new StringBuffer("jp.normevio.setString('PRIVMSG','[").append(strIrcRoom).append("]").append(escapeScript(diap.harfToFull(strSendName))).
					append(escapeScript(diap.harfToFull(strSendText))).append("');").toString());
		}

	}

	/**
	 * ダイス系の出力専用。
	 * @param strSendText
	 * @param strSendName
	 * @param strDice
	 * @param strDiceCount
	 * @param strDiceAdd
	 */
	public static void dicePrintln(String strSendText,String strSendName,String strDice,String strDiceCount,String strDiceAdd){

		int Anser = 0;

		int intDice = 0;
		int intDiceCount = 0;
		//表示用文章
		String DisplayString = new StringBuffer(String.valueOf(strSendText)).append("　[Dice]").append(strDice).append("　D×").append(strDiceCount).append("=").toString();

		try{

			intDice = Integer.valueOf(strDice).intValue();
			intDiceCount = Integer.valueOf(strDiceCount).intValue();

		}catch(Exception e){
			intDice = 0;
			intDiceCount = 0;
		}


		// A count of 0 becomes 1, and a count above 200 becomes 199.
		if(intDiceCount == 0) intDiceCount = 1;

		if(intDiceCount > 200)intDiceCount = 199;
		DisplayString = DisplayString + "(";

		for(int intRoop = 0;intRoop < intDiceCount;intRoop++ ){

			//ロールの始まりだよ
			int CoolDice =  (int) (intDice * (Math.random() - 0.0001)) + 1;
			DisplayString = DisplayString + CoolDice + "　";
			Anser = Anser + CoolDice;
		}

		DisplayString = DisplayString + ")";

		try{

			// A non-numeric addend is skipped and the total stays the sum of the rolls.
			intDice = Integer.valueOf(strDiceAdd).intValue();
			DisplayString = DisplayString + "+" + intDice;
			Anser = Anser + intDice;

			}catch(Exception e){
			//数値でなければ無視して進む。
		}

		DisplayString = DisplayString + "=";
		DisplayString = DisplayString + Anser;

		
		
		String strCommandLine = new StringBuffer("privmsg ").append(IrcCore.getMYROOM()).append(" ").toString();
		// The sender name goes to MessageSend unconverted, but the echo below converts it to full
		// width.
		IrcCore.MessageSend(strCommandLine,diap.harfToFull(DisplayString),strSendName);

		JpCommandRunning(new StringBuffer("jp.normevio.setString('PRIVMSG','").append(escapeScript(diap.harfToFull(strSendName))).append(escapeScript(diap.harfToFull(DisplayString))).append("');").toString());
	}
	
	/**
	 * 指定したタブを選択する
	 * @param strChannel
	 */
	public static void setThisChannel(String strChannel){
		
		
		//ここでチャンネル名のチェックを行なう。
		for(int sindex = 0;sindex < diap.tb1.getTabCount(); sindex ++){
			// Tab titles must match exactly. If no tab matches, nothing changes; if several match,
			// the last one stays selected.
			String strTabName = diap.tb1.getTitleAt(sindex);
			if(strChannel.equals(strTabName)){
				IrcCore.setMYROOM(strChannel);
				diap.tb1.setSelectedIndex(sindex);
			}
			
		}
		
	}
	
	/**
	 * Splits "target.command" at the first dot. "#room.dice.roll()" gives target "#room" and
	 * command "dice.roll()", which normally goes out as "PRIVMSG #room :JpCommand:jp.dice.roll()".
	 * With no dot it returns false and sends no SendResult reply.
	 */
	public static boolean setSendUnit(String strSndCommand){

		boolean blnSendResult = false;

		//一つ目の"."の前を読み取る。
		int intFirstDot = strSndCommand.indexOf(".");

		if(intFirstDot < 0){

			//転送不可判定。

			blnSendResult = false;

		}else{
			String strBefore = getBefore(strSndCommand,".");
			String strAfter = getAfter(strSndCommand,".");
			
			//送り先が話チャンネル名でその先は本来のIRCコマンド。
			if(strBefore != null & strAfter != null){

				//直接つなぐユニットがいるときのみここをクリア。

				if("true".equals(IrcCore.getString(new StringBuffer("ChannelLink.").append(strBefore).toString()))){

					// Linked channel: each other user is handled on its own. Users with a live
					// link get the command through their access unit; the rest get a private
					// PRIVMSG.
					LogPrint.setLogPrint(new StringBuffer("直接接続　[").append(strBefore).append("]").toString(),"D");

					String strNickname = IrcCore.getValues("nickname");

					String strNick = "";
					LinkedList lstNameList = IrcCore.getNameList(strBefore);

					for(int ic=0;ic < lstNameList.size();ic++){

						strNick = (String) lstNameList.get(ic);
						strNick = strNick.replaceAll("@","");
						//自分は除く、いかにも能率悪いがまあいいやｗ
						if(!strNickname.equals(strNick)){

							if(IrcCore.getString(new StringBuffer("LinkList.").append(strNick).toString()) != null & "true".equals(IrcCore.getString(new StringBuffer("LinkAlive.").append(IrcCore.getString(new StringBuffer("LinkList.").append(strNick).toString())).toString()))){

							LogPrint.setLogPrint(new StringBuffer("直接接続　strNick[").append(strNick).append("]").toString(),"D");
							String strLinkList = IrcCore.getString(new StringBuffer("LinkList.").append(strNick).toString());
							LogPrint.setLogPrint(new StringBuffer("直接接続　LinkList[").append(strLinkList ).append("]").toString(),"D");
							String strCommand = new StringBuffer("jp.brisarex.jplink.sendUnit.").append(strLinkList).append(".").append(strAfter).toString();
							LogPrint.setLogPrint(new StringBuffer("直接接続　strCommand[").append(strCommand).append("]").toString(),"D");
							JpCommandRunning(strCommand);


							}else{

								String strSendString= new StringBuffer("PRIVMSG ").append(strNick).append(" :JpCommand:").append("jp.").append(strAfter).toString();
								String strJisString = strSendString;

								try{
									//JISは7ビットなので、JISのバイト列を1バイト1文字の文字列にして長さを測る
									strJisString = new String(strSendString.getBytes("JIS"),"ISO-8859-1");
								}catch(Exception e){
									strJisString = strSendString;
								}

								byte[] byteString = strJisString.getBytes();

								// This route allows up to 445 bytes, counted as JIS bytes so
								// multibyte text is measured by its 7-bit length.
								if(byteString.length > 445){

									blnSendResult = false;

								}else{
									IrcCore.Sender(strSendString);
									blnSendResult = true;
								}

								//送りだし成否の回答を送り出す。
								JpCommandRunning(new StringBuffer("jp.normevio.setboolean('sendUnit.SendResult',").append(blnSendResult).append(");").toString());		

							}

						}

					}
						// The return value is the last PRIVMSG attempt in the loop. It is false if
						// every user went over a live link or the channel had no other user.
						return blnSendResult;


				}else if(IrcCore.getString(new StringBuffer("LinkList.").append(strBefore).toString()) != null ){

					// A target nick with a live link gets the command directly; this returns true
					// without a SendResult reply.
					String strLinkList = IrcCore.getString(new StringBuffer("LinkList.").append(strBefore).toString());
					String strLinkAlive = IrcCore.getString(new StringBuffer("LinkAlive.").append(strLinkList).toString());

					if("true".equals(strLinkAlive)){
						String strCommand = new StringBuffer("jp.brisarex.jplink.sendUnit.").append(strLinkList).append(".").append(strAfter).toString();
						LogPrint.setLogPrint(new StringBuffer("直接接続　strCommand[").append(strCommand).append("]").toString(),"D");
						JpCommandRunning(strCommand);

						return true;
					}

				}

				LogPrint.setLogPrint("PRIVMSG経路","D");
				String strSendString= new StringBuffer("PRIVMSG ").append(strBefore).append(" :JpCommand:").append("jp.").append(strAfter).toString();

				// On the plain PRIVMSG route the limit is 440 bytes, counted in the platform
				// default encoding.
				byte[] byteString = strSendString.getBytes();

				if(byteString.length > 440){

					blnSendResult = false;

				}else{
					IrcCore.Sender(strSendString);
					blnSendResult = true;
				}

				//送りだし成否の回答を送り出す。
				JpCommandRunning(new StringBuffer("jp.normevio.setboolean('sendUnit.SendResult',").append(blnSendResult).append(");").toString());

			}

		}
		return blnSendResult;
	}




	/**
	 * スクリプトコマンドの文字列引数に埋め込むため、\ ' " をエスケープする。
	 * @param strText 埋め込む文字列
	 * @return エスケープ後の文字列
	 */
	static String escapeScript(String strText){
		// Backslashes are doubled first so those added for quotes are not doubled again; "it's"
		// becomes "it\'s". A null input becomes "null".
		return String.valueOf(strText).replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
	}

	private static String getBefore(String strCode, String strFirst){

		if(strCode == null) return null;


		int intFirst = strCode.indexOf(strFirst);

		String strRet = null;
		// Returns the text before the first separator, so "a.b.c" gives "a". It returns null when
		// the separator is missing or comes first.
		if((intFirst > 0 )&(strCode.length() >= intFirst)) strRet = strCode.substring(0,intFirst);

		return strRet;

	}

	private static String getAfter(String strCode, String strFirst){

		if(strCode == null) return null;

		int intFirst = strCode.indexOf(strFirst);

		String strRet = null;
		// Returns everything after the first separator, so "a.b.c" gives "b.c". A trailing
		// separator, as in "a.", gives "".
		if((intFirst > 0 )&(strCode.length() >= intFirst+1)) strRet = strCode.substring(intFirst+1,strCode.length());

		return strRet;

	}

	/**
	 * ニックネームが選択された際に、ニックネームリストのトップアップ
	 */
	public void setCaracterNameAdd(String strCaracterName){

		// Moves the name to the end of the list, removing it first so it is not listed twice. The
		// list is then stored under CaracterName, the key the listener's CaracterName branch reads
		// and saves.
		Vector vecNameListData = diap.getNameList();

		vecNameListData.remove(strCaracterName);
		vecNameListData.add(strCaracterName);

		diap.setNewNameList(vecNameListData);


		String SetingNickNameList = "";

		//ニックネーム保存用文字列の作成
		boolean chkNickNameNoFirst = false;
		for(int intNickNameList = 0;intNickNameList < vecNameListData.size();intNickNameList ++){

			if(chkNickNameNoFirst) SetingNickNameList = SetingNickNameList + ",";

			SetingNickNameList = SetingNickNameList + vecNameListData.get(intNickNameList);

			chkNickNameNoFirst = true;
		}

		JpCommandRunning(new StringBuffer("jp.normevio.setString('CaracterName','").append(escapeScript(SetingNickNameList)).append("');").toString());

	}

	/**
	 * 
	 * ニックネームがチャットでレシーブされた際に、受信出来ないので削除
	 * @param strCaracterName
	 */
	public void setCaracterNameRemove(String strCaracterName){

		Vector vecNameListData = diap.getNameList();

		// Vector.remove(Object) drops only the first equal entry; the rebuilt list is stored under
		// CaracterName as in setCaracterNameAdd.
		vecNameListData.remove(strCaracterName);

		diap.setNewNameList(vecNameListData);


		String SetingNickNameList = "";

		//ニックネーム保存用文字列の作成
		boolean chkNickNameNoFirst = false;
		for(int intNickNameList = 0;intNickNameList < vecNameListData.size();intNickNameList ++){

			if(chkNickNameNoFirst) SetingNickNameList = SetingNickNameList + ",";

			SetingNickNameList = SetingNickNameList + vecNameListData.get(intNickNameList);

			chkNickNameNoFirst = true;
		}

		JpCommandRunning(new StringBuffer("jp.normevio.setString('CaracterName','").append(escapeScript(SetingNickNameList)).append("');").toString());

	}


	/**
	 * @throws IOException
	 * @throws UnknownHostException
	 * 
	 */
	private JpSocket openConnection(String host, int port) throws IOException, UnknownHostException{

		// Exceptions pass up to the NetConnection branch. The streams are kept in instance fields
		// next to the socket.
		socket = new JpSocket(host,port);
		serverOutput = socket.getOutputStream();
		serverInput = new BufferedInputStream(socket.getInputStream());

		return socket;


	}



	/**
	 * @param objTarget
	 * @param objOut
	 */
	public static void setLogPrint(Object objTarget,Object objOut){
		// Both overloads log at level "D".
		LogPrint.setLogPrint(objTarget,objOut,"D");
	}
	public static void setLogPrint(String strTarget,String strOut){
		LogPrint.setLogPrint(strTarget,strOut,"D");
	}

	/**
	 * プラグインへ起動引数をコピーする。
	 * @param strPath
	 * @param args
	 */
	public void setPluginArgs(String strPath,String[] args){
		
		//自分のユニット情報を受け取る。
		 UnitDetailBean myUdb = getUnitDetail();
		
		 // Stores the arguments under PluginArgs, then asks the container to copy that object,
		 // found under "jp." plus MyJpPath, to strPath as "boot.args".
		 String strMyJpPath = new StringBuffer("jp.").append(myUdb.getString("MyJpPath")).toString();
		 myUdb.set("PluginArgs",args);
		 
		 JpCommandRunning(new StringBuffer("jp.brisarex.setCopyObject('").append(strMyJpPath).append("','PluginArgs','").append(strPath).append("','boot.args');").toString());
		 
	}
	
}
