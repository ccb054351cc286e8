/*
 * Checks the XML unit in two ways. Most tests send script commands through
 * UnitBaseCtrl.JpCommandRunning to an XmlUnit held under the path xml, then read the values it
 * pushes into that unit's UnitDetailBean, such as Text_, Size_ and Path_, or the same keys
 * suffixed with a set's name. The last few tests call Xml directly. setUp runs before each test:
 * it writes a fresh fixture file and takes in a new XmlUnit, so every test starts on its own unit
 * and file.
 */
package jp.brisarex.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import jp.brisarex.UnitBaseCtrl;
import jp.brisarex.UnitDetailBean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The XML jobs as the framework runs them: script commands on XmlUnit taken in under the path xml. */
public class XmlUnitTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private UnitDetailBean udb;
	private String strFile;

	@Before
	public void setUp() throws Exception {
		XmlUnit unit = new XmlUnit();
		// UnitBaseCtrl keeps units in a static map, so this replaces the unit that an earlier test
		// left under xml.
		UnitBaseCtrl.setUnit("xml", unit);
		udb = unit.getUnitDetail();
		File fle = tmp.newFile("shelf.xml");
		// Three book elements: b1 holds a nested sub/title and b3's title holds a quote, double
		// quotes and a line break. They are followed by one note, and the counts and positions
		// asserted below depend on this order.
		Files.write(fle.toPath(), ("<shelf owner=\"me\"><book id=\"b1\"><title>猫</title><sub><title>深い</title></sub></book>"
				+ "<book id=\"b2\"><title>羅生門</title></book><book id=\"b3\"><title>It's \"x\"\nend</title></book><note>n</note></shelf>").getBytes("UTF-8"));
		strFile = fle.getPath();
	}

	private void run(String strCommand){
		// A command that fails is logged, not thrown, so it shows up only as a wrong or stale
		// pushed value in the next assertion.
		UnitBaseCtrl.JpCommandRunning("jp.xml." + strCommand + ";");
	}

	@Test
	public void loadAndWalk(){
		run("load('" + strFile + "')");
		run("getText('title')");
		assertEquals("title:猫", udb.getString("Text_"));
		run("getChild()");
		assertEquals("/:note", udb.getString("Child_"));
		run("cn('/book')");
		run("size()");
		// cn('/book') moved onto the list of book elements, so Size_ counts b1, b2 and b3 and is
		// pushed as path:count.
		assertEquals("//book:3", udb.getString("Size_"));
		run("getAttribute('id')");
		assertEquals("//book&id:b1", udb.getString("Attribute_"));
		run("setNext()");
		run("getText('title')");
		assertEquals("title:羅生門", udb.getString("Text_"));
		run("cn('title')");
		run("getText()");
		// The book is still b2 from the setNext above, and the path grows by the child's name.
		assertEquals("//book/title:羅生門", udb.getString("Text_"));
		run("path()");
		assertEquals("://book/title", udb.getString("Path_"));
	}

	@Test
	public void buildAndSave() throws Exception {
		File fleOut = new File(tmp.getRoot(), "new.xml");
		run("newXml('list')");
		run("chengeXml('list')");
		run("newNode('item')");
		run("setAttribute('no','1')");
		run("setText('一つ目')");
		run("save('" + fleOut.getPath() + "')");
		String strSaved = new String(Files.readAllBytes(fleOut.toPath()), "UTF-8");
		assertTrue(strSaved, strSaved.endsWith("<list><item no=\"1\">一つ目</item></list>"));
	}

	@Test
	public void edit(){
		run("load('" + strFile + "')");
		run("removeChildNode('book',1)");
		run("getChildNodeSize('book')");
		// Counts are pushed as path&tag:count. With an index only one match goes; without one, as
		// for note below, every match goes, giving 0.
		assertEquals("/&book:2", udb.getString("ChildNodeSize_"));
		run("removeChildNode('note')");
		run("getChildNodeSize('note')");
		assertEquals("/&note:0", udb.getString("ChildNodeSize_"));
		run("removeChildNode('title',1)");
		run("getChildNodeSize('title')");
		assertEquals("/&title:2", udb.getString("ChildNodeSize_"));
		run("removeChildNode('title')");
		run("getChildNodeSize('title')");
		assertEquals("/&title:0", udb.getString("ChildNodeSize_"));
		run("cn('/book')");
		run("removeAttribute('id')");
		run("getAttribute('id')");
		// An attribute that is gone is pushed with nothing after the colon.
		assertEquals("//book&id:", udb.getString("Attribute_"));
	}

	@Test
	public void setsSideBySide(){
		run("load('" + strFile + "')");
		run("newXml('other')");
		run("chengeXml('other')");
		run("path()");
		// A set made with newXml and chosen with chengeXml pushes under keys ending in its name.
		// chengeXml('') returns to the loaded set, which is still where it was.
		assertEquals("://", udb.getString("Path_other"));
		run("chengeXml('')");
		run("cn('/note')");
		run("getText()");
		assertEquals("//note:n", udb.getString("Text_"));
	}

	@Test
	public void pushedValuesKeepQuotesAndLineBreaks(){
		run("load('" + strFile + "')");
		run("cn('/book')");
		run("setNext()");
		run("setNext()");
		run("getText('title')");
		// The two setNext calls reach b3, and its text comes back with its quotes and line break
		// intact.
		assertEquals("title:It's \"x\"\nend", udb.getString("Text_"));
	}

	@Test
	public void cnUpAndToRoot(){
		Xml xml = load();
		xml.cn("/book/sub/title");
		assertEquals("深い", xml.getText());
		xml.cn("..");
		assertEquals("//book/sub", xml.path());
		xml.cn("//");
		assertEquals("/", xml.path());
		// A name with no match leaves the position where it was.
		xml.cn("nothing");
		assertEquals("/", xml.path());
		xml.cn("/book");
		xml.cn("..");
		assertEquals("/", xml.path());
		Xml xmlNew = new Xml();
		xmlNew.getNewXml("list");
		xmlNew.newNode("item");
		xmlNew.cn("item");
		xmlNew.cn("..");
		assertEquals("//", xmlNew.path());
	}

	@Test
	public void nextAndPrevStopAtTheEnds(){
		Xml xml = load();
		xml.cn("/book");
		// setPrev on the first book and setNext on the last change nothing, so three setNext calls
		// from b1 end on b3.
		xml.setPrev();
		assertEquals("b1", xml.getAttribute("id"));
		xml.setNext();
		xml.setNext();
		xml.setNext();
		assertEquals("b3", xml.getAttribute("id"));
	}

	@Test
	public void positionIsKeptPerList(){
		Xml xml = load();
		xml.cn("/book");
		xml.setNext();
		// Coming back to the list returns to b2, the element last chosen in it, not to b1.
		xml.cn("//");
		xml.cn("/book");
		assertEquals("羅生門", xml.getText("title"));
		assertEquals("b2", xml.getAttribute("id"));
	}

	@Test
	public void missingFileLeavesTheSet() throws Exception {
		Xml xml = new Xml();
		assertFalse(xml.load(new File(tmp.getRoot(), "none.xml").getPath()));
		run("load('" + strFile + "')");
		// A load that fails keeps the set loaded before it, so the note below is still reached.
		run("load('" + new File(tmp.getRoot(), "none.xml").getPath() + "')");
		run("cn('/note')");
		run("getText()");
		assertEquals("//note:n", udb.getString("Text_"));
	}

	/**
	 * A checked exception from load becomes an AssertionError, so the tests that use this need no
	 * throws clause.
	 */
	private Xml load(){
		Xml xml = new Xml();
		try{
			assertTrue(xml.load(strFile));
		}catch(Exception e){
			throw new AssertionError(e);
		}
		return xml;
	}
}
