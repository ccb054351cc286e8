/*
 * Edits two settings per plugin, an argument string and an auto-start flag, stored through IrcCore
 * under keys built from the plugin's path. The constructor reads the plugin menu into two parallel
 * arrays: each item's text fills the combo, and its action command serves as the path. A combo
 * index therefore picks its path from pluginJppathList. Selecting a plugin loads its stored values
 * into the field and checkbox through viewNowSetting. The setting button writes them back and
 * closes, while close leaves storage untouched, and edits shown for one plugin are overwritten
 * without being saved when another plugin is picked.
 */
package jp.normevio;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;

class DlgPluginBootSetting extends JDialog implements ActionListener {
    JTextField txtPluginArgs;
    JButton doSetting; //上のテキストボックスに記載していたものをセットする
    JButton btnQuit, cancel;
    JCheckBox chkPluginBoot;
    JComboBox cngPluginList;
    /**
     * Same length and order as the combo entries, so combo index i maps to the path at index i
     * here.
     */
    String[] pluginJppathList;
    public DlgPluginBootSetting( JFrame me, JMenu menuPlugin ) {
        super( me );
        setTitle( "プラグイン起動時パラメータ設定" );
        //プラグインの一覧を構築および、jppathパスのデータもセットする
        Component[] plgList = menuPlugin.getMenuComponents();
        String[] pluginList = new String[plgList.length];
        pluginJppathList = new String[plgList.length]; //箱は確保しておく
        for ( int i = 0;i < plgList.length;i++ ) {
            //ここでJMSLISTから抽出して、リストに追加する
            JMenuItem tmpPlugin = ( JMenuItem )plgList[ i ]; //pluginのリストから1つを切り出して含めていく
            pluginList[ i ] = tmpPlugin.getText(); //JMenuItemのテキストを抽出する
            pluginJppathList[ i ] = tmpPlugin.getActionCommand();
        }
        getContentPane().setLayout( new FlowLayout() );
        setBounds( 0, 0, 400, 230 );
        JPanel DialogJPanel = new JPanel();
        DialogJPanel.setLayout( new GridLayout( 5, 1 ) );
        DialogJPanel.setSize( getWidth(), getHeight() );
        //プラグインjp名称-Jpコンボを設定する
        JPanel JpPanel = new JPanel();
        JpPanel.setLayout( new BorderLayout() );
        cngPluginList = new JComboBox( pluginList );
        cngPluginList.addActionListener( this );
        cngPluginList.setActionCommand( "PluginList" );
        JpPanel.add( cngPluginList, BorderLayout.CENTER );
        DialogJPanel.add( JpPanel );
        //テキストボックスに、起動時呼び出しのパラメータを記載する
        JLabel lblMsg = new JLabel( "起動時引数(半角スペースセパレータ)がある場合には記述", JLabel.CENTER );
        DialogJPanel.add( lblMsg );
        JPanel bootArgs = new JPanel();
        bootArgs.setLayout( new BorderLayout() );
        txtPluginArgs = new JTextField();
        txtPluginArgs.addActionListener( this );
        bootArgs.add( txtPluginArgs, BorderLayout.CENTER );
        DialogJPanel.add( bootArgs );
        //自動起動するかどうかを設定するチェックボックス
        JPanel PluginBootPanel = new JPanel();
        PluginBootPanel.setLayout( new BorderLayout() );
        chkPluginBoot = new JCheckBox( "自動起動" );
        chkPluginBoot.addActionListener( this );
        PluginBootPanel.add( chkPluginBoot, BorderLayout.WEST );
        DialogJPanel.add( PluginBootPanel );
        //設定ボタンを記載する
        JPanel ButtonJPanel = new JPanel();
        doSetting = new JButton( "設定" );
        doSetting.addActionListener( this );
        doSetting.setActionCommand( "Setting" );
        btnQuit = new JButton( "閉じる" );
        btnQuit.addActionListener( this );
        btnQuit.setActionCommand( "Quit" );
        ButtonJPanel.add( doSetting );
        ButtonJPanel.add( btnQuit );
        DialogJPanel.add( ButtonJPanel );
        getContentPane().add( DialogJPanel );
        //すでに設定が存在するかを確認する
        viewNowSetting( cngPluginList.getSelectedIndex() );
    }
    
    //今選択されているものは、現在どのような設定状態か表示する
    public void viewNowSetting( int intSelected ) {
        //まずコンボが現在設定されているものに対応したものを設定する
        String strJpPath = pluginJppathList[ intSelected ]; //コンボボックスで選択されているものをjpファイルのパスを引き出す
        // Keys are PluginArgs. or PluginBoot. followed by the path, which gives each plugin its
        // own pair.
        String PluginArgs = IrcCore.getValues( new StringBuffer( "PluginArgs." ).append( strJpPath ).toString() );
        String PluginBoot = IrcCore.getValues( new StringBuffer( "PluginBoot." ).append( strJpPath ).toString() );
        // A missing argument key shows an empty field rather than leaving the previous plugin's
        // text in place.
        if ( PluginArgs != null ) {
            txtPluginArgs.setText( PluginArgs );
        } else {
            txtPluginArgs.setText( "" );
        }
        // Only the exact string true checks the box; a missing key or any other value leaves it
        // unchecked, which matches the true or false text that the setting branch writes.
        if ( PluginBoot != null ) {
            if ( PluginBoot.equals( "true" ) ) {
                chkPluginBoot.setSelected( true );
            } else {
                chkPluginBoot.setSelected( false );
            }
        } else {
            chkPluginBoot.setSelected( false );
        }
    }
    
    /** JButtonで'OK'が選択されたときの処理を記載するメソッド */

    public void actionPerformed( ActionEvent evt ) {

        // Branches on the commands set in the constructor: Setting from the button, PluginList
        // from the combo, and Quit from the close button.
        String strCommand = evt.getActionCommand();

    

        if ( "Setting".equals( strCommand ) ) {

            String strJpPath = pluginJppathList[ cngPluginList.getSelectedIndex() ]; //コンボボックスで選択されているものをjpファイルのパスを引き出す
            //設定したものを保存する
            IrcCore.setValues( new StringBuffer( "PluginArgs." ).append( strJpPath ).toString(), txtPluginArgs.getText() );
            // String.valueOf turns the checkbox state into true or false, the form that
            // viewNowSetting reads back.
            IrcCore.setValues( new StringBuffer( "PluginBoot." ).append( strJpPath ).toString(), String.valueOf( chkPluginBoot.isSelected() ) );
            //ウィンドウを閉じる
            setVisible( false );
            dispose();

    

        //コンボが選択された場合：現在の設定状態を引き出し、設定する

        } else if ( "PluginList".equals( strCommand ) ) {

            //現在設定されているものを、パラメータ設定を読み込み、パスをchkPluginBootにセットする
            viewNowSetting( cngPluginList.getSelectedIndex() );

    

        //閉じるを押したときの処理
        } else if ( "Quit".equals( strCommand ) ) {

            setVisible( false );

            dispose();

        }

    }
}
