/*
 * Asks for a new IRC nickname and submits it as a nick command through normevio.setRunIrcCommand.
 * In normal mode the user may close the dialog without changing anything. When it is built with
 * blnRequired, the label reports the stored nickname as taken and the close button is disabled. A
 * name equal to the current one is rejected with a warning, and the dialog stays open.
 */
package jp.normevio;

import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DlgRename extends JDialog implements ActionListener, WindowListener {

    /** テキスト入力用テキストフィールド */
    JTextField txtName;

    /** 確認入力用ボタン('OK')  */
    JButton ok;

    /** 閉じるボタン  */
    JButton exit;

    /** 現在のニックネーム */
    static String IrcNick = "";

    /**
     * Copy of blnRequired; windowClosing acts only when it is set.
     */
    boolean blnAuto = false;

    /** ダイアログを構築するコンストラクタ  */
    public DlgRename( Frame frm, String strNick, boolean blnRequired ) {

            super( frm );
        setTitle( "ニックネーム変更" );
        blnAuto = blnRequired;

        getContentPane().setLayout( new FlowLayout() );

        setBounds( 0, 0, 400, 150 );

        txtName = new JTextField( strNick );

        // IrcNick is static and shared by all instances, so it is reset here and the
        // unchanged-name check compares against this dialog's starting nickname.
        IrcNick = strNick;

        txtName.addActionListener( this );



        JPanel DialogJPanel = new JPanel();

        DialogJPanel.setLayout( new GridLayout( 4, 1 ) );


        JLabel mesg1;
        // In required mode the label shows the nickname read from IrcCore followed by a note that
        // it is already in use.
        if ( blnRequired ) {
            //利用不可能ニックネームの場合
            mesg1 = new JLabel( new StringBuffer().append( IrcCore.getValues( "nickname" ) ).append( "は既に使用されてます" ).toString(), JLabel.CENTER );
        } else {
            //利用可能ニックネームの場合
            mesg1 = new JLabel( "　　変更したいニックネームを入力してください　　　　", JLabel.CENTER );
        }

        DialogJPanel.add( mesg1 );



        DialogJPanel.add( txtName );



        JPanel ButtonJPanel = new JPanel();

        ok = new JButton( "確定" );

        ok.addActionListener( this );

        exit = new JButton( "閉じる" );
        if ( blnRequired ) {
            //閉じることができなくする
            exit.setEnabled( false ); //選択無効化にする
        }
        exit.addActionListener( this );



        ButtonJPanel.add( ok );

        ButtonJPanel.add( exit );

        DialogJPanel.add( ButtonJPanel );



        getContentPane().add( DialogJPanel );

    }

    

    /** JButtonで'OK'が選択されたときの処理を記載するメソッド */

    public void actionPerformed( ActionEvent evt ) {

        // Enter in the field and the confirm button share this path. Text equal to IrcNick only
        // shows a navigate.setMassage warning at level W, and the dialog stays open. Any other
        // text, empty included, is sent as nick plus the text, and the dialog closes.
        if ( ( ok == evt.getSource() ) | ( txtName == evt.getSource() ) ) {

            //まずチェック入力時に変更なし
            if ( IrcNick.equals( txtName.getText() ) ) {
                normevio.JpCommandRunning( "jp.brisarex.navigate.setMassage('ニックネームが変更されていません','W');" );
            } else {
                IrcNick = txtName.getText();
                normevio.setRunIrcCommand( new StringBuffer( "nick " ).append( IrcNick ).toString() );
                setVisible( false );
                dispose();
            }

        } else if ( exit == evt.getSource() ) {

            setVisible( false );
            dispose();

        }//閉じるを押したときの処理
    }

    

    //ウィンドウを閉じるときにのみ呼び出される

    public void windowClosing( WindowEvent e )  {
        // Acts only in required mode: closing the window submits whatever is in the field as the
        // nick command, without the unchanged-name check.
        if ( blnAuto ) {
            IrcNick = txtName.getText();
            normevio.setRunIrcCommand( new StringBuffer( "nick " ).append( IrcNick ).toString() );
            setVisible( false );
            dispose();
        }
    }

    //ウィンドウが開かれたときに呼び出される

    public void windowOpened(WindowEvent e) {}

    //ウィンドウがアイコン化されたときに呼び出される

    public void windowIconified(WindowEvent e) {}

    //ウィンドウがアイコン解除されたときに呼び出される

    public void windowDeiconified(WindowEvent e) {}
    
    //ウィンドウが閉じられた時に呼び出される
    
    public void windowClosed(WindowEvent e) {}

    //ウィンドウがアクティブになったときに呼び出される

    public void windowActivated(WindowEvent e) {}
    
    //ウィンドウがアクティブ解除されたときに呼び出される
    
    public void windowDeactivated(WindowEvent e) {}

}
