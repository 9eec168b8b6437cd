package nl.jaldatix.reader.magazine;

import java.util.ArrayList;
import java.util.List;

import nl.jaldatix.parser.XMLObject;

/**
 * An interactive element laid over a page, read from a Module element of the edition's index.xml:
 * <Module><ID>3</ID><ModuleType>16</ModuleType><Left>0</Left><Top>0</Top><Width>768</Width>
 * <Height>200</Height><Content>article id, link, text or media URL</Content>
 * <Images><Image><Location>URL</Location></Image></Images>
 * <Animation><AnimationType>kCATransitionFade</AnimationType><Position>kCATransitionFromNone</Position>
 * <Duration>500</Duration><StartInterval>0</StartInterval></Animation></Module>.
 * Coordinates are in the 768 x 1024 reference page. Without an Animation element the module
 * fades in at once (StartInterval 0). Types: 1 text, 2 image, 3 slide show, 4/9/10 video,
 * 7 link, 11 360-degree view, 12/13 audio, 16 article.
 */
public class Module {

	public int ID;
	public int ModuleType;
	public int Left;
	public int Top;
	public int Width;
	public int Height;
	public String Content;
	/** Image URLs; the downloaded files sit in "<edition folder>modules/<ID>/". */
	public List<String> Images = new ArrayList<String>();
	public Animation Animation = new Animation();
	/** Set when the module belongs to the right-hand page of a spread shown from the left page. */
	public boolean android_alternatePage = false;

	public Module(XMLObject xml) {
		ID = intValue(xml, "ID");
		ModuleType = intValue(xml, "ModuleType");
		Left = intValue(xml, "Left");
		Top = intValue(xml, "Top");
		Width = intValue(xml, "Width");
		Height = intValue(xml, "Height");
		XMLObject content = xml.getChild("Content");
		Content = content != null ? content.getStringValue() : "";
		for (XMLObject image : xml.optChildren("Images", new ArrayList<XMLObject>())) {
			XMLObject location = image.getChild("Location");
			if (location != null)
				Images.add(location.getStringValue());
		}
		XMLObject animation = xml.getChild("Animation");
		if (animation != null) {
			if (animation.getChild("AnimationType") != null)
				Animation.setAnimationType(animation.getChild("AnimationType").getStringValue());
			if (animation.getChild("Position") != null)
				Animation.setPosition(animation.getChild("Position").getStringValue());
			Animation.Duration = intValue(animation, "Duration");
			Animation.StartInterval = intValue(animation, "StartInterval");
		}
	}

	static int intValue(XMLObject xml, String name) {
		XMLObject child = xml.getChild(name);
		Integer value = child != null ? child.getIntegerValue() : null;
		return value != null ? value : 0;
	}

	/**
	 * The file name an image URL is saved under: its last path segment, as the edition download
	 * stores it.
	 */
	public static String getLocalImageName(String imageUrl) {
		return imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
	}
}
