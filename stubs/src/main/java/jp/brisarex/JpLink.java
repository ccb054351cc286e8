package jp.brisarex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.awt.EventQueue;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Brisarex framework (no registry serves it): the direct link, jp.brisarex.jplink.*,
 * a line-based TCP link between two frameworks. The side that asks registers a unit and its pass and
 * accepts on its JP port (the system property brisarex.jpport, 10412 when unset); the other side
 * connects and presents them. Both report &lt;unit&gt;:true or &lt;unit&gt;:false as JpLinkResult, and
 * &lt;unit&gt;:false when a link's connection ends; each line over the link is a script command that the
 * other end runs.
 */
public class JpLink extends Replier {

	private static final int LINK_TIMEOUT = 10000;

	private ServerSocket server = null;
	private Map hashPass = Collections.synchronizedMap(new HashMap());
	private Map hashLink = Collections.synchronizedMap(new HashMap());

	public void setAnonymous(boolean blnAnonymous) throws IOException {
		if(!blnAnonymous || server != null) return;
		server = new ServerSocket(Integer.getInteger("brisarex.jpport", 10412).intValue());
		start(() -> {
			while(true){
				final Socket socket = server.accept();
				start(() -> accept(socket));
			}
		});
	}

	public void setNewAccessUnit(final String strUnit, String strPass){
		hashPass.put(strUnit, strPass);
		start(() -> {
			Thread.sleep(LINK_TIMEOUT);
			if(hashLink.get(strUnit) == null) result(strUnit, false);
		});
	}

	public void setGateOpen(final String strIp, final int intPort, final String strUnit, final String strPass){
		start(() -> {
			Socket socket = new Socket();
			try{
				socket.connect(new InetSocketAddress(strIp, intPort), LINK_TIMEOUT);
				socket.setSoTimeout(LINK_TIMEOUT);
				BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter pw = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
				pw.println(strUnit + " " + strPass);
				if(!"true".equals(br.readLine())) throw new IOException("refused");
				socket.setSoTimeout(0);
				link(strUnit, br, pw);
			}catch(IOException e){
				socket.close();
				result(strUnit, false);
			}
		});
	}

	/** unit.command: jp.command sent over that unit's link. */
	void sendUnit(String strUnitCommand){
		int intDot = strUnitCommand.indexOf('.');
		PrintWriter pw = (PrintWriter)hashLink.get(strUnitCommand.substring(0, intDot));
		if(pw == null) throw new IllegalStateException("no link " + strUnitCommand);
		pw.println("jp." + strUnitCommand.substring(intDot + 1));
	}

	private void accept(Socket socket) throws IOException {
		socket.setSoTimeout(LINK_TIMEOUT);
		BufferedReader br = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		PrintWriter pw = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
		String[] strAsk = String.valueOf(br.readLine()).split(" ");
		if(strAsk.length != 2 || !strAsk[1].equals(hashPass.get(strAsk[0]))){
			pw.println("false");
			socket.close();
			if(strAsk.length == 2 && hashPass.get(strAsk[0]) != null) result(strAsk[0], false);
			return;
		}
		pw.println("true");
		socket.setSoTimeout(0);
		link(strAsk[0], br, pw);
	}

	/** Runs what comes over the link; when its connection ends, the link is dropped and reported false. */
	private void link(final String strUnit, BufferedReader br, PrintWriter pw){
		hashLink.put(strUnit, pw);
		result(strUnit, true);
		try{
			for(String strLine = br.readLine(); strLine != null; strLine = br.readLine()){
				final String strCommand = strLine;
				EventQueue.invokeLater(() -> UnitBaseCtrl.JpCommandRunning(strCommand));
			}
		}catch(IOException e){
			LogPrint.setLogPrint("jp.brisarex.jplink", e, "W");
		}
		if(hashLink.remove(strUnit, pw)) result(strUnit, false);
	}

	private void result(final String strUnit, final boolean blnResult){
		EventQueue.invokeLater(() -> reply("JpLinkResult", strUnit + ":" + blnResult));
	}

	private interface Work {
		void run() throws Exception;
	}

	private static void start(final Work work){
		Thread thread = new Thread(() -> {
			try{
				work.run();
			}catch(Exception e){
				LogPrint.setLogPrint("jp.brisarex.jplink", e, "E");
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
