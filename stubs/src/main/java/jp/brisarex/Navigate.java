package jp.brisarex;

import java.awt.EventQueue;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Stand-in for the Brisarex framework (no registry serves it): the navigator, shown as a message
 * dialog with its last message.
 */
public class Navigate {

	private String strMassage = "";

	public void show(){
		showMessage("ナビゲータ", new StringBuffer("ユニット: ").append(UnitBaseCtrl.getUnitPaths()).append("\n").append(strMassage).toString());
	}

	public void setMassage(String strMassage, String strLevel){
		this.strMassage = strMassage;
		showMessage("ナビゲータ [" + strLevel + "]", strMassage);
	}

	/** A message dialog that does not block the caller. */
	static void showMessage(final String strTitle, final String strText){
		EventQueue.invokeLater(() -> {
			JDialog dialog = new JOptionPane(strText, JOptionPane.INFORMATION_MESSAGE).createDialog(strTitle);
			dialog.setModal(false);
			dialog.setVisible(true);
		});
	}
}
