/*
 * Receives lines from an IRC socket on its own thread and passes each one to IrcCore.parseLine
 * until parseLine returns true or an exception occurs. Each line is rebuilt by taking its bytes in
 * the platform charset and decoding them as "JIS". On any failure the thread prints notices
 * through IrcCore.Display and stops. Irc is static, so the most recently constructed NetMgr sets
 * the core that every instance parses with.
 */
package jp.normevio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;

/*
*
* ＩＲＣ接続サブクラス
*
*/
public class NetMgr extends Thread{

	// コネクション
	private Socket socket;
	// サーバ受け取り
	private InputStreamReader inStream ;
	private BufferedReader        br   ;
	public static IrcCore Irc = null ;
	public static diap ViewDiap = null ;

	public static boolean log = false ;		// ログ保存

	/*
	*
	* デフォルトコンストラクタ
	*
	*/
    public NetMgr() {
	}
	/*
	*
	* コンストラクタ
	*
	*/
    public NetMgr (Socket sock , IrcCore inIrc ) {
		socket = sock  ;
		Irc = inIrc ;
	}

	/*
	*
	* コマンド受信を実行する
	*
	*/
	public void run(){
		boolean done       = false ;
		try{
			  inStream = new InputStreamReader( socket.getInputStream() ) ;
			  br = new BufferedReader(inStream) ;
		}catch(Exception ex){
			// If the stream cannot be opened, the loop below never runs.
			done = true ;
		}
		String line = "";
        String decoded = "";

		while ( !done ) {
			try{
				line = br.readLine();
				// At end of stream readLine returns null, so getBytes throws here and the catch
				// reports the disconnection.
				decoded = new String(line.getBytes(), "JIS");
			    // parseLine returning true ends the receive loop.
			    done = Irc.parseLine( decoded )  ;
			}catch ( Exception e ) {
				IrcCore.Display("[おしらせ]COMMAND ; "+decoded);
				IrcCore.Display("[おしらせ]ERROR ; "+e);
				done = true;
				IrcCore.Display("[おしらせ]ネットワーク接続が切断されました");
				IrcCore.Display("[おしらせ]会話を続けるには、もう一度ログインして下さい");
			}
		}
	}
}
