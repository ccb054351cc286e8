package jp.brisarex.socket;

import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in for the Brisarex framework (no registry serves it): a plain socket to host and port.
 */
public class JpSocket extends Socket {

	public JpSocket(String strHost, int intPort) throws IOException {
		super(strHost, intPort);
	}
}
