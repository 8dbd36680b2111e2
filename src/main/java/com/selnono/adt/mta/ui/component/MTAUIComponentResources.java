package com.selnono.adt.mta.ui.component;

import com.selnono.adt.mta.ui.MTAResources;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

/**
 * Messages and images of the MTA components, from the bundle
 * resources.mta.ui.component.MTAUIComponentResources. An image message holds the class path of the
 * image.
 */
public class MTAUIComponentResources extends MTAResources {
	private static final MTAUIComponentResources INSTANCE = new MTAUIComponentResources();

	private MTAUIComponentResources() {
		super("resources.mta.ui.component.MTAUIComponentResources");
	}

	public static MTAUIComponentResources getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the image, or null when the key or the image is missing
	 */
	public Image getImage(String key) {
		final String path = getMessage(key);
		final URL url = path == null ? null : MTAUIComponentResources.class.getClassLoader().getResource(path);
		return url == null ? null : Toolkit.getDefaultToolkit().getImage(url);
	}
}
