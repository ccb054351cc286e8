package jp.normevio;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * プロパティ を読み込むクラス
 */
public class readprop {

	//プロパティ オブジェクトを宣言
	private Properties prop = new Properties();
	/**
	 * The no-arg constructor loads nothing, but setProperties would still write
	 * normevio.properties.
	 */
	private String strPropName ="normevio";
	/**
	 * プロパティ オブジェクトを初期化するコンストラクタ
	 */
	public readprop() {
	}

	/**
	 * プロパティ オブジェクトを初期化するコンストラクタ
	 * @param properties プロパティファイル名
	 */
	public readprop(String properties)throws IOException{
		strPropName = properties;
		try (FileInputStream fisProp = new FileInputStream(strPropName + ".properties")) {
			prop.load(fisProp);
		} catch (Exception e) {
			// Any failure is rethrown as a bare IOException, so the original cause is lost.
			throw new IOException();
		}

	}

	/**
	 * プロパティの値を取得します。
	 * @param propKey プロパティ名
	 * @return プロパティ値
	 */
	public String getValues(String propKey ) {
		try {
			// Returns null when the key is absent.
			return prop.getProperty(propKey);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * プロパティの値のセットします。
	 * @param propKey プロパティ名
	 * @param propValue プロパティ値
	 */
	public void setValues(String propKey,String propValue)  {
		prop.setProperty(propKey,propValue);
	}

	/**
	 * プロパティをファイルに保存します。
	 */
	public void setProperties()throws IOException {
		try (FileOutputStream fosProp = new FileOutputStream(strPropName + ".properties")) {
			prop.store(fosProp, "Stored by Property");
		} catch (Exception e) {
			throw new IOException();
		}
	 }
}
