package nl.jaldatix.reader.magazine;

import java.util.ArrayList;

import nl.jaldatix.parser.XMLObject;

/**
 * One page of an edition, read from a Page element of the edition's index.xml:
 * <Page><Title>...</Title><Thumbnail>URL</Thumbnail><Modules><Module>...</Module></Modules></Page>.
 * The thumbnail file is saved in the edition folder under Module.getLocalImageName(Thumbnail).
 */
public class Page {

	public String Title;
	public String Thumbnail;
	public ArrayList<Module> Modules = new ArrayList<Module>();

	public Page(XMLObject xml) {
		XMLObject title = xml.getChild("Title");
		Title = title != null ? title.getStringValue() : "";
		XMLObject thumbnail = xml.getChild("Thumbnail");
		Thumbnail = thumbnail != null ? thumbnail.getStringValue() : "";
		for (XMLObject module : xml.optChildren("Modules", new ArrayList<XMLObject>())) {
			Modules.add(new Module(module));
		}
	}
}
